/*
 * Walks the pause menu of a Quick Play bout. It checks that the clock stops there, that Resume
 * returns to the bout, and that Help returns to the menu. It then checks that Main Menu asks
 * first, with No going back and Yes leaving the bout. A new bout then exits through the same menu,
 * which ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 15: the left softkey in a bout opens Resume, Help, Main Menu and Exit; Main Menu and Exit
 * ask first.
 */
public class PauseTest {
	@Test
	public void thePauseMenuResumesHelpsAndLeavesTheBoutAfterAsking() throws Exception {
		BoxingCanvas game = Host.quickPlayBout();
		Host.press(-6);
		Host.until(-4);
		assertTrue(BoxingCanvas.inFight);
		assertTrue(Host.colours() > 2);
		int clock = Host.field(game.fight, "timeLeft");
		Thread.sleep(500);
		// While the pause menu shows, the bout's timeLeft does not count down.
		assertEquals("the clock stops", clock, Host.field(game.fight, "timeLeft"));
		Host.press(-5);
		Host.until(-5);

		Host.press(-6, -2, -5);
		Host.until(2);
		Host.press(-7);
		Host.until(-4);
		Host.press(-2, -2, -5);
		Host.until(-6);
		assertEquals("Return to main menu?", BoxingCanvas.paginator.text);
		Host.press(-5);
		Host.until(-4);
		assertTrue("No goes back to the pause menu", BoxingCanvas.inFight);
		// Down twice picks Main Menu again, and up moves the prompt from No to Yes.
		Host.press(-2, -2, -5, -1, -5);
		Host.until(-3);
		Host.until(-4);
		assertFalse(BoxingCanvas.inFight);
		assertEquals(0, game.menuType);

		Host.press(-5, -2, -5, -5);
		Host.untilBout(41);
		// Up from Resume wraps to Exit.
		Host.press(-6, -1, -5);
		Host.until(-6);
		assertEquals("Exit Game?", BoxingCanvas.paginator.text);
		// Yes ends the MIDlet and clears the bout.
		Host.press(-1, -5);
		assertTrue(Host.waitFor(() -> MidMain.instance == null));
		assertNull(game.fight);
	}
}
