/*
 * Tests the menus on one game shared by the class, reached once by startUp. atTheMainMenu checks
 * before each test that the previous one left the main menu with the cursor on the first item.
 * Menu items are chosen by moving the cursor with up and down and pressing fire, and the right
 * softkey goes back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 3, 4, 5 and 7: the main menu, High Score, Help, About and the game mode menu. */
public class MenusTest {
	static BoxingCanvas game;

	@BeforeClass
	public static void startUp() throws Exception {
		game = Host.mainMenu();
	}

	@Before
	public void atTheMainMenu() throws Exception {
		Host.until(-4);
		assertEquals(0, game.menuType);
		assertEquals(0, game.cursor);
	}

	@Test
	public void mainMenuWrapsUpAndDownAndOpensEachItem() throws Exception {
		Host.press(-1);
		// Up from the first item wraps to the last of five.
		assertEquals(4, game.cursor);
		Host.press(-2);
		assertEquals(0, game.cursor);
		Host.press(-2, -5);
		Host.until(4);
		Host.press(-7);
		Host.until(-4);
		Host.press(-5);
		assertEquals(3, game.menuType);
		Host.press(-7);
		assertEquals(0, game.menuType);
		assertEquals(0, game.cursor);
	}

	@Test
	public void highScoreShowsTheEightRecordedScoresAndGoesBack() throws Exception {
		game.playerName = "ANN";
		// Scores are kept highest first; empty slots hold 0 and the name "???", and a score of 0
		// still fills a slot.
		game.recordScore(700);
		game.recordScore(500);
		game.playerName = "BOB";
		game.recordScore(900);
		game.recordScore(0);
		Host.press(-2, -5);
		Host.until(4);
		assertArrayEquals(new int[] { 900, 700, 500, 0, 0, 0, 0, 0 }, game.highScores);
		assertArrayEquals(new String[] { "BOB", "ANN", "ANN", "???", "???", "???", "???", "???" },
				game.highScoreNames);
		assertTrue(Host.colours() > 2);
		Host.press(-7);
		Host.until(-4);

		// While a career runs, recordScore raises that career's entry, so BOB's 900 becomes 1000
		// instead of adding a new line; the step is set back to 0 for later tests.
		game.opponentStep = 1;
		game.recordScore(1000);
		assertArrayEquals("a running career raises its own entry", new int[] { 1000, 700, 500, 0, 0, 0, 0, 0 },
				game.highScores);
		game.opponentStep = 0;
	}

	@Test
	public void helpPagesRightAndLeftAroundAndGoesBack() throws Exception {
		Host.press(-2, -2, -5);
		Host.until(2);
		int pages = BoxingCanvas.paginator.getPageCount();
		assertTrue(pages > 2);
		assertTrue(BoxingCanvas.paginator.text.contains("How To Play"));
		assertTrue(BoxingCanvas.paginator.text.contains("Game Mode"));
		Host.press(-4);
		assertEquals(1, Host.field(game, "pageIndex"));
		// Left twice from page 1 wraps to the last page.
		Host.press(-3, -3);
		assertEquals(pages - 1, Host.field(game, "pageIndex"));
		assertTrue(Host.colours() > 2);
		Host.press(-7);
		Host.until(-4);
	}

	@Test
	public void aWordThatNearlyFillsALineMovesWholeToTheNext() {
		// The mode descriptions' size: 74 px, twelve letters, to a line.
		TextPaginator pages = new TextPaginator(game, 98, 96);
		pages.paginate("Win the championship");
		// The first line ends at the space at index 7, and the twelve-letter word starts the
		// second line at index 8.
		assertArrayEquals(new int[] { 0, 7, 8, 19 }, java.util.Arrays.copyOf((int[]) Host.get(pages, "lineBounds"), 4));
	}

	@Test
	public void aboutShowsTheMidletVersionInPlaceOfTheMarker() throws Exception {
		Host.press(-2, -2, -2, -5);
		Host.until(1);
		String text = BoxingCanvas.paginator.text;
		assertTrue(text, text.contains("Version: " + GameData.VERSION_STRING + "/n"));
		Host.press(-7);
		Host.until(-4);
	}

	@Test
	public void eachGameModeIsDescribedInPagesAndBackReturnsToTheModeMenu() throws Exception {
		Host.press(-5);
		for (int mode = 0; mode < 4; mode++) {
			for (int i = 0; i < mode; i++) {
				Host.press(-2);
			}
			Host.press(-5);
			Host.until(9);
			assertEquals(mode, game.mode);
			assertEquals(GameData.MODE_DESCRIPTIONS[mode], BoxingCanvas.paginator.text);
			int pages = BoxingCanvas.paginator.getPageCount();
			Host.press(-4);
			// A one-page description wraps right back to page 0.
			assertEquals(1 % pages, Host.field(game, "pageIndex"));
			Host.press(-7);
			Host.until(-4);
			assertEquals(3, game.menuType);
		}
		Host.press(-7);
		assertEquals(0, game.menuType);
	}
}
