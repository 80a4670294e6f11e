/*
 * Runs a three-reel, five-line slot machine on a full-screen canvas: keys move between lines and
 * stake credits, FIRE starts a spin, and settleSpin scores the lines, grows or pays the jackpot
 * and clears the bets. Drawing is driven by three static dirty flags, and painting the reels also
 * advances them, so reel motion depends on repaints while spinning. paint needs the symbol image
 * that loadResources loads and the arrays, random source and scene that startGame creates.
 * Credits, jackpot and best score go through the midlet's ScoreStore, and run submits the last
 * score to the server and reports the outcome through static status fields.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotCanvas extends FullCanvas implements Runnable {
    /**
     * Each reel holds four symbol codes 0..5: index 0 sits one row above the reel window and
     * scrolls in, and indices 1, 2 and 3 are the top, middle and bottom visible rows.
     */
    private int[] reel1Symbols;
    private int[] reel2Symbols;
    private int[] reel3Symbols;
    /**
     * Index 0..4 of the line that LEFT and RIGHT change; startGame and settleSpin put it back on
     * 2, the middle row.
     */
    private int selectedLine;
    public int jackpot;
    public int credits;
    /**
     * Stake per pay line, 0..3 each: 0 is the down diagonal, 1 to 3 the top, middle and bottom
     * rows, 4 the up diagonal. Each unit was taken from credits when it was placed.
     */
    public int[] lineBets;
    /**
     * Pixel scroll offset of each reel within one symbol height; updateReel writes it and resets
     * it to 0.
     */
    public int reel1Pos;
    public int reel2Pos;
    public int reel3Pos;
    /**
     * Passed to drawReel as the per-repaint speed of each reel, so a nonzero value moves that reel
     * on every reel repaint; FIRE sets each to 35..69.
     */
    public int reel1Target;
    public int reel2Target;
    public int reel3Target;
    public boolean spinning;
    public int lastPayout;
    private int playerScore;
    /**
     * Any positive value makes paint show the payout banner, or for errorTimer the bet error
     * banner; both are set to 15 in this class.
     */
    public int payoutTimer;
    int errorTimer;
    /**
     * Nine reel cells, row by row from the top left; 0 is off, and 1 and 2 are the two highlight
     * colours that paint swaps on each main redraw.
     */
    public int[] lineHighlights;
    private Random random;
    private int screenWidth;
    private int screenHeight;
    public boolean paused;
    /**
     * Dirty flags that paint reads and clears: main for the board and overlays, reels for the reel
     * window, bar for the soft-key strip.
     */
    public static boolean redrawMain = true;
    private static boolean redrawReels = true;
    private static boolean redrawBar = true;
    public static boolean gameOver = false;
    private Image fruitsImage;
    private Image barImage;
    private Graphics barGraphics;
    /**
     * Timer period in milliseconds; 83 gives about 12 ticks a second.
     */
    private int tickInterval;
    public Timer timer;
    public MainMidlet midlet;
    public static SlotScene scene;
    public static ResultHandler sound;
    private ScoreSubmitter serverClient;
    public static String subscriberId;
    public static String hash;
    public static String[][] serverResponse;
    public static boolean connectionFailed = false;
    public static String statusMessage = "";
    public static int winTotal = 0;
    public static Thread thread;

    /**
     * Sets starting credits and jackpot, reads the stored identity values and prepares the
     * off-screen bar image; lineBets, the reel arrays and the random source stay null until
     * startGame runs.
     */
    public SlotCanvas(MainMidlet midlet) {
        this.tickInterval = 83;
        this.credits = 100;
        this.jackpot = 1000;
        this.lastPayout = 0;
        this.selectedLine = 0;
        this.reel1Pos = 0;
        this.reel2Pos = 0;
        this.reel3Pos = 0;
        this.payoutTimer = 0;
        this.reel1Target = 0;
        this.reel2Target = 0;
        this.reel3Target = 0;
        this.errorTimer = 0;
        this.playerScore = 0;
        this.paused = false;
        this.spinning = false;
        this.midlet = midlet;

        // A failure on the first attempt is retried once with the same call; a second failure
        // leaves the constructor with that exception.
        try {
            midlet.scores = new ScoreStore();
        } catch (Exception e) {
            midlet.scores = new ScoreStore();
        }

        // Errors while reading the stored identity are ignored, leaving subscriberId and hash as
        // they were.
        try {
            subscriberId = ScoreStore.readSubscriberId();
            hash = ScoreStore.readHash();
            ScoreStore.readUserName();
        } catch (Exception e) {
        }

        this.serverClient = new ScoreSubmitter(midlet);
        this.screenWidth = midlet.screenWidth;
        // The bottom 15 pixels are kept for the soft-key bar, so every game coordinate uses this
        // shorter height.
        this.screenHeight = midlet.screenHeight - 15;
        if (this.barGraphics == null) {
            this.barImage = Image.createImage(176, 15);
            this.barGraphics = this.barImage.getGraphics();
        }

    }

    /**
     * Draws only the layers whose flag is set, in order: board text, reel window, highlights and
     * overlays, then the soft-key bar. Each layer clears its own flag, so later repaints skip it
     * until something sets the flag again.
     */
    public final void paint(Graphics g) {
        if (redrawMain) {
            if (MenuCanvas.backImage != null) {
                g.drawImage(MenuCanvas.backImage, this.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }

            BitmapText.setColor(255, 255, 0);
            BitmapText.drawText(g, String.valueOf(this.jackpot), this.screenWidth / 2 + 2, 31, 3, 1);
            // The best score is read from the store on each main redraw, so a newly saved best
            // shows on the next one.
            this.playerScore = this.midlet.scores.bestScore;
            BitmapText.setColor(0, 255, 255);
            BitmapText.drawText(g, "Hi " + this.playerScore, this.screenWidth - 6, 4, 2, 2);
            BitmapText.setColor(255, 255, 255);
            BitmapText.drawText(g, String.valueOf(this.lineBets[this.selectedLine]), 21, 160, 2, 1);
            BitmapText.setColor(255, 100, 100);
            BitmapText.drawText(g, String.valueOf(winTotal), 69, 160, 2, 1);
            BitmapText.setColor(0, 255, 255);
            BitmapText.drawText(g, String.valueOf(this.credits), 135, 160, 2, 1);
            BitmapText.setColor(0, 255, 255);
            BitmapText.drawText(g, "1", 11, 40, 2, 1);
            BitmapText.drawText(g, "2", 11, 64, 2, 1);
            BitmapText.drawText(g, "3", 11, 94, 2, 1);
            BitmapText.drawText(g, "4", 11, 122, 2, 1);
            BitmapText.drawText(g, "5", 11, 145, 2, 1);
            // The selected line's number is drawn again over the cyan one, in yellow with style 3.
            BitmapText.setColor(255, 255, 0);
            if (this.selectedLine == 0) {
                BitmapText.drawText(g, "1", 11, 40, 3, 1);
            } else if (this.selectedLine == 1) {
                BitmapText.drawText(g, "2", 11, 64, 3, 1);
            } else if (this.selectedLine == 2) {
                BitmapText.drawText(g, "3", 11, 94, 3, 1);
            } else if (this.selectedLine == 3) {
                BitmapText.drawText(g, "4", 11, 122, 3, 1);
            } else if (this.selectedLine == 4) {
                BitmapText.drawText(g, "5", 11, 145, 3, 1);
            }
        }

        // The reels are repainted on every frame while spinning; the background is drawn again
        // inside the reel clip to erase the previous frame's symbols.
        if (redrawReels || redrawMain || this.spinning) {
            g.setClip(17, 44, 148, 107);
            if (MenuCanvas.backImage != null) {
                g.drawImage(MenuCanvas.backImage, this.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }

            // Each drawReel call both paints a reel and moves it by its target value; its returned
            // array must be stored back or a symbol that just scrolled in would be lost.
            this.reel1Symbols = this.drawReel(g, 6, this.reel1Symbols, 1, this.reel1Pos, this.reel1Target);
            this.reel2Symbols = this.drawReel(g, 6, this.reel2Symbols, 2, this.reel2Pos, this.reel2Target);
            this.reel3Symbols = this.drawReel(g, 6, this.reel3Symbols, 3, this.reel3Pos, this.reel3Target);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            redrawReels = false;
        }

        if (redrawMain) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // Lit cells get a rectangle, columns 51 pixels apart and rows in bands at 45, 80 and
            // 114, while a payout is shown or a win is pending.
            if (this.payoutTimer > 0 || winTotal > 0) {
                for (int i = 0; i < 9; ++i) {
                    if (this.lineHighlights[i] == 1) {
                        g.setColor(255, 0, 0);
                    } else if (this.lineHighlights[i] == 2) {
                        g.setColor(255, 255, 0);
                    }

                    if (this.lineHighlights[i] > 0) {
                        if (i < 3) {
                            g.drawRect(18 + i * 51, 45, 43, 35);
                        } else if (i < 6) {
                            g.drawRect(18 + (i - 3) * 51, 80, 43, 34);
                        } else if (i < 9) {
                            g.drawRect(18 + (i - 6) * 51, 114, 43, 35);
                        }
                    }

                    // alternate the highlight colour on every frame
                    if (this.lineHighlights[i] == 1) {
                        this.lineHighlights[i] = 2;
                    } else if (this.lineHighlights[i] == 2) {
                        this.lineHighlights[i] = 1;
                    }
                }
            }

            if (!this.spinning && this.payoutTimer <= 0 && winTotal <= 0) {
                g.setColor(255, 0, 0);
                if (this.lineBets[0] > 0) {
                    g.drawLine(18, 45, 163, 149);
                }

                if (this.lineBets[1] > 0) {
                    g.drawLine(18, 64, 163, 64);
                }

                if (this.lineBets[2] > 0) {
                    g.drawLine(18, 98, 163, 98);
                }

                if (this.lineBets[3] > 0) {
                    g.drawLine(18, 132, 163, 132);
                }

                if (this.lineBets[4] > 0) {
                    g.drawLine(18, 149, 163, 45);
                }
            }

            // Scene sprites such as the jackpot bonus are drawn over the board and lines but under
            // the banners.
            scene.paintSprites(g);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // The payout and error banners are hidden while paused, so only the pause banner
            // shows.
            if (this.payoutTimer > 0 && !this.paused) {
                g.setColor(255, 255, 255);
                g.fillRect(0, this.screenHeight / 2 - 8, this.screenWidth, 20);
                BitmapText.setColor(0, 255, 255);
                BitmapText.drawText(g, "Payout " + this.lastPayout, this.screenWidth / 2, this.screenHeight / 2 - 3, 3, 1);
            }

            g.setClip(0, 0, this.getWidth(), this.getHeight());
            if (this.errorTimer > 0 && !this.paused) {
                g.setColor(255, 255, 255);
                g.fillRect(0, this.screenHeight / 2 - 17, this.screenWidth, 40);
                BitmapText.setColor(255, 0, 0);
                BitmapText.drawText(g, "Error!!!", this.screenWidth / 2, this.screenHeight / 2 - 8, 3, 1);
                BitmapText.setColor(0, 255, 255);
                BitmapText.drawText(g, "Place your bet first.", this.screenWidth / 2, this.screenHeight / 2 + 6, 2, 1);
            }

            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // While gameOver is set, each main redraw forces paused off and stores the jackpot
            // with zero credits before drawing the banner.
            if (gameOver) {
                gameOver = true;
                this.paused = false;
                this.midlet.scores.saveScore(this.jackpot, 0);
                g.setColor(255, 255, 255);
                g.fillRect(0, this.screenHeight / 2 - 25, this.screenWidth, 50);
                BitmapText.setColor(255, 255, 0);
                BitmapText.drawText(g, "Game Over", this.screenWidth / 2, this.screenHeight / 2 - 12, 3, 1);
                BitmapText.setColor(255, 255, 255);
                BitmapText.drawText(g, "You have lost", this.screenWidth / 2, this.screenHeight / 2 + 5, 2, 1);
            } else if (this.paused) {
                g.setColor(255, 255, 255);
                g.fillRect(0, this.screenHeight / 2 - 12, this.screenWidth, 30);
                BitmapText.setColor(255, 0, 0);
                BitmapText.drawText(g, "PAUSE", this.screenWidth / 2, this.screenHeight / 2 - 1, 3, 1);
            }

            g.setClip(0, 0, this.getWidth(), this.getHeight());
            redrawMain = false;
        }

        // The bar is built in its own image, then copied below the play area; the white fills
        // cover any display area right of or below the game size, and the black rectangle frames
        // the game.
        if (redrawBar) {
            this.barGraphics.setColor(255, 255, 255);
            this.barGraphics.fillRect(0, 0, this.screenWidth, 15);
            this.barGraphics.setColor(0, 0, 0);
            this.barGraphics.drawLine(0, 0, this.screenWidth, 0);
            BitmapText.setColor(255, 255, 255);
            BitmapText.drawText(this.barGraphics, "Exit", this.screenWidth - 2, 3, 2, 2);
            // The left label follows paused, which also decides whether KEY_SOFT1 resumes or opens
            // the settings menu.
            if (!this.paused) {
                BitmapText.drawText(this.barGraphics, "Options", 2, 3, 2, 0);
            } else {
                BitmapText.drawText(this.barGraphics, "Resume", 2, 3, 2, 0);
            }

            g.drawImage(this.barImage, 0, this.screenHeight, 0);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(this.screenWidth, 0, 100, this.getHeight());
            g.fillRect(0, this.screenHeight + 15, this.getWidth(), 100);
            g.setColor(0, 0, 0);
            g.drawRect(-1, -1, this.screenWidth + 1, this.screenHeight + 15 + 1);
            redrawBar = false;
        }
    }

    /**
     * Picks a sound player, loads the sound data into it and loads the symbol strip and jackpot
     * images; sound failures are ignored and image failures are only logged.
     */
    public final void loadResources() {
        sound = createSoundPlayer();
        new SoundIds();

        try {
            sound.load(SoundIds.sounddata);
        } catch (Exception e) {
        }

        try {
            this.fruitsImage = Image.createImage("/Fruits.png");
            BonusSprite.bonusImage = Image.createImage("/Jackpot.png");
        } catch (IOException e) {
            System.err.println("Failed loading images!");
        }

    }

    /**
     * Returning to the screen marks all three layers dirty so the whole canvas is drawn again.
     */
    public final void showNotify() {
        redrawBar = true;
        redrawMain = true;
        redrawReels = true;
        this.repaint();
    }

    /**
     * Leaving the screen pauses play; KEY_SOFT1 lifts the pause on return.
     */
    public final void hideNotify() {
        this.paused = true;
        this.repaint();
    }

    /**
     * Soft keys are handled first and act in any state; the keys below then reach the game only
     * through the guard that follows.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        boolean betPlaced;
        // KEY_SOFT2, labelled Exit on the bar, switches to the info screen in state 2.
        if (keyCode == FullCanvas.KEY_SOFT2) {
            this.midlet.infoScreen.setState(2);
            this.midlet.display.setCurrent(this.midlet.infoScreen);
        } else if (keyCode == FullCanvas.KEY_SOFT1) {
            // Under game over the pause is not lifted; the settings menu opens instead.
            if (this.paused && !gameOver) {
                this.paused = false;
            } else {
                this.midlet.settingsMenu.setSelectedIndex(0, true);
                this.midlet.display.setCurrent(this.midlet.settingsMenu);
            }

            redrawBar = true;
            redrawMain = true;
            redrawReels = true;
        }

        // Game keys act only when there is no game over, spin, payout banner, unpaid win or pause.
        if (!gameOver && !this.spinning && this.payoutTimer <= 0 && winTotal <= 0 && !this.paused) {
            redrawMain = true;
            if (keyCode == KEY_NUM1) {
                // key 1: raise every line to the maximum bet while credits last
                betPlaced = false;

                for (int round = 0; round < 3; ++round) {
                    for (int line = 0; line < 5; ++line) {
                        if (this.credits > 0 && this.lineBets[line] < 3) {
                            ++this.lineBets[line];
                            --this.credits;
                            betPlaced = true;
                        }
                    }
                }

                // The sound plays only if at least one credit moved.
                if (betPlaced) {
                    try {
                        sound.play(2, 255, 1, 1);
                    } catch (Exception e) {
                    }
                }

                this.errorTimer = 0;
            } else if (gameAction == UP) {
                // Line selection stops at 0 and 4 without wrapping.
                if (this.selectedLine > 0) {
                    --this.selectedLine;

                    try {
                        sound.play(3, 255, 1, 1);
                    } catch (Exception e) {
                    }
                }

                this.errorTimer = 0;
            } else if (gameAction == DOWN) {
                if (this.selectedLine < 4) {
                    ++this.selectedLine;

                    try {
                        sound.play(3, 255, 1, 1);
                    } catch (Exception e) {
                    }
                }

                this.errorTimer = 0;
            } else if (gameAction == LEFT) {
                // Taking a unit off the selected line returns it to credits.
                if (this.lineBets[this.selectedLine] > 0) {
                    --this.lineBets[this.selectedLine];
                    ++this.credits;

                    try {
                        sound.play(2, 255, 1, 1);
                    } catch (Exception e) {
                    }
                }

                this.errorTimer = 0;
            } else if (gameAction == RIGHT) {
                // With no credits left RIGHT does nothing, not even clear the error banner.
                if (this.credits > 0) {
                    if (this.lineBets[this.selectedLine] < 3) {
                        ++this.lineBets[this.selectedLine];
                        --this.credits;

                        try {
                            sound.play(2, 255, 1, 1);
                        } catch (Exception e) {
                        }
                    }

                    this.errorTimer = 0;
                }
            } else if (gameAction == FIRE) {
                // A spin needs a stake on at least one line; no credits are charged here because
                // each bet was paid when placed.
                betPlaced = false;

                for (int line = 0; line < 5; ++line) {
                    if (this.lineBets[line] > 0) {
                        betPlaced = true;
                    }
                }

                if (betPlaced) {
                    // Each reel gets its own speed of 35 to 69 pixels per reel repaint.
                    this.reel1Target = Math.abs(this.random.nextInt()) % 35 + 35;
                    this.reel2Target = Math.abs(this.random.nextInt()) % 35 + 35;
                    this.reel3Target = Math.abs(this.random.nextInt()) % 35 + 35;
                    this.spinning = true;

                    try {
                        sound.play(4, 255, 1, 1);
                    } catch (Exception e) {
                    }
                } else {
                    // A positive errorTimer makes paint show the Place your bet first banner.
                    this.errorTimer = 15;

                    try {
                        sound.play(5, 255, 1, 1);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Resets the board for a new or resumed game: a new game starts with 100 credits and saves
     * them, a resumed one takes credits from the stored lastScore, and both take the jackpot from
     * the store.
     */
    public final void startGame(boolean resume) {
        redrawBar = true;
        redrawMain = true;
        redrawReels = true;
        if (!resume) {
            this.credits = 100;
            this.jackpot = this.midlet.scores.jackpot;
            this.midlet.scores.saveScore(this.jackpot, this.credits);
        } else {
            this.credits = this.midlet.scores.lastScore;
            this.jackpot = this.midlet.scores.jackpot;
        }

        this.paused = false;
        winTotal = 0;
        this.selectedLine = 2;
        // Fresh arrays drop any bets or highlights left from the previous game.
        this.lineBets = new int[5];
        this.paused = false;
        gameOver = false;
        this.reel1Pos = 0;
        this.reel2Pos = 0;
        this.reel3Pos = 0;
        this.reel1Target = 0;
        this.reel2Target = 0;
        this.reel3Target = 0;
        this.spinning = false;
        this.lastPayout = 0;
        this.payoutTimer = 0;
        this.errorTimer = 0;
        this.lineHighlights = new int[9];

        for (int i = 0; i < 9; ++i) {
            this.lineHighlights[i] = 0;
        }

        this.random = new Random();
        // Starting reels use a uniform 0..5 pick, unlike the weighted pick in updateReel.
        this.reel1Symbols = new int[]{Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6};
        this.reel2Symbols = new int[]{Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6};
        this.reel3Symbols = new int[]{Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6, Math.abs(this.random.nextInt()) % 6};
        scene = new SlotScene(new Viewport(this.screenWidth, this.screenHeight));
        // The tick timer is created only once, so later calls reuse it instead of adding a second
        // task.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameTickTask(this), 0L, (long) this.tickInterval);
        }

        sound.stop(1, 0);
        System.gc();
    }

    /**
     * Scores the five lines after a spin. The jackpot first grows by a third of the total stake,
     * rounded down: bets 3,3,3,3,3 add 15 / 3 = 5, a single bet of 1 adds 0. Each line with a bet
     * is then checked against its three cells, and the cells of a line that raised winTotal are
     * lit.
     */
    public final void settleSpin() {
        int jackpotIncrease = (this.lineBets[0] + this.lineBets[1] + this.lineBets[2] + this.lineBets[3] + this.lineBets[4]) / 3;
        this.jackpot += jackpotIncrease;
        boolean jackpotWon = false;
        // previousWin follows winTotal so a line is lit only when its own scoreLine call added to
        // it.
        int previousWin = winTotal;
        if (this.lineBets[0] > 0) {
            jackpotWon = this.scoreLine(this.reel1Symbols[1], this.reel2Symbols[2], this.reel3Symbols[3], this.lineBets[0], jackpotWon);
            if (previousWin != winTotal) {
                this.lineHighlights[0] = 1;
                this.lineHighlights[4] = 1;
                this.lineHighlights[8] = 1;
                previousWin = winTotal;
            }
        }

        if (this.lineBets[1] > 0) {
            jackpotWon = this.scoreLine(this.reel1Symbols[1], this.reel2Symbols[1], this.reel3Symbols[1], this.lineBets[1], jackpotWon);
            if (previousWin != winTotal) {
                this.lineHighlights[0] = 1;
                this.lineHighlights[1] = 1;
                this.lineHighlights[2] = 1;
                previousWin = winTotal;
            }
        }

        if (this.lineBets[2] > 0) {
            jackpotWon = this.scoreLine(this.reel1Symbols[2], this.reel2Symbols[2], this.reel3Symbols[2], this.lineBets[2], jackpotWon);
            if (previousWin != winTotal) {
                this.lineHighlights[3] = 1;
                this.lineHighlights[4] = 1;
                this.lineHighlights[5] = 1;
                previousWin = winTotal;
            }
        }

        if (this.lineBets[3] > 0) {
            jackpotWon = this.scoreLine(this.reel1Symbols[3], this.reel2Symbols[3], this.reel3Symbols[3], this.lineBets[3], jackpotWon);
            if (previousWin != winTotal) {
                this.lineHighlights[6] = 1;
                this.lineHighlights[7] = 1;
                this.lineHighlights[8] = 1;
                previousWin = winTotal;
            }
        }

        if (this.lineBets[4] > 0) {
            jackpotWon = this.scoreLine(this.reel1Symbols[3], this.reel2Symbols[2], this.reel3Symbols[1], this.lineBets[4], jackpotWon);
            if (previousWin != winTotal) {
                this.lineHighlights[6] = 1;
                this.lineHighlights[4] = 1;
                this.lineHighlights[2] = 1;
            }
        }

        // A jackpot adds a bonus sprite to the scene, resets the jackpot to 1000 and plays sound
        // 6.
        if (jackpotWon) {
            Vector sprites = scene;
            AnimatedSprite bonus = new BonusSprite(this.screenWidth / 2 - BonusSprite.bonusImage.getWidth() / 6, this.screenHeight / 2 - BonusSprite.bonusImage.getHeight() / 2, this.screenWidth, this.screenHeight, 3);
            // binary search for the insertion point that keeps the scene ordered by layer
            int key = bonus.layer;
            // With an empty scene the loop is skipped and current stays key + 1, so the sprite
            // goes in at 0; on an equal layer the search stops at that element.
            int low = 0;
            int high = sprites.size();
            int middle = 0;
            int current = key + 1;

            while (high > low) {
                middle = (low + high) / 2;
                current = ((AnimatedSprite) sprites.elementAt(middle)).layer;
                if (key < current) {
                    high = middle;
                } else {
                    low = middle + 1;
                }

                if (key == current) {
                    break;
                }
            }

            // If the last compared layer is at or below the key, the sprite goes after that
            // element rather than before it.
            if (key >= current) {
                ++middle;
            }

            sprites.insertElementAt(bonus, middle);
            this.jackpot = 1000;

            try {
                sound.play(6, 255, 1, 1);
            } catch (Exception e) {
            }
        }

        // winTotal is not cleared here; keyPressed ignores game keys while payoutTimer or winTotal
        // is positive.
        this.payoutTimer = 15;

        // lastPayout copies winTotal as it stands, which is what the Payout banner shows.
        this.lastPayout = winTotal;

        // Bets are cleared without refund, win or lose.
        for (int i = 0; i < 5; ++i) {
            this.lineBets[i] = 0;
        }

        this.selectedLine = 2;
    }

    /**
     * Adds one line's prize to winTotal and returns the updated jackpot flag. Three 5s pay jackpot
     * / (4 - bet): with 1000, a bet of 1, 2 or 3 pays 333, 500 or 1000; the caller skips lines
     * without a bet, so the divisor is never 0. Only the first 5-5-5 line of a spin wins it; later
     * ones match no branch and pay nothing. Branches are tried in order, so 0-0-0 reaches the last
     * one and pays 2 * bet.
     */
    private boolean scoreLine(int symbol1, int symbol2, int symbol3, int bet, boolean jackpotWon) {
        if (symbol1 == 5 && symbol2 == 5 && symbol3 == 5 && !jackpotWon) {
            winTotal += this.jackpot / (4 - bet);
            jackpotWon = true;
        } else if (symbol1 == 4 && symbol2 == 4 && symbol3 == 4) {
            winTotal += 20 * bet;
        } else if (symbol1 == 3 && symbol2 == 3 && symbol3 == 3) {
            winTotal += 16 * bet;
        } else if (symbol1 == 4 && symbol2 == 3 && symbol3 == 3
            || symbol1 == 3 && symbol2 == 4 && symbol3 == 3
            || symbol1 == 3 && symbol2 == 3 && symbol3 == 4) {
            // Two 3s and one 4 in any order pay the same as three 3s.
            winTotal += 16 * bet;
        } else if (symbol1 == 2 && symbol2 == 2 && symbol3 == 2) {
            winTotal += 12 * bet;
        } else if (symbol1 == 4 && symbol2 == 2 && symbol3 == 2
            || symbol1 == 2 && symbol2 == 4 && symbol3 == 2
            || symbol1 == 2 && symbol2 == 2 && symbol3 == 4) {
            // Two 2s and one 4 in any order pay the same as three 2s.
            winTotal += 12 * bet;
        } else if (symbol1 == 1 && symbol2 == 1 && symbol3 == 1) {
            winTotal += 8 * bet;
        } else if (symbol1 == 0 && symbol2 == 0 && symbol3 == 3
            || symbol1 == 0 && symbol2 == 3 && symbol3 == 0
            || symbol1 == 3 && symbol2 == 0 && symbol3 == 0) {
            winTotal += 4 * bet;
        } else if (symbol1 == 0 && symbol2 == 0 && symbol3 == 2
            || symbol1 == 0 && symbol2 == 2 && symbol3 == 0
            || symbol1 == 2 && symbol2 == 0 && symbol3 == 0) {
            winTotal += 4 * bet;
        } else if (symbol1 == 0 && symbol2 == 0
            || symbol1 == 0 && symbol3 == 0
            || symbol2 == 0 && symbol3 == 0) {
            // Any two 0s pay 2 * bet here, for example 0-0-1; 0-0-2 and 0-0-3 were already paid 4
            // * bet above.
            winTotal += 2 * bet;
        }

        return jackpotWon;
    }

    /**
     * Paints the four symbols of one reel in the column at x = 22 + (reel - 1) * 51, with row r at
     * y = (r - 1) * symbol height + offset + 45, so index 0 enters from above as offset grows.
     * Returns the array from updateReel, which may be a new shifted one.
     */
    private int[] drawReel(Graphics g, int symbolCount, int[] symbols, int reel, int offset, int speed) {
        int index = 0;

        for (int row = 0; row < 4; ++index) {
            int y = row * this.fruitsImage.getHeight() - this.fruitsImage.getHeight() + offset + 45;
            int symbol = symbols[index];
            int columns = 6;
            int x = 22 + (reel - 1) * 51;
            // the image is a strip of symbols; clip to one column and shift it into place
            g.setClip(x, 45, this.fruitsImage.getWidth() / columns, 105);
            // Moving the strip left by symbol column widths puts that symbol's column under the
            // clip; symbol 2 shifts it back two column widths.
            g.drawImage(this.fruitsImage, x - symbol * this.fruitsImage.getWidth() / columns, y, Graphics.TOP | Graphics.LEFT);
            ++row;
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        return this.updateReel(offset, symbols, reel, speed);
    }

    /**
     * Moves a reel by speed pixels. Once the offset reaches one symbol height it resets to 0, the
     * symbols move down one place and a newly picked symbol fills index 0. The new offset is then
     * stored in the reel's position field.
     */
    private int[] updateReel(int offset, int[] symbols, int reel, int speed) {
        int newOffset = offset + speed;
        if (newOffset >= this.fruitsImage.getHeight()) {
            int[] shifted = new int[symbols.length];
            newOffset = 0;

            try {
                sound.play(4, 255, 1, 1);
            } catch (Exception e) {
            }

            // weighted pick of the new top symbol; higher symbols are rarer
            int symbol;
            // nextInt % 19 gives 0..18: 5 values map to symbol 0, 3 each to symbols 1 to 4, and 2
            // to symbol 5, so a 5 turns up 2 times in 19.
            if ((symbol = Math.abs(this.random.nextInt()) % 19) < 5) {
                symbol = 0;
            } else if (symbol < 8) {
                symbol = 1;
            } else if (symbol < 11) {
                symbol = 2;
            } else if (symbol < 14) {
                symbol = 3;
            } else if (symbol < 17) {
                symbol = 4;
            } else {
                symbol = 5;
            }

            shifted[0] = symbol;

            // symbols[3] is not copied, so the old bottom symbol scrolls out.
            for (int i = 0; i < 3; ++i) {
                shifted[i + 1] = symbols[i];
            }

            symbols = shifted;
        }

        if (reel == 1) {
            this.reel1Pos = newOffset;
        } else if (reel == 2) {
            this.reel2Pos = newOffset;
        } else if (reel == 3) {
            this.reel3Pos = newOffset;
        }

        return symbols;
    }

    /**
     * Uses SoundPlayer only when the Nokia Sound class can be found; SoundPlayer is loaded by
     * name, and any failure in either lookup or in creating it falls back to a plain
     * ResultHandler.
     */
    private static ResultHandler createSoundPlayer() {
        ResultHandler player;
        try {
            Class.forName("com.nokia.mid.sound.Sound");
            player = (ResultHandler) Class.forName("unnamed.SoundPlayer").newInstance();
        } catch (Exception e) {
            player = new ResultHandler();
        }

        return player;
    }

    /**
     * Submits the stored lastScore and reports the outcome in the static fields: success when the
     * first cell of the first row is true, otherwise the second cell is the message. Any
     * exception, including a reply without those cells, counts as a connection error. It then
     * clears JackpotCanvas.connecting and repaints the info screen so the result can be shown.
     */
    public final void run() {
        try {
            serverResponse = this.serverClient.submitScore(this.midlet.scores.lastScore);
            if (serverResponse[0][0].equals("true")) {
                connectionFailed = false;
            } else {
                connectionFailed = true;
                statusMessage = serverResponse[0][1];
            }
        } catch (Exception e) {
            connectionFailed = true;
            statusMessage = "Connection error...";
        }

        JackpotCanvas.connecting = false;
        this.midlet.infoScreen.repaint();
        System.gc();
    }
}
