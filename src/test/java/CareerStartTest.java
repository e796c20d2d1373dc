/*
 * Starts from a Teambattle bout left for the menus, then runs a career's start: name entry with
 * the keypad, fighter select, the rival's preview and the first bout's intro. Name entry is tested
 * letter by letter: two presses of one key cycle its letters, right commits a letter, left moves
 * inside the name and clear removes one letter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: name entry, fighter select, glove, the rival's preview, loading and the bout's intro, also
 * after a Teambattle.
 */
public class CareerStartTest {
	@Test
	public void aNamedCareerPicksAFighterAndMeetsTheFirstRival() throws Exception {
		BoxingCanvas game = Host.mainMenu();
		// A Teambattle bout with both picks made, left for the menus.
		Host.press(-5, -2, -2, -5, -5);
		Host.until(6);
		Host.press(-5);
		assertTrue(Host.waitFor(() -> game.pickCount == 1));
		Host.press(-4, -5);
		Host.leaveTheBout();

		Host.press(-5, -5, -5);
		Host.until(-11);
		assertEquals("", game.playerName);
		Host.press(-5);
		assertEquals("an empty name is refused", -11, BoxingCanvas.screen);

		// Key 50 twice gives its second letter, "b"; right commits it.
		Host.press(50, 50, -4);
		assertEquals("b", game.playerName);
		Host.press(51);
		// A letter shows only after a pause, so the test waits for it.
		assertTrue(Host.waitFor(() -> game.playerName.equals("bd")));
		Host.press(-8);
		assertEquals("b", game.playerName);
		Host.press(50, -4, 50);
		assertTrue("after right the same key starts a new letter", Host.waitFor(() -> game.playerName.equals("baa")));
		Host.press(-3, 51, -4);
		assertEquals("right commits a letter typed inside the name once", "bada", game.playerName);
		// Right, then three clears, take "bada" back to "b".
		Host.press(-4, -8, -8, -8);
		Host.press(-5);
		Host.until(6);

		assertEquals(0, game.difficulty);
		Host.press(-3);
		// Left from the first fighter wraps to the last, index 3.
		assertEquals("four fighters at the first level", 3, game.cursor);
		Host.colours();
		assertEquals(GameData.ITEM_DESCRIPTIONS[3], BoxingCanvas.paginator.text);
		Host.press(-4);
		assertEquals(0, game.cursor);
		Host.press(-4, -5);
		Host.until(7);
		// Right from fighter 0 picks fighter 1; the first level has four opponents.
		assertEquals(1, game.firstPick);
		assertEquals(4, game.fightSequence.length);
		Host.colours();
		assertEquals(GameData.STAT_DESCRIPTIONS[0][game.fightSequence[0]], BoxingCanvas.paginator.text);

		Host.until(-5);
		assertEquals(game.fightSequence[0], game.opponentFighters[0]);
		Host.untilBout(52);
		Host.untilBout(41);
		assertEquals(game.playerName, "b");
		assertTrue(Host.colours() > 4);
	}
}
