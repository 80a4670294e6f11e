/*
 * Runs one MIDlet inside a headless emulator and lets a test drive it like a user: pressing keys,
 * choosing list entries, firing commands by label and reading back the screen as text. restart
 * builds a fresh emulator context whose hooks apply the given properties, record platform requests
 * and flag destruction, then creates and starts the MIDlet. Each user action is followed by sync,
 * which queues empty tasks on the event thread so earlier work has been handled before the test
 * inspects the screen. Errors thrown on the event thread come back to the test as AssertionErrors.
 * The in-memory record store is created once per Phone, so saved data survives restart.
 */
package unnamed;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.*;
import org.microemu.device.*;
import org.microemu.device.impl.*;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

/** Test support: runs one MIDlet in-process in headless MicroEmulator 2.0.4 (176x208) and drives it like a user. */
public final class Phone {
	/**
	 * Emulator context read from the private "context" field of a Headless instance and shared by
	 * every Phone.
	 */
	private static final EmulatorContext CTX;
	static {
		// Must be set before any AWT graphics environment is initialised, or the headless setting
		// is not seen.
		System.setProperty("java.awt.headless", "true");
		CTX = (EmulatorContext) get(Headless.class, new Headless(), "context");
	}
	private final String cls;
	private final Map<String, String> props;
	private final RecordStoreManager rms = new MemoryRecordStoreManager();
	/**
	 * Lets platformRequest append from another thread while the test copies the list.
	 */
	private final java.util.List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Written by emulator threads and read by the test thread, hence volatile.
	 */
	private volatile boolean destroyed;
	private volatile Throwable crash;
	private MIDlet m;

	private Phone(String cls, Map<String, String> jad) { this.cls = cls; props = new HashMap<>(jad); }

	public static Phone start(String midletClassName, Map<String, String> jadProperties) {
		return new Phone(midletClassName, jadProperties).restart();
	}

	/**
	 * Stops any running MIDlet first, then resets the flags so results from the previous run do
	 * not leak in.
	 */
	public Phone restart() {
		stop();
		destroyed = false;
		crash = null;
		Common c = new Common(CTX) {
			public String getAppProperty(String k) { return props.containsKey(k) ? props.get(k) : super.getAppProperty(k); }
			// Returning false tells the MIDlet it need not exit for the request to be served.
			public boolean platformRequest(String url) { requests.add(url); return false; }
			// Only sets the flag, so stop() later skips destroyApp.
			public void notifyDestroyed(MIDletContext mc) { destroyed = true; }
		};
		c.setRecordStoreManager(rms);
		c.initParams(new ArrayList<>(Arrays.asList("--resizableDevice", "176", "208")), null, J2SEDevice.class);
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayPaintable(new Rectangle(0, 22, 176, 164));
		m = null;
		// The MIDlet constructor needs a context bound to this thread; the finally block unbinds
		// it.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		try {
			m = (MIDlet) Class.forName(cls).getDeclaredConstructor().newInstance();
			access().startApp();
		} catch (Throwable e) {
			stop();
			// Unwraps InvocationTargetException so the constructor's own exception is reported.
			throw new AssertionError(cls + " did not start", e instanceof InvocationTargetException ? e.getCause() : e);
		} finally { MIDletBridge.setThreadMIDletContext(null); }
		sync();
		return this;
	}

	public MIDlet midlet() { return m; }

	public boolean destroyed() { return destroyed; }

	public java.util.List<String> platformRequests() { return new ArrayList<>(requests); }

	/**
	 * Null once the MIDlet's context is gone, for example after stop.
	 */
	private MIDletAccess access() { MIDletContext c = MIDletBridge.getMIDletContext(m); return c == null ? null : c.getMIDletAccess(); }

	private DisplayAccess da() { MIDletAccess a = access(); return a == null ? null : a.getDisplayAccess(); }

	private DisplayAccess display() {
		DisplayAccess d = da();
		if (d == null) throw new AssertionError("MIDlet has no Display (destroyed?)");
		return d;
	}

	public Displayable current() { DisplayAccess d = da(); return d == null ? null : d.getCurrent(); }

	/**
	 * Runs r on the display's event thread and waits up to 10 s; if the display disappears
	 * meanwhile, it returns without error.
	 */
	private void onEvent(Runnable r) {
		CompletableFuture<Object> f = new CompletableFuture<>();
		display().getDisplay().callSerially(() -> {
			// Catches exceptions from tasks that run later on this thread, outside r, via the
			// crash field.
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash = e);
			try { r.run(); f.complete(null); } catch (Throwable e) { f.completeExceptionally(e); }
		});
		if (!waitFor(() -> f.isDone() || crash != null || da() == null, 10000)) throw new AssertionError("event thread stuck");
		if (crash != null) throw new AssertionError("MIDlet threw on the event thread", crash);
		if (f.isDone()) try { f.join(); } catch (CompletionException e) { throw new AssertionError("MIDlet threw", e.getCause()); }
	}

	/**
	 * Runs two empty tasks in turn, stopping early when the display is gone.
	 */
	private void sync() { for (int i = 0; i < 2 && da() != null; i++) onEvent(() -> { }); }

	public void press(int keyCode) {
		DisplayAccess d = display();
		// Synchronising between press and release makes the MIDlet handle the press before it sees
		// the release.
		d.keyPressed(keyCode);
		sync();
		d.keyReleased(keyCode);
		sync();
	}

	public void pressAction(int gameAction) { press(DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction)); }

	public void choose(int index) {
		// Fails with ClassCastException unless the current screen is a List.
		List l = (List) current();
		// Selection is set on the event thread; FIRE then acts on it.
		onEvent(() -> l.setSelectedIndex(index, true));
		pressAction(Canvas.FIRE);
	}

	/**
	 * Searches the current screen's commands first, then item commands on a Form.
	 */
	public void command(String label) {
		DisplayAccess da = display();
		Displayable d = da.getCurrent();
		for (Object o : d == null ? new Vector<>() : da.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) o).getCommand();
			if (label.equals(c.getLabel())) { onEvent(() -> da.commandAction(c, d)); sync(); return; }
		}
		for (int i = 0; d instanceof Form && i < ((Form) d).size(); i++) {
			Item it = ((Form) d).get(i);
			ItemCommandListener l = (ItemCommandListener) get(Item.class, it, "commandListener");
			Vector<Object> cs = new Vector<>((Vector<?>) get(Item.class, it, "commands"));
			cs.add(get(Item.class, it, "defaultCommand")); // MicroEmulator keeps a default command out of "commands"
			for (Object c : cs) {
				// A StringItem also matches by its text, so a button can be fired by what it
				// shows; items without a listener are skipped.
				if (l != null && c != null && (label.equals(((Command) c).getLabel()) || it instanceof StringItem && label.equals(((StringItem) it).getText()))) { onEvent(() -> l.commandAction((Command) c, it)); sync(); return; }
			}
		}
		throw new AssertionError("no command '" + label + "' on: " + text());
	}

	public String text() {
		Displayable d = current();
		if (d == null) return null;
		StringBuilder b = new StringBuilder();
		add(b, d.getTitle());
		if (d instanceof Alert) add(b, ((Alert) d).getString());
		if (d instanceof TextBox) add(b, ((TextBox) d).getString());
		for (int i = 0; d instanceof List && i < ((List) d).size(); i++) add(b, ((List) d).getString(i));
		for (int i = 0; d instanceof Form && i < ((Form) d).size(); i++) {
			Item it = ((Form) d).get(i);
			add(b, it.getLabel());
			if (it instanceof StringItem) add(b, ((StringItem) it).getText());
			if (it instanceof TextField) add(b, ((TextField) it).getString());
			for (int j = 0; it instanceof ChoiceGroup && j < ((ChoiceGroup) it).size(); j++) add(b, ((ChoiceGroup) it).getString(j));
		}
		return b.toString();
	}

	private static void add(StringBuilder b, String s) {
		// Skips null and empty strings; adding "Menu" then "Play" gives "Menu\nPlay".
		if (s != null && !s.isEmpty()) b.append(b.length() > 0 ? "\n" : "").append(s);
	}

	/**
	 * Polls every 5 ms; the condition is checked before the deadline, so one that already holds
	 * returns true at once.
	 */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		return true;
	}

	public void waitUntil(BooleanSupplier condition, long timeoutMs) {
		if (!waitFor(condition, timeoutMs)) throw new AssertionError("timed out after " + timeoutMs + " ms; screen: " + text());
	}

	public void stop() {
		MIDletAccess a = access();
		DisplayAccess d = da();
		// On failure the display is cleaned; the bridge is cleared in every case.
		try { if (a != null && !destroyed) a.destroyApp(true); }
		catch (Throwable e) { if (d != null) d.clean(); throw new AssertionError("destroyApp failed", e); }
		finally { MIDletBridge.clear(); }
	}

	/**
	 * Reads a field declared on c itself, not an inherited one, including private fields.
	 */
	private static Object get(Class<?> c, Object o, String name) {
		try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); }
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}
}
