/*
 * Runnable that starts a 500 ms flip on an ImageView, slowing toward the end and holding its final
 * state.
 */
package app.jigsaw.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

// Rotates the image into place around its center, from the side given by direction
public final class FlipAnimationRunnable implements Runnable {
		
		public ImageView image;
		public int direction;
	
		public FlipAnimationRunnable(ImageView image,  int direction) {
			
			this.image = image;
			this.direction = direction;
		}
	
		public final void run() {
			
			// The pivot comes from the view's current size, so run must execute after layout;
			// before that both values are 0 and the pivot is the top-left corner.
			final float centerX = image.getWidth() / 2.0f;
	        final float centerY = image.getHeight() / 2.0f;
	        Animation rotation;
	        // Direction 1 passes -90 as the start angle; any other value passes 90, so the image
	        // turns in from the opposite side.
	        if(direction == 1){
	        rotation = new FlipAnimation(-90, 0, centerX, centerY);}
	        else
	        {rotation = new FlipAnimation(90, 0, centerX, centerY);}
	        rotation.setDuration(500);
	        rotation.setFillAfter(true);
	        rotation.setInterpolator(new DecelerateInterpolator());
	       
	       View target = image;
	       if(target != null)
	            		
	    	target.startAnimation(rotation);
	    	
			}
		}
