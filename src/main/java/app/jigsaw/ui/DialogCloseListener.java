/*
 * On click, dismisses the overlay popup of the given PopupSlider, then calls returnToSelection on
 * the game activity.
 */
package app.jigsaw.ui;

import android.view.View;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

public final class DialogCloseListener implements View.OnClickListener{
		
		public final PopupSlider selection;
		public final GamePlayActivity activity;
		
	    public DialogCloseListener(PopupSlider selection, GamePlayActivity activity) {
	        this.selection = selection;
	        this.activity = activity;
	    }
		
	    public final void onClick(View v) {
	    	
	    	// Dismissal comes first, so the popup is closed before the activity changes screens.
	    	this.selection.overlayPopup.dismiss();
	    	this.activity.returnToSelection();
	    }
	}
