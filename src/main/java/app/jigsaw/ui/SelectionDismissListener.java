/*
 * Applies a piece-count change when the selection slider popup closes. If pieceCount differs from
 * savedPieceCount, the count is copied into the activity, the image list is reloaded or rebuilt,
 * and the count is saved through the slider. The rebuild fills contenedor_selec2 with 12 framed
 * images of the category picked by int_pos. Each image is marked by existe/putChecked and by its
 * history entry, and each gets a button that opens its puzzle.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;
import jigsaw.selection.OpenPuzzleListener;
import jigsaw.selection.RestoreScrollRunnable;

public final class SelectionDismissListener implements android.widget.PopupWindow.OnDismissListener{

			public final PopupSlider selection;
			public final ImageSelectionActivity activity;
			public final Context context;
			
		    public SelectionDismissListener(PopupSlider selection, ImageSelectionActivity activity, Context context) {
		    	
		        this.selection = selection;
		        this.activity = activity;
		        this.context = context;
		    }
			
		    @Override
			public final void onDismiss() {
		    	
		    	// savedPieceCount holds the last committed count. Nothing is rebuilt or saved when the
		    	// slider ends where it started.
		    	if(selection.savedPieceCount != selection.pieceCount){
					
					// Set first because existe and the history keys below read num_piezas.
					activity.num_piezas = selection.pieceCount;
					
					// With positionSetting 0 the activity reloads images itself; otherwise the list is
					// rebuilt here.
					if(selection.positionSetting == 0){
						activity.loadImages();
					}
					else{
						LinearLayout ll = (LinearLayout)activity.findViewById(R.id.contenedor_selec2);
						// Old frames are removed so the twelve new ones replace them rather than
						// follow them.
						ll.removeAllViews();
						
						// int_pos 1 to 9 picks the drawable prefix. Any other value keeps
						// the previous imageName.
						switch(activity.int_pos)
						{
						case 1:activity.imageName = "garden_";break;
						case 2:activity.imageName = "bfly_";break;
						case 3:activity.imageName = "brid_";break;
						case 4:activity.imageName = "city_";break;
						case 5:activity.imageName = "car_";break;
						case 6:activity.imageName = "art_";break;
						case 7:activity.imageName = "fish_";break;
						case 8:activity.imageName = "flowers_";break;
						case 9:activity.imageName = "dog_";break;
						}
						
						// Each history entry is keyed by image name and piece count, such as
						// city_3_36; a missing key reads as 0.
						final SharedPreferences history = activity.getSharedPreferences("puzzles_media", Context.MODE_PRIVATE);
				   	  		   	   		
			      	   	// Bottom padding between frames is 4% of the screen width: 1080 px gives
			      	   	// 43.
			      	   	int espacio = (activity.width_screen * 4) / 100;
			      	   	String nombre;
			      	   	
			      	 	for (int i = 0; i < 12; i++) {
			      	   	  		
			      	   	  		final FrameLayout fl = new FrameLayout(activity);
			      	   	  		ImageView im = new ImageView(activity);           					        	    	
			      	   	  		final Button button = new Button(activity);
			      	   	  		
			      	   	  		fl.setPadding(0, 0, 0, espacio);
			      	   	  		ll.addView(fl);
		      	   	  		
			      	   	  		fl.addView(im);
			      	   	  		fl.addView(button);
			      	        
			      	        // Drawable names are the prefix plus 1 to 12: int_pos 4 with i 2 gives
			      	        // city_3.
			      	        nombre = activity.imageName + String.valueOf(i + 1);
			      	   	  		
			      	   	  		Bitmap foto = BitmapFactory.decodeResource(activity.getResources(), 
			      	   	  								activity.getResources().getIdentifier(
			      	   	  			                    nombre, "drawable", 
			      	   	  			                   activity.getPackageName()));
			      	   	   
			      	   	  		// Each picture is scaled to a size_frame square, ignoring its
			      	   	  		// aspect ratio.
			      	   	  		Bitmap scalada = Bitmap.createScaledBitmap(foto, activity.size_frame, activity.size_frame , true);
			      	        
			      	   	  		// existe is asked with nombre followed by the piece count, such as
			      	   	  		// nombre36, and the image name; a true answer marks the picture
			      	   	  		// through putChecked.
			      	   	  		if(activity.existe("nombre"+ String.valueOf(activity.num_piezas), nombre)){
			      	   	  			scalada  = activity.putChecked(scalada );
			                       }
			      	   	  		
			      	        // fix is 1 only when the history entry says so; the same value is
			      	        // handed to that image's OpenPuzzleListener.
			      	        int fix = history.getInt(nombre + "_" + String.valueOf(activity.num_piezas), 0);
			      	        
			      	        // This runs after the putChecked step, so a picture can receive both
			      	        // marks.
			      	        if(fix == 1){
			                 		scalada = activity.notChecked(scalada);		
			      	        }
			      	        
			      	        im.setImageBitmap(scalada);
			      	        
			      	        button.setBackgroundResource(R.drawable.marco_button);
			      	        im.setScaleType(ImageView.ScaleType.FIT_CENTER);
			      	        im.setAdjustViewBounds(true);
			      	        // Ids run from 1 to 12, matching the number in the drawable name.
			      	        button.setId(i + 1);
			      	        
			      	        // num_sonido defaults to 1; only 0 turns off the button's click sound.
			      	        if(activity.misPreferencias.getInt("num_sonido", 1) == 0){
			      	           	button.setSoundEffectsEnabled(false);
			      	        }
				      	   	         
			      	        //button listener
			      	        button.setOnClickListener(new OpenPuzzleListener(activity, fix));
			      	 	}
	
			      	 	if(activity.int_volver == 1){
						    ScrollView sc = (ScrollView)activity.findViewById(R.id.scrollView2);	    	    	    	
			    	    	final ScrollView scF = sc;	
			    	
			    	        // The Handler is tied to the thread calling onDismiss, and the scroll
			    	        // restore runs 100 ms after the new views are added.
			    	        Handler handler = new Handler();
			    	        
			    	        handler.postDelayed(new RestoreScrollRunnable(activity, scF), 100);
			      	 	}
			      	}
						
						// The count is saved and savedPieceCount updated on both branches, but only
						// after a change.
						selection.saveIntCommit(context, "num_piezas", selection.pieceCount);
						selection.savedPieceCount = selection.pieceCount;
					}//end state change
			}
	  }
