package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.valroto.sports.GameMidlet;

/**
 * Test helper: starts the game in MicroEmulator's headless host once a JVM, plays the keypad into
 * the running canvas and reads the host's display, which the host paints every frame.
 */
public final class GameHost {
	/**
	 * Game keys as the host's key codes. Digit keys go as their characters, e.g. '5'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;
	/** The game loop's frame, in milliseconds. */
	public static final int FRAME = 80;

	public static GameCanvas canvas;
	/** The game's loop, GameCanvas.run. */
	private static Thread loop;
	/** The host's display. */
	public static Image screen;

	public static void start() throws Exception {
		// 240 × 320. The system class loader makes the game's classes the same ones the tests
		// load, so their statics are shared.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"com.valroto.sports.GameMidlet" });
		until(() -> GameMidlet.getGameCanvas() != null);
		canvas = GameMidlet.getGameCanvas();
		// The loop thread is found by its stack; handled() needs it to tell when a key was dealt
		// with.
		until(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
						loop = t;
					}
				}
			}
			return loop != null;
		});
		// The host keeps its context in a private field, so reflection reads it.
		DisplayComponent display = ((EmulatorContext) get(MIDletBridge.getMicroEmulator(), "emulatorContext"))
				.getDisplayComponent();
		until(() -> display.getDisplayImage() != null);
		screen = display.getDisplayImage();
	}

	/** A tap: pressed and released before the loop's next frame. */
	public static void tap(int key) {
		// The canvas latches a press, so a press and release between two frames still counts.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	/** A tap that returns once it was handled. */
	public static void press(int key) throws Exception {
		tap(key);
		handled();
	}

	/** Pressed across a few frames, then released. */
	public static void hold(int key) throws Exception {
		canvas.keyPressed(key);
		// Three frames, long enough for the game to treat it as held.
		Thread.sleep(FRAME * 3);
		canvas.keyReleased(key);
		handled();
	}

	/** Waits until the loop has latched the key and gone to sleep after handling it. */
	private static void handled() throws Exception {
		// 0 once the loop has taken the press.
		until(() -> (Integer) get(canvas, "pendingPressed") == 0);
		// stack[0] is the sleep; run one frame below means the loop is idle between frames, not in
		// the middle of one.
		until(() -> {
			StackTraceElement[] stack = loop.getStackTrace();
			return loop.getState() == Thread.State.TIMED_WAITING && stack.length > 1
					&& stack[1].getMethodName().equals("run");
		});
	}

	/** From the start through the sound question, the logo, the title and the story to the menu. */
	public static void toMenu(boolean soundOn) throws Exception {
		// The game ignores keys before tick 10.
		until(() -> (Integer) get(scene(), "tick") >= 10);
		press(soundOn ? LEFT_SOFT : RIGHT_SOFT);
		until(() -> mode() == 2);
		// FIRE leaves the title; the three FIREs after it pass the story's three lines.
		press(FIRE);
		for (int line = 0; line < 3; line++) {
			press(FIRE);
		}
		until(() -> mode() == 3);
	}

	/** Moves the main menu's cursor right to an entry and picks it with a key. */
	public static void pick(int entry, int key) throws Exception {
		// Moves only right; the menu wraps, so every entry is reached.
		while ((Integer) get(scene(), "menuIndex") != entry) {
			press(RIGHT);
		}
		press(key);
	}

	public static Object scene() throws Exception {
		return get(GameCanvas.class, "currentScene");
	}

	/** The round that the screen plays. */
	public static Object round() throws Exception {
		return get(scene(), "round");
	}

	/** Waits out the countdown of the round that is loading. */
	public static void toPlay() throws Exception {
		until(() -> mode() == 14 && (Byte) get(round(), "state") == 2);
	}

	/** The state of the game's screen. */
	public static int mode() throws Exception {
		return (Byte) get(scene(), "mode");
	}

	/** Whether the game's player is playing a sound file. */
	public static boolean playing(String file) throws Exception {
		Player player = (Player) get(GameConfig.getAudio(), "player");
		// A stopped player or another file counts as not playing.
		return player != null && player.getState() == Player.STARTED
				&& file.equals(get(GameConfig.getAudio(), "currentFile"));
	}

	public static void hideCanvas() {
		canvas.hideNotify();
	}

	/** Lets n frames pass. */
	public static void frames(int n) throws Exception {
		Thread.sleep(FRAME * n);
	}

	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Whether a part of the display holds a bright colour (text), such as white or red. */
	public static boolean colourIn(int x, int y, int w, int h, int colour) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				// The mask keeps the top two bits of each channel, so near colours match: 0xf0f0f0
				// & 0xc0c0c0 = 0xc0c0c0, the same as 0xffffff masked.
				if ((pixel(i, j) & 0xc0c0c0) == (colour & 0xc0c0c0)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the display shows a placeholder picture at a point, by its colour. */
	public static boolean shows(String path, int x, int y) throws Exception {
		int[] rgb = new int[1];
		// The file's top-left pixel gives the colour to look for.
		Image.createImage(path).getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return pixel(x, y) == (rgb[0] & 0xffffff);
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 20000);
	}

	public static void until(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Polls every 5 ms and fails only after the deadline.
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(5);
		}
	}

	/** A condition on the running game, false while the game changes under it. */
	private static boolean holds(Callable<Boolean> condition) throws Exception {
		try {
			return condition.call();
		} catch (RuntimeException e) {
			// A runtime error while the game changes, e.g. a null or a cast, counts as not yet.
			return false;
		}
	}

	/** A field of an object, or a static one of a class, whatever its access. */
	public static Object get(Object owner, String name) throws Exception {
		// A Class owner means a static field, read with a null receiver.
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		// Walks up the superclasses, so inherited fields are found too.
		for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
