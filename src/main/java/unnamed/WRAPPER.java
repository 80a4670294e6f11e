/*
 * Runs MainMidlet behind a GatewayForm: the first startApp shows the start sequence and remembers
 * the current screen, resume() clears the ad flag and re-enters startApp to run the game, and
 * exitWithAd shows an exit ad before quit() ends the MIDlet. While an ad shows, startApp and
 * pauseApp leave the game alone.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends MainMidlet implements GameController {

    public static void exitWithAd(MIDlet midlet) {
        if (midlet instanceof WRAPPER) {
            adShowing = true;
            
            GatewayForm exitAdScreen = new GatewayForm(midlet);
            Display.getDisplay(midlet).setCurrent(exitAdScreen);
            exitAdScreen.setGameId("YOUR_GAME_ID");
            exitAdScreen.setController((WRAPPER)midlet);
            
            exitAdScreen.startAds();
        } else {
            midlet.notifyDestroyed();
        }
    }
    
    public final void quit() {
        // shutdown application
        adShowing = false;
        notifyDestroyed();
    }
    
    private boolean started;
    private Displayable savedDisplayable;
    /**
     * Static so the static exitWithAd can set it; true from the first startApp or exitWithAd until
     * resume() or quit().
     */
    private static boolean adShowing;

    public void startApp() {
        if (started) {
            // With an ad on screen, a platform restart is ignored so the gateway form stays
            // current.
            if (!adShowing) {
                if (savedDisplayable != null) {
                    Display.getDisplay(this).setCurrent(savedDisplayable);
                }
                try {
                    super.startApp();
                } catch (Exception e) {}
            }
        } else {
            adShowing = true;
            // Set before showStart so a later startApp, including the one from resume(), takes the
            // restore branch.
            started = true;

            // get the current displayable
            savedDisplayable = Display.getDisplay(this).getCurrent();

            // create the gateway form
            GatewayForm fullScreen = new GatewayForm(this);
            Display.getDisplay(this).setCurrent(fullScreen);
            fullScreen.setGameId("YOUR_GAME_ID");
            fullScreen.setController(this);

            // start the gateway
            fullScreen.showStart();
         }
    }
    
    public void pauseApp() {
        if (!adShowing) {
            super.pauseApp();
        }
    }
    
    public final void resume() {
        adShowing = false;
        try {
            startApp();
        } catch (Exception e) {
            throw new Error(e.getMessage());
        }
    } 
    
}
