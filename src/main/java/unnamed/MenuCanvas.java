/*
 * Splash and title screen with two states. While state is 0, paint shows a loading view and run
 * loads the title images and builds the game and info screens. run then sets state to 1 and
 * repaints, and paint shows the logo with Options and Exit labels. Keys are ignored until state 1,
 * so the user cannot open a screen before run has built it.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable {

	public MainMidlet midlet;
	
	/**
	 * state is 0 while loading and 1 once run has finished.
	 */
	public int state, halfWidth, halfHeight;

	public Thread loaderThread;

	public static Image backImage, backImage2, logoImage;
	public boolean loadingStarted = false;

	/** Constructs our splash screen. */
	public MenuCanvas(MainMidlet midlet) {

		this.midlet = midlet;
		state = 0;
		halfWidth = midlet.screenWidth / 2;
		halfHeight = midlet.screenHeight / 2;
	}


	/** Paints the headers and prompts to the canvas. */
	public void paint(Graphics graphics) {
		if (state == 0) {
			graphics.setColor(255,255,255);
			graphics.fillRect(0, 0, halfWidth*2, halfHeight*2);
			// This is the midlet's loading logo, not the static logoImage that run loads.
			if(midlet.logoImage != null){
				graphics.drawImage(midlet.logoImage, halfWidth, halfHeight+(midlet.logoImage.getHeight()/2), Graphics.BOTTOM | Graphics.HCENTER);
			}

			BitmapText.setColor(255, 255, 255);
			BitmapText.drawText(graphics,"Loading ...", halfWidth*2-3, halfHeight*2-10, 1, 2);
			graphics.setClip(0, 0, getWidth(), getHeight());
		} else {
                try {
                    SlotCanvas.sound.play(0,255,1,1);
                } catch (Exception ex) {
                }
			graphics.setColor(255,255,255);
			graphics.fillRect(0, 0, halfWidth*2, halfHeight*2);
			if(logoImage != null){
				graphics.drawImage(logoImage, halfWidth, halfHeight-7, Graphics.HCENTER | Graphics.VCENTER);
			}

			graphics.setColor(255,255,255);
			graphics.fillRect(0, 2*halfHeight-15, 2*halfWidth, 15);

			graphics.setColor(0, 0, 0);
			graphics.drawLine(0, 2*halfHeight-15, 2*halfWidth, 2*halfHeight-15);

			BitmapText.setColor(255, 255, 255);
			BitmapText.drawText(graphics, "Options", 3, 2*halfHeight-11, 2, 0);
			BitmapText.drawText(graphics, "Exit", 2*halfWidth-3, 2*halfHeight-11, 2, 2);
			graphics.setClip(0, 0, getWidth(), getHeight());
			// The loading logo is dropped once the title view has been drawn, so the collector can
			// reclaim it.
			midlet.logoImage = null;
			Runtime.getRuntime().gc();
		}

		// Halving drops odd pixels, so the strips past the doubled size are filled. For example, a
		// width of 177 gives halfWidth 88, so the drawing covers 176 columns and column 176 is
		// filled here.
		graphics.setColor(255,255,255);
		graphics.fillRect(2*halfWidth, 0, 100, getHeight());
		graphics.fillRect(0, 2*halfHeight, getWidth(), 100);
		graphics.setColor(0, 0, 0);
		graphics.drawRect(-1, -1, 2*halfWidth+1, 2*halfHeight+1);
	}

	public void keyPressed(int keyCode) {
		if (state == 1) {
			handleKey(keyCode);
		}
	}

	public void handleKey(int keyCode) {
		getGameAction(keyCode);

		// The second soft key opens the info screen in its state 2.
		if (keyCode == FullCanvas.KEY_SOFT2) {
			midlet.infoScreen.setState(2);
			midlet.display.setCurrent(midlet.infoScreen);
		} else if (keyCode == FullCanvas.KEY_SOFT1) {
			// A last score of zero shows the main menu; any other score shows the in-game menu.
			// Either menu has its first entry selected.
			if(midlet.scores.lastScore == 0){
			midlet.mainMenu.setSelectedIndex(0, true);
			midlet.display.setCurrent(midlet.mainMenu);
			}else{
				midlet.inGameMenu.setSelectedIndex(0, true);
				midlet.display.setCurrent(midlet.inGameMenu);
			}
		}
	}


	public void run() {
		state = 0;

		try {
			logoImage = Image.createImage("/MainLogo.png");
			backImage = Image.createImage("/Back.png");
			backImage2 = Image.createImage("/Back2.png");

		} catch (Exception e) {
			// A failed image load is only logged, and the images not yet loaded stay null; paint
			// checks the title logo for null before drawing it.
			System.out.println("Image not found\n" + e);
		}
        midlet.gameScreen = new SlotCanvas(midlet);
		midlet.gameScreen.loadResources();
		midlet.infoScreen = new JackpotCanvas(midlet);
		try {
			Thread.currentThread().sleep(500);
		} catch (Exception ex) {
		}

		// State changes only after the screens exist, which is the point from which keys are acted
		// on.
		state = 1;
		repaint();
		serviceRepaints();
		Runtime.getRuntime().gc();
	}
}
