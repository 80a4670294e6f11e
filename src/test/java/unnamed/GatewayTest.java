/*
 * Runs the ad gateway, through WRAPPER and demo.Test, on a simulated Phone against a local HTTP
 * server; JAD properties point the gateway, ad and login urls at that server. The helpers wait
 * until a label appears, as a command or in the screen text, and until the form's worker thread is
 * idle before pressing, so each step acts on a settled screen. Other helpers build the binary page
 * format from the header arrays GatewayForm declares, and read or write record stores directly to
 * set up or check the ad cache. Later tests call GatewayForm, AdStore and SaveRecordThread
 * directly to check parsing, ad selection and the order of listener events.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.*;
import standin.GatewayStandIn;
import standin.StandIns;

public class GatewayTest {
	/**
	 * Content type of the binary pages that entry and dispatchContent are given.
	 */
	private static final String PAGE = "application/vnd.hovr.binary+xhtml";
	private HttpServer server;
	private String base;
	private Phone p;

	@Before public void up() throws IOException {
		server = StandIns.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After public void down() {
		try { if (p != null) p.stop(); } finally { server.stop(0); }
	}

	/**
	 * Sets the base JAD properties; kv holds key and value pairs that add to them or override
	 * them.
	 */
	private Phone start(String cls, String... kv) {
		Map<String, String> m = new HashMap<>();
		m.put("Gateway", base + "Gateway.ashx");
		m.put("UrlAd", base + "GetAd.ashx");
		m.put("UrlLogin", base + "Login.ashx");
		m.put("GameID", "77");
		m.put("DistributorID", "5");
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return p = Phone.start(cls, m);
	}

	private Phone wrapper(String... kv) { return start("unnamed.WRAPPER", kv); }

	private String text() {
		// Returns "" when the screen has no text or throws, so wait predicates keep polling
		// instead of failing.
		try { String t = p.text(); return t == null ? "" : t; } catch (RuntimeException e) { return ""; }
	}

	private void see(String... s) { p.waitUntil(() -> Arrays.stream(s).allMatch(text()::contains), 15000); }

	private static Object field(Object o, Class<?> c, String name) {
		try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); }
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/**
	 * Reads the private command list of the current screen and returns the labels sorted, each
	 * followed by a comma, e.g. "Call Us,Goto Game,More Games,Visit Site,". It gives "?" if
	 * reflection fails.
	 */
	private String cmds() {
		Displayable d = p.current();
		java.util.List<String> l = new ArrayList<>();
		try {
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			for (Object c : (Vector<?>) m.invoke(d)) l.add(((Command) c).getLabel() + ",");
		} catch (Exception e) { return "?"; }
		Collections.sort(l);
		return String.join("", l);
	}

	private boolean idle() {
		// The screen counts as idle when it is not a GatewayForm, or when that form's worker
		// thread is absent or has ended.
		Thread w = p.current() instanceof GatewayForm ? (Thread) field(p.current(), GatewayForm.class, "worker") : null;
		return w == null || !w.isAlive();
	}

	private void press(String label) {
		// Waits for both the label and an idle worker, so no command is issued while a request is
		// still running.
		p.waitUntil(() -> (cmds().contains(label + ",") || text().contains(label)) && idle(), 15000);
		p.command(label);
	}

	private void login() { press("Start Game"); see("Welcome, player1."); }

	private void toAds() { login(); press("Start Game"); see("This is the Start Ad.", "Send"); }

	private MainMidlet game() {
		MainMidlet m = (MainMidlet) p.midlet();
		p.waitUntil(() -> p.current() == m.gameLoop && m.gameLoop.state == 1, 15000);
		return m;
	}

	private MainMidlet toGame() {
		toAds();
		press("Continue");
		see("This is the Mixed Ad.");
		// The mixed ad reached through Continue offers no further Continue.
		assertFalse(cmds().contains("Continue"));
		press("Goto Game");
		return game();
	}

	/**
	 * Calls destroyApp directly, as the platform does when it ends the midlet; the gateway then
	 * shows its exit ads.
	 */
	private void exit() throws Exception { ((MainMidlet) p.midlet()).destroyApp(false); }

	private static String rec(String store, int id) throws Exception {
		RecordStore s = RecordStore.openRecordStore(store, false);
		try { return new String(s.getRecord(id)); } finally { s.closeRecordStore(); }
	}

	private static void setRec(String store, int id, String v) throws Exception {
		RecordStore s = RecordStore.openRecordStore(store, true);
		// Writes through AdStore.writeRecord so the value lands at the given record id.
		try { AdStore.writeRecord(s, id, v.getBytes()); } finally { s.closeRecordStore(); }
	}

	/**
	 * Serializes each part with DataOutputStream. A String is written as modified UTF with a
	 * two-byte length, an Integer as four bytes and a Long as eight, and a byte[] is written raw.
	 * Any other part is cast to Byte, so a part of another type throws ClassCastException.
	 */
	private static byte[] bytes(Object... parts) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		for (Object x : parts) {
			if (x instanceof String) o.writeUTF((String) x);
			else if (x instanceof byte[]) o.write((byte[]) x);
			else if (x instanceof Long) o.writeLong((Long) x);
			else if (x instanceof Integer) o.writeInt((Integer) x);
			else o.writeByte((Byte) x);
		}
		return b.toByteArray();
	}

	private static byte[] page(String title, String text) throws IOException {
		return bytes(header("documentHeader"), title, 0, (byte) 0, 0, (byte) 0, (byte) 2, "SYSTEM", text);
	}

	/**
	 * The declared length is written separately from the body, so a test can give a length that
	 * does not match the body.
	 */
	private static byte[] entry(String type, byte[] body, long length) throws IOException {
		return bytes(header("contentHeader"), "", type, length, body);
	}

	/** A header of the binary format, as GatewayForm expects it. */
	private static byte[] header(String name) {
		// Reads a static field, which is why no instance is passed.
		return (byte[]) field(null, GatewayForm.class, name);
	}

	private static InputStream responses(byte[]... entries) throws IOException {
		// A responses stream is the responses header followed by the entries placed one after
		// another.
		return new ByteArrayInputStream(bytes(header("responsesHeader"), bytes((Object[]) entries)));
	}

	@Test public void startPage() {
		wrapper();
		assertTrue(text().contains("this application will download ads"));
		assertEquals("Start Game,", cmds());
	}

	@Test public void loginThroughGateway() throws Exception {
		wrapper();
		login();
		p.waitUntil(() -> cmds().equals("Start Game,"), 15000);
		// A login fills the auth and user stores and the first three records of the cache table.
		assertEquals("1000001, 5e3c1f9a7b2d4c68", rec("hovrauth", 1));
		assertEquals("player1", rec("hovruser", 1));
		assertEquals("player1 1000001 5e3c1f9a7b2d4c68", rec("AdCacheTOC", 1) + " " + rec("AdCacheTOC", 2) + " " + rec("AdCacheTOC", 3));
	}

	@Test public void jadLoginGoesStraightToAds() {
		wrapper("UserName", "jad", "Hash", "ab12", "SubID", "42");
		press("Start Game");
		see("This is the Start Ad.");
	}

	@Test public void cachedAdsCountDownAndExpire() throws Exception {
		wrapper();
		toGame();
		assertEquals("\1\2\3\4 60000 2", rec("AdCacheTOC", 4) + " " + rec("AdCacheTOC", 7) + " " + rec("AdCacheTOC", 8));
		assertTrue(new String(header("menuHeader")).equals(rec("AdCacheTOC", 11).substring(0, 11)));
		// Record 3 of each cache store is the placement that SaveRecordThread writes, so this
		// shows the order in which the ads were stored.
		assertEquals("st en mx st", rec("AdCache1", 3) + " " + rec("AdCache2", 3) + " " + rec("AdCache3", 3) + " " + rec("AdCache4", 3));
		p.restart();
		press("Start Game");
		see("This is the Start Ad.");
		// On the second start the cached start ad is shown without Continue. On the third start
		// Start Game leads straight to the game.
		assertFalse(cmds().contains("Continue"));
		press("Goto Game");
		game();
		p.restart();
		press("Start Game");
		game();
	}

	@Test public void exitAds() throws Exception {
		wrapper();
		toGame();
		// Record 4 is the ad count SaveRecordThread writes. Giving the mixed ad a count of 1 lets
		// it follow the end ad. Later a count of 0 on the end ad leaves nothing to show, so exit
		// ends the midlet at once.
		setRec("AdCache3", 4, "1");
		exit();
		see("This is the End Ad.");
		press("Continue");
		see("This is the Mixed Ad.");
		press("Exit");
		p.waitUntil(p::destroyed, 15000);
		setRec("AdCache2", 4, "0");
		p.restart();
		exit();
		assertTrue(p.destroyed());
	}

	@Test public void liveAds() throws Exception {
		wrapper("AdCaching", "false");
		login();
		press("Start Game");
		// With caching off each ad is fetched live, and the page echoes the request's parameters,
		// the placement included.
		see("This is the Start Ad.", "GamePlacement=st", "AdCaching=false");
		press("Goto Game");
		game();
		exit();
		see("This is the End Ad.", "GamePlacement=en");
		press("Exit");
		p.waitUntil(p::destroyed, 15000);
	}

	@SuppressWarnings("unchecked")
	@Test public void menuLinksAndLog() {
		wrapper();
		toAds();
		press("Visit Site");
		press("Call Us");
		// Visit Site and Call Us leave the form as platform requests, kept in the order pressed.
		assertEquals(Arrays.asList("http://ads.example/site", "tel:5550100"), p.platformRequests());
		press("Open Start Ad");
		see("http://ads.example/start\n");
		press("More Games");
		see("http://ads.example/more\n");
		((Map<String, String>) field(p, Phone.class, "props")).put("AdCaching", "false");
		p.restart();
		press("Start Game");
		see("This is the Start Ad.", "Log=TransactionID=1001@", "MenuID=more@", "MenuID=call@");
	}

	@Test public void adForm() {
		wrapper();
		toAds();
		Form f = (Form) p.current();
		for (int i = 0; i < f.size(); i++) {
			Item it = f.get(i);
			// The tab, newline and non-ASCII letters check that a field's value arrives at the
			// server intact.
			if ("email".equals(it.getLabel())) ((TextField) it).setString("me@x.example\t\u00e9\u03a9\n");
			if ("pin".equals(it.getLabel())) ((TextField) it).setString("1234");
			if ("size".equals(it.getLabel())) ((ChoiceGroup) it).setSelectedIndex(1, true);
		}
		press("Send");
		// size=l is the value of option 1 of the ChoiceSection, and ad=start comes from a hidden
		// TextEntry.
		see("http://ads.example/start/form", "email=me@x.example\t\u00e9\u03a9\n", "pin=1234", "size=l", "ad=start");
	}

	@Test public void errors() throws Exception {
		// The counter lives in an array so the handler lambda can change it. It makes the server
		// answer 404, then 500, then 200 with a body that is not in the binary format.
		int[] n = { 0 };
		server.createContext("/Bad.ashx", x -> {
			byte[] b = "oops".getBytes();
			++n[0];
			x.getResponseHeaders().set("Content-Type", "application/vnd.hovr.ad+response");
			x.sendResponseHeaders(n[0] == 1 ? 404 : n[0] == 2 ? 500 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		String[] want = { "FileNotFoundException", "500", "Input stream contains invalid characters" };
		start("unnamed.WRAPPER", "Gateway", base + "Bad.ashx", "Debug", "true", "UserName", "u", "PasswordHash", "h", "SubscriberID", "1");
		for (int i = 0; i < 3; i++) {
			if (i > 0) p.restart();
			press("Start Game");
			p.waitUntil(() -> p.current() instanceof Alert, 15000);
			// With Debug on, each failure shows an Error alert naming its cause; after OK the form
			// offers Goto Game.
			assertTrue(text(), text().startsWith("Error\n") && text().contains(want[i]));
			p.command("OK");
			see("Please press Goto Game to continue.");
			if (i != 1) continue;
			((GatewayForm) p.current()).onFailure(new SecurityException());
			see("Please allow network access.");
			press("Help");
			assertEquals(1, p.platformRequests().size());
			assertTrue(p.platformRequests().get(0).endsWith("/Phone/help.asp"));
			press("Exit");
			p.waitUntil(p::destroyed, 15000);
		}
		press("Goto Game");
		game();
	}

	@Test public void liveAdErrors() throws Exception {
		// A 500 with no body: live ads fail without an alert, the game is still reached, and exit
		// still offers Exit.
		server.createContext("/Down.ashx", x -> { x.sendResponseHeaders(500, -1); x.close(); });
		wrapper("AdCaching", "false", "Gateway", base + "Down.ashx", "UserName", "u", "PasswordHash", "h", "SubscriberID", "1");
		press("Start Game");
		press("Goto Game");
		game();
		exit();
		press("Exit");
		p.waitUntil(p::destroyed, 15000);
	}

	@Test public void demoTest() {
		start("demo.Test");
		see("this application will download ads");
		toAds();
		press("Continue");
		press("Goto Game");
		see("Test App", "This is a test app.");
		press("Exit");
		see("This is the End Ad.");
		press("Exit");
		p.waitUntil(p::destroyed, 15000);
	}

	@Test public void binaryReaders() throws Exception {
		wrapper();
		GatewayForm f = new GatewayForm(p.midlet());
		byte[] menu = bytes(header("menuHeader"), "t", (byte) 8, (byte) 1, "http://x/", "", "Menu X");
		byte[] two = page("Two", "second");
		// A menu entry followed by a page: the menu becomes the first command, and the page sets
		// the title and the first item.
		f.dispatchContent("application/vnd.hovr.responses", responses(entry("application/vnd.hovr.menu+options", menu, menu.length), entry(PAGE, two, two.length)));
		assertEquals("Two", f.getTitle());
		assertEquals("Menu X", ((Command) ((Vector<?>) field(f, GatewayForm.class, "commands")).get(0)).getLabel());
		assertEquals("second", ((StringItem) f.get(0)).getText());
		// Declaring 5 bytes more than the body makes the read fail with a message that starts with
		// that length.
		Throwable e = assertThrows(Throwable.class, () -> f.dispatchContent("application/vnd.hovr.responses", responses(entry(PAGE, two, two.length + 5))));
		assertTrue(e.toString(), e.getMessage().startsWith("Fail to read " + (two.length + 5)));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, 1), "png", png);
		// An image entry followed by a url and alt text gives an ImageItem first and a different
		// kind of item after it.
		f.dispatchContent(PAGE, new ByteArrayInputStream(bytes(header("documentHeader"), "Img", 0, (byte) 3, entry("image/png", png.toByteArray(), png.size()), "http://x/", "alt")));
		assertTrue(f.get(0) instanceof ImageItem && !(f.get(1) instanceof ImageItem));
		e = assertThrows(Throwable.class, () -> f.dispatchContent(PAGE, new ByteArrayInputStream("oops".getBytes())));
		assertTrue(e.getMessage().startsWith("Input stream contains invalid characters"));
	}

	@Test public void adSelection() throws Exception {
		wrapper();
		// Each row gives a title, a placement, a count and an expiry, where null means no expiry,
		// and one small and one large expiry value are used.
		String[][] ads = { { "A", "st", "1", null }, { "B", "en", "1", null }, { "C", "mx", "0", null }, { "D", "mx", "1", "1000" },
				{ "E", "mx", "2", null }, { "F", "st", "1", "4102444800000" } };
		for (int i = 0; i < ads.length; i++)
			new SaveRecordThread("AdCache" + (i + 1), "u", "9" + i, ads[i][1], ads[i][2], ads[i][3], page(ads[i][0], "ad")).run();
		setRec("AdCacheTOC", 4, "\1\2\3\4\5\6");
		setRec("AdCacheTOC", 8, "2");
		GatewayForm f = new GatewayForm(p.midlet());
		f.setController((GameController) p.midlet());
		Display.getDisplay(p.midlet()).setCurrent(f);
		p.waitUntil(() -> p.current() == f, 5000);
		assertTrue(AdStore.loadCachedAds(f, true));
		String first = f.getTitle();
		press("Continue");
		String second = f.getTitle();
		// Both start screens come from A, E and F and differ from each other; B, C and D are never
		// chosen here.
		assertTrue(first + second, "AEF".contains(first) && "AEF".contains(second) && !first.equals(second));
		assertTrue(cmds().contains("Goto Game"));
		assertTrue(AdStore.loadCachedAds(f, false));
		// The end pass shows B and then E, with Exit on the last ad.
		assertEquals("B", f.getTitle());
		press("Continue");
		assertEquals("E", f.getTitle());
		assertTrue(cmds().contains("Exit"));
	}

	@Test public void listenerOrder() {
		// The semaphore holds every request that is not a login until it is released, so the test
		// can see the Sending... screen with no commands.
		Semaphore gate = new Semaphore(0);
		GatewayStandIn real = new GatewayStandIn();
		server.createContext("/Slow.ashx", x -> {
			if (!x.getRequestHeaders().getFirst("Url").contains("Login")) try { gate.tryAcquire(15, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			real.handle(x);
		});
		start("unnamed.WRAPPER", "Gateway", base + "Slow.ashx", "AdCaching", "false");
		login();
		press("Start Game");
		p.waitUntil(() -> "Sending...".equals(p.current().getTitle()), 15000);
		assertEquals("", cmds());
		gate.release();
		see("This is the Start Ad.");
		p.waitUntil(() -> cmds().equals("Call Us,Goto Game,More Games,Visit Site,"), 15000);
		press("More Games");
		p.waitUntil(() -> "Sending...".equals(p.current().getTitle()), 15000);
		assertEquals("", cmds());
		// Releasing ten permits lets all remaining requests through without further waits.
		gate.release(10);
		see("http://ads.example/more\n");
		p.waitUntil(() -> cmds().equals("Call Us,Goto Game,More Games,Visit Site,"), 15000);
	}
}
