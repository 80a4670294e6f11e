/*
 * Drives MainMidlet on a simulated Phone. start waits for the loading canvas to reach state 1; key
 * presses and menu choices then move between the title, menus, info screens and the slot canvas.
 * Assertions read public fields directly and private ones through reflection. settle and
 * stoppedGame make spins predictable by overwriting the reel symbols or cancelling the timer, so
 * ticks and settleSpin can be called by hand. Score tests point ScoreUrl at a local HTTP server
 * from StandIns, or at a port left closed to force a connection error, and the After hook stops
 * the phone and the server after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;
import java.lang.reflect.Field;
import com.sun.net.httpserver.HttpServer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;
import standin.StandIns;

/** The slot game (MainMidlet) as a player drives it, then the rules its jobs rest on. */
public class GameTest {
	private Phone p;
	private MainMidlet m;
	private HttpServer server;

	@After
	public void stop() {
		if (p != null) p.stop();
		if (server != null) server.stop(0);
	}

	private void start() {
		start(new HashMap<>());
	}

	/**
	 * Blocks until loading has finished, so every test begins on the title with both game canvases
	 * built.
	 */
	private void start(Map<String, String> jad) {
		p = Phone.start("unnamed.MainMidlet", jad);
		loaded();
	}

	/** Starts the game against the score stand-in, or against nothing on the given port. */
	private void startWithScoreServer(boolean running) throws Exception {
		server = StandIns.start(0);
		int port = server.getAddress().getPort();
		// Stopping the server after reading its port leaves nothing listening there, so the score
		// request fails to connect.
		if (!running) server.stop(0);
		start(Collections.singletonMap("ScoreUrl", "http://127.0.0.1:" + port + "/score"));
	}

	/**
	 * Adds one record, creating the store if needed; the byte count is record.length(), which
	 * matches getBytes for the ASCII text used here.
	 */
	private static void store(String name, String record) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		store.addRecord(record.getBytes(), 0, record.length());
		store.closeRecordStore();
	}

	/** Opens the High Score screen from the title and asks for the Hall of Fame. */
	private void update(int highScoreIndex) throws Exception {
		// -6 is the left soft key and -7 the right one. Opening High Score shows info state 6; the
		// next press moves it to state 7 and starts the request. The wait for
		// JackpotCanvas.connecting to clear ensures the reply is in place before callers assert on
		// it.
		p.press(-6);
		p.choose(highScoreIndex);
		assertEquals(6, info());
		p.press(-6);
		assertEquals(7, info());
		p.waitUntil(() -> !JackpotCanvas.connecting, 10000);
	}

	private void loaded() {
		m = (MainMidlet) p.midlet();
		// MenuCanvas.run sets state 1 only after both canvases exist, so waiting for it means the
		// game screen can be opened.
		p.waitUntil(() -> m.gameLoop.state == 1, 10000);
	}

	private SlotCanvas newGame() {
		p.press(-6);
		p.choose(0);
		assertSame(m.gameScreen, p.current());
		return m.gameScreen;
	}

	/** Lets the spin under way settle with these reels: index 1 to 3 are the rows shown. */
	private void settle(SlotCanvas g, int[] r1, int[] r2, int[] r3) throws Exception {
		// Pausing first, then sleeping, lets the spin under way see the pause before the positions
		// and targets are zeroed, so the reels stop on the swapped symbol arrays.
		g.paused = true;
		Thread.sleep(200);
		g.reel1Target = g.reel2Target = g.reel3Target = 0;
		g.reel1Pos = g.reel2Pos = g.reel3Pos = 0;
		set(g, "reel1Symbols", r1);
		set(g, "reel2Symbols", r2);
		set(g, "reel3Symbols", r3);
		g.paused = false;
		p.waitUntil(() -> !g.spinning, 5000);
	}

	/**
	 * Waits until both the payout timer and the shared win total are zero, the point at which the
	 * whole win has reached the credits.
	 */
	private void paidOut(SlotCanvas g) {
		p.waitUntil(() -> g.payoutTimer == 0 && SlotCanvas.winTotal == 0, 15000);
	}

	/** The game with its timer stopped, so a test can drive the ticks. */
	private SlotCanvas stoppedGame() {
		start();
		SlotCanvas g = newGame();
		// With the timer cancelled no tick runs on its own, so a test can call GameTickTask.run or
		// settleSpin and see each step.
		g.timer.cancel();
		return g;
	}

	private int info() throws Exception {
		return (Integer) get(m.infoScreen, "state");
	}

	/**
	 * getDeclaredField finds only fields of the object's own class, private ones included;
	 * inherited fields are not found.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = field(o.getClass(), name);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void startShowsLoadingThenTitle() {
		p = Phone.start("unnamed.MainMidlet", new HashMap<>());
		m = (MainMidlet) p.midlet();
		// The splash canvas is current from the start and stays current once loading is done; by
		// then both game canvases exist behind it.
		assertSame(m.gameLoop, p.current());
		loaded();
		assertNotNull(m.gameScreen);
		assertNotNull(m.infoScreen);
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void titleMenuWithoutSavedGame() {
		start();
		p.press(-6);
		assertSame(m.mainMenu, p.current());
		assertEquals("Options:\nNew Game\nInstructions\nSound On/Off\nHigh Score\nMobile Space", p.text());
		p.command("Cancel");
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void playBetsSpinsAndPaysOut() throws Exception {
		start();
		SlotCanvas g = newGame();
		p.pressAction(Canvas.UP);
		p.pressAction(Canvas.RIGHT);
		p.pressAction(Canvas.RIGHT);
		p.pressAction(Canvas.LEFT);
		assertArrayEquals(new int[] {0, 1, 0, 0, 0}, g.lineBets);
		assertEquals(99, g.credits);
		// KEY_NUM1 puts 3 on every line, 15 credits in all, and the single earlier bet is folded
		// in: 100 less 15 gives 85.
		p.press(Canvas.KEY_NUM1);
		assertArrayEquals(new int[] {3, 3, 3, 3, 3}, g.lineBets);
		assertEquals(85, g.credits);
		p.pressAction(Canvas.FIRE);
		assertTrue(g.spinning);
		// the top row (line 2) shows 4 4 4, no other line wins
		settle(g, new int[] {1, 4, 2, 3}, new int[] {1, 4, 1, 5}, new int[] {1, 4, 3, 2});
		// The line at index 1 holds 4 4 4 at a bet of 3, so it pays 20 × 3 = 60, matching the
		// table in everyPayoutLineScoresByTheTable. The jackpot grows by 15 / 3 = 5.
		assertEquals(60, g.lastPayout);
		assertEquals(1005, g.jackpot);
		for (int cell = 0; cell < 9; cell++) assertEquals(cell < 3, g.lineHighlights[cell] > 0);
		paidOut(g);
		// The credits end at 85 + 60 = 145, and the same total is saved as lastScore.
		assertEquals(145, g.credits);
		assertEquals(145, m.scores.lastScore);
		assertArrayEquals(new int[9], g.lineHighlights);

		// A second FIRE at this point does not start a spin; it sets errorTimer instead.
		p.pressAction(Canvas.FIRE);
		assertFalse(g.spinning);
		assertTrue((Integer) get(g, "errorTimer") > 0);
	}

	@Test
	public void leavingTheGamePausesIt() {
		start();
		SlotCanvas g = newGame();
		p.press(-6);
		p.command("Cancel");
		assertSame(g, p.current());
		// Cancelling the menu returns to a paused game, where bet keys are ignored until -6
		// resumes it.
		assertTrue(g.paused);
		p.pressAction(Canvas.RIGHT);
		assertEquals(0, g.lineBets[2]);
		p.press(-6);
		assertFalse(g.paused);
		assertSame(g, p.current());
	}

	@Test
	public void inGameOptions() throws Exception {
		start();
		newGame();
		p.press(-6);
		assertSame(m.settingsMenu, p.current());
		assertEquals("Options:\nNew Game\nSound On/Off\nPayout Table\nBack", p.text());
		p.choose(0);
		assertSame(m.infoScreen, p.current());
		assertEquals(5, info());
		p.press(-7);
		assertSame(m.gameScreen, p.current());
		p.press(-6);
		p.press(-6);
		p.choose(3);
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void savedGameSurvivesRestartAndContinues() throws Exception {
		start();
		SlotCanvas g = newGame();
		p.pressAction(Canvas.RIGHT);
		p.pressAction(Canvas.FIRE);
		// The single bet is on line index 2, which reads 2 2 0 here and pays nothing, so the
		// credits end at 99. One credit adds 1 / 3 = 0 to the jackpot, so it reloads as 1000.
		settle(g, new int[] {1, 1, 2, 3}, new int[] {1, 1, 2, 3}, new int[] {1, 1, 0, 0});
		paidOut(g);
		assertEquals(99, m.scores.lastScore);
		p.restart();
		loaded();
		assertEquals(1000, m.scores.jackpot);
		assertEquals(99, m.scores.lastScore);
		// bestScore stays at the starting 100 because the later total of 99 is lower.
		assertEquals(100, m.scores.bestScore);
		p.press(-6);
		assertSame(m.inGameMenu, p.current());
		// With a saved lastScore above zero, MenuCanvas.handleKey opens inGameMenu, which adds
		// Continue first.
		assertEquals("Options:\nContinue\nNew Game\nInstructions\nSound On/Off\nHigh Score\nMobile Space", p.text());
		p.choose(0);
		assertSame(m.gameScreen, p.current());
		assertEquals(99, m.gameScreen.credits);
	}

	@Test
	public void newGameQuestion() throws Exception {
		start();
		SlotCanvas g = newGame();
		p.press(Canvas.KEY_NUM1);
		assertEquals(85, g.credits);
		p.press(-6);
		p.choose(0);
		// Choosing New Game during a game first asks in info state 5; confirming with -6 sets the
		// credits back to 100 and clears every bet.
		assertEquals(5, info());
		p.press(-6);
		assertSame(g, p.current());
		assertEquals(100, g.credits);
		assertArrayEquals(new int[5], g.lineBets);

		p.press(-6);
		p.choose(3);
		p.press(-6);
		p.choose(1);
		// Entry 1 of the title menu opens info state 4, and -7 there returns to the title rather
		// than to the game.
		assertEquals(4, info());
		p.press(-7);
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void instructionsScrollAndBack() throws Exception {
		start();
		p.press(-6);
		p.choose(1);
		assertSame(m.infoScreen, p.current());
		assertEquals(1, info());
		// the whole text fits on the screen, so there is nothing to scroll to
		p.pressAction(Canvas.DOWN);
		// The offset stays 0 in both directions because the text never exceeds the screen.
		assertEquals(0, get(m.infoScreen, "scrollOffset"));
		p.pressAction(Canvas.UP);
		assertEquals(0, get(m.infoScreen, "scrollOffset"));
		p.press(-7);
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void payoutTableAndBack() throws Exception {
		start();
		newGame();
		p.press(-6);
		p.choose(2);
		assertSame(m.infoScreen, p.current());
		assertEquals(3, info());
		p.press(-7);
		assertSame(m.gameScreen, p.current());
	}

	@Test
	public void highScoreScreen() throws Exception {
		start();
		// saveScore takes the jackpot and a score. The best score keeps the higher value across
		// saves, while lastScore is simply the latest one.
		m.scores.saveScore(1000, 250);
		m.scores.saveScore(1000, 40);
		p.press(-6);
		p.choose(4);
		assertSame(m.infoScreen, p.current());
		assertEquals(6, info());
		assertEquals(250, m.scores.bestScore);
		assertEquals(40, m.scores.lastScore);
		p.press(-7);
		assertSame(m.gameLoop, p.current());
	}

	@Test
	public void hallOfFameRanksTheScoresOfTwoGames() throws Exception {
		startWithScoreServer(true);
		store("hovruser", "player1");
		// The auth record holds the subscriber id and the hash separated by ", ", the same values
		// mobileSpaceSendsSubscriberAndHash finds in its request.
		store("hovrauth", "1000001, 5e3c1f9a");
		SlotCanvas g = newGame();
		p.press(-6);
		p.choose(3);
		// High Score is entry 4 of inGameMenu but entry 3 of mainMenu, which is why update takes
		// the index.
		update(4);
		assertFalse(SlotCanvas.connectionFailed);
		assertArrayEquals(new String[] {"player1", "100"}, SlotCanvas.serverResponse[1]);

		p.press(-7);
		p.press(-7);
		p.press(-6);
		p.choose(1);
		p.press(-6);
		p.pressAction(Canvas.RIGHT);
		p.pressAction(Canvas.FIRE);
		settle(g, new int[] {1, 1, 2, 3}, new int[] {1, 1, 2, 3}, new int[] {1, 1, 0, 0});
		paidOut(g);
		p.press(-6);
		p.choose(3);
		update(4);
		assertEquals("true", SlotCanvas.serverResponse[0][0]);
		assertArrayEquals(new String[] {"player1", "100"}, SlotCanvas.serverResponse[1]);
		assertArrayEquals(new String[] {"player1", "99"}, SlotCanvas.serverResponse[2]);
		// Row 0 holds the status and the message, so two ranked scores give a length of 3.
		assertEquals(3, SlotCanvas.serverResponse.length);
		p.pressAction(Canvas.DOWN);
		// DOWN moves the ranking to its second page; -7 then returns to info state 6.
		assertEquals(2, get(m.infoScreen, "rankingPage"));
		p.press(-7);
		assertEquals(6, info());
	}

	@Test
	public void hallOfFameShowsTheServersError() throws Exception {
		startWithScoreServer(true);
		update(3);
		assertTrue(SlotCanvas.connectionFailed);
		// Without seeded user records the request is refused: connectionFailed is set and the
		// reply's message becomes statusMessage.
		assertEquals("User not registered.", SlotCanvas.statusMessage);
		p.pressAction(Canvas.DOWN);
		assertEquals(6, info());
	}

	@Test
	public void hallOfFameWithoutServer() throws Exception {
		startWithScoreServer(false);
		update(3);
		assertTrue(SlotCanvas.connectionFailed);
		assertEquals("Connection error...", SlotCanvas.statusMessage);
	}

	@Test
	public void soundOnPlaysTonesOffStopsThem() throws Exception {
		start();
		assertTrue(SlotCanvas.sound instanceof SoundPlayer);
		Sound[] tones = (Sound[]) get(SlotCanvas.sound, "sounds");
		// Once loading is done, MenuCanvas.paint plays sound 0 on every paint, so that tone is
		// already playing on the title.
		assertEquals(Sound.SOUND_PLAYING, get(tones[0], "state"));
		p.press(-6);
		p.choose(2);
		assertFalse(SlotCanvas.sound.soundOn);
		assertEquals(Sound.SOUND_STOPPED, get(tones[0], "state"));
		SlotCanvas g = newGame();
		p.pressAction(Canvas.RIGHT);
		// With sound off the bet is still placed, but tone 2 stays stopped.
		assertEquals(Sound.SOUND_STOPPED, get(tones[2], "state"));
		p.press(-6);
		p.choose(1);
		assertTrue(SlotCanvas.sound.soundOn);
		p.press(-6);
		p.pressAction(Canvas.RIGHT);
		// After sound is switched back on from the in-game menu, a second RIGHT raises the bet to
		// 2 and plays tone 2.
		assertEquals(2, g.lineBets[2]);
		assertEquals(Sound.SOUND_PLAYING, get(tones[2], "state"));
	}

	@Test
	public void mobileSpaceSendsSubscriberAndHash() throws Exception {
		start();
		store("hovrauth", "1000001, 5e3c1f9a");
		p.restart();
		loaded();
		p.press(-6);
		p.choose(4);
		assertEquals(1, p.platformRequests().size());
		// Exactly one platform request is made, and its query carries the subscriber id and hash
		// from the auth record.
		assertEquals("http://mobile.example/Phone/index.asp?sub_id=1000001&hash=5e3c1f9a", p.platformRequests().get(0));
	}

	@Test
	public void exitThanksThenEnds() throws Exception {
		start();
		p.press(-7);
		assertSame(m.infoScreen, p.current());
		assertEquals(2, info());
		// The thank-you screen stays for more than a second before the midlet is destroyed.
		Thread.sleep(1000);
		assertFalse(p.destroyed());
		p.waitUntil(() -> p.destroyed(), 10000);
	}

	@Test
	public void everyPayoutLineScoresByTheTable() throws Exception {
		SlotCanvas g = stoppedGame();
		// Each row gives the middle-row symbols of the three reels and the payout per credit. The
		// win must equal that payout times bets of 1 to 3; for example 3 3 4 at a bet of 2 gives
		// 32.
		int[][] table = {{4, 4, 4, 20}, {3, 3, 3, 16}, {4, 3, 3, 16}, {3, 4, 3, 16}, {3, 3, 4, 16},
			{2, 2, 2, 12}, {4, 2, 2, 12}, {2, 4, 2, 12}, {2, 2, 4, 12}, {1, 1, 1, 8},
			{0, 0, 3, 4}, {0, 3, 0, 4}, {3, 0, 0, 4}, {0, 0, 2, 4}, {0, 2, 0, 4}, {2, 0, 0, 4},
			{0, 0, 1, 2}, {0, 5, 0, 2}, {4, 0, 0, 2}, {0, 0, 0, 2}, {1, 1, 2, 0}, {5, 5, 4, 0}, {4, 4, 3, 0}};
		for (int[] row : table) {
			for (int bet = 1; bet <= 3; bet++) {
				// winTotal is static and would otherwise add up across settleSpin calls.
				SlotCanvas.winTotal = 0;
				g.lineBets[2] = bet;
				set(g, "reel1Symbols", new int[] {1, 1, row[0], 1});
				set(g, "reel2Symbols", new int[] {1, 2, row[1], 3});
				set(g, "reel3Symbols", new int[] {1, 3, row[2], 5});
				g.settleSpin();
				assertEquals(row[0] + "" + row[1] + row[2] + " bet " + bet, row[3] * bet, SlotCanvas.winTotal);
			}
		}
	}

	@Test
	public void oneJackpotPerSpinThenItResets() throws Exception {
		SlotCanvas g = stoppedGame();
		g.jackpot = 1200;
		g.lineBets = new int[] {2, 3, 3, 3, 3};
		int[] fives = {5, 5, 5, 5};
		set(g, "reel1Symbols", fives);
		set(g, "reel2Symbols", fives);
		set(g, "reel3Symbols", fives);
		g.settleSpin();
		// The bets sum to 14, so the jackpot first grows by 14 / 3 = 4, and half of 1204, 602, is
		// won once even though every line shows 5 5 5. After that the jackpot resets to 1000, a
		// single BonusSprite joins the scene and all bets are cleared.
		assertEquals((1200 + 14 / 3) / 2, SlotCanvas.winTotal);
		assertEquals(1000, g.jackpot);
		assertEquals(1, SlotCanvas.scene.size());
		assertTrue(SlotCanvas.scene.elementAt(0) instanceof BonusSprite);
		assertArrayEquals(new int[5], g.lineBets);
	}

	@Test
	public void winIsPaidInShrinkingSteps() {
		SlotCanvas g = stoppedGame();
		GameTickTask tick = new GameTickTask(g);
		g.credits = 0;
		SlotCanvas.winTotal = 1101;
		// From 1101, two steps of 100 leave 901, and the next tick pays 50. The loop then drains
		// the rest, so the credits end at exactly 1101.
		int[] steps = {100, 100, 50};
		for (int step : steps) {
			int before = g.credits;
			tick.run();
			assertEquals(step, g.credits - before);
		}
		while (SlotCanvas.winTotal > 0) tick.run();
		assertEquals(1101, g.credits);
		assertFalse(SlotCanvas.gameOver);
	}

	@Test
	public void gameIsOverOnlyWithNothingLeft() {
		SlotCanvas g = stoppedGame();
		GameTickTask tick = new GameTickTask(g);
		g.credits = 0;
		g.lineBets[4] = 1;
		// With no credits but a bet still placed, the game is not over. A payout timer of 2 keeps
		// it open for one more tick, and the next tick ends it and saves a lastScore of 0.
		tick.run();
		assertFalse(SlotCanvas.gameOver);
		g.lineBets[4] = 0;
		g.payoutTimer = 2;
		tick.run();
		assertFalse(SlotCanvas.gameOver);
		tick.run();
		assertTrue(SlotCanvas.gameOver);
		assertEquals(0, m.scores.lastScore);
	}

	@Test
	public void scoreRecordRoundTripKeepsTheBest() {
		start();
		m.scores.saveScore(1234, 300);
		m.scores.saveScore(1250, 120);
		// A fresh ScoreStore reads the values back from the record store, so this checks what was
		// saved rather than the fields in memory.
		ScoreStore read = new ScoreStore();
		assertEquals(1250, read.jackpot);
		assertEquals(300, read.bestScore);
		assertEquals(120, read.lastScore);
	}
}
