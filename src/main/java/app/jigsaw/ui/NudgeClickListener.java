/*
 * On click, slides the clicked view 22 px right over 150 ms and at the same time opens the size
 * popup of a new SliceSettingsPopup; with no fill-after the view jumps back when the slide ends.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

// ----------------------------
// Click listener that opens the slice settings popup.
// ----------------------------
public final class NudgeClickListener implements View.OnClickListener{

	public final Context context;
	
	public NudgeClickListener(Context context) {
		
	    this.context = context;
	}

	public final void onClick(View nudgeView) {

		Animation nudge = new TranslateAnimation(0, 22, 0, 0);
		nudge.setDuration(150);
		nudge.setInterpolator(new LinearInterpolator());
		nudgeView.startAnimation(nudge);
					
		new SliceSettingsPopup(context).showSizePopup();
	}		
}
