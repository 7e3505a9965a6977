/*
 * Cleans up after the crop popup closes: the popup's cropped bitmap is always recycled and
 * cleared, and only when the popup's result is 0 the progress bar is hidden, a temporary file on
 * external storage is deleted and both selection panels are shown again.
 */
package app.jigsaw.ui;

import android.app.Activity;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.R;

import java.io.File;

public final class CropDismissListener implements android.widget.PopupWindow.OnDismissListener{
		
		public final CropPopup cropScreen;

		public CropDismissListener(CropPopup cropScreen) {
			
			this.cropScreen = cropScreen;
		}

		@Override
		public final void onDismiss() {
			
			// Nulling the field after recycle keeps later code from cutting or drawing from a
			// recycled bitmap, which throws.
			if(this.cropScreen.croppedBitmap != null){
				this.cropScreen.croppedBitmap.recycle();
				this.cropScreen.croppedBitmap = null;
			}//end bitmap
			
			if (this.cropScreen.result == 0) {
				
				boolean dialogo = false;
				
				// This one lookup decides both whether the progress bar is hidden and whether the
				// panels reappear; without it only the file is removed.
				if(((Activity)this.cropScreen.context).findViewById(R.id.layProgressBar) != null){ dialogo = true;}
				
				if(dialogo){
					
					RelativeLayout rl5 = (RelativeLayout)((Activity)this.cropScreen.context).findViewById(R.id.layProgressBar);
					
					rl5.setVisibility(android.view.View.GONE);
				}
				
				File padre = Environment.getExternalStorageDirectory();
				String path = padre + "/ajpk-tmp/tmp.smg";
				File file = new File(path);  			
				//delete cache
		    	if(file.exists()){ file.delete();}
		    	
		    	if (dialogo) {

				    LinearLayout panelArriba = (LinearLayout)((Activity)this.cropScreen.context).findViewById(R.id.contenedor_selec2);
				    panelArriba.setVisibility(android.view.View.VISIBLE);
				    
				    panelArriba = (LinearLayout)((Activity)this.cropScreen.context).findViewById(R.id.contenedor_selec1);
				    panelArriba.setVisibility(android.view.View.VISIBLE);
		    	}
			}//end result == 0   		
		}//end method
}
