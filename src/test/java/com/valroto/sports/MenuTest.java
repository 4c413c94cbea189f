/*
 * Drives the running game's main menu, with the JUnit methods run in name order so each job starts
 * where the one before left the shared screen. job2 brings the game to the menu with sound off and
 * stores the screen. The later jobs move the cursor with press and pick, then read the screen's
 * mode and fields by reflection. Every job that opens a sub-page returns to mode 3, the menu, with
 * the right soft key, which the next job counts on. job8 sorts last because it quits the MIDlet.
 */
package com.valroto.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.DOWN;
import static unnamed.GameHost.FIRE;
import static unnamed.GameHost.LEFT;
import static unnamed.GameHost.LEFT_SOFT;
import static unnamed.GameHost.RIGHT;
import static unnamed.GameHost.RIGHT_SOFT;
import static unnamed.GameHost.colourIn;
import static unnamed.GameHost.get;
import static unnamed.GameHost.mode;
import static unnamed.GameHost.pick;
import static unnamed.GameHost.playing;
import static unnamed.GameHost.press;
import static unnamed.GameHost.shows;
import static unnamed.GameHost.until;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.GameHost;
import unnamed.PagedText;

/** Jobs 4 to 8 from the main menu, the game started with sound off; the exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Set by job2 and read by every later job; it stays null if job2 has not run.
	 */
	static SportsScreen screen;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHost.start();
	}

	/**
	 * The jobs take a null player to mean that no jingle or music is loaded.
	 */
	static Object player() throws Exception {
		return get(GameConfig.getAudio(), "player");
	}

	@Test
	public void job2SoundOffLeavesTheGameSilent() throws Exception {
		// false answers the sound question with the right soft key, so the whole class runs
		// silent.
		GameHost.toMenu(false);
		screen = (SportsScreen) GameHost.scene();
		assertFalse((Boolean) get(GameConfig.getAudio(), "enabled"));
		assertNull("no jingle, no music", player());
	}

	@Test
	public void job4TheMenuWrapsAtBothEndsAndPicks() throws Exception {
		// Six presses right from entry 0 come back to 0, and one press left from 0 gives 5, so the
		// menu holds entries 0 to 5 and wraps at both ends.
		for (int i = 0; i < 6; i++) {
			press(RIGHT);
		}
		assertEquals(0, get(screen, "menuIndex"));
		until(() -> shows("/cover.png", 2, 2));
		press(FIRE);
		assertEquals("start: project selection", 16, mode());
		// Leaving project selection puts the cursor back on entry 0, which is why one LEFT then
		// lands on 5.
		press(RIGHT_SOFT);
		press(LEFT);
		assertEquals(5, get(screen, "menuIndex"));
		// '5' picks like FIRE; on entry 5 it opens the exit question instead of quitting.
		press('5');
		assertTrue("exit asks first", screen.isConfirmingExit());
		// The right soft key declines the exit; pick(2, LEFT_SOFT) then shows that the left soft
		// key picks an entry too.
		press(RIGHT_SOFT);
		pick(2, LEFT_SOFT);
		assertEquals("sound", 7, mode());
		press(RIGHT_SOFT);
		assertEquals(3, mode());
	}

	/** Picks a text page from the menu; it shows its text over its background. */
	static PagedText textPage(int entry, int state, String start) throws Exception {
		pick(entry, FIRE);
		assertEquals(state, mode());
		until(() -> shows("/commbg.png", 2, 300));
		assertTrue(((String) get(screen.textBox, "text")).startsWith(start));
		return screen.textBox;
	}

	@Test
	public void job5HelpShowsTheRules() throws Exception {
		PagedText text = textPage(3, 4, "游戏规则：");
		// Whether DOWN scrolls depends on the text's length and the font, so the expected
		// startLine follows canScrollDown instead of being fixed.
		boolean more = text.canScrollDown();
		press(DOWN);
		assertEquals("down scrolls where there is more", more ? 1 : 0, get(text, "startLine"));
		press('2');
		assertEquals(0, get(text, "startLine"));
		press(RIGHT_SOFT);
		assertEquals(3, mode());
	}

	@Test
	public void job6AboutShowsTheServiceText() throws Exception {
		textPage(4, 5, "游戏名称：");
		press(RIGHT_SOFT);
		assertEquals(3, mode());
	}

	@Test
	public void job7SoundSettingsTurnTheMusicOnAndOff() throws Exception {
		// In the sound page the left soft key turns sound on and returns to the menu, where bg.mid
		// starts; the second visit turns it off with the right soft key.
		pick(2, FIRE);
		press(LEFT_SOFT);
		assertEquals(3, mode());
		until(() -> playing("/bg.mid"));
		pick(2, FIRE);
		press(RIGHT_SOFT);
		assertEquals(3, mode());
		assertFalse((Boolean) get(GameConfig.getAudio(), "enabled"));
		assertNull("the music stopped", player());
	}

	@Test
	public void job8ExitAsksThenQuitsFromTheMoreGamesPage() throws Exception {
		// Checked first, so that the assertNotSame at the end shows this very MIDlet was taken
		// down.
		assertSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
		pick(5, FIRE);
		// Waits for the exit question's white text near (100, 160).
		until(() -> colourIn(100, 160, 40, 20, 0xffffff));
		press(RIGHT_SOFT);
		assertFalse(screen.isConfirmingExit());
		pick(5, FIRE);
		// Confirming the exit does not quit at once: it opens mode 18, and only the right soft key
		// there sets exitRequested.
		press(LEFT_SOFT);
		assertEquals("the more-games page", 18, mode());
		until(() -> shows("/bbx/last.png", 120, 100));
		press(RIGHT_SOFT);
		assertTrue((Boolean) get(GameCanvas.class, "exitRequested"));
		assertNotSame("the host took the MIDlet down", GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
	}
}
