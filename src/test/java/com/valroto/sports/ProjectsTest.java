/*
 * Walks project selection, loading and a round in progress on one game started with sound on. The
 * tests run in name order, and each continues from the screen and cursor the one before left.
 * Locked projects answer FIRE with a banner instead of loading. A round can be paused from a
 * four-entry menu that reaches sound, help and the main menu. An interruption, whether through
 * hideNotify or pauseApp, freezes the scroll and stops the music until a key is held.
 */
package com.valroto.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.DOWN;
import static unnamed.GameHost.FIRE;
import static unnamed.GameHost.LEFT_SOFT;
import static unnamed.GameHost.RIGHT_SOFT;
import static unnamed.GameHost.UP;
import static unnamed.GameHost.colourIn;
import static unnamed.GameHost.get;
import static unnamed.GameHost.hold;
import static unnamed.GameHost.mode;
import static unnamed.GameHost.frames;
import static unnamed.GameHost.pick;
import static unnamed.GameHost.playing;
import static unnamed.GameHost.press;
import static unnamed.GameHost.round;
import static unnamed.GameHost.shows;
import static unnamed.GameHost.toPlay;
import static unnamed.GameHost.until;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameHost;
import unnamed.ScrollScene;

/** Jobs 10, 11, 14 and 15: project selection, loading, and a round paused and interrupted. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectsTest {
	/**
	 * Set once in startGame and shared by all four jobs.
	 */
	static SportsScreen screen;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHost.start();
		GameHost.toMenu(true);
		screen = (SportsScreen) GameHost.scene();
	}

	static boolean paused() throws Exception {
		return (Boolean) get(screen, "paused");
	}

	@Test
	public void job10OnlyAnUnlockedProjectOpens() throws Exception {
		// Entry 0 opens project selection, mode 16.
		pick(0, FIRE);
		assertEquals(16, mode());
		// UP from the first project wraps to the last, index 3; it is still locked, so FIRE gives
		// banner type 1 and no loading.
		press(UP);
		assertEquals("wraps to the last", 3, get(screen, "selected"));
		press(FIRE);
		assertEquals("locked", 1, screen.getBannerType());
		until(() -> shows("/banner.png", 15, 225));
		// FIRE dismisses the banner; -1 means none is shown.
		press(FIRE);
		assertEquals(-1, screen.getBannerType());
		press(DOWN);
		assertEquals("wraps to the first", 0, get(screen, "selected"));
		// Index 1 is locked as well: '5' acts like FIRE and gets the same banner while the mode
		// stays 16.
		press(DOWN);
		press('5');
		assertEquals(16, mode());
		assertEquals(1, screen.getBannerType());
		press(LEFT_SOFT);
		press(RIGHT_SOFT);
		assertEquals("back to the menu", 3, mode());
	}

	@Test
	public void job11LoadingSetsUpTheRound() throws Exception {
		// Project selection keeps its cursor from job10, which left it on index 1, so one UP lands
		// on the unlocked first project.
		pick(0, FIRE);
		press(UP);
		press(FIRE);
		List<Integer> percents = new ArrayList<Integer>();
		// Mode 13 is loading; loadPercent is sampled once a frame until the mode moves on.
		while (mode() == 13) {
			percents.add((Integer) get(screen, "loadPercent"));
			frames(1);
		}
		// Sampling begins only after FIRE returns, so the first value may be above 0, but it must
		// be under 10.
		assertTrue("from 0", percents.get(0) < 10);
		assertEquals(100, (int) percents.get(percents.size() - 1));
		for (int i = 1; i < percents.size(); i++) {
			assertTrue("the bar climbs", percents.get(i) >= percents.get(i - 1));
		}
		assertEquals(14, mode());
		Object round = round();
		assertEquals("the countdown", (byte) 1, get(round, "state"));
		assertEquals(2, ((Object[]) get(round, "gates")).length);
		// 15 screens of 240 pixels give a track of 3600.
		assertEquals(15 * 240, ScrollScene.maxScroll);
	}

	@Test
	public void job14ThePauseMenu() throws Exception {
		// toPlay waits for round state 2, after the countdown.
		toPlay();
		press(LEFT_SOFT);
		assertTrue(paused());
		int at = ScrollScene.scrollX;
		until(() -> shows("/gatebj.png", 2, 2));
		frames(3);
		assertEquals("the round stands", at, ScrollScene.scrollX);
		// Four pause entries, 0 to 3: UP from 0 wraps to 3, and DOWN from 3 wraps back to 0.
		press(UP);
		assertEquals(3, get(screen, "pauseIndex"));
		press(DOWN);
		assertEquals(0, get(screen, "pauseIndex"));
		press(FIRE);
		assertFalse("resumed", paused());
		until(() -> ScrollScene.scrollX != at);

		// Second pause: entry 1 opens sound, mode 7; leaving it returns to the round, which is
		// still paused.
		press(LEFT_SOFT);
		press(DOWN);
		press(FIRE);
		assertEquals("sound", 7, mode());
		press(LEFT_SOFT);
		assertEquals("back to the round", 14, mode());
		assertTrue(paused());
		// The cursor stays on entry 1 after sound, so DOWN reaches entry 2, help, picked here with
		// '5'.
		press(DOWN);
		press('5');
		assertEquals("help", 4, mode());
		press(RIGHT_SOFT);
		assertEquals(14, mode());
		// Entry 3 asks, with banner type 4, whether to return to the main menu; the right soft key
		// declines, and the round stays.
		press(DOWN);
		press(FIRE);
		assertEquals("确定要返回主菜单吗？", 4, screen.getBannerType());
		press(RIGHT_SOFT);
		assertEquals(-1, screen.getBannerType());
		assertEquals(14, mode());
		// The cursor is still on entry 3: the first FIRE asks again, the second confirms, and the
		// round's gates are cleared.
		press(FIRE);
		press(FIRE);
		assertEquals("the menu", 3, mode());
		assertNull("the round is cleared", get(round(), "gates"));
	}

	@Test
	public void job15AnInterruptionStopsTheRoundAndTheMusic() throws Exception {
		until(() -> playing("/bg.mid"));
		// The selection kept from job11 is on the first project, so FIRE starts it at once.
		pick(0, FIRE);
		press(FIRE);
		toPlay();
		// hideNotify is the call a MIDP canvas gets when it leaves the screen; one frame passes
		// before the scroll is sampled so that it has taken hold.
		GameHost.hideCanvas();
		frames(1);
		int at = ScrollScene.scrollX;
		frames(3);
		assertEquals(at, ScrollScene.scrollX);
		assertFalse("the music stopped", playing("/bg.mid"));
		// Red text near (80, 160) shows while the round stands; '7' held over three frames resumes
		// both the scroll and bg.mid.
		until(() -> colourIn(80, 160, 80, 15, 0xff0000));
		hold('7');
		until(() -> ScrollScene.scrollX != at && playing("/bg.mid"));

		// Calling pauseApp as the platform would interrupts the round the same way.
		GameMidlet.getInstance().pauseApp();
		frames(1);
		int still = ScrollScene.scrollX;
		frames(3);
		assertEquals(still, ScrollScene.scrollX);
		assertFalse(playing("/bg.mid"));
		// A tap is pressed and released within one frame and does not resume the round; hold keeps
		// FIRE down for three frames and does.
		press(FIRE);
		frames(2);
		assertEquals("a tap does not resume", still, ScrollScene.scrollX);
		hold(FIRE);
		until(() -> ScrollScene.scrollX != still && playing("/bg.mid"));
	}
}
