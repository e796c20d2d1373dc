/*
 * Checks that hiding the game stops its clock, and that showing it again puts up screen -12, which
 * waits for the left softkey alone. The left softkey returns to the bout, or to the pause menu if
 * that was open.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 16: hidden and shown again, the game asks for the left softkey and goes back. */
public class HiddenTest {
	@Test
	public void shownAgainItWaitsForTheLeftSoftkeyAndReturns() throws Exception {
		BoxingCanvas game = Host.quickPlayBout();
		game.hideNotify();
		int clock = Host.field(game.fight, "timeLeft");
		Thread.sleep(500);
		assertEquals("nothing runs while hidden", clock, Host.field(game.fight, "timeLeft"));
		game.showNotify();
		Host.until(-12);
		assertEquals("Press left softkey", BoxingCanvas.paginator.text);
		// Down is ignored; only the left softkey leaves this screen.
		Host.press(-2);
		assertEquals(-12, BoxingCanvas.screen);
		Host.press(-6);
		Host.until(-5);
		Host.untilBout(41);

		Host.press(-6);
		Host.until(-4);
		game.hideNotify();
		game.showNotify();
		Host.until(-12);
		Host.press(-6);
		Host.until(-4);
		// Hidden from the pause menu, the game comes back to it still inside the bout.
		assertEquals(true, BoxingCanvas.inFight);
	}
}
