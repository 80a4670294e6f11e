/*
 * Runs a three-reel slot machine on a Nokia full-screen canvas, with five bet lines that each take
 * 0 to 3 coins. keyPressed moves coins between coins and betPerLine and starts a spin. The Timer
 * task created by startGame ticks about 12 times a second: it counts down each reel's roll, calls
 * settleSpin once all reels stop, and then moves pendingWin into coins in steps. The static flags
 * updateStatus, updateGameStat and updateReels tell paint which regions to redraw. Reel scrolling
 * itself happens inside paint, through drawReel and spinReel. loadAssets must run before
 * startGame, because startGame calls sound.stop and painting needs fruitImage.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlotGameCanvas extends FullCanvas {

	private Image fruitImage, statusBuffer;
	private javax.microedition.lcdui.Graphics statusGraphics;
	public static CullableSpriteList stage;
	public Timer timer;
	/**
	 * Integer division gives 83 ms per tick, about 12 ticks per second.
	 */
	private int tickInterval = 1000 / 12;
	/**
	 * reelPos is the selected bet line (0 to 4), not a reel. reelNPos is a reel's pixel scroll
	 * offset within one symbol height. reelNRoll is both the remaining spin ticks and the scroll
	 * speed in pixels per paint. payoutTimer and errorTimer count ticks.
	 */
	public int coins = 100, jackpot = 1000, payout = 0, reelPos = 0, reel1Pos = 0, reel2Pos = 0, reel3Pos = 0, payoutTimer = 0, reel1Roll = 0, reel2Roll = 0, reel3Roll = 0, errorTimer = 0, bestScore = 0;
	/**
	 * Coins won by the last spin that the timer has not yet moved into coins.
	 */
	public static int pendingWin = 0;
	/**
	 * lineStat is a 3x3 cell grid, indexed row by row: 0 means not highlighted, and 1 and 2 are
	 * the two phases of a flashing highlight.
	 */
	public int betPerLine[], reel1[], reel2[], reel3[], lineStat[], screenWidth, screenHeight, rounds = 0;
	public MainMidlet midlet;
	/**
	 * parent acts as the pause flag. The timer task does nothing while it is set.
	 */
	public boolean parent = false, spinning = false;
	public static boolean isOver = false;
	public static boolean updateStatus = true;
	public static boolean updateGameStat = true;
	public static boolean updateReels = true;
	public static SoundPlayer sound;
	public SoundData soundData;
	public Random rand;

	public SlotGameCanvas(MainMidlet midlet) {
		this.midlet = midlet;
		screenWidth = midlet.screenWidth;
		// The bottom 15 pixels are reserved for the softkey status bar.
		screenHeight = midlet.screenHeight - 15;
		if (statusGraphics == null) {
			statusBuffer = Image.createImage(176, 15);
			statusGraphics = statusBuffer.getGraphics();
		}
	}

	/**
	 * Paints the canvas.
	 * 
	 * @param g
	 *            The graphics object.
	 */
	public void paint(javax.microedition.lcdui.Graphics g) {

		if (updateGameStat) {
			// Background and jackpot
			if (MenuCanvas.backImage != null) {
				g.drawImage(MenuCanvas.backImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
			BitmapText.setColor(255, 255, 0);
			BitmapText.drawText(g, String.valueOf(jackpot), screenWidth / 2 + 2, 31, 3, 1);
			// The best score is re-read from midlet.scores on every full repaint.
			bestScore = midlet.scores.bestScore;
			BitmapText.setColor(0, 255, 255);
			BitmapText.drawText(g, "Hi " + bestScore, screenWidth - 6, 4, 2, 2);
			// Amount of coins pushed
			BitmapText.setColor(255, 255, 255);
			BitmapText.drawText(g, String.valueOf(betPerLine[reelPos]), 21, 160, 2, 1);
			// Pending win
			BitmapText.setColor(255, 100, 100);
			BitmapText.drawText(g, String.valueOf(pendingWin), 69, 160, 2, 1);
			// You have
			BitmapText.setColor(0, 255, 255);
			BitmapText.drawText(g, String.valueOf(coins), 135, 160, 2, 1);

			// Bet number
			BitmapText.setColor(0, 255, 255);
			BitmapText.drawText(g, "1", 11, 40, 2, 1);
			BitmapText.drawText(g, "2", 11, 64, 2, 1);
			BitmapText.drawText(g, "3", 11, 94, 2, 1);
			BitmapText.drawText(g, "4", 11, 122, 2, 1);
			BitmapText.drawText(g, "5", 11, 145, 2, 1);
			// Display current lines
			BitmapText.setColor(255, 255, 0);
			// The selected line's number is drawn again in yellow over its cyan label.
			if (reelPos == 0) {
				BitmapText.drawText(g, "1", 11, 40, 3, 1);
			} else if (reelPos == 1) {
				BitmapText.drawText(g, "2", 11, 64, 3, 1);
			} else if (reelPos == 2) {
				BitmapText.drawText(g, "3", 11, 94, 3, 1);
			} else if (reelPos == 3) {
				BitmapText.drawText(g, "4", 11, 122, 3, 1);
			} else if (reelPos == 4) {
				BitmapText.drawText(g, "5", 11, 145, 3, 1);
			}
		}

		// Paint reels
		if (updateReels || updateGameStat || spinning) {
			// Clipping to the reel window lets the background redraw restore only that area before
			// the reels are drawn on top.
			g.setClip(17, 44, 148, 107);
			if (MenuCanvas.backImage != null) {
				g.drawImage(MenuCanvas.backImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
			// drawReel may return a shifted array when a reel advances a symbol, so each result
			// must be stored back.
			reel1 = drawReel(g, 6, reel1, 1, reel1Pos, reel1Roll);
			reel2 = drawReel(g, 6, reel2, 2, reel2Pos, reel2Roll);
			reel3 = drawReel(g, 6, reel3, 3, reel3Pos, reel3Roll);
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			updateReels = false;
		}
		if (updateGameStat) {
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			// Line status
			if (payoutTimer > 0 || pendingWin > 0) {
				// Cells 0 to 2 are the top row, 3 to 5 the middle and 6 to 8 the bottom; column x
				// is 18 + col * 51.
				for (int line = 0; line < 9; line++) {
					if (lineStat[line] == 1) {
						g.setColor(255, 0, 0);
					} else if (lineStat[line] == 2) {
						g.setColor(255, 255, 0);
					}
					if (lineStat[line] > 0) {
						if (line < 3) {
							g.drawRect(18 + line * 51, 45, 43, 35);
						} else if (line < 6) {
							g.drawRect(18 + (line - 3) * 51, 80, 43, 34);
						} else if (line < 9) {
							g.drawRect(18 + (line - 6) * 51, 114, 43, 35);
						}
					}
					// Swapping 1 and 2 on each paint makes winning cells alternate between red and
					// yellow.
					if (lineStat[line] == 1) {
						lineStat[line] = 2;
					} else if (lineStat[line] == 2) {
						lineStat[line] = 1;
					}
				}
			}
			// Lines
			int line1Y = 45, line1mY = 64, line1lY = 98, line1hY = 132, line1hmY = 149, line2Y = 149, line2mY = 64, line2lY = 98, line2hY = 132, line2hmY = 45;
			if (spinning == false && payoutTimer <= 0 && pendingWin <= 0) {

				g.setColor(255, 0, 0);
				if (betPerLine[0] > 0) {
					g.drawLine(18, line1Y, 163, line2Y);
				}
				if (betPerLine[1] > 0) {
					g.drawLine(18, line1mY, 163, line2mY);
				}
				if (betPerLine[2] > 0) {
					g.drawLine(18, line1lY, 163, line2lY);
				}
				if (betPerLine[3] > 0) {
					g.drawLine(18, line1hY, 163, line2hY);
				}
				if (betPerLine[4] > 0) {
					g.drawLine(18, line1hmY, 163, line2hmY);
				}
			}
			stage.paintAll(g);
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			// Payout Win
			if (payoutTimer > 0 && parent == false) {
				g.setColor(255, 255, 255);
				g.fillRect(0, screenHeight / 2 - 8, screenWidth, 20);
				BitmapText.setColor(0, 255, 255);
				BitmapText.drawText(g, "Payout " + payout, screenWidth / 2, screenHeight / 2 - 3, 3, 1);
			}
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			// Error
			if (errorTimer > 0 && parent == false) {
				g.setColor(255, 255, 255);
				g.fillRect(0, screenHeight / 2 - 17, screenWidth, 40);
				BitmapText.setColor(255, 0, 0);
				BitmapText.drawText(g, "Error!!!", screenWidth / 2, screenHeight / 2 - 8, 3, 1);
				BitmapText.setColor(0, 255, 255);
				BitmapText.drawText(g, "Place your bet first.", screenWidth / 2, screenHeight / 2 + 6, 2, 1);
			}
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			// Game Over
			if (isOver == true) {
				// This block runs on every full repaint while isOver is set, calling
				// saveScore(jackpot, 0) each time.
				isOver = true;
				parent = false;
				midlet.scores.saveScore(jackpot, 0);
				g.setColor(255, 255, 255);
				g.fillRect(0, screenHeight / 2 - 25, screenWidth, 50);
				BitmapText.setColor(255, 255, 0);
				BitmapText.drawText(g, "Game Over", screenWidth / 2, screenHeight / 2 - 12, 3, 1);
				BitmapText.setColor(255, 255, 255);
				BitmapText.drawText(g, "You have lost", screenWidth / 2, screenHeight / 2 + 5, 2, 1);
			} else if (parent == true) {
				g.setColor(255, 255, 255);
				g.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
				BitmapText.setColor(255, 0, 0);
				BitmapText.drawText(g, "PAUSE", screenWidth / 2, screenHeight / 2 - 1, 3, 1);
			}
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			updateGameStat = false;
		}

		if (updateStatus) {
			statusGraphics.setColor(255, 255, 255);
			statusGraphics.fillRect(0, 0, screenWidth, 15);
			statusGraphics.setColor(0, 0, 0);
			statusGraphics.drawLine(0, 0, screenWidth, 0);
			// Update softkeys
			BitmapText.setColor(255, 255, 255);
			BitmapText.drawText(statusGraphics, "Exit", screenWidth - 2, 3, 2, 2);
			if (parent == false) {
				BitmapText.drawText(statusGraphics, "Options", 2, 3, 2, 0);
			} else {
				BitmapText.drawText(statusGraphics, "Resume", 2, 3, 2, 0);
			}
			// Draw buffers
			g.drawImage(statusBuffer, 0, screenHeight, 0);
			// Clear unused areas
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			g.setColor(255, 255, 255);
			// Fills the canvas area right of and below the game area, which is visible on screens
			// larger than the layout.
			g.fillRect(screenWidth, 0, 100, this.getHeight());
			g.fillRect(0, screenHeight + 15, this.getWidth(), 100);
			g.setColor(0, 0, 0);
			g.drawRect(-1, -1, screenWidth + 1, screenHeight + 15 + 1);
			updateStatus = false;
		}
	}

	/**
	 * A method to get your images ready.
	 */
	public void loadAssets() {
		// sound is static and replaced on each call. A failed sound load is ignored, so play calls
		// elsewhere are wrapped in try blocks.
		sound = createSoundPlayer();
		soundData = new SoundData();
		try {
			sound.load(SoundData.soundData);
		} catch (Exception error) {
		}
		try {
			fruitImage = Image.createImage("/Fruits.png"); // Sprite sheet.
			JackpotSprite.loadJackpotImage();
		} catch (IOException e) {
			// On failure fruitImage stays null, and drawing the reels will then fail.
			System.err.println("Failed loading images!");
		}
	}

	public void showNotify() {
		// After another screen has been shown, the whole canvas must be repainted, so every dirty
		// flag is set.
		updateStatus = true;
		updateGameStat = true;
		updateReels = true;
		repaint();
	}

	public void hideNotify() {
		// Hiding the canvas pauses the game; the timer task skips ticks until Resume.
		parent = true;
		repaint();
	}

	/**
	 * A method to handle key inputs.
	 */
	public void keyPressed(int keyCode) {
		int keyStat = getGameAction(keyCode);
		if (keyCode == FullCanvas.KEY_SOFT2) {
			midlet.infoScreen.setState(2);
			midlet.display.setCurrent(midlet.infoScreen);
		} else if (keyCode == FullCanvas.KEY_SOFT1) {
			// Soft key 1 resumes a paused game that is not over; otherwise it opens the settings
			// menu.
			if (parent == true && isOver != true) {
				parent = false;
			} else {
				midlet.settingsMenu.setSelectedIndex(0, true);
				midlet.display.setCurrent(midlet.settingsMenu);
			}
			updateStatus = true;
			updateGameStat = true;
			updateReels = true;
		}
		// Pause buttons out of spin wait
		if (isOver != true && spinning == false && payoutTimer <= 0 && pendingWin <= 0 && parent == false) {
			// Bet keys work only while idle: no spin, payout banner, pending win, pause or game
			// over.
			updateGameStat = true;
			// Key 1: raise every line to the maximum bet of 3
			if (keyCode == Canvas.KEY_NUM1) {
				boolean keyUp = false;
				for (int macroLoop = 0; macroLoop < 3; macroLoop++) {
					for (int i = 0; i < 5; i++) {
						if (coins > 0 && betPerLine[i] < 3) {
							betPerLine[i]++;
							coins--;
							keyUp = true;
						}
					}
				}
				if (keyUp) {
					try {
						sound.play(2, 255, 1, 1);
					} catch (Exception error) {
					}
				}
				errorTimer = 0;
				return;
			} else if (keyStat == Canvas.UP) {
				if (reelPos > 0) {
					reelPos--;
					try {
						sound.play(3, 255, 1, 1);
					} catch (Exception error) {
					}
				}
				errorTimer = 0;
			} else if (keyStat == Canvas.DOWN) {
				if (reelPos < 4) {
					reelPos++;
					try {
						sound.play(3, 255, 1, 1);
					} catch (Exception error) {
					}
				}
				errorTimer = 0;
			} else if (keyStat == Canvas.LEFT) {
				// Lowering a bet refunds its coin.
				if (betPerLine[reelPos] > 0) {
					betPerLine[reelPos]--;
					coins++;
					try {
						sound.play(2, 255, 1, 1);
					} catch (Exception error) {
					}
				}
				errorTimer = 0;
			} else if (keyStat == Canvas.RIGHT && coins > 0) {
				if (betPerLine[reelPos] < 3) {
					betPerLine[reelPos]++;
					coins--;
					try {
						sound.play(2, 255, 1, 1);
					} catch (Exception error) {
					}
				}
				errorTimer = 0;
			} else if (keyStat == Canvas.FIRE) {
				// Sanitize if we have some bets
				boolean pushBet = false;
				// A spin needs at least one line with a bet.
				for (int badEgg = 0; badEgg < 5; badEgg++) {
					if (betPerLine[badEgg] > 0) {
						pushBet = true;
					}
				}
				if (pushBet) {
					// Each reel gets its own roll of 35 to 69, used as both spin length and
					// starting speed.
					reel1Roll = Math.abs(rand.nextInt()) % 35 + 35;
					reel2Roll = Math.abs(rand.nextInt()) % 35 + 35;
					reel3Roll = Math.abs(rand.nextInt()) % 35 + 35;
					spinning = true;
					try {
						sound.play(4, 255, 1, 1);
					} catch (Exception error) {
					}
				} else {
					// The error banner lasts 15 ticks, and the timer counts it down.
					errorTimer = 15;
					try {
						sound.play(5, 255, 1, 1);
					} catch (Exception error) {
					}
				}
			}
		}
	}

	/**
	 * Starts a game and creates the game timer the first time it is called.
	 * 
	 * @param resume
	 *            true to continue with the saved coins, false to start over
	 *            with 100 coins
	 */
	public void startGame(boolean resume) {
		updateStatus = true;
		updateGameStat = true;
		updateReels = true;
		// A new game restarts at 100 coins and stores that. A resumed game takes its coins from
		// the saved last score. In both cases the jackpot comes from the store's jackpot field.
		if (resume == false) {
			// A new game resets to 100 coins and saves that straight away.
			coins = 100;
			jackpot = midlet.scores.jackpot;
			midlet.scores.saveScore(jackpot, coins);
		} else {
			coins = midlet.scores.lastScore;
			jackpot = midlet.scores.jackpot;
		}
		parent = false;
		pendingWin = 0;
		// Index 2 selects the middle line.
		reelPos = 2;
		betPerLine = new int[5];
		parent = false;
		isOver = false;
		reel1Pos = 0;
		reel2Pos = 0;
		reel3Pos = 0;
		reel1Roll = 0;
		reel2Roll = 0;
		reel3Roll = 0;
		spinning = false;
		payout = 0;
		payoutTimer = 0;
		errorTimer = 0;
		lineStat = new int[9];
		for (int count = 0; count < 9; count++) {
			lineStat[count] = 0;
		}
		rand = new Random();

		// Slot 0 sits one symbol above the window, and slots 1 to 3 are the visible top, middle
		// and bottom rows. Symbols range from 0 to 5.
		reel1 = new int[] { Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6 };
		reel2 = new int[] { Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6 };
		reel3 = new int[] { Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6, Math.abs(rand.nextInt()) % 6 };
		
		// A fresh sprite list is created each game, which drops any jackpot sprite left over.
		stage = new CullableSpriteList(new Viewport(screenWidth, screenHeight));
		// The timer is created only once; later games reuse its task, which reads the current
		// fields.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				public void run() {
					if (!parent) {
						if (spinning) {
							// A roll counts down to 1 and then waits there, still creeping one
							// pixel per paint, until the scroll offset wraps to 0. Only then is it
							// set to 0, so each reel stops aligned to a symbol row.
							if (reel1Roll > 1) {
								reel1Roll--;
							} else if (reel1Roll <= 1 && reel1Pos <= 0) {
								reel1Roll = 0;
							}
							if (reel2Roll > 1) {
								reel2Roll--;
							} else if (reel2Roll <= 1 && reel2Pos <= 0) {
								reel2Roll = 0;
							}
							if (reel3Roll > 1) {
								reel3Roll--;
							} else if (reel3Roll <= 1 && reel3Pos <= 0) {
								reel3Roll = 0;
							}
							// Once all three reels stop, spinning is cleared before settleSpin, so
							// scoring happens once per spin.
							if (reel1Roll <= 0 && reel2Roll <= 0 && reel3Roll <= 0) {
								spinning = false;
								settleSpin();
							}
						} else if (pendingWin > 0 && payoutTimer <= 0) {
							updateGameStat = true;
							if (pendingWin > 1000) {
								pendingWin -= 100;
								coins += 100;
							} else if (pendingWin > 500) {
								pendingWin -= 50;
								coins += 50;
							} else if (pendingWin > 200) {
								pendingWin -= 30;
								coins += 30;
							} else if (pendingWin > 100) {
								pendingWin -= 10;
								coins += 10;
							} else if (pendingWin > 50) {
								pendingWin -= 5;
								coins += 5;
							} else if (pendingWin > 20) {
								pendingWin -= 3;
								coins += 3;
							} else {
								pendingWin -= 1;
								coins += 1;
							}
							// Winning cells stop flashing once the whole win is paid.
							if (pendingWin == 0) {
								for (int lstat = 0; lstat < 9; lstat++) {
									lineStat[lstat] = 0;
								}
							}
							try {
								sound.play(4, 255, 1, 1);
							} catch (Exception error) {
							}
						}
						if (payoutTimer > 0) {
							updateGameStat = true;
							payoutTimer--;
							if (payoutTimer == 0) {
								// Saving when the banner ends stores coins + payout, which counts
								// the win before it has been moved into coins.
								midlet.scores.saveScore(jackpot, coins + payout);
							}
						}
						if (errorTimer > 0) {
							updateGameStat = true;
							errorTimer--;
						}
						// The game is over only when there are no coins, no bets, no pending win
						// and no banner.
						if (payoutTimer == 0 && pendingWin == 0 && coins == 0 && betPerLine[0] == 0 && betPerLine[1] == 0 && betPerLine[2] == 0 && betPerLine[3] == 0 && betPerLine[4] == 0) {
							updateGameStat = true;
							try {
								// The sound plays only on the first tick that sets isOver.
								if (isOver == false) {
									sound.play(1, 255, 1, 1);
								}
							} catch (Exception error) {
							}
							isOver = true;
						}
						// Update the stage.
						stage.removeExpired();
						repaint();
						if (pendingWin > 0) {
							// While a win is draining, the repaint is forced through on each tick.
							serviceRepaints();
						}
					}
				}
			}, 0, tickInterval);
		}

		sound.stop(1, 0);
		System.gc();
	}

	public void settleSpin() {
		// The jackpot grows by total bet / 3, using integer division: bets totalling 9 add 3, and
		// bets totalling 2 add nothing.
		jackpot += ((betPerLine[0] + betPerLine[1] + betPerLine[2] + betPerLine[3] + betPerLine[4]) / 3);
		boolean jackPot = false;
		// lw holds pendingWin before each line is scored; a change means that line won, so its
		// three cells are marked.
		int lw = pendingWin;
		if (betPerLine[0] > 0) {
			jackPot = evaluateLine(reel1[1], reel2[2], reel3[3], betPerLine[0], jackPot);
			if (lw != pendingWin) {
				lineStat[0] = 1;
				lineStat[4] = 1;
				lineStat[8] = 1;
				lw = pendingWin;
			}
		}
		if (betPerLine[1] > 0) {
			jackPot = evaluateLine(reel1[1], reel2[1], reel3[1], betPerLine[1], jackPot);
			if (lw != pendingWin) {
				lineStat[0] = 1;
				lineStat[1] = 1;
				lineStat[2] = 1;
				lw = pendingWin;
			}
		}
		if (betPerLine[2] > 0) {
			jackPot = evaluateLine(reel1[2], reel2[2], reel3[2], betPerLine[2], jackPot);
			if (lw != pendingWin) {
				lineStat[3] = 1;
				lineStat[4] = 1;
				lineStat[5] = 1;
				lw = pendingWin;
			}
		}
		if (betPerLine[3] > 0) {
			jackPot = evaluateLine(reel1[3], reel2[3], reel3[3], betPerLine[3], jackPot);
			if (lw != pendingWin) {
				lineStat[6] = 1;
				lineStat[7] = 1;
				lineStat[8] = 1;
				lw = pendingWin;
			}
		}
		if (betPerLine[4] > 0) {
			jackPot = evaluateLine(reel1[3], reel2[2], reel3[1], betPerLine[4], jackPot);
			if (lw != pendingWin) {
				lineStat[6] = 1;
				lineStat[4] = 1;
				lineStat[2] = 1;
				lw = pendingWin;
			}
		}
		// A jackpot shows the animated sprite and resets the jackpot to 1000 after it has been
		// paid.
		if (jackPot == true) {
			stage.add(new JackpotSprite(screenWidth / 2 - JackpotSprite.jackpotImage.getWidth() / 6, screenHeight / 2 - JackpotSprite.jackpotImage.getHeight() / 2, screenWidth, screenHeight, 3));
			jackpot = 1000;
			try {
				sound.play(6, 255, 1, 1);
			} catch (Exception error) {
			}
		}
		// payout takes the whole win, since a spin only starts when pendingWin is 0. The bet coins
		// were already taken when placed, so clearing bets just ends the round.
		payoutTimer = 15;
		payout = pendingWin;
		// reset bets
		for (int i = 0; i < 5; i++) {
			betPerLine[i] = 0;
		}
		reelPos = 2;
	}

	/**
	 * Rules are checked in order and the first match pays. Three 5s pay jackpot / (4 - bet), so a
	 * bet of 2 with jackpot 1000 pays 500, but only for the first such line in a spin. Symbol 4
	 * substitutes in 3-3 and 2-2 pairs. Two 0s with a 3 or 2 pay bet * 4, and any other two 0s pay
	 * bet * 2.
	 */
	public boolean evaluateLine(int r1, int r2, int r3, int bet, boolean jackpotHit) {
		if (r1 == 5 && r2 == 5 && r3 == 5 && jackpotHit == false) {
			pendingWin += jackpot / (4 - bet);
			jackpotHit = true; // jackpot!!!!
		} else if (r1 == 4 && r2 == 4 && r3 == 4) {
			pendingWin += (bet * 20);
		} else if (r1 == 3 && r2 == 3 && r3 == 3) {
			pendingWin += (bet * 16);
		} else if (r1 == 4 && r2 == 3 && r3 == 3 || r1 == 3 && r2 == 4 && r3 == 3 || r1 == 3 && r2 == 3 && r3 == 4) {
			pendingWin += (bet * 16);
		} else if (r1 == 2 && r2 == 2 && r3 == 2) {
			pendingWin += (bet * 12);
		} else if (r1 == 4 && r2 == 2 && r3 == 2 || r1 == 2 && r2 == 4 && r3 == 2 || r1 == 2 && r2 == 2 && r3 == 4) {
			pendingWin += (bet * 12);
		} else if (r1 == 1 && r2 == 1 && r3 == 1) {
			pendingWin += (bet * 8);
		} else if (r1 == 0 && r2 == 0 && r3 == 3 || r1 == 0 && r2 == 3 && r3 == 0 || r1 == 3 && r2 == 0 && r3 == 0) {
			pendingWin += (bet * 4);
		} else if (r1 == 0 && r2 == 0 && r3 == 2 || r1 == 0 && r2 == 2 && r3 == 0 || r1 == 2 && r2 == 0 && r3 == 0) {
			pendingWin += (bet * 4);
		} else if (r1 == 0 && r2 == 0 || r1 == 0 && r3 == 0 || r2 == 0 && r3 == 0) {
			pendingWin += (bet * 2);
		}
		return jackpotHit;
	}

	/**
	 * pos is the reel number 1 to 3, which sets x = 22 + (pos - 1) * 51. y is the scroll offset,
	 * sy the speed added by spinReel, and ph the number of frames across the sprite sheet.
	 */
	public int[] drawReel(Graphics g, int ph, int[] ri, int pos, int y, int sy) {
		int reelLoop = 0;
		int position = y;
		for (int row = 0; row < 4; row++) { // 4 symbols per reel
			drawSymbol(g, 22 + (pos - 1) * 51, row * fruitImage.getHeight() - fruitImage.getHeight() + position + 45, ri[reelLoop], ph);
			reelLoop++;
		}
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		return spinReel(y, ri, pos, sy);
	}

	/**
	 * Frame width is the sheet width divided by r.
	 */
	public void drawSymbol(Graphics g, int px, int py, int image, int r) {
		// Clips to one frame of the horizontal sprite sheet and shifts the sheet left to bring
		// frame image into that area.
		g.setClip(px, 45, fruitImage.getWidth() / r, 105);
		g.drawImage(fruitImage, px - image * fruitImage.getWidth() / r, py, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Adds the speed to the offset. When the offset reaches one symbol height, it resets to 0 with
	 * any remainder dropped, the symbols shift down one slot, the bottom one is discarded and a
	 * new one enters at the top. The new symbol is weighted over 19 outcomes: symbol 0 has 5,
	 * symbols 1 to 4 have 3 each, and symbol 5 has 2. The offset is then written back to the
	 * matching reelNPos.
	 */
	public int[] spinReel(int y, int[] ri, int pos, int sy) {
		// Re-roll and track
		y += sy;
		if (y >= fruitImage.getHeight()) {
			int reel[] = new int[ri.length];
			y = 0;
			try {
				sound.play(4, 255, 1, 1);
			} catch (Exception error) {
			}
			int reroll = Math.abs(rand.nextInt()) % 19;
			int s[] = new int[] { 0, 1, 2, 3, 4, 5 };
			switch (reroll) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				reroll = s[0];
				break;
			case 5:
			case 6:
			case 7:
				reroll = s[1];
				break;
			case 8:
			case 9:
			case 10:
				reroll = s[2];
				break;
			case 11:
			case 12:
			case 13:
				reroll = s[3];
				break;
			case 14:
			case 15:
			case 16:
				reroll = s[4];
				break;
			default:
				reroll = s[5];
				break;
			}
			reel[0] = reroll;
			for (int c = 0; c < 3; c++) {
				reel[c + 1] = ri[c];
			} 
			ri = reel;
		}
		if (pos == 1) {
			reel1Pos = y;
		} else if (pos == 2) {
			reel2Pos = y;
		} else if (pos == 3) {
			reel3Pos = y;
		}
		return ri;
	}

	private static SoundPlayer createSoundPlayer() {
		try {
			// The Nokia player is loaded by name so that devices without
			// com.nokia.mid.sound fall back to the default player.
			Class.forName("com.nokia.mid.sound.Sound");
			return (SoundPlayer) Class.forName("g").newInstance();
		} catch (Exception e) {
			return new SoundPlayer();
		}
	}
}
