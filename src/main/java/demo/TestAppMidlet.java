/*
 * Shows one info form carrying an Exit command and acts as its command listener; the form is built
 * on the first startApp and reused afterward, and Exit calls destroyApp(false), so an overriding
 * subclass decides what exiting does.
 */
package demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

class TestAppMidlet extends MIDlet implements CommandListener  {
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Form infoForm;

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {}

    protected void startApp() {
        
        // Null only before the first start, so the form and its listener are set up once.
        if (infoForm == null) {
            infoForm = new Form("Test App");
            infoForm.append("This is a test app.");

            infoForm.addCommand(exitCommand);
            infoForm.setCommandListener(this);
        }
        
        Display.getDisplay(this).setCurrent(infoForm);
        
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(false);
        }
    }
}
