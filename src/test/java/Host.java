import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator does, headless and in this JVM (one JVM per test class), and
 * gives keys to its canvas as the host gives them.
 */
final class Host {
	static BoxingCanvas canvas;

	static BoxingCanvas start() throws InterruptedException {
		Headless.main(new String[] { "--appclassloader", "system", "MidMain" });
		waitFor(new Condition() {
			public boolean holds() {
				return Display.getDisplay(MidMain.instance).getCurrent() != null;
			}
		});
		canvas = (BoxingCanvas) Display.getDisplay(MidMain.instance).getCurrent();
		return canvas;
	}

	interface Condition {
		boolean holds();
	}

	/** Waits up to 20 s of game time for the condition. */
	static boolean waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			if (c.holds()) {
				return true;
			}
			Thread.sleep(10);
		}
		return c.holds();
	}

	/** Presses a raw phone key and waits for the game to take it. */
	static void press(int keyCode) throws InterruptedException {
		canvas.keyPressed(keyCode);
		Thread.sleep(200);
	}
}
