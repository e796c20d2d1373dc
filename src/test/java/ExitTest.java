import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 6: Exit asks Yes/No, opening on No; No goes back, Yes saves the records, shows "Thank you."
 * and ends.
 */
public class ExitTest {
	@Test
	public void noGoesBackAndYesSavesTheRecordsAndEndsTheMidlet() throws Exception {
		BoxingCanvas game = Host.mainMenu();
		Host.press(-1, -5);
		Host.until(-6);
		assertEquals("Exit Game?", BoxingCanvas.paginator.text);
		assertEquals(1, game.cursor);
		Host.press(-5);
		Host.until(-4);

		game.highScores[0] = 4321;
		Host.press(-1, -5);
		Host.until(-6);
		Host.press(-1);
		assertEquals(0, game.cursor);
		Host.press(-5);
		Host.until(-7);
		assertEquals("Thank you.", BoxingCanvas.paginator.text);
		assertTrue(Host.waitFor(() -> MidMain.instance == null));
		assertFalse(game.running);
		RecordStore store = RecordStore.openRecordStore("Boxing", false);
		assertNotNull(store.getRecord(1));
		assertTrue(new String(store.getRecord(3)).startsWith("4321,"));
		assertNull(game.fight);

		// Exit let its loader go; a new one, as a restart makes, still reads images.
		assertNotNull(new ResourceLoader().loadImage("Logo1"));
	}
}
