/*
 * Drives a square crop frame inside the crop popup with one touch stream. ACTION_DOWN records
 * where the finger sits relative to the frame and may pick an edge handle. ACTION_MOVE either
 * drags the frame (mode 0) or resizes it about its centre from one of four handles (modes 1 to 4).
 * ACTION_UP writes the final margins and size back into CropPopup. After each move the frame's
 * ImageView shows the region of cropScreen.croppedBitmap under it, and cropOverlay receives the
 * same layout params so it follows the frame; all bounds come from cropWidth and cropHeight.
 */
package app.jigsaw.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class CropTouchListener implements View.OnTouchListener{
		
		public final CropPopup cropScreen;
		
		public CropTouchListener(CropPopup cropScreen) {
		    this.cropScreen = cropScreen;
		}
	
		/**
		 * DOWN fills the edge distances, offsets and dragMode kept on cropScreen, and MOVE reads
		 * them, so a MOVE with no preceding DOWN works from values left by the previous gesture.
		 */
		public final boolean onTouch(View view, MotionEvent event) {
			
			// Smallest frame side is 30% of the screen width: 1080 px gives 324.
			int mMin = (cropScreen.screenWidth * 30) / 100;
			
			// params is the view's own LayoutParams object, edited in place and reapplied with
			// setLayoutParams.
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
			
			switch (event.getAction()) {
				   case MotionEvent.ACTION_DOWN:
					   
					   // Distances from the touch to the frame's right and bottom edges, kept
					   // positive; the right and bottom handles add them to the raw finger
					   // position to find where the dragged edge now is.
					   cropScreen.rightEdgeDistance = view.getWidth() - event.getX();
					   if(cropScreen.rightEdgeDistance < 0.0f){ cropScreen.rightEdgeDistance = cropScreen.rightEdgeDistance * -1;}
					   cropScreen.bottomEdgeDistance = view.getHeight() - event.getY();
					   if(cropScreen.bottomEdgeDistance < 0.0f){ cropScreen.bottomEdgeDistance = cropScreen.bottomEdgeDistance * -1;}
					   
				       // rawX + offsetX gives the frame's new left for any later raw position; it
				       // equals getLeft while the finger has not moved, and the same holds for the
				       // top.
				       cropScreen.offsetX = view.getLeft() - event.getRawX();
				       cropScreen.offsetY = view.getTop() - event.getRawY();
				       
				       cropScreen.touchX = event.getX();
				       cropScreen.touchY = event.getY();
				       
				       // pick the edge handle under the touch; elsewhere the mode is left as it was
				       int top = view.getWidth() / 8;
				       
				       // The frame is split into eighths with strict bounds: on a 400 px frame top
				       // is 50, so a touch at (200, 40) selects handle 1, (380, 200) handle 2,
				       // (200, 380) handle 3 and (20, 200) handle 4, while corners, the centre and
				       // exact boundaries such as x 100 select none.
				       if(cropScreen.touchX > top * 2 && cropScreen.touchY < top * 2 && cropScreen.touchX < top * 6){cropScreen.dragMode = 1;}
				       else if(cropScreen.touchX > top * 6 && cropScreen.touchY > top * 2 &&
				    		   					  cropScreen.touchY < top * 6){cropScreen.dragMode = 2;}
				       else if(cropScreen.touchX > top * 2 && cropScreen.touchX < top * 6 &&
		                     					  cropScreen.touchY > top * 6){cropScreen.dragMode = 3;}
				       else if(cropScreen.touchX < top * 2 && (cropScreen.touchY > top * 2 && 
		                    						 cropScreen.touchY < top * 6)){cropScreen.dragMode = 4;}
				       
				       break;
				   case MotionEvent.ACTION_UP:
					   
					   // Stores the final frame geometry. dragMode goes back to 0, so the next touch
					   // moves the frame unless it lands on a handle.
					   cropScreen.cropOffsetY = params.topMargin;
					   cropScreen.cropLeft = params.leftMargin;
					   cropScreen.dragMode = 0;
					   // Only the width is stored as cropSize; the resize code changes width and
					   // height together.
					   cropScreen.cropSize = view.getWidth();

				       break;
				   case MotionEvent.ACTION_MOVE: 
					   
					   // Mode 0 drags the frame: the margins follow the finger, then are clamped
					   // so the frame stays inside cropWidth by cropHeight.
					   if(cropScreen.dragMode == 0){	
				       // move
				       params.leftMargin = (int)(event.getRawX() + cropScreen.offsetX);
				       params.topMargin = (int)(event.getRawY() + cropScreen.offsetY);
				       
				       // With cropHeight 900 and a 300 px frame, topMargin is kept between 0 and
				       // 600.
				       if(params.topMargin < 0){ params.topMargin = 0;}
				       if(params.topMargin + params.height > cropScreen.cropHeight){ params.topMargin = cropScreen.cropHeight - params.height;}
				       
				       if(params.leftMargin < 0){ params.leftMargin = 0;}
				       if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
				    
				              //crop & view
				    		  ImageView vi = (ImageView)view;		    		  
				    		  // The cut needs its rectangle inside croppedBitmap, so croppedBitmap
				    		  // must cover cropWidth by cropHeight; createBitmap throws when the
				    		  // region falls outside it.
				    		  Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);	    		         		  	    		  
				    		  vi.setImageBitmap(mcopy);
				    		  // The params are applied after the cut; cropOverlay picks them up at
				    		  // the end of onTouch.
				    		  view.setLayoutParams(params);
					   }
					   else if(cropScreen.dragMode == 1){
					       // scale TOP
					   cropScreen.edgeShift = (int)(event.getRawY() + cropScreen.offsetY);//ouput eje y
					   // edgeShift is how far the top edge moved inward since the touch began; a
					   // negative value grows the frame. Every side moves by it, keeping the
					   // centre: 400 px with edgeShift 30 gives 340 px, with both margins +30.
					   cropScreen.edgeShift = cropScreen.edgeShift - view.getTop();
					   					   
					   // Shrinking below mMin snaps the frame to an mMin square, and zeroing
					   // edgeShift leaves the margins where they are.
					   if(view.getWidth() < cropScreen.edgeShift * 2 + mMin) {cropScreen.edgeShift = 0; params.height = mMin; params.width = mMin;}
					   
						   params.topMargin += cropScreen.edgeShift;					            
						   params.width -= cropScreen.edgeShift * 2;
						   params.height -= cropScreen.edgeShift * 2;
						   // Each cap sets both sides, so the frame stays square: on a 720 by 900
						   // area the largest frame is 720.
						   if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
						   
						   //bottom margin exception
				           if(params.height > cropScreen.cropHeight){
				        	   
				        	   params.height = cropScreen.cropHeight;
				        	   params.width = cropScreen.cropHeight;
				           }//bottom margin
						    
				           // The size is applied here and again after the margins are corrected
				           // below.
				           view.setLayoutParams(params);
				           
				           // If the frame fills the whole height after clamping, edgeShift is
				           // zeroed so the left margin is not shifted either.
				           if(params.topMargin < 0){
				           params.topMargin = 0;		        	   
			        	   
			        	   if(0 + params.height >= cropScreen.cropHeight){cropScreen.edgeShift = 0;}
				           }//postition
				           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
			        	   // A frame running past the bottom is pulled up to end at cropHeight; if
			        	   // no room is left above, the frame fills the height and edgeShift is
			        	   // zeroed so the left margin stays put.
			        	   params.topMargin = cropScreen.cropHeight - params.height;
			        	   
			        	   if(params.topMargin <= 0){
			        	   params.topMargin = 0;				        	   
				              cropScreen.edgeShift = 0;}//position
				           }
				           
				           // Adding edgeShift to the left margin moves the left edge inward as far
				           // as the top edge, keeping the horizontal centre.
				           params.leftMargin += cropScreen.edgeShift;//<----- left

				           // Horizontal clamping comes after the shift, so a frame grown near a
				           // side is pushed back inside rather than keeping its centre.
				           if(params.leftMargin < 0){ params.leftMargin = 0;}
				           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
				           
				           view.setLayoutParams(params);
				          
				           ImageView vi = (ImageView)view;		    		  
				    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
				    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.dragMode == 2){
					       // scale RIGHT
					   cropScreen.edgeShift = (int)(event.getRawX() + cropScreen.rightEdgeDistance);//ouput
					   // Right handle: the frame's right edge, offset by cropLayout's left, minus
					   // the finger position pushed out by rightEdgeDistance; it is positive when
					   // the finger moves left, into the frame, and negative when it moves out,
					   // which grows the frame.
					   cropScreen.edgeShift = (cropScreen.cropLayout.getLeft() + params.leftMargin + params.width) - cropScreen.edgeShift;
					   				       
					   // Example: a 400 px frame with mMin 324 and edgeShift 40 needs 404, more
					   // than 400, so the frame snaps to 324 and keeps its margins.
					   if(view.getWidth() < cropScreen.edgeShift * 2 + mMin) {cropScreen.edgeShift = 0; params.height = mMin; params.width = mMin;}
					     
					       params.topMargin += cropScreen.edgeShift;					            
					       params.width -= cropScreen.edgeShift * 2;
					       params.height -= cropScreen.edgeShift * 2;
					       if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
					       
					       //bottom margin exception
				           if(params.height > cropScreen.cropHeight){
				        	   
				        	   params.height = cropScreen.cropHeight;
				        	   params.width = cropScreen.cropHeight;
				           }
					      					       
					           view.setLayoutParams(params);
					           
					           // Height is already capped at cropHeight, so when it equals
					           // cropHeight the new top margin is 0 and edgeShift is cleared.
					           if(params.topMargin < 0){
					           params.topMargin = 0;
				        	   
				        	   if(0 + params.height >= cropScreen.cropHeight){
				        		   params.topMargin = cropScreen.cropHeight - params.height; 
				        		   cropScreen.edgeShift = 0;}
					           }//position
					           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
				        	   params.topMargin = cropScreen.cropHeight - params.height;
				        	   
				        	   if(params.topMargin <= 0){
				        	   params.topMargin = 0;				        	   
					              cropScreen.edgeShift = 0;}//position
					           }
					           
					           params.leftMargin += cropScreen.edgeShift;//<----- left
					           
					           if(params.leftMargin < 0){ params.leftMargin = 0;}
					           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
					           
					           view.setLayoutParams(params);
					           
					           ImageView vi = (ImageView)view;		    		  
					    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
					    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.dragMode == 3){
					       // scale BOTTOM
					   cropScreen.edgeShift = (int)(event.getRawY() + cropScreen.bottomEdgeDistance);//ouput
					   // Bottom handle: the right handle's rule on the vertical axis, positive
					   // when the finger rises above the bottom edge.
					   cropScreen.edgeShift = (cropScreen.cropLayout.getTop() + params.topMargin + params.height) - cropScreen.edgeShift;
					   
					   if(view.getWidth() < cropScreen.edgeShift * 2 + mMin) {cropScreen.edgeShift = 0; params.height = mMin; params.width = mMin;}
					   
						   params.topMargin += cropScreen.edgeShift;					            
						   params.width -= cropScreen.edgeShift * 2;
						   params.height -= cropScreen.edgeShift * 2;
						   if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
						   
						   //bottom margin exception
				           if(params.height > cropScreen.cropHeight){
				        	   
				        	   params.height = cropScreen.cropHeight;
				        	   params.width = cropScreen.cropHeight;
				           }     
						      					       
						           view.setLayoutParams(params);
						           
						           if(params.topMargin < 0){
						           params.topMargin = 0;
					        	   
					        	   if(0 + params.height >= cropScreen.cropHeight){
					        		   params.topMargin = cropScreen.cropHeight - params.height; 
					        		   cropScreen.edgeShift = 0;}
						           }//position
						           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
					        	   params.topMargin = cropScreen.cropHeight - params.height;
					        	   
					        	   if(params.topMargin <= 0){
					        	   params.topMargin = 0;				        	   
						              cropScreen.edgeShift = 0;}//position
						           }
						           
						           params.leftMargin += cropScreen.edgeShift;//<----- left
						           
						           if(params.leftMargin < 0){ params.leftMargin = 0;}
						           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
						           
						           view.setLayoutParams(params);
						           
						           ImageView vi = (ImageView)view;		    		  
						    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
						    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.dragMode == 4){
						    // scale LEFT
						   cropScreen.edgeShift = (int)(event.getRawX() + cropScreen.offsetX);//ouput eje x
						   // Left handle: the finger's new left position minus the current left,
						   // positive when the finger moves right, into the frame.
						   cropScreen.edgeShift = cropScreen.edgeShift - view.getLeft();
						   
						   if(view.getWidth() < cropScreen.edgeShift * 2 + mMin) {cropScreen.edgeShift = 0; params.height = mMin; params.width = mMin;}
						        
							    params.topMargin += cropScreen.edgeShift;					            
							    params.width -= cropScreen.edgeShift * 2;
							    params.height -= cropScreen.edgeShift * 2;
							    if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
							    
						           //bottom margin exception
						           if(params.height > cropScreen.cropHeight){
						        	   
						        	   params.height = cropScreen.cropHeight;
						        	   params.width = cropScreen.cropHeight;
						           }      
								      					       
							           view.setLayoutParams(params);
							           
							           if(params.topMargin < 0){
							           params.topMargin = 0;
						        	   
						        	   if(0 + params.height >= cropScreen.cropHeight){cropScreen.edgeShift = 0;}
							           }//position
							           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
						        	   params.topMargin = cropScreen.cropHeight - params.height;
						        	   
						        	   if(params.topMargin <= 0){
						        	   params.topMargin = 0;				        	   
							              cropScreen.edgeShift = 0;}//position
							           }
							           
								       // As with the other handles, the left margin moves only by
								       // whatever edgeShift is left after the vertical
								       // corrections.
								       params.leftMargin += cropScreen.edgeShift;//<----- left
								       
								       if(params.leftMargin < 0){params.leftMargin = 0;}
								       if(params.leftMargin + params.width > cropScreen.cropWidth){params.leftMargin = cropScreen.cropWidth - params.width;}
								       
								       view.setLayoutParams(params);
								       
								       ImageView vi = (ImageView)view;		    		  
							    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
							    	   vi.setImageBitmap(mcopy);
					   }
					   
				       break;
			   }//end state
			
			// cropOverlay gets the frame's own params object, so it matches the frame's position
			// and size after every event, including DOWN and UP.
			cropScreen.cropOverlay.setLayoutParams(view.getLayoutParams());
			
			// Consuming every event keeps the MOVE and UP events of this gesture coming to this
			// view.
			return true;
		}
		}
