/*
 * Draws the game's auxiliary full-screen pages, chosen by an integer state: scrolling instructions
 * (1), a closing screen (2), a payout table (3), an overwrite prompt (4, 5), scores (6) and a
 * two-page ranking (7). keyPressed changes the state, scroll or page and may set switchPending;
 * the next paint then hands the display to another screen instead of drawing a page. The ranking
 * page reads the shared static fields of SlotCanvas, filled by a thread started from the score
 * page. loadInstructions must run before state 1 is painted or scrolled, because instructionLines
 * starts as null.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class JackpotCanvas extends FullCanvas implements Runnable  {
	/**
	 * Selects both what paint draws and how keyPressed reacts; keyPressed sometimes assigns it
	 * directly, which unlike setState keeps scrollOffset.
	 */
	private int state;
	/**
	 * Half the midlet's screen size; doubled with <<1 wherever the full width or height is needed.
	 */
	private int halfWidth;
	private int halfHeight;
	private int lineHeight;
	/**
	 * Pixel shift of the instruction text, zero or negative; it moves in steps of (16-1)*11 = 165,
	 * so it always returns to exactly 0.
	 */
	private int scrollOffset;
	private int visibleLines;
	private MainMidlet midlet;
	private Thread thread;
	/**
	 * Set by a soft key; the next paint consumes it and switches the display rather than drawing
	 * this canvas.
	 */
	private boolean switchPending=false;
	private String[] instructionLines;
	private static int rowSpacing=12;
	/**
	 * While true, the ranking page shows only a connecting message; keyPressed sets it just before
	 * starting the fetch thread.
	 */
	public static boolean connecting = true;
	/**
	 * Page 1 shows ranks 1-5 and page 2 ranks 6-10.
	 */
	private int rankingPage = 1;
	
	public JackpotCanvas(MainMidlet midlet) {		
		this.midlet = midlet;
		halfWidth = (midlet.screenWidth /2);
		halfHeight = (midlet.screenHeight /2);
		lineHeight = 11;
		visibleLines = 16;
		setState(1);
	}
	
	/**
	 * Resetting the scroll makes a reopened instructions page start at the top.
	 */
	public final void setState(int newState) {			
	    scrollOffset = 0;	   
		state = newState;
	}
		
	public final void paint(Graphics g) {		
	   g.setColor(0xffffff);
	   g.fillRect(0, 0, halfWidth<<1, halfHeight<<1);
	   
	   if(MenuCanvas.backImage!=null) {				  		
    	 g.drawImage(MenuCanvas.backImage, halfWidth, 0, Graphics.TOP | Graphics.HCENTER);
       }
	   
	   // States 1, 4 and 6 go to gameLoop, 3 and 5 to gameScreen; in any other state only the
	   // background is drawn for this frame.
	   if(switchPending) {
		   switchPending = false;
		   if(state == 1 || state == 4 || state==6) {
			 midlet.display.setCurrent(midlet.gameLoop);			
		   }		   
		   else if (state == 3 || state==5) {
			 midlet.display.setCurrent(midlet.gameScreen);	
		   }		
    	}
	   //----------------Instructions(State 1)------------------
	   else if (state == 1) {
		   g.setColor(0x000080);
		   g.fillRect(0, 0, 
					halfWidth<<1, halfHeight<<1);
		   // The first visible index is -(scrollOffset/lineHeight); e.g. at offset -165 it is 15,
		   // drawn at y = 11*15 - 165 + 13 = 13, and drawing stops after 16 rows or at the array
		   // end.
		   for (int i = -(scrollOffset/lineHeight), 
		    n = ((-(scrollOffset/lineHeight)) 
		    + visibleLines); 
		   i < n && i<instructionLines.length; i++) { 
			   // The title line and any line following an empty string are drawn as highlighted
			   // headings, one pixel higher than body text.
			   if (i == 0) {
			      BitmapText.setColor(255, 255, 0);
				  BitmapText.drawText(g,instructionLines[i], 
						   halfWidth, lineHeight * i + scrollOffset + 13 - 1, 
						   3, 1);
			   } else if (instructionLines[i-1].equals("")) {
				  BitmapText.setColor(255, 255, 0);
				  BitmapText.drawText(g,instructionLines[i], 
						   halfWidth, lineHeight * i + scrollOffset + 13 - 1, 
						   2, 1);
			   } else {
				  BitmapText.setColor(255, 255, 200);
				  BitmapText.drawText(g,instructionLines[i], 
						   halfWidth, lineHeight * i + scrollOffset + 13, 
						   1, 1);
			   }
		    }
		  g.setClip(0,0,getWidth(),getHeight());
		  g.setColor(0x000000);
		  // Draw scroll arrow at the middle
		  int xa = halfWidth+8;
		  int ya = (halfHeight<<1)-15;
		  int ya2 = (halfHeight<<1)-15;
		  // Any negative offset means earlier lines are hidden above.
		  if((scrollOffset)< 0) { // up arrow
			  g.drawLine(xa-10, ya+3, xa-7, ya+6);
			  g.drawLine(xa-9, ya+3, xa-6, ya+6);
			  g.drawLine(xa-9, ya+3, xa-12, ya+6);
			  g.drawLine(xa-10, ya+3, xa-13, ya+6);
		  }  
		  // Shown only while the last instruction index lies beyond the bottom visible row; with
		  // 16 lines and 16 visible rows it stays hidden at offset 0.
		  if((visibleLines-1)-(scrollOffset/lineHeight)<instructionLines.length-1) { // down arrow	
			  g.drawLine(xa-7, ya2+8, xa-10, ya2+11);
			  g.drawLine(xa-6, ya2+8, xa-9, ya2+11);
			  g.drawLine(xa-12, ya2+8, xa-9, ya2+11);
			  g.drawLine(xa-13, ya2+8, xa-10, ya2+11);
		  }
		  // Draw label bar
 		  g.setColor(0xffffff);		  
		  // A 15-pixel bar along the bottom edge carries the soft-key labels.
		  g.fillRect(0, (halfHeight<<1)-15, (halfWidth<<1), 15);
		  g.setColor(0x000000);
		  g.drawLine(0, (halfHeight<<1)-15, (halfWidth<<1), (halfHeight<<1)-15);
		  BitmapText.setColor(255, 255, 255);		
		  BitmapText.drawText(g,"Back", (halfWidth<<1)-3, (halfHeight<<1)-11, 2, 2);
		  g.setClip(0,0,getWidth(),getHeight());
	   }
	   
	   //-----------------------------Thanks Screen (State 2)------
	   else if (state == 2){
		  g.setColor(0x000080);
		  g.fillRect(0, 0, 
				halfWidth<<1, halfHeight<<1);				
		  // Both sound channels are silenced before the closing screen.
		  SlotCanvas.sound.stop(0,0);
		  SlotCanvas.sound.stop(1,0);
		  // paint can run many times, so only one delayed-exit thread is started while one is
		  // alive.
		  if (thread == null || !thread.isAlive()) {
			  thread = new Thread(this);
			  thread.start();
		  }
		  BitmapText.setColor(255, 255, 255);
		  BitmapText.drawText(g,"Thanks for playing", (halfWidth)-1, (halfHeight) - 30, 2, 1); 
		  BitmapText.setColor(0, 255, 255);
		  BitmapText.drawText(g,"Jackpot", (halfWidth)-1, (halfHeight) - 18, 3, 1);
		  BitmapText.setColor(255, 255, 255);
		  BitmapText.drawText(g,"Powered by Acme", (halfWidth), (halfHeight) + lineHeight-3, 1, 1);
		  BitmapText.setColor(255, 153, 0);
		  BitmapText.drawText(g,"www.acme.example", (halfWidth), (halfHeight) + (lineHeight<<1)-4, 2, 1);
		  
		  g.setClip(0,0,getWidth(),getHeight());	
		  // Draw label bar
 		  g.setColor(0xffffff);		  
		  g.fillRect(0, (halfHeight<<1)-15, (halfWidth<<1), 15);
		  g.setColor(0x000000);
		  g.drawLine(0, (halfHeight<<1)-15, (halfWidth<<1), (halfHeight<<1)-15);	
	   }	
	   
	  else if (state == 3 ) {	
		  if(MenuCanvas.backImage2!=null) {				  		
	    	 g.drawImage(MenuCanvas.backImage2, halfWidth, 7, Graphics.TOP | Graphics.HCENTER);
	     }
		  BitmapText.setColor(255, 0, 0);
		  // Fixed coordinates, not derived from the screen size.
		  BitmapText.drawText(g,"JACKPOT", 127, 46, 2, 1);
		  BitmapText.setColor(0, 255, 255);
		  BitmapText.drawText(g,"20   40   60",158,60,2, 2);
		  BitmapText.drawText(g,"16   32   48",158,74,2, 2);		  
		  BitmapText.drawText(g,"16   32   48",158,88,2, 2);
		  BitmapText.drawText(g,"12   24   36",158,102,2, 2);
		  BitmapText.drawText(g,"12   24   36",158,116,2, 2);
		  BitmapText.drawText(g,"8    16   24",158,130,2, 2);
		  BitmapText.drawText(g,"4     8   12",158,144,2, 2);	
		  BitmapText.drawText(g,"4     8   12",158,158,2, 2);	
		  BitmapText.drawText(g,"2     4    6",158,172,2, 2);	
		  
		  g.setClip(0,0,getWidth(),getHeight());
		  // Draw label bar
		  g.setColor(0xffffff);		  
		  g.fillRect(0, (halfHeight<<1)-15, (halfWidth<<1), 15);
		  g.setColor(0x000000);
		  g.drawLine(0, (halfHeight<<1)-15, (halfWidth<<1), (halfHeight<<1)-15);
		  BitmapText.setColor(255, 255, 255);		
		  BitmapText.drawText(g,"Back", (halfWidth<<1)-3, (halfHeight<<1)-11, 2, 2);		 
		  g.setClip(0,0,getWidth(),getHeight());
		  
	  }
	   
	  //---------Continue Confirm (State 4 & 5)-----------------
	  else if (state == 4 || state == 5) {
		  g.setColor(0x000080);
		  g.fillRect(0,0, halfWidth<<1,halfHeight<<1);
		  
		  BitmapText.setColor(255, 0, 0);
		  BitmapText.drawText(g,"Previous saved data", halfWidth, (halfHeight)-24, 3, 1);		  
		  BitmapText.drawText(g,"will be erased.", halfWidth, (halfHeight)-12, 3, 1);
		  BitmapText.setColor(0, 255, 255);
		  BitmapText.drawText(g,"Do you want to continue?", halfWidth, (halfHeight)+8, 2, 1);
		
          g.setClip(0,0,getWidth(),getHeight());           
          
          // Draw label bar
 		  g.setColor(0xffffff);		  
		  g.fillRect(0, (halfHeight<<1)-15, (halfWidth<<1), 15);
		  g.setColor(0x000000);
		  g.drawLine(0, (halfHeight<<1)-15, (halfWidth<<1), (halfHeight<<1)-15);
		  BitmapText.setColor(255, 255, 255);		
		  BitmapText.drawText(g,"Yes", 3, (halfHeight<<1)-11, 2, 0);		  
		  BitmapText.drawText(g,"No", (halfWidth<<1)-3, (halfHeight<<1)-11, 2, 2);		 
		  g.setClip(0,0,getWidth(),getHeight());
	   }
	   else if (state == 6) {
		   g.setColor(0x000080);
		   g.fillRect(0, 0, 
				halfWidth<<1, halfHeight<<1);
  	       		   
		   
  	       int maxScore= midlet.scores.bestScore;			
		   int lastScore = midlet.scores.lastScore; 
		   BitmapText.drawText(g,"Your Score", halfWidth, 20, 3, 1); 		   
		   BitmapText.drawText(g,"Highest Score", halfWidth, (halfHeight)-45, 2, 1);
		   BitmapText.drawText(g,"" + maxScore, halfWidth, (halfHeight)-25 , 2, 1);
		   BitmapText.drawText(g,"Last Score", halfWidth, (halfHeight)-5 , 2, 1);		  
		   BitmapText.drawText(g,"" + lastScore, halfWidth, (halfHeight)+20 , 2, 1);		   
		  
	      // The left soft key starts the ranking fetch; the right one leaves.
	      BitmapText.drawText(g,"Update", 3, (halfHeight<<1)-11, 2, 0);		
   		  BitmapText.drawText(g,"Back", (halfWidth<<1)-3, (halfHeight<<1)-11, 2, 2);	 		   
          g.setClip(0,0,halfWidth<<1,halfHeight<<1);           
	   }
	   
	   else if (state == 7) {
	  	   g.setColor(0x000080);
	  	   g.fillRect(0, 0, halfWidth<<1, halfHeight<<1);
         		   
	       BitmapText.drawText(g,"Hall of Fame", (halfWidth), 14, 3, 1);	
	       if (connecting) {	      
				BitmapText.drawText(g,"Connecting...",
				halfWidth, halfHeight-10, 3, 1);
	       }
	       else if (SlotCanvas.connectionFailed) {	    	   
	    	    BitmapText.drawText(g,"Error Message", halfWidth, halfHeight-40, 
	    	    		3, 1);
	    	    drawWrappedText(SlotCanvas.statusMessage, g);	    	    		
	       }
	       else {
	    	  // Draw scroll arrow at the bottom
			  int xa = halfWidth+8;
			  int ya = (halfHeight<<1)-16;
			  int ya2 = (halfHeight<<1)-16;	    	
			  
	   		  // Row n+1 of serverResponse holds rank n+1 (column 0 next to the rank number, column
	   		  // 1 below it); page 2 lays out n 5-9 as rows 0-4. The catch is per entry, so a
	   		  // missing row leaves only that slot blank.
	   		  for (int n = 0; n<10;n++) {
	   			try {  				
	   				 if(n<5 && rankingPage == 1) {
	   					BitmapText.drawText(g,(n+1) + ". " + SlotCanvas.serverResponse[(n+1)][0], 
	    						       30,(44+n*((rowSpacing<<1)+6)), 2, 0);
	    				BitmapText.drawText(g, SlotCanvas.serverResponse[(n+1)][1],
	    					           50,(44+n*((rowSpacing<<1)+6) + rowSpacing+3), 2, 0);	 
	    				// Page 1 draws the down arrow and page 2 the up arrow, redrawn for every
	    				// entry.
	    				g.drawLine(xa-7, ya2+8, xa-10, ya2+11);
	    				g.drawLine(xa-6, ya2+8, xa-9, ya2+11);
	    				g.drawLine(xa-12, ya2+8, xa-9, ya2+11);
	    				g.drawLine(xa-13, ya2+8, xa-10, ya2+11);
	    				}
	   				 else if(n<10 && n>= 5 && rankingPage == 2) {
	   					BitmapText.drawText(g,(n+1) + ". " + SlotCanvas.serverResponse[(n+1)][0], 
			    						30,(44+(n-5)*((rowSpacing<<1)+6)), 2, 0);
			    		BitmapText.drawText(g, SlotCanvas.serverResponse[(n+1)][1],
			    						50,(44+(n-5)*((rowSpacing<<1)+6) + rowSpacing+3), 2, 0);
			    		g.drawLine(xa-10, ya+3, xa-7, ya+6);
		  			    g.drawLine(xa-9, ya+3, xa-6, ya+6);
		  			    g.drawLine(xa-9, ya+3, xa-12, ya+6);
		  			    g.drawLine(xa-10, ya+3, xa-13, ya+6);
	   				}
				} catch (Exception e) {
				}   		    			   		    		
	    	}
    		  BitmapText.drawText(g,"Back", (halfWidth<<1)-3, (halfHeight<<1)-11, 2, 2);
    		  }	
	     }	   
	    // After any page, the area right of and below the logical screen is whitened and a border
	    // is drawn just outside it, for canvases larger than the midlet's screen size.
	    g.setClip(0,0,getWidth(),getHeight());
	    g.setColor(0xffffff);	
	    g.fillRect(halfWidth<<1, 0,100,getHeight());
	    g.fillRect(0, halfHeight<<1, (getWidth()),100);

	    g.setColor(0x000000);
	    g.drawRect(-1,-1,(halfWidth<<1)+1, (halfHeight<<1)+1);
	    
	    System.gc();
	}
	
	/**
	 * Wraps text into lines of at most 24 characters, breaking at the last space in the window and
	 * skipping it, 15 pixels apart. E.g. length 30 with a space at 20: draws 0-19, then resumes at
	 * 21 and draws the rest. With no space after i, k is negative and the cut is a hard break at
	 * 24.
	 */
	private void drawWrappedText(String text, Graphics g){
		int l = text.length();
		int textY = halfHeight-10;
		try {
			for(int i=0, j=0; i<l; i+=j){
				if((i+24)<l){
					j = 24;
					int k = text.lastIndexOf(' ', i+j)-i;
					if (k >= 0) j = k;
					BitmapText.drawText(g,text.substring(i, i+j), 
							(halfWidth<<1)>>1, textY, 1, 1);
					if (k >= 0) j++;
				}
				else {
			    	BitmapText.drawText(g,text.substring(i), 
							(halfWidth<<1)>>1, textY, 1, 1);
					   j = l-i;
				}
			   textY+=15;		   
		   }
		   g.setClip(0,0,(halfWidth<<1),(halfHeight<<1));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Soft keys outside state 7 arm a display switch. Left soft in state 4 starts the game and
	 * moves to 5, so the switch goes to gameScreen; right soft in 4 goes to gameLoop.
	 */
	public final void keyPressed(int keyCode){		
		  int game = getGameAction(keyCode);  

		  if((keyCode == FullCanvas.KEY_SOFT2) && (state!=7)){
			  switchPending=true;
		  } else if((keyCode == FullCanvas.KEY_SOFT1) && (state!=7)) {
			  switchPending=true;
			  if(state == 4) {
		    	 midlet.gameScreen.startGame(false);
		    	 state = 5;
			  } else if(state == 5) {
				  midlet.gameScreen.startGame(false);
			  }			  
		  } 
		  
		  if(state==1) {
			 switch(game){
	      	    // Moves back one page minus one line, keeping one line of context, and only if not
	      	    // already at the top.
	      	    case UP:
	      	    	if ((scrollOffset) < 0) {
	      	    		scrollOffset+=((visibleLines-1)*lineHeight);
		    		    
		    		 }
	      	       break;
	    	    case DOWN: 
		    	   // Scrolls forward only while lines remain past the current page.
		    	   if ((visibleLines-(scrollOffset/lineHeight))
		    			   <instructionLines.length) {
		    		 scrollOffset-=((visibleLines-1)*lineHeight);
		    		 
		    	   }
		    	   break;
	      	  } 
		  } else if(state == 6){
			  if(keyCode == FullCanvas.KEY_SOFT1) {
				// The synchronous repaint shows the connecting page before the fetch thread,
				// running midlet.gameScreen, begins.
				connecting = true;
				state = 7;
				repaint();
				serviceRepaints();
				SlotCanvas.thread = null;
				SlotCanvas.thread = new Thread(midlet.gameScreen);					 
				SlotCanvas.thread.start();
			 }
		 } else if(state == 7) {			
			// Any key first returns to page 1; UP or DOWN then pick the page, and a failed
			// connection or the right soft key returns to the score page.
			rankingPage=1;
			if(SlotCanvas.connectionFailed) {				
				state = 6;
			}						
			if(keyCode == FullCanvas.KEY_SOFT2) {
			  state = 6;
			}					
			 switch(game){
	      	    case UP:
	      	    	rankingPage=1 ;
	      	       break;
	    	    case DOWN: 
	    	    	rankingPage=2;
		    	    break;
	      	 }
		 } 
		// serviceRepaints makes the new state visible before the handler returns.
		repaint();
		serviceRepaints();
	}		
	
	/**
	 * Runs from the closing screen: after a two-second pause it asks the midlet to destroy itself,
	 * ignoring a refusal.
	 */
	public final void run(){
		try{
			Thread.currentThread().sleep(2000);
	    } catch(Exception e) {
	    	
	    }			
	    try{
	    	midlet.destroyApp(false);
	    } catch(MIDletStateChangeException e) {
	    	
	    }	    
	}
	
	/**
	 * Must run before state 1 is drawn. An empty string is drawn as a gap and marks the next line
	 * as a heading.
	 */
	public final void loadInstructions() {
		instructionLines = new String[]{
			 "Jackpot 1.0",
			  "",
			  "Instructions",
			  "Jackpot, a slot machine simu-",
			  "lation which gives player the",
			  "gambling adrenaline experience.",
			  "Use keypad 4(decrease bet) &",
			  "6(increase bet), keypad 8 & 6",
			  "to choose your betting line and",
			  "press keypad 5 to spin. Player",
			  "can press keypad 1 to place",
			  "max bet to all betting line.",
			  "",
			  "Powered by:",
			  "Acme Pte. Ltd.",
			  "www.acme.example"
		};
	}
}
