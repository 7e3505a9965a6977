package app.jigsaw.ui;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

//contact rect  
public final class PieceRects {
			
		/**
		 * Each method returns a contact rectangle in parent coordinates, built from the piece's
		 * margins and size. It covers the middle half of one side, reaching from the centre to
		 * that edge. The piece must be laid out, and its params must be
		 * RelativeLayout.LayoutParams.
		 */
		public static Rect rightRect(int i, int distance) {
			
			RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();		     				     				     				
			int w5 = GamePlayActivity.pieceViews[i].getWidth();
			int h5 = GamePlayActivity.pieceViews[i].getHeight();
			int margin5left = lp5.leftMargin;
		    int margin5top = lp5.topMargin;
		     				    	
		    int h5_4 = h5 / 4;
		    int w5_4 = w5 / 4;
		    	
		    // distance 1 or 3 pushes the rect outward by half the smaller quarter. A 200x160 piece
		    // has quarters 50 and 40, so magnet is 20 and the right rect spans x 100..220 and y
		    // 40..120 past the margins.
		    int magnet = 0;
		    if(distance == 1 || distance == 3){
		    magnet = Math.min(h5_4, w5_4) / 2;}
		    
		    return new Rect(w5_4 * 2 + margin5left, h5_4 + margin5top, w5 + margin5left + magnet, h5_4 * 3 + margin5top); 	    	 
		}
		
		public static Rect leftRect(int i, int distance) {
			
			RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();
	        int w7 = GamePlayActivity.pieceViews[i].getWidth();
	        int h7 = GamePlayActivity.pieceViews[i].getHeight();
	        int margin7left = lp7.leftMargin;
	        int margin7top = lp7.topMargin;
	     		
	    	int h7_4 = h7 / 4;
	    	int w7_4 = w7 / 4;
	    	
	    	int magnet = 0;
	    	if(distance == 1 || distance == 3){
	    	magnet = Math.min(h7_4, w7_4) / 2;}
	    		    	 
	        // Mirror of rightRect: from the left edge minus magnet to the horizontal centre.
	        return new Rect((margin7left - magnet), h7_4 + margin7top, w7_4 * 2 + margin7left, h7_4 * 3 + margin7top); 	    	 
		}
		
		public static Rect bottomRect(int i, int distance) {
			
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();
			int w3 = GamePlayActivity.pieceViews[i].getWidth();
			int h3 = GamePlayActivity.pieceViews[i].getHeight();
			int margin3left = lp3.leftMargin;
			int margin3top = lp3.topMargin;
	     			
			int h3_4 = h3 / 4;
			int w3_4 = w3 / 4;
			
			int magnet = 0;
			if(distance == 1 || distance == 3){
			magnet = Math.min(h3_4, w3_4) / 2;}
			
	        // Middle half of the width, from the vertical centre to the bottom edge plus magnet.
	        return new Rect(margin3left + w3_4, h3_4 * 2 + margin3top, w3_4 * 3 + margin3left, margin3top + h3 + magnet);   	    	 
		}
		
		public static Rect topRect(int i, int distance) {
			
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();	    	    	
			int w1 = GamePlayActivity.pieceViews[i].getWidth();
			int h1 = GamePlayActivity.pieceViews[i].getHeight();
			int margin1left = lp1.leftMargin;
			int margin1top = lp1.topMargin;
	     			     			
			int h1_4 = h1 / 4;
			int w1_4 = w1 / 4;
			
			int magnet = 0;
			if(distance == 1 || distance == 3){
			magnet = Math.min(h1_4, w1_4) / 2;}
			
		    // From the top edge minus magnet down to the vertical centre.
		    return new Rect(margin1left + w1_4, margin1top - magnet, w1_4 * 3 + margin1left, h1_4 * 2 + margin1top);
	    		 
		}
}
