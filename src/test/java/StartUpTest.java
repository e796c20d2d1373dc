/*
 * Walks a fresh game through its startup screens by waiting on successive values with Host.until.
 * Counting the drawn colours shows that real frames appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: logo, intro, title ("Press Any Key"), cell wipe, loading, main menu. */
public class StartUpTest {
	@Test
	public void aKeyAtTheTitleLeadsThroughTheWipeAndLoadingToTheMainMenu() throws Exception {
		BoxingCanvas game = Host.start();
		Host.until(-13);
		assertTrue("the logo", Host.colours() > 1);
		Host.until(-9);
		Host.until(-2);
		assertTrue("the title", Host.colours() > 2);
		Host.press(-5);
		Host.until(-3);
		Host.until(-4);
		assertEquals(0, game.menuType);
		// inFight is static and is read from the class; at the menu it must be false.
		assertEquals(false, BoxingCanvas.inFight);
		assertTrue(Host.colours() > 2);
	}
}
