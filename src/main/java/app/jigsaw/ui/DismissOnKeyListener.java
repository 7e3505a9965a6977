/*
 * Dismisses its popup on the first key-down of Menu or Back, ignoring repeats, and returns true so
 * those events go no further.
 */
package app.jigsaw.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class DismissOnKeyListener implements View.OnKeyListener{
		
		public final PopupWindow popup;
		
		public DismissOnKeyListener(PopupWindow popup) {
			
			this.popup = popup;
		}

		public final boolean onKey(View v, int keyCode, KeyEvent event) {
	        // Key-up events and held-key repeats of these keys reach the false return, so the
	        // popup is closed once per press.
	        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	
	    		popup.dismiss();            
	            return true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	
	    		popup.dismiss();            
	            return true;
	        }
	        return false;
	    }

}
