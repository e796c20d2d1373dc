import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 10: the shuffled opponents, the level's boss, the level cleared screen, the next level with
 * more opponents and fighters, saved; a later New Game offers Continue / New Game.
 */
public class CareerProgressTest {
	static void winTheBout(FightScreen fight) throws Exception {
		Host.knockDownOpponent();
		Host.knockDownOpponent();
		Host.untilBout(51);
		Host.mash(-5, () -> fight.lastState == 46);
		Host.press(-5);
	}

	@Test
	public void beatingTheLevelAndItsBossOpensTheNextLevel() throws Exception {
		BoxingCanvas game = Host.careerBout();
		byte[] sequence = game.fightSequence.clone();
		for (int step = 0; step < 4; step++) {
			assertEquals(sequence[step], game.opponentFighters[0]);
			winTheBout(game.fight);
			Host.until(-5);
		}
		assertEquals("the boss", GameData.LEVEL_INDEX_TABLES[0][4], game.opponentFighters[0]);
		winTheBout(game.fight);
		Host.untilBout(57);
		Host.press(-5);
		Host.until(7);
		assertEquals(1, game.round);
		assertEquals(1, game.difficulty);
		assertEquals(1, game.progress);
		assertEquals(5, game.fightSequence.length);
		assertEquals(1, RecordStore.openRecordStore("Boxing", false).getRecord(1)[44]);

		Host.until(-5);
		Host.untilBout(41);
		Host.press(-6, -2, -2, -5);
		Host.until(-6);
		Host.press(-1, -5);
		Host.until(-4);
		Host.press(-5, -5, -5);
		assertEquals("Continue / New Game", 5, game.menuType);
		Host.press(-2, -5);
		Host.until(-11);
		Host.press(50);
		Host.mash(-5, () -> BoxingCanvas.screen == 6);
		Host.press(-3);
		assertEquals("five fighters at the second level", 4, game.cursor);
	}
}
