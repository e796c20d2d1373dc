import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 10: the shuffled opponents, the level's boss, the level cleared screen, the next level with
 * more opponents and fighters, saved; a later New Game offers Continue / New Game, Continue at the
 * level's first bout adds to the career's entry, a new career's first total is its own, and a
 * player who reached a higher level before still goes on to the next level.
 */
public class CareerProgressTest {
	/** Wins by two knockdowns, up to the score screen. */
	static void winToTheScore(FightScreen fight) throws Exception {
		Host.knockDownOpponent();
		Host.knockDownOpponent();
		Host.untilBout(51);
		Host.mash(-5, () -> fight.lastState == 46);
	}

	/** The won bout's score: (time bonus + life + power attacks x 10) x 10, 15 at level 2. */
	static int score(BoxingCanvas game) {
		CharacterState player = game.fight.playerFighters[0];
		return (Host.field(game.fight, "timeLeft") / 12 + player.power + player.powerAttacks * 10) * (10 + 5 * game.round);
	}

	static void winTheBout(FightScreen fight) throws Exception {
		winToTheScore(fight);
		Host.press(-5);
	}

	/** Beats the first level's boss and goes on from the level cleared screen to the next level. */
	static void beatTheBossToTheNextLevel(BoxingCanvas game) throws Exception {
		assertEquals("the boss", GameData.LEVEL_OPPONENTS[0][4], game.opponentFighters[0]);
		winTheBout(game.fight);
		Host.untilBout(57);
		Host.press(-5);
		Host.until(7);
		assertEquals(1, game.round);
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
		beatTheBossToTheNextLevel(game);
		assertEquals(1, game.difficulty);
		assertEquals(1, game.progress);
		assertEquals(5, game.fightSequence.length);
		assertEquals(1, RecordStore.openRecordStore("Boxing", false).getRecord(1)[44]);

		Host.leaveTheBout();
		Host.press(-5, -5, -5);
		assertEquals("Continue / New Game", 5, game.menuType);
		int earlier = game.highScores[game.scoreSlot];
		Host.press(-5);
		winToTheScore(game.fight);
		assertEquals("a career continued at level 2 adds to its own entry", earlier + score(game),
				game.highScores[game.scoreSlot]);
		assertEquals("the name is in the table once", 1,
				java.util.Collections.frequency(java.util.Arrays.asList(game.highScoreNames), "a"));
		Host.press(-5);

		Host.leaveTheBout();
		Host.press(-5, -5, -5);
		Host.press(-2, -5);
		Host.until(-11);
		Host.press(50);
		Host.mash(-5, () -> BoxingCanvas.screen == 6);
		Host.press(-3);
		assertEquals("five fighters at the second level", 4, game.cursor);

		int first = game.highScores[0];
		game.difficulty = 3;
		Host.press(-5);
		Host.untilBout(41);
		winToTheScore(game.fight);
		assertEquals("a new career's total is its own", score(game), game.highScores[game.scoreSlot]);
		assertEquals(first, game.highScores[0]);
		Host.press(-5);

		// A player who reached level 3 before: the level's boss at once, then the next level.
		Host.untilBout(41);
		game.opponentStep = 3;
		winTheBout(game.fight);
		Host.untilBout(41);
		beatTheBossToTheNextLevel(game);
	}
}
