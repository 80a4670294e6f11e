/*
 * Puts a GatewayForm start sequence in front of the test info form and an ad screen in front of
 * exit, serving as that form's controller; resume() and quit() call the superclass methods so they
 * skip these overrides.
 */
package demo;

import javax.microedition.lcdui.Display;

import unnamed.GameController;
import unnamed.GatewayForm;

public class Test extends TestAppMidlet implements GameController {
	
	private boolean firstStart = true;
	
	protected void startApp() {
		if(firstStart) {
			GatewayForm screen = new GatewayForm(this);
			screen.setController(this);
			screen.showStart();
			Display d = Display.getDisplay(this);
			
			d.setCurrent(screen);
            firstStart = false;
		}
		else {
			super.startApp();
		}
	}
	
	/**
	 * TestAppMidlet's Exit command lands here with false.
	 */
	protected void destroyApp(boolean unconditional) {
        if(!unconditional) {
			GatewayForm screen = new GatewayForm(this);
			screen.setController(this);
			screen.startAds();
			Display d = Display.getDisplay(this);
			d.setCurrent(screen);
        }
		else {
			notifyDestroyed();
		}
    }
	
	public final void resume() {
		super.startApp();
	}
	
	public final void quit() {
		// shutdown the application
		super.destroyApp(true);
	}	
	
}
