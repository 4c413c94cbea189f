/*
 * Checks the game's rules directly on objects built in the test, while the running game stays
 * hidden. round(project) builds a scene and steps it through loading by calling handleCommand with
 * percents 0 to 100. arrow makes one arrow at a chosen offset the only, and so the leading, arrow,
 * for handleKey to judge. play drives update frame by frame and, for a hitting player, sends the
 * leading arrow's key. The tests share the static GameScene.difficulty and the ScoreStore
 * singleton, so each one sets the speed it needs, and the store results carry from one test to the
 * next.
 */
package com.valroto.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.get;
import static unnamed.GameHost.set;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.DrawUtil;
import unnamed.GameConfig;
import unnamed.GameHost;
import unnamed.Missile;
import unnamed.PagedText;
import unnamed.Runner;
import unnamed.ScrollScene;

/**
 * The rules that the jobs rest on, on the game's own objects; the game itself stands interrupted
 * meanwhile, so that its screen loads no pictures.
 */
public class RulesTest {
	/** The key bits that the canvas gives the scene for up, down, left and right. */
	static final int UP = 1024, DOWN = 2048, LEFT = 4096, RIGHT = 8192;
	/** The key bit for each side of an arrow (0 right, 1 left, 2 up, 3 down). */
	static final int[] KEY_FOR_SIDE = { RIGHT, LEFT, UP, DOWN };

	@BeforeClass
	public static void startGame() throws Exception {
		GameHost.start();
		// hideNotify stops the running game from painting while these tests build their own
		// objects.
		GameHost.hideCanvas();
	}

	static GameScene round(int project) {
		GameScene round = new GameScene(null);
		// The project index, 0 to 3, picks the track and the rivals.
		round.setMode(project);
		// the loading screen's steps
		for (int step = 0; step <= 100; step += 2) {
			// Steps of 2 from 0 to 100, 51 calls, take the scene through the whole of loading and
			// end on 100.
			round.handleCommand(step);
		}
		return round;
	}

	static Runner arrow(GameScene round, int side, int x) throws Exception {
		Runner arrow = new Runner((byte) side);
		set(arrow, "offsetX", x);
		Vector arrows = (Vector) get(round, "arrows");
		// Emptying the queue makes the new arrow the leading one, whatever loading put there.
		arrows.removeAllElements();
		arrows.addElement(arrow);
		return arrow;
	}

	@Test
	public void aKeyIsJudgedAgainstTheLeadingArrow() throws Exception {
		GameScene round = round(0);
		// The speed is static and shared by every scene, so it is set here rather than taken from
		// earlier tests.
		GameScene.difficulty = 10;
		round.handleKey(UP);
		assertEquals("no arrow, no judgement", 10, GameScene.difficulty);

		// Up on an up arrow (side 2) at 210 is perfect, result 2, and the speed rises by one, to
		// 11.
		Runner arrow = arrow(round, 2, 210);
		round.handleKey(UP);
		assertTrue(arrow.isFinished());
		assertEquals("perfect", 2, get(round, "lastResult"));
		assertEquals(11, GameScene.difficulty);

		// At 198 the right side counts as good, result 1, and still adds one, giving 12.
		arrow = arrow(round, 3, 198);
		round.handleKey(DOWN);
		assertTrue(arrow.isFinished());
		assertEquals("good", 1, get(round, "lastResult"));
		assertEquals(12, GameScene.difficulty);

		// Right on a left arrow is a miss: result 0, the arrow stays, and the speed drops to 11.
		arrow = arrow(round, 1, 210);
		round.handleKey(RIGHT);
		assertFalse("wrong side", arrow.isFinished());
		assertEquals(0, get(round, "lastResult"));
		assertEquals(11, GameScene.difficulty);

		// At 150 even the right side misses, bringing the speed back to 10 and the tally to two
		// hits and two misses.
		arrow = arrow(round, 0, 150);
		round.handleKey(RIGHT);
		assertFalse("outside the zone", arrow.isFinished());
		assertEquals(0, get(round, "lastResult"));
		assertEquals(10, GameScene.difficulty);
		assertEquals(2, get(round, "hits"));
		assertEquals(2, get(round, "misses"));
	}

	@Test
	public void theSpeedStaysWithinItsBounds() throws Exception {
		// Projects 0 and 2: a miss at the floor keeps 7 or 9, and a hit set two above the top
		// clamps to 13 or 15, so project 2's bounds lie 2 higher.
		for (int project = 0; project < 4; project += 2) {
			GameScene round = round(project);
			GameScene.difficulty = 7 + project;
			arrow(round, 1, 210);
			// Side 1 judged with UP is a miss.
			round.handleKey(UP);
			assertEquals("the slowest", 7 + project, GameScene.difficulty);
			GameScene.difficulty = 15 + project;
			arrow(round, 2, 210);
			round.handleKey(UP);
			assertEquals("past the fastest", 13 + project, GameScene.difficulty);
		}
	}

	@Test
	public void eachProjectSetsUpItsRivalsAndTrack() throws Exception {
		// Track length in 240-pixel screens per project: 15, 30, 60 and 60.
		int[] screens = { 15, 30, 60, 60 };
		for (int project = 0; project < 4; project++) {
			GameScene round = round(project);
			assertEquals("countdown", (byte) 1, get(round, "state"));
			assertEquals(screens[project] * 240, ScrollScene.maxScroll);
			Object runners = get(round, "gates");
			Object racers = get(round, "lines");
			// Projects 0 and 2 get two gates, project 1 two lines, and project 3 neither.
			if (project == 0 || project == 2) {
				assertEquals(2, ((Object[]) runners).length);
				assertNull(racers);
			} else if (project == 1) {
				assertNull(runners);
				assertEquals(2, ((Object[]) racers).length);
			} else {
				assertNull(runners);
				assertNull(racers);
			}
		}
	}

	/** Plays a round of a project to its end; a player who plays hits every arrow in the zone. */
	static GameScene play(int project, boolean hitting) throws Exception {
		GameScene round = round(project);
		GameScene.difficulty = 8;
		Vector arrows = (Vector) get(round, "arrows");
		Missile player = (Missile) get(round, "player");
		// State 3 ends the round; the 5000-frame cap fails a round that never ends.
		for (int frame = 0; (Byte) get(round, "state") != 3; frame++) {
			assertTrue("the round ends", frame < 5000);
			int speed = GameScene.difficulty;
			int x = player.getX();
			// Only frames that start and end in player state 5 are measured, so starting or
			// stopping to run does not count.
			boolean running = player.getState() == 5;
			round.update();
			if (running && player.getState() == 5) {
				// While running, x grows by the speed each frame: at speed 8, x 100 becomes 108.
				assertEquals("the player runs at the speed", speed, player.getX() - x);
			}
			if (hitting && !arrows.isEmpty()) {
				Runner leading = (Runner) arrows.elementAt(0);
				if (leading.getFrame() > 0) {
					// Keys are judged against the leading arrow only, so one key a frame is
					// enough.
					round.handleKey(KEY_FOR_SIDE[leading.getSide()]);
				}
			}
		}
		return round;
	}

	@Test
	public void aRoundIsWonByFinishingBeforeTheRivals() throws Exception {
		// Without hits the round is lost, and project 1 stays locked; a win then opens it.
		assertEquals(Boolean.FALSE, get(play(0, false), "success"));
		assertEquals(0, ScoreStore.getInstance().getEntry(1)[0]);
		assertEquals(Boolean.TRUE, get(play(0, true), "success"));
		assertEquals("the next project is open", 1, ScoreStore.getInstance().getEntry(1)[0]);
	}

	@Test
	public void theLastProjectScores1785LessAMiss() throws Exception {
		// Pairs of misses and expected score, both 1785 less 95 a miss: 3 misses give 1500, and 1
		// gives 1690; the round is won only with fewer than 2 misses.
		int[][] missesAndScores = { { 3, 1500 }, { 1, 1690 } };
		for (int[] each : missesAndScores) {
			GameScene round = round(3);
			set(round, "misses", each[0]);
			// setState(3) ends the round at once, working out success and the score without any
			// play.
			round.setState((byte) 3);
			assertEquals(each[0] < 2, get(round, "success"));
			assertEquals(each[1], ((Missile) get(round, "player")).getScore());
		}
		assertEquals("the best score is kept", 1690, ScoreStore.getInstance().getEntry(3)[1]);
		GameScene round = round(3);
		set(round, "misses", 14);
		round.setState((byte) 3);
		int score = ((Missile) get(round, "player")).getScore();
		assertTrue("under 500 it is 300 to 400", score >= 300 && score <= 400);
	}

	@Test
	public void theScoreStoreKeepsTheBestAndUnlocksOnAWin() throws Exception {
		ScoreStore store = ScoreStore.getInstance();
		// The arguments are project, win flag and score: a lower score on a loss leaves 500, and a
		// later win with 100 keeps 500 but unlocks project 3.
		store.saveScore(2, 0, 500);
		store.saveScore(2, 0, 300);
		assertEquals(500, store.getEntry(2)[1]);
		assertEquals("a loss unlocks nothing", 0, store.getEntry(3)[0]);
		store.saveScore(2, 1, 100);
		assertEquals(500, store.getEntry(2)[1]);
		assertEquals(1, store.getEntry(3)[0]);

		set(ScoreStore.class, "instance", null);
		ScoreStore reread = ScoreStore.getInstance();
		assertNotNull(reread);
		for (int project = 0; project < 4; project++) {
			assertEquals(store.getEntry(project)[0], reread.getEntry(project)[0]);
			assertEquals(store.getEntry(project)[1], reread.getEntry(project)[1]);
		}
	}

	@Test
	public void pagedTextBreaksLinesAndScrolls() throws Exception {
		Font font = Font.getDefaultFont();
		PagedText text = new PagedText();
		// With room for "cde" and a box two lines high, the text lays out as ab, cd and ef.
		Vector lines = text.layout("ab\ncdef", font, 0, 0, font.stringWidth("cde"), font.getHeight() * 2, 0);
		assertEquals(3, lines.size());
		assertEquals("ab", lines.elementAt(0));
		assertEquals("cd", lines.elementAt(1));
		assertEquals("ef", lines.elementAt(2));
		assertFalse(text.canScrollUp());
		assertTrue(text.canScrollDown());
		text.scrollDown();
		assertFalse("the last page is full", text.canScrollDown());
		text.scrollDown();
		assertTrue(text.canScrollUp());
		text.scrollUp();
		assertFalse(text.canScrollUp());
	}

	/** Whether any pixel of a part of an image is not black. */
	static boolean drawnIn(Image image, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		for (int i = 0; i < rgb.length; i++) {
			// The alpha byte is masked off, so a black pixel counts as empty whatever its alpha.
			if ((rgb[i] & 0xffffff) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pagedTextDrawsWhereItIsPutAndRevealsWholeRows() throws Exception {
		Font font = Font.getDefaultFont();
		// One pixel wider than "WWWW" so that each row fits on one line; step is one row's height.
		int width = font.stringWidth("WWWW") + 1, step = font.getHeight();
		Image image = Image.createImage(200, 100);
		Graphics g = image.getGraphics();
		DrawUtil.clearScreen(g, 0x0000ff);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		assertEquals("cleared to the colour given", 0x0000ff, rgb[0] & 0xffffff);

		PagedText text = new PagedText();
		// Three rows in a box two rows high, drawn white at (60, 10).
		text.layout("WWWW\nWWWW\nWWWW", font, 0, 0, width, step * 2, 0);
		text.setColor(0xffffff);
		text.setPosition(60, 10);
		DrawUtil.clearScreen(g, 0);
		text.paint(g);
		// Nothing drawn left of x 60, but something in the first row at (60, 10).
		assertFalse(drawnIn(image, 0, 0, 60, 100));
		assertTrue(drawnIn(image, 60, 10, width, step));

		// mode 2 uncovers a whole row a paint; the second row is the last that fits the box
		text.startTypewriter((byte) 2);
		for (int paint = 1; paint <= 4; paint++) {
			DrawUtil.clearScreen(g, 0);
			text.paint(g);
			if (paint == 2) {
				// Drawn in the row's right half after the second paint, so the row appears
				// complete rather than from the left edge.
				assertTrue("the first row whole", drawnIn(image, 60 + width / 2, 10, width / 2, step));
			}
		}
		// After four paints the second row, at 10 + step, is drawn.
		assertTrue("the last row that fits stays", drawnIn(image, 60, 10 + step, width, step));
	}

	@Test
	public void theSettingsTakeTheValuesGiven() throws Exception {
		GameConfig config = GameConfig.getInstance();
		// Copied so that the current model can be written back after the check.
		int[] model = (int[]) config.getCurrentModel().clone();
		config.setMobileModel(3);
		// Model 3 puts 24 at index 4, the fire key.
		assertEquals("the model's fire key", 24, config.getCurrentModel()[4]);
		System.arraycopy(model, 0, config.getCurrentModel(), 0, model.length);
		config.setFrameInterval(50);
		config.setGcThreshold(100);
		assertEquals(50, config.getFrameInterval());
		// The threshold is given in kilobytes: 100 becomes 102400.
		assertEquals(100 * 1024, config.getGcThreshold());
		// Set back to 80 and 200 with all flags off, since the running game in this JVM shares the
		// same config.
		config.setFrameInterval(80);
		config.setGcThreshold(200);
		config.setBackBuffered(true);
		config.setTouchEnabled(true);
		config.setImageEncoded(true);
		assertTrue(config.isBackBuffered() && config.isTouchEnabled() && config.isImageEncoded());
		config.setBackBuffered(false);
		config.setTouchEnabled(false);
		config.setImageEncoded(false);
	}
}
