/*
 * Computes contact rectangles on the four sides of piece i, read from GamePlayActivity.pieceViews,
 * in the margin coordinates the pieces are placed with. Each rectangle spans the middle half of
 * its side and runs from the piece's centre line out to that edge. When distance is 1 or 3 it also
 * reaches past the edge by a magnet of half the smaller quarter dimension; any other distance
 * gives no magnet.
 */
package app.jigsaw.ui;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

//contact rect  
public final class PieceRects {
			
		/**
		 * Example: a 200 by 160 piece at margins (100, 50) with distance 1 has quarters 50 and 40
		 * and magnet 20, giving left 200, top 90, right 320, bottom 170.
		 */
		public static Rect rightRect(int i, int distance) {
			
			// The view must use RelativeLayout params and already be laid out, since getWidth and
			// getHeight read 0 before layout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();		     				     				     				
			int width = GamePlayActivity.pieceViews[i].getWidth();
			int height = GamePlayActivity.pieceViews[i].getHeight();
			int left = params.leftMargin;
		    int top = params.topMargin;
		     				    	
		    int quarterHeight = height / 4;
		    int quarterWidth = width / 4;
		    	
		    int magnet = 0;
		    if(distance == 1 || distance == 3){
		    magnet = Math.min(quarterHeight, quarterWidth) / 2;}
		    
		    return new Rect(quarterWidth * 2 + left, quarterHeight + top, width + left + magnet, quarterHeight * 3 + top); 	    	 
		}
		
		public static Rect leftRect(int i, int distance) {
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();
	        int width = GamePlayActivity.pieceViews[i].getWidth();
	        int height = GamePlayActivity.pieceViews[i].getHeight();
	        int left = params.leftMargin;
	        int top = params.topMargin;
	     		
	    	int quarterHeight = height / 4;
	    	int quarterWidth = width / 4;
	    	
	    	int magnet = 0;
	    	if(distance == 1 || distance == 3){
	    	magnet = Math.min(quarterHeight, quarterWidth) / 2;}
	    		    	 
	        // Mirror of rightRect: the magnet extends the left side outward instead of the right.
	        return new Rect((left - magnet), quarterHeight + top, quarterWidth * 2 + left, quarterHeight * 3 + top); 	    	 
		}
		
		public static Rect bottomRect(int i, int distance) {
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();
			int width = GamePlayActivity.pieceViews[i].getWidth();
			int height = GamePlayActivity.pieceViews[i].getHeight();
			int left = params.leftMargin;
			int top = params.topMargin;
	     			
			int quarterHeight = height / 4;
			int quarterWidth = width / 4;
			
			int magnet = 0;
			if(distance == 1 || distance == 3){
			magnet = Math.min(quarterHeight, quarterWidth) / 2;}
			
	        // Covers the lower half between the quarter lines, plus the magnet below the bottom
	        // edge.
	        return new Rect(left + quarterWidth, quarterHeight * 2 + top, quarterWidth * 3 + left, top + height + magnet);   	    	 
		}
		
		public static Rect topRect(int i, int distance) {
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[i].getLayoutParams();	    	    	
			int width = GamePlayActivity.pieceViews[i].getWidth();
			int height = GamePlayActivity.pieceViews[i].getHeight();
			int left = params.leftMargin;
			int top = params.topMargin;
	     			     			
			int quarterHeight = height / 4;
			int quarterWidth = width / 4;
			
			int magnet = 0;
			if(distance == 1 || distance == 3){
			magnet = Math.min(quarterHeight, quarterWidth) / 2;}
			
		    return new Rect(left + quarterWidth, top - magnet, quarterWidth * 3 + left, quarterHeight * 2 + top);
	    		 
		}
}
