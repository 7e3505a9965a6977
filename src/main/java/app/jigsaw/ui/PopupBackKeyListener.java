/*
 * Closes the given PopupWindow when Menu or Back goes down for the first time (repeat count 0) and
 * returns true, so that event is not passed on.
 */
package app.jigsaw.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupBackKeyListener implements View.OnKeyListener{
		
		public final PopupWindow popup;
		
		public PopupBackKeyListener(PopupWindow popup) {
			
			this.popup = popup;
		}

		public final boolean onKey(View v, int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	
	    		this.popup.dismiss();            
	            return true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	
	    		this.popup.dismiss();            
	            return true;
	        }
	        // Any other key, a key release or an auto-repeat returns false and is left to the
	        // view's normal handling.
	        return false;
	    }

	}
