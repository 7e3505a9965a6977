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
	
		public final boolean onTouch(View view, MotionEvent event) {
			
			// mMin is the smallest side the frame can shrink to, 30% of the screen width: 720 px
			// gives 216.
			int mMin = (cropScreen.screenWidth * 30) / 100;
			
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
			
			switch (event.getAction()) {
				   case MotionEvent.ACTION_DOWN:
					   
					   // These are the distances from the touch to the right and bottom edges,
					   // kept positive. The RIGHT and BOTTOM resizes add them to the raw pointer
					   // to find where that edge is dragged.
					   cropScreen.rotation = view.getWidth() - event.getX();
					   if(cropScreen.rotation < 0.0f){ cropScreen.rotation = cropScreen.rotation * -1;}
					   cropScreen.zoom = view.getHeight() - event.getY();
					   if(cropScreen.zoom < 0.0f){ cropScreen.zoom = cropScreen.zoom * -1;}
					   
				       // View position minus raw pointer. Later raw + offset gives the new left
				       // and top for a move, and the dragged edge for the TOP and LEFT resizes.
				       cropScreen.offsetX = view.getLeft() - event.getRawX();
				       cropScreen.offsetY = view.getTop() - event.getRawY();
				       
				       cropScreen.scaleX = event.getX();
				       cropScreen.scaleY = event.getY();
				       
				       // pick the edge handle under the touch; elsewhere the mode is left as it was
				       int top = view.getWidth() / 8;
				       
				       // Bands are eighths of the width; 400 px gives 50, so the top handle is x
				       // 100..300 with y under 100. The same eighth measures y, which fits only
				       // because the resizes keep the frame square.
				       if(cropScreen.scaleX > top * 2 && cropScreen.scaleY < top * 2 && cropScreen.scaleX < top * 6){cropScreen.unused = 1;}
				       else if(cropScreen.scaleX > top * 6 && cropScreen.scaleY > top * 2 &&
				    		   					  cropScreen.scaleY < top * 6){cropScreen.unused = 2;}
				       else if(cropScreen.scaleX > top * 2 && cropScreen.scaleX < top * 6 &&
		                     					  cropScreen.scaleY > top * 6){cropScreen.unused = 3;}
				       else if(cropScreen.scaleX < top * 2 && (cropScreen.scaleY > top * 2 && 
		                    						 cropScreen.scaleY < top * 6)){cropScreen.unused = 4;}
				       
				       break;
				   case MotionEvent.ACTION_UP:
					   
					   // Stores the final frame geometry. unused goes back to 0, so the next touch
					   // moves the frame unless it lands on a handle.
					   cropScreen.cropOffsetY = params.topMargin;
					   cropScreen.cropMode = params.leftMargin;
					   cropScreen.unused = 0;
					   cropScreen.cropSize = view.getWidth();

				       break;
				   case MotionEvent.ACTION_MOVE: 
					   
					   // Mode 0 drags the whole frame without resizing it.
					   if(cropScreen.unused == 0){	
				       // move
				       params.leftMargin = (int)(event.getRawX() + cropScreen.offsetX);
				       params.topMargin = (int)(event.getRawY() + cropScreen.offsetY);
				       
				       // These clamps keep the frame inside cropWidth by cropHeight. createBitmap
				       // throws if the region falls outside croppedBitmap.
				       if(params.topMargin < 0){ params.topMargin = 0;}
				       if(params.topMargin + params.height > cropScreen.cropHeight){ params.topMargin = cropScreen.cropHeight - params.height;}
				       
				       if(params.leftMargin < 0){ params.leftMargin = 0;}
				       if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
				    
				              //crop & view
				    		  ImageView vi = (ImageView)view;		    		  
				    		  // The preview is the bitmap region under the frame, so croppedBitmap
				    		  // must use the crop layout's coordinates.
				    		  Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);	    		         		  	    		  
				    		  vi.setImageBitmap(mcopy);
				    		  view.setLayoutParams(params);
					   }
					   else if(cropScreen.unused == 1){
					       // scale TOP
					   cropScreen.gridSize = (int)(event.getRawY() + cropScreen.offsetY);//ouput eje y
					   // gridSize is how far the top edge moved inward since the touch began; a
					   // negative value grows the frame. Every side moves by it, keeping the
					   // centre: 400 px with gridSize 30 gives 340 px, with both margins +30.
					   cropScreen.gridSize = cropScreen.gridSize - view.getTop();
					   					   
					   // Shrinking below mMin snaps the frame to an mMin square, and zeroing
					   // gridSize leaves the margins where they are.
					   if(view.getWidth() < cropScreen.gridSize * 2 + mMin) {cropScreen.gridSize = 0; params.height = mMin; params.width = mMin;}
					   
						   params.topMargin += cropScreen.gridSize;					            
						   params.width -= cropScreen.gridSize * 2;
						   params.height -= cropScreen.gridSize * 2;
						   if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
						   
						   //bottom margin exception
				           if(params.height > cropScreen.cropHeight){
				        	   
				        	   // Growth is capped at cropHeight on both sides, keeping the frame
				        	   // square.
				        	   params.height = cropScreen.cropHeight;
				        	   params.width = cropScreen.cropHeight;
				           }//bottom margin
						    
				           view.setLayoutParams(params);
				           
				           // If the frame fills the whole height after clamping, gridSize is
				           // zeroed so the left margin is not shifted either.
				           if(params.topMargin < 0){
				           params.topMargin = 0;		        	   
			        	   
			        	   if(0 + params.height >= cropScreen.cropHeight){cropScreen.gridSize = 0;}
				           }//postition
				           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
			        	   params.topMargin = cropScreen.cropHeight - params.height;
			        	   
			        	   if(params.topMargin <= 0){
			        	   params.topMargin = 0;				        	   
				              cropScreen.gridSize = 0;}//position
				           }
				           
				           // The left margin moves by the same amount to keep the horizontal
				           // centre, then is clamped within cropWidth.
				           params.leftMargin += cropScreen.gridSize;//<----- left

				           if(params.leftMargin < 0){ params.leftMargin = 0;}
				           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
				           
				           view.setLayoutParams(params);
				          
				           ImageView vi = (ImageView)view;		    		  
				    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
				    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.unused == 2){
					       // scale RIGHT
					   cropScreen.gridSize = (int)(event.getRawX() + cropScreen.rotation);//ouput
					   // The right edge in screen x is cropLayout.getLeft() plus margin plus
					   // width. The result is positive when that edge is dragged inward, which
					   // needs cropLayout's left to match the getRawX axis.
					   cropScreen.gridSize = (cropScreen.cropLayout.getLeft() + params.leftMargin + params.width) - cropScreen.gridSize;
					   				       
					   if(view.getWidth() < cropScreen.gridSize * 2 + mMin) {cropScreen.gridSize = 0; params.height = mMin; params.width = mMin;}
					     
					       // Same centred resize, cap and clamps as the TOP branch.
					       params.topMargin += cropScreen.gridSize;					            
					       params.width -= cropScreen.gridSize * 2;
					       params.height -= cropScreen.gridSize * 2;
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
				        		   // The cap keeps height at most cropHeight, so this margin ends
				        		   // at 0 or above.
				        		   params.topMargin = cropScreen.cropHeight - params.height; 
				        		   cropScreen.gridSize = 0;}
					           }//position
					           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
				        	   params.topMargin = cropScreen.cropHeight - params.height;
				        	   
				        	   if(params.topMargin <= 0){
				        	   params.topMargin = 0;				        	   
					              cropScreen.gridSize = 0;}//position
					           }
					           
					           params.leftMargin += cropScreen.gridSize;//<----- left
					           
					           if(params.leftMargin < 0){ params.leftMargin = 0;}
					           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
					           
					           view.setLayoutParams(params);
					           
					           ImageView vi = (ImageView)view;		    		  
					    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
					    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.unused == 3){
					       // scale BOTTOM
					   cropScreen.gridSize = (int)(event.getRawY() + cropScreen.zoom);//ouput
					   // Vertical twin of RIGHT: positive when the bottom edge is dragged upward,
					   // measured against cropLayout.getTop().
					   cropScreen.gridSize = (cropScreen.cropLayout.getTop() + params.topMargin + params.height) - cropScreen.gridSize;
					   
					   if(view.getWidth() < cropScreen.gridSize * 2 + mMin) {cropScreen.gridSize = 0; params.height = mMin; params.width = mMin;}
					   
						   params.topMargin += cropScreen.gridSize;					            
						   params.width -= cropScreen.gridSize * 2;
						   params.height -= cropScreen.gridSize * 2;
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
					        		   cropScreen.gridSize = 0;}
						           }//position
						           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
					        	   params.topMargin = cropScreen.cropHeight - params.height;
					        	   
					        	   if(params.topMargin <= 0){
					        	   params.topMargin = 0;				        	   
						              cropScreen.gridSize = 0;}//position
						           }
						           
						           params.leftMargin += cropScreen.gridSize;//<----- left
						           
						           if(params.leftMargin < 0){ params.leftMargin = 0;}
						           if(params.leftMargin + params.width > cropScreen.cropWidth){ params.leftMargin = cropScreen.cropWidth - params.width;}
						           
						           view.setLayoutParams(params);
						           
						           ImageView vi = (ImageView)view;		    		  
						    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
						    	   vi.setImageBitmap(mcopy);
					   }
					   else if(cropScreen.unused == 4){
						    // scale LEFT
						   cropScreen.gridSize = (int)(event.getRawX() + cropScreen.offsetX);//ouput eje x
						   // Mirror of TOP along x: positive when the left edge is dragged right.
						   cropScreen.gridSize = cropScreen.gridSize - view.getLeft();
						   
						   if(view.getWidth() < cropScreen.gridSize * 2 + mMin) {cropScreen.gridSize = 0; params.height = mMin; params.width = mMin;}
						        
							    params.topMargin += cropScreen.gridSize;					            
							    params.width -= cropScreen.gridSize * 2;
							    params.height -= cropScreen.gridSize * 2;
							    if(params.width > cropScreen.cropWidth){ params.width = cropScreen.cropWidth; params.height = cropScreen.cropWidth;}
							    
						           //bottom margin exception
						           if(params.height > cropScreen.cropHeight){
						        	   
						        	   params.height = cropScreen.cropHeight;
						        	   params.width = cropScreen.cropHeight;
						           }      
								      					       
							           view.setLayoutParams(params);
							           
							           if(params.topMargin < 0){
							           params.topMargin = 0;
						        	   
						        	   if(0 + params.height >= cropScreen.cropHeight){cropScreen.gridSize = 0;}
							           }//position
							           else if(params.topMargin + params.height > cropScreen.cropHeight){				        	 				        	   
						        	   params.topMargin = cropScreen.cropHeight - params.height;
						        	   
						        	   if(params.topMargin <= 0){
						        	   params.topMargin = 0;				        	   
							              cropScreen.gridSize = 0;}//position
							           }
							           
								       params.leftMargin += cropScreen.gridSize;//<----- left
								       
								       if(params.leftMargin < 0){params.leftMargin = 0;}
								       if(params.leftMargin + params.width > cropScreen.cropWidth){params.leftMargin = cropScreen.cropWidth - params.width;}
								       
								       view.setLayoutParams(params);
								       
								       ImageView vi = (ImageView)view;		    		  
							    	   Bitmap mcopy = Bitmap.createBitmap(cropScreen.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height);
							    	   vi.setImageBitmap(mcopy);
					   }
					   
				       break;
			   }//end state
			
			// The overlay takes the frame's layout params after every event, so both cover the
			// same rectangle.
			cropScreen.cropOverlay.setLayoutParams(view.getLayoutParams());
			
			// Consuming every event, ACTION_DOWN included, keeps MOVE and UP coming for the rest
			// of the gesture.
			return true;
		}
		}
