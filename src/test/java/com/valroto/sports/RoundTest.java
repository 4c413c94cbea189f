/*
 * Plays real rounds of the first project, with a background thread standing in for a player who
 * hits. The thread watches the round's arrow queue and taps the matching key once, when the
 * leading arrow will be judged inside the zone. The volatile playing flag turns it on only between
 * the countdown and the result. The tests run in name order: job12 forces one wrong-side miss and
 * plays on to a win. job13 reads the saved record, plays again, reloads the store and opens the
 * second project.
 */
package com.valroto.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.FIRE;
import static unnamed.GameHost.LEFT_SOFT;
import static unnamed.GameHost.RIGHT_SOFT;
import static unnamed.GameHost.UP;
import static unnamed.GameHost.get;
import static unnamed.GameHost.mode;
import static unnamed.GameHost.pick;
import static unnamed.GameHost.press;
import static unnamed.GameHost.round;
import static unnamed.GameHost.set;
import static unnamed.GameHost.shows;
import static unnamed.GameHost.toPlay;
import static unnamed.GameHost.until;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameConfig;
import unnamed.GameHost;
import unnamed.Missile;
import unnamed.Runner;

/** Jobs 12 and 13: rounds of the first project played to their result by a player who hits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
	/** The keypad's key for each side of an arrow (0 right, 1 left, 2 up, 3 down). */
	static final int[] KEY_FOR_SIDE = { GameHost.RIGHT, GameHost.LEFT, UP, GameHost.DOWN };
	/**
	 * Set in startGame and shared by both jobs and the helpers.
	 */
	static SportsScreen screen;
	/**
	 * Written by the test thread and read by the player thread, hence volatile; the player taps
	 * only while it is true.
	 */
	static volatile boolean playing;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHost.start();
		GameHost.toMenu(false);
		screen = (SportsScreen) GameHost.scene();
		// A daemon thread, so its endless loop does not keep the JVM alive after the tests.
		Thread player = new Thread(RoundTest::play);
		player.setDaemon(true);
		player.start();
	}

	/** Taps the leading arrow's key once, when it will be judged inside the target zone. */
	static void play() {
		// The arrow last tapped, so that each arrow gets at most one tap.
		Object last = null;
		while (true) {
			try {
				// Polls every 2 ms, far more often than the 80 ms frame.
				Thread.sleep(2);
				Vector arrows = (Vector) get(round(), "arrows");
				if (!playing || arrows.isEmpty()) {
					continue;
				}
				Runner arrow = (Runner) arrows.elementAt(0);
				// the canvas judges a tap after the arrow's next move
				int x = (Integer) get(arrow, "offsetX") + GameScene.difficulty;
				// Worked case: an arrow at offsetX 196 with speed 10 will be judged at 206, inside
				// 200 to 220, so it is tapped now.
				if (arrow != last && x >= 200 && x <= 220) {
					last = arrow;
					// tap returns at once, without waiting for the loop to handle the key.
					GameHost.tap(KEY_FOR_SIDE[arrow.getSide()]);
				}
			} catch (Exception e) {
				// an arrow left between two looks
			}
		}
	}

	/** Starts the first project and waits out its countdown. */
	static void startRound() throws Exception {
		pick(0, FIRE);
		// The loop brings the selection to index 0 wherever an earlier visit left it.
		while ((Integer) get(screen, "selected") != 0) {
			press(UP);
		}
		press(FIRE);
		until(() -> mode() == 14);
		// num123.png at (120, 160) marks the countdown.
		until(() -> shows("/num123.png", 120, 160));
		toPlay();
	}

	static void toResult() throws Exception {
		playing = true;
		// Mode 20 is the result page; a whole round may run long, so the wait is 60 s.
		until(() -> mode() == 20, 60000);
		playing = false;
		until(() -> shows("/sl0.png", 120, 160));
	}

	@Test
	public void job12ArrowsHitRaiseTheSpeedAMissLowersItToTheFinish() throws Exception {
		startRound();
		Missile runner = (Missile) get(round(), "player");
		int from = runner.getX();
		playing = true;
		// The speed must climb above 8 first, so that the drop of one from the miss cannot be held
		// at project 0's floor of 7.
		until(() -> (Integer) get(round(), "hits") >= 3 && GameScene.difficulty > 8);
		playing = false;
		Vector arrows = (Vector) get(round(), "arrows");
		// The player is off, so the leading arrow is left untapped; its offsetX is then under 180.
		until(() -> !arrows.isEmpty() && (Integer) get(arrows.elementAt(0), "offsetX") < 180);
		int speed = GameScene.difficulty;
		int misses = (Integer) get(round(), "misses");
		// (side + 1) % 4 is always a different side; for side 3, down, it gives 0, right.
		press(KEY_FOR_SIDE[(((Runner) arrows.elementAt(0)).getSide() + 1) % 4]);
		assertEquals("the wrong side", misses + 1, get(round(), "misses"));
		assertEquals(speed - 1, GameScene.difficulty);
		assertTrue("the player runs", runner.getX() > from);
		// After the miss the player thread plays on until the result, which must be a win.
		toResult();
		assertEquals("won", Boolean.TRUE, get(round(), "success"));
	}

	@Test
	public void job13TheResultIsSavedAndAWinUnlocksTheNextProject() throws Exception {
		// Record 1 of the store named by the default key holds an int pair per project in order,
		// an open flag then a best score; the third int is the second project's open flag.
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(
				RecordStore.openRecordStore(GameConfig.getInstance().getDefaultKey(), false).getRecord(1)));
		int[] first = { saved.readInt(), saved.readInt() };
		assertEquals("open", 1, first[0]);
		assertEquals(((Missile) get(round(), "player")).getScore(), first[1]);
		assertEquals("the next project opened", 1, saved.readInt());
		// On the result page the left soft key goes to project selection and the right soft key to
		// the menu.
		press(LEFT_SOFT);
		assertEquals("project selection", 16, mode());
		press(RIGHT_SOFT);

		startRound();
		toResult();
		press(RIGHT_SOFT);
		assertEquals("the menu", 3, mode());

		set(ScoreStore.class, "instance", null);
		ScoreStore restarted = ScoreStore.getInstance();
		assertEquals(1, restarted.getEntry(1)[0]);
		// The best score is kept, so the first project's entry is at least the first round's
		// score.
		assertTrue(restarted.getEntry(0)[1] >= first[1]);
		pick(0, FIRE);
		// DOWN from the first project reaches the second, now unlocked, and FIRE starts its
		// loading, mode 13.
		press(GameHost.DOWN);
		press(FIRE);
		assertEquals("the second project loads", 13, mode());
	}
}
