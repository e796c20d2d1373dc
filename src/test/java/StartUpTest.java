import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: logo, intro, title ("Press Any Key"), cell wipe, loading, main menu. */
public class StartUpTest {
	@Test
	public void aKeyAtTheTitleLeadsThroughLoadingToTheMainMenu() throws Exception {
		final BoxingCanvas game = Host.start();
		assertTrue("title", Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return BoxingCanvas.screen == -2;
			}
		}));
		Host.press(-5);
		assertTrue("loading", Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return BoxingCanvas.screen == -3;
			}
		}));
		assertTrue("main menu", Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return BoxingCanvas.screen == -4;
			}
		}));
		assertEquals(0, game.menuType);
		assertEquals(false, BoxingCanvas.inFight);
	}
}
