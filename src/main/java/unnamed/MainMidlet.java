/*
 * Runs a game MIDlet: the constructor builds commands, a MenuCanvas, the logo and three option
 * lists, startApp puts the MenuCanvas on its own thread and shows it, and commandAction maps each
 * list choice to an info-screen state, the game or menu canvas, a sound toggle or a platform
 * request. Exit goes through destroyApp, which hands shutdown to WRAPPER.exitWithAd.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {
	 
	public Display display;
    public SlotCanvas gameScreen;
    public JackpotCanvas infoScreen;
    public List mainMenu;
    public MenuCanvas gameLoop;
    public Image logoImage;
    public ScoreStore scores;
    public int screenWidth = 176;
    public int screenHeight = 208;
    
    private Command exitCommand;
    private Command newCommand;
	private Command cancelCommand;
    private Command selectCommand;
    public List inGameMenu;
    public List settingsMenu;
    
    
	
	public MainMidlet() {
		
        this.display = Display.getDisplay(this);
        
        this.exitCommand = new Command("Exit", Command.EXIT, 2);
        this.newCommand = new Command("New", Command.OK, 2);
        new Command("About", Command.OK, 2);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.selectCommand = new Command("Select", Command.OK, 1);
        new Command("Ok", Command.OK, 1);
        
        // Created before the lists so commandAction has gameLoop to return to; it is also the
        // Runnable that startApp puts on a thread.
        this.gameLoop = new MenuCanvas(this);
        
        try {
		    // A missing logo only prints a message; logoImage then stays null, so code drawing it
		    // must allow for that.
		    this.logoImage = Image.createImage("/CompanyLogo.png");
		} catch (IOException ioex) {
			System.out.println("logo image not found" + "\n" + ioex); 
		}
		
        // commandAction tests selected indexes, not labels, so reordering or inserting items here
        // means changing the matching index checks below; the same holds for settingsMenu and
        // inGameMenu.
        this.mainMenu = new List("Options:", List.IMPLICIT,
                                 new String[]{ "New Game", "Instructions", 
                                 "Sound On/Off", "High Score", "Mobile Space" }, null);
        mainMenu.addCommand(selectCommand);
        mainMenu.addCommand(cancelCommand);
        mainMenu.setCommandListener(this);
        
        this.settingsMenu = new List("Options:", List.IMPLICIT,
                                 new String[]{ "New Game", "Sound On/Off", 
                                 "Payout Table", "Back" }, null);
        settingsMenu.addCommand(selectCommand);
        settingsMenu.addCommand(cancelCommand);
        settingsMenu.setCommandListener(this);
        
        this.inGameMenu = new List("Options:", List.IMPLICIT,
                                 new String[]{ "Continue", "New Game", "Instructions", 
                                 "Sound On/Off", "High Score", "Mobile Space" }, null);
        inGameMenu.addCommand(selectCommand);
        inGameMenu.addCommand(cancelCommand);
        inGameMenu.setCommandListener(this);
        
        this.scores = new ScoreStore();
		
	}
	
	public void startApp() {
        // Every call, including a restart after a pause, creates and starts a new loader thread on
        // gameLoop and stores it in gameLoop.loaderThread.
        this.gameLoop.loaderThread = new Thread(gameLoop);
        gameLoop.loaderThread.start();
        
        display.setCurrent(this.gameLoop);
		
	}
	
	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// gameScreen or its timer may not exist yet; any exception is swallowed so shutdown
		// continues to exitWithAd.
		try {
            this.gameScreen.timer.cancel();
		} catch(Exception e) {}
        
        System.gc();
        // For a WRAPPER instance this shows an exit ad screen instead of ending; any other MIDlet
        // is destroyed at once.
        WRAPPER.exitWithAd(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			try {
				destroyApp(false);
			} catch (MIDletStateChangeException e) {}
            return;
        } else if (c == newCommand) {
            // Also reached from inGameMenu's New Game item, which uses the same state 4 and
            // loader.
            infoScreen.setState(4);
            infoScreen.loadInstructions();
            display.setCurrent(infoScreen);
            return;
        } else if (c == cancelCommand) {
            // Cancel leaves the two menus for gameLoop but the settings menu for gameScreen; on
            // any other displayable it falls through and does nothing.
            if (d == mainMenu || d == inGameMenu) {
                display.setCurrent(gameLoop);
                return;
            } else if (d == settingsMenu) {
                display.setCurrent(gameScreen);
                return;
            }
        } else if (c == selectCommand || c == List.SELECT_COMMAND) {
            if (d == mainMenu) {
                if (mainMenu.getSelectedIndex() == 0) {
                    // Main menu New Game passes false; inGameMenu's Continue item passes true to
                    // the same method.
                    gameScreen.startGame(false);
                    display.setCurrent(gameScreen);
                    return;
                } else if (mainMenu.getSelectedIndex() == 1) {
                    infoScreen.setState(1);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (mainMenu.getSelectedIndex() == 2) {
                    // Toggles SlotCanvas.sound: turning off stops playback first, turning on only
                    // sets the flag. Any exception, such as sound being unset, is ignored and the
                    // menu still returns to gameLoop.
                    try {
                        if (SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.stop(0, 0);
                            SlotCanvas.sound.soundOn = false;
                        } else if (!SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.soundOn = true;
                        }
                    } catch (Exception e) {}
                    display.setCurrent(gameLoop);
                    return;
                } else if (mainMenu.getSelectedIndex() == 3) {
                    infoScreen.setState(6);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (mainMenu.getSelectedIndex() == 4) {
                    try {
						// Opens a platform request carrying SlotCanvas.subscriberId and
						// SlotCanvas.hash as query values; failures are ignored and the current
						// screen is left unchanged.
						this.platformRequest("http://mobile.example/Phone/index.asp?sub_id=" + SlotCanvas.subscriberId + "&hash=" + SlotCanvas.hash);
					} catch (Exception e) {}
					return;
                }
                
            } else if (d == inGameMenu) {
                // Indexes are offset by one from mainMenu because Continue is first here, e.g.
                // Instructions is 1 in mainMenu and 2 here.
                if (inGameMenu.getSelectedIndex() == 0) {
                    gameScreen.startGame(true);
                    display.setCurrent(gameScreen);
                    return;
                } else if (inGameMenu.getSelectedIndex() == 1) {
                    infoScreen.setState(4);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (inGameMenu.getSelectedIndex() == 2) {
                    infoScreen.setState(1);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (inGameMenu.getSelectedIndex() == 3) {
                    try {
                        if (SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.stop(0, 0);
                            SlotCanvas.sound.soundOn = false;
                        } else if (!SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.soundOn = true;
                        }
                    } catch (Exception e) {}
                    // Unlike settingsMenu, which returns to gameScreen after toggling, this goes
                    // back to gameLoop.
                    display.setCurrent(gameLoop);
                    return;
                } else if (inGameMenu.getSelectedIndex() == 4) {
                    infoScreen.setState(6);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (inGameMenu.getSelectedIndex() == 5) {
                    try {
						this.platformRequest("http://mobile.example/Phone/index.asp?sub_id=" + SlotCanvas.subscriberId + "&hash=" + SlotCanvas.hash);
					} catch (Exception e) {}
					return;
                }                
                
            } else if (d == settingsMenu) {
                if (settingsMenu.getSelectedIndex() == 0) {
                    // New Game here uses state 5, not the state 4 used by the other New Game
                    // entries.
                    infoScreen.setState(5);
                    infoScreen.loadInstructions();
                    display.setCurrent(infoScreen);
                    return;
                } else if (settingsMenu.getSelectedIndex() == 1) {
                    try {
                        if (SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.stop(0, 0);
                            SlotCanvas.sound.soundOn = false;
                        } else if (!SlotCanvas.sound.soundOn) {
                            SlotCanvas.sound.soundOn = true;
                        }
                    } catch (Exception e) {}
                    display.setCurrent(gameScreen);
                    return;
                } else if (settingsMenu.getSelectedIndex() == 2) {
                    // Unlike the other info-screen entries this sets the state without calling
                    // loadInstructions.
                    infoScreen.setState(3);
                    display.setCurrent(infoScreen);
                    return;
                } else if (settingsMenu.getSelectedIndex() == 3) {
                    // Back returns to gameLoop, while Cancel on this menu returns to gameScreen.
                    display.setCurrent(gameLoop);
                    return;
                }                
            }
            
        }
        
	}
    
}
