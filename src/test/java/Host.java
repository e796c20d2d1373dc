import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator does, headless and in this JVM (one JVM per test class), and
 * gives keys to its canvas as the host gives them. Key codes are the phone's: -6 left softkey, -7
 * right softkey, -5 fire, -1 up, -2 down, -3 left, -4 right, 48..57 digits, -8 clear.
 */
final class Host {
	static BoxingCanvas canvas;

	static BoxingCanvas start() throws InterruptedException {
		Headless.main(new String[] { "--appclassloader", "system", "MidMain", "--propertiesjad",
				Host.class.getResource("/boxing.jad").getFile() });
		waitFor(() -> Display.getDisplay(MidMain.instance).getCurrent() != null);
		canvas = (BoxingCanvas) Display.getDisplay(MidMain.instance).getCurrent();
		return canvas;
	}

	/** Starts the MIDlet and presses a key at the title, as a user does, up to the main menu. */
	static BoxingCanvas mainMenu() throws InterruptedException {
		start();
		until(-2);
		press(-5);
		until(-4);
		return canvas;
	}

	/** From the start: a career with the name "a" and the first fighter, up to the first bout. */
	static BoxingCanvas careerBout() throws InterruptedException {
		mainMenu();
		press(-5, -5, -5);
		until(-11);
		press(50);
		mash(-5, () -> BoxingCanvas.screen == 6);
		press(-5);
		untilBout(41);
		return canvas;
	}

	/** From the start: a Quick Play bout. */
	static BoxingCanvas quickPlayBout() throws InterruptedException {
		mainMenu();
		press(-5, -2, -5, -5);
		untilBout(41);
		return canvas;
	}

	/** Knocks the opponent down once (career) or out, by lowering its life and punching. */
	static void knockDownOpponent() throws InterruptedException {
		untilBout(41);
		canvas.fight.enemyFighters[canvas.fight.enemyIndex].power = 5;
		mash(-5, () -> canvas.fight.lastState != 41);
	}

	/** From a running bout: pause, Main Menu, Yes, up to the main menu. */
	static void leaveTheBout() throws InterruptedException {
		untilBout(41);
		press(-6, -2, -2, -5);
		until(-6);
		press(-1, -5);
		until(-4);
	}

	/** From the bout's end screen (51), a key leads to "Continue?" (58). */
	static void toContinuePrompt() throws InterruptedException {
		untilBout(51);
		mash(-5, () -> canvas.fight.lastState == 58);
	}

	interface Condition {
		boolean holds();
	}

	/** Waits up to 40 s of game time for the condition. */
	static boolean waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 4000; i++) {
			if (c.holds()) {
				return true;
			}
			Thread.sleep(10);
		}
		return c.holds();
	}

	static void until(int screen) throws InterruptedException {
		if (!waitFor(() -> BoxingCanvas.screen == screen)) {
			throw new AssertionError("screen " + screen + " never came; still " + BoxingCanvas.screen);
		}
	}

	/** Waits for the bout's running state (FightScreen.lastState). */
	static void untilBout(int state) throws InterruptedException {
		if (!waitFor(() -> canvas.fight != null && canvas.fight.lastState == state)) {
			throw new AssertionError("bout state " + state + " never came; still "
					+ (canvas.fight == null ? null : canvas.fight.lastState));
		}
	}

	/** Presses a raw phone key and waits for the game to take it. */
	static void press(int... keyCodes) throws InterruptedException {
		for (int k : keyCodes) {
			canvas.keyPressed(k);
			Thread.sleep(250);
		}
	}

	/** Presses the key every few frames until the condition holds, for up to 40 s. */
	static void mash(int keyCode, Condition c) throws InterruptedException {
		for (int i = 0; i < 330 && !c.holds(); i++) {
			canvas.keyPressed(keyCode);
			Thread.sleep(120);
		}
		if (!c.holds()) {
			throw new AssertionError("mashing " + keyCode + " did not get there");
		}
	}

	/** Reads a private field of the game, such as a page index that no other code shows. */
	static Object get(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int field(Object owner, String name) {
		return ((Number) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, int value) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		if (f.getType() == byte.class) {
			f.setByte(owner, (byte) value);
		} else {
			f.setInt(owner, value);
		}
	}

	/** Leaves the player with 1 life until the opponent's punches end the bout's current stage. */
	static void loseToTheOpponent() throws InterruptedException {
		untilBout(41);
		canvas.fight.playerFighters[canvas.fight.playerIndex].power = 1;
		if (!waitFor(() -> canvas.fight.lastState != 41)) {
			throw new AssertionError("the opponent never landed a punch");
		}
	}

	/** Paints the current screen as the host does and counts the colours on it. */
	static int colours() {
		Image image = Image.createImage(128, 160);
		Graphics g = image.getGraphics();
		synchronized (canvas) {
			canvas.paint(g);
		}
		int[] rgb = new int[128 * 160];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		java.util.HashSet<Integer> seen = new java.util.HashSet<Integer>();
		for (int p : rgb) {
			seen.add(p);
		}
		return seen.size();
	}
}
