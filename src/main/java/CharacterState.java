/**
 * Runs one fighter's combat state machine. setAction maps each state to a sprite animation and a
 * set of timers, and it refuses dodges, punches and dash while those timers are running. States it
 * does not list go to setMove, which handles the slip, block and blind moves. update is called
 * once per tick. It counts the timers down, returns the fighter to idle, swaps dodge phases during
 * a slip and fires scene.applySkill. At one point in the dodge it also takes a hazard slot from
 * the scene. The fighter shares state with FightScreen (hazard arrays, roundHits, frameTimer,
 * enemyFighters, state) and with BoxingCanvas flags. sprite must be set before update, which uses
 * it with no null check.
 */
class CharacterState {
	AnimatedSprite sprite;
	BoxingCanvas game;
	FightScreen scene;
	boolean flagG;
	int power;
	/**
	 * update caps power at this value when a hazard adds 50.
	 */
	int maxPower = 1;
	byte action;
	byte pendingMove;
	short strength;
	short defence;
	byte dodgeChance;
	byte guardChance;
	byte comboTimer;
	byte punchChance;
	/**
	 * -1 means none. update writes 7, 8 or fighterId here.
	 */
	byte nextAction = -1;
	byte nextActionHint = -1;
	byte nextActionAlt = -1;
	boolean isPlayerOne = false;
	byte fighterId;
	byte energy;
	byte recoverTimer;
	byte knockdowns;
	byte phase;
	byte phaseTimer;
	boolean airborne;
	byte cooldown;
	short actionTimer;
	short moveTimer;
	short freezeTimer;
	byte pauseTimer;
	byte flinchTimer;
	byte chainCount;
	/**
	 * -1 means inactive. From 0, update counts it up to 12 and then sets it back to -1.
	 */
	byte auraTimer = -1;
	byte guardFlag;
	int powerAttacks;
	byte counterChance;
	byte skipTimer;
	byte comboStep;
	final static byte STATE_IDLE = 0;
	final static byte STATE_BLOCK = 1;
	final static byte STATE_DODGE_LEFT = 2;
	final static byte STATE_DODGE_RIGHT = 3;
	final static byte STATE_PUNCH_A = 4;
	final static byte STATE_PUNCH_B = 5;
	final static byte STATE_HURT_B = 6;
	final static byte STATE_HURT_A = 7;
	final static byte STATE_HARD_PUNCH = 8;
	final static byte STATE_KNOCKED = 9;
	final static byte STATE_DIE_A = 13;
	final static byte STATE_DIE_B = 14;
	final static byte STATE_RECOVER = 15;
	final static byte STATE_THROW = 16;
	final static byte STATE_DASH = 17;
	final static byte STATE_DIZZY = 35;
	final static byte STATE_BLINDED = 31;
	final static byte STATE_SUPER = 32;
	final static byte STATE_SLIPPING = 33;
	final static byte STATE_BLOCKED = 34;
	final static byte ACTION_PUNCH = 10;
	final static byte ACTION_KICK = 3;
	final static byte ACTION_BLOCK = 4;
	final static byte ACTION_GRAB = 4;
	final static byte ACTION_SWEEP = 3;
	final static byte ACTION_SPECIAL = 36;
	final static byte ACTION_JUMP = 6;

	public CharacterState() {
	}

	public CharacterState(BoxingCanvas p, FightScreen log) {
		game = p;
		scene = log;
	}

	public void release() {
		sprite = null;
		game = null;
		scene = null;
	}

	/**
	 * Phase 0 means no dodge, and values above 2 are ignored. phaseTimer starts at 1, so a phase
	 * lasts 8 updates before update ends it or swaps it.
	 */
	public void setPhase(byte val) {
		if (val > 2) {
			return;
		}
		phase = val;
		phaseTimer = 1;
	}

	public void update() {
		if (cooldown > 0) {
			cooldown--;
		}
		// freezeTimer is decremented every tick and held at 0, so the random delay that player
		// one's punches set on an enemy wears off by itself.
		freezeTimer--;
		if (freezeTimer < 0) {
			freezeTimer = 0;
		}
		if (energy > 60) {
			energy = 60;
		}

		// Returns to idle when a non-looping animation ends. The idle delay becomes actionTimer: 1
		// for player one, 5 otherwise. Until it runs out, dodges, punches and dash are
		// refused.
		if (sprite.playState == AnimatedSprite.STATE_DONE && action != STATE_IDLE) {
			if (isPlayerOne) {
				setActionWithEnergy(STATE_IDLE);
			} else {
				setAction(STATE_IDLE, 5);
			}
		}

		// During STATE_SLIPPING with moveTimer left, setPhase resets phaseTimer to 1 each time, so
		// the fighter alternates dodge sides every 8 updates until moveTimer hits zero.
		if (phase != 0) {
			phaseTimer++;
			if (phaseTimer > 8) {
				if (moveTimer > 0 && pendingMove == STATE_SLIPPING) {
					// keep alternating between the two phases
					if (phase == 1) {
						action = STATE_DODGE_RIGHT;
						setPhase((byte) 2);
						sprite.restart(21, true);
					} else {
						action = STATE_DODGE_LEFT;
						setPhase((byte) 1);
						sprite.restart(4, true);
					}
				} else {
					phase = 0;
					phaseTimer = 0;
					if (isPlayerOne) {
						setActionWithEnergy(STATE_IDLE);
					} else {
						setAction(STATE_IDLE, 5);
					}
				}
			}
		}
		// When actionTimer reaches zero, only block and hurt states go back to idle. Other states
		// end through their animation or through other timers.
		if (actionTimer > 0) {
			actionTimer--;
			if (actionTimer == 0) {
				switch (action) {
					case STATE_BLOCK :
					case STATE_HURT_B :
					case STATE_HURT_A :
						if (isPlayerOne) {
							setActionWithEnergy(STATE_IDLE);
						} else {
							setAction(STATE_IDLE, 5);
						}
						break;
				}
			}
		}
		// pauseTimer only counts down once actionTimer is zero, so the two delays add up rather
		// than overlap.
		if ((actionTimer <= 0) && (pauseTimer > 0)) {
			pauseTimer--;
		}
		// Only moves given a nonzero delay in setMove count down here. A delay of 0 leaves
		// moveTimer at 0, so this never fires for them.
		if (moveTimer > 0) {
			moveTimer--;
			if (moveTimer == 0) {
				setActionWithEnergy(STATE_IDLE);
				pendingMove = 0;
			}
		}
		// applySkill fires twice, at counts 3 and 1, and only when the fighter is not dodging. Its
		// argument is true for player one.
		if (flinchTimer > 0) {
			flinchTimer--;
			if (phase == 0) {
				if (flinchTimer == 3) {
					if (isPlayerOne) {
						scene.applySkill(true);
					} else {
						scene.applySkill(false);
					}
				} else if (flinchTimer == 1) {
					if (isPlayerOne) {
						scene.applySkill(true);
					} else {
						scene.applySkill(false);
					}
				}
			}
		}
		if (auraTimer >= 0) {
			auraTimer++;
			if (auraTimer >= 12) {
				auraTimer = -1;
			}
		}
		if (guardFlag > 0) {
			guardFlag--;
			if (guardFlag < 1) {
				setActionWithEnergy(STATE_IDLE);
				pendingMove = 0;
			}
		}
		// At phaseTimer 4, player one reads slot 1 and the other side reads slot 0. A slot counts
		// only when hazardLeft matches phase (true with 1, false with 2), and it is cleared so it is
		// used once.
		if ((phaseTimer > 0) && (phaseTimer == 4)) {
			byte chainHits = 0;
			if (isPlayerOne) {
				if (scene.hazardLeft[1] && phase == 1
						|| !scene.hazardLeft[1] && phase == 2) {
					chainHits = scene.roundHits[1];
				}
			} else {
				if (scene.hazardLeft[0] && phase == 1
						|| !scene.hazardLeft[0] && phase == 2) {
					chainHits = scene.roundHits[0];
				}
			}
			if (chainHits > 0) {
				int rnd;
				int m = 0;
				boolean chainHit;
				if (isPlayerOne) {
					scene.roundHits[1] = 0;
					chainHit = scene.hazardKind[1];
				} else {
					scene.roundHits[0] = 0;
					chainHit = scene.hazardKind[0];
				}
				// A true hazardKind gives power instead of a queued action. For example, power 30
				// with maxPower 60 becomes 60, not 80.
				if (chainHit == true) {
					power += 50;
					if (power > maxPower) {
						power = maxPower;
					}
				} else {
					// Results of 9 or more are replaced by the fighter's own skill, fighterId.
					rnd = BoxingCanvas.randomInt(7);
					rnd += 7;
					if (rnd >= 10) {
						rnd = fighterId;
					}
					if (rnd == 9) {
						rnd = fighterId;
					}
					nextAction = (byte) rnd;
				}
			}
		}
		// setAction(STATE_DIZZY) zeroes scene.frameTimer, so the daze lasts until that shared
		// timer passes 20. Resetting it here lets the next daze start its count from zero.
		if (action == STATE_DIZZY && scene.frameTimer > 20) {
			scene.frameTimer = 0;
			setActionWithEnergy(STATE_IDLE);
		}
	}

	/**
	 * The final setActionWithEnergy passes delay 1, so actionTimer is 1 after a reset, not 0.
	 * phase, power and the sprite are not touched.
	 */
	public void reset() {
		cooldown = 0;
		energy = 0;
		recoverTimer = 0;
		knockdowns = 0;
		nextAction = -1;
		nextActionHint = -1;
		actionTimer = 0;
		pauseTimer = 0;
		freezeTimer = 0;
		chainCount = 0;
		auraTimer = -1;
		guardFlag = 0;
		setActionWithEnergy(STATE_IDLE);
		pendingMove = 0;
	}

	/**
	 * Several branches overwrite delay: block 0, punches 4, hurt 2. Any state not listed is passed
	 * to setMove, which leaves action unchanged.
	 */
	public void setAction(byte val, int delay) {
		if (sprite == null) {
			return;
		}
		// Branches that fall through set action and actionTimer from delay. Refused requests
		// return early and leave both unchanged.
		if (val == STATE_IDLE) {
			sprite.restart(2, true);
		} else if (val == STATE_BLOCK) {
			delay = 0;
			pauseTimer = 0;
			sprite.restart(3, false);
		} else if (val == STATE_DODGE_LEFT) {
			// A dodge is refused while actionTimer runs or another phase is active. The non-player
			// side also gets pauseTimer 4, which blocks its next attack.
			if (actionTimer > 0 || phase != 0) {
				return;
			}
			if (isPlayerOne == false) {
				pauseTimer = 4;
			}
			setPhase((byte) 1);
			sprite.restart(4, true);
		} else if (val == STATE_DODGE_RIGHT) {
			if (actionTimer > 0 || phase != 0) {
				return;
			}
			if (isPlayerOne == false) {
				pauseTimer = 4;
			}
			setPhase((byte) 2);
			sprite.restart(21, true);
		} else if (val == STATE_PUNCH_A) {
			if (actionTimer > 0 || pauseTimer > 0) {
				return;
			}
			// With actionTimer 4 and pauseTimer 3, the next attack is accepted at least 6 updates
			// later, unless a block or reset clears pauseTimer.
			delay = 4;
			pauseTimer = 3;
			sprite.restart(5, false);
		} else if (val == STATE_PUNCH_B) {
			if (actionTimer > 0 || pauseTimer > 0) {
				return;
			}
			delay = 4;
			pauseTimer = 3;
			sprite.restart(22, false);
		} else if (val == STATE_HURT_B || val == STATE_HURT_A) {
			// Being hurt breaks the chain count and shakes the sprite at amplitude 2 for the short
			// run traced in updateShake.
			if (isPlayerOne == false) {
				pauseTimer = 4;
			}
			chainCount = 0;
			delay = 2;
			sprite.startShake(true, true, 2, 2);
			sprite.restart(18, true);
		} else if (val == STATE_DASH) {
			if (actionTimer > 0 || pauseTimer > 0) {
				return;
			}
			pauseTimer = 5;
			sprite.restart(11, false);
		} else if (val == STATE_KNOCKED) {
			// A knockdown only increments the counter. The sprite keeps its current animation.
			knockdowns++;
		} else if (val == STATE_DIZZY) {
			scene.frameTimer = 0;
			sprite.restart(18, true);
		} else if (val == STATE_HARD_PUNCH) {
			delay = 4;
			pauseTimer = 3;
			sprite.restart(15, false);
		} else if (val == STATE_THROW) {
			pauseTimer = 6;
			sprite.restart(11, false);
		} else if (val == STATE_RECOVER || val == STATE_DIE_B) {
			sprite.restart(11, true);
		} else {
			setMove(val);
			return;
		}
		actionTimer = (short) delay;
		action = val;
	}

	/**
	 * Always passes delay 1. Branches that keep delay, such as idle, dash, throw and dodges,
	 * therefore get actionTimer 1.
	 */
	public void setActionWithEnergy(byte val) {
		if (isPlayerOne) {
			if (val == STATE_HARD_PUNCH || val == STATE_PUNCH_A
					|| val == STATE_PUNCH_B) {
				// Player one's punches and hard punch freeze the current enemy for a random delay.
				scene.enemyFighters[scene.enemyIndex].freezeTimer = (short) BoxingCanvas.randomInt(3);
			}
		}
		setAction(val, 1);
	}

	/**
	 * pendingMove and moveTimer are set for every move. Only STATE_SLIPPING forces a nonzero
	 * timer, and only STATE_BLOCKED uses guardFlag to end.
	 */
	public void setMove(byte val, int delay) {
		if (val == STATE_BLINDED) {
			sprite.restart(18, true);
		} else if (val == STATE_SLIPPING) {
			// The slip lasts 36 updates, and update keeps swapping the two dodge phases
			// until it ends.
			delay = 36;
			// randomly start with either phase
			if (BoxingCanvas.randomInt(100) < 50) {
				action = STATE_DODGE_RIGHT;
				setPhase((byte) 2);
				sprite.restart(21, true);
			} else {
				action = STATE_DODGE_LEFT;
				setPhase((byte) 1);
				sprite.restart(4, true);
			}
		} else if (val == STATE_BLOCKED) {
			// A blocked punch returns to idle after 6 updates through guardFlag.
			guardFlag = 6;
		}
		pendingMove = val;
		moveTimer = (short) delay;
	}

	public void setMove(byte b) {
		setMove(b, 0);
	}

	/**
	 * energy is a byte, so the sum is narrowed before the 60 clamp. The clamp works as a cap only
	 * while energy plus i stays within 127.
	 */
	public void addEnergy(int i) {
		byte b = energy;
		energy += i;
		if (energy > 60) {
			energy = 60;
		}
		// reaching full energy triggers the throw once
		if (b < 60 && energy == 60) {
			setActionWithEnergy(STATE_THROW);
			// game.flags[2] makes the scene switch to state 61 and moveState 2 only the first time
			// any fighter fills its energy. The throw still triggers every time.
			if (!game.flags[2]) {
				scene.state = 61;
				scene.moveState = 2;
				game.flags[2] = true;
			}
		}
	}
}
