/*
 * Follows a fresh start in name order, each job continuing from the screen the one before left.
 * The game's canvas must be current, with the logo shown, before the yes and no pictures of the
 * sound question appear. Answering yes plays the jingle, then the backgrounds and the looping
 * title music. The story then types out its three lines before the menu opens.
 */
package com.valroto.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.FIRE;
import static unnamed.GameHost.LEFT_SOFT;
import static unnamed.GameHost.get;
import static unnamed.GameHost.mode;
import static unnamed.GameHost.playing;
import static unnamed.GameHost.press;
import static unnamed.GameHost.shows;
import static unnamed.GameHost.until;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameConfig;
import unnamed.GameHost;
import unnamed.PagedText;

/** Jobs 1 to 3, in the order a player meets them: start, sound question, title and story. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void startGame() throws Exception {
		GameHost.start();
	}

	@Test
	public void job1TheGameStartsWithItsLogoThenTheSoundQuestion() throws Exception {
		assertSame(GameHost.canvas, Display.getDisplay(GameMidlet.getInstance()).getCurrent());
		assertTrue(GameHost.scene() instanceof SportsScreen);
		until(() -> shows("/bbx/gamelogo.png", 120, 140));
		// Keys before tick 10 are ignored, which is why toMenu waits for that tick before
		// answering.
		assertTrue((Integer) get(GameHost.scene(), "tick") < 10);
		press(LEFT_SOFT);
		assertFalse("keys wait for the question", (Boolean) get(GameConfig.getAudio(), "enabled"));
		// The yes and no pictures sit in the bottom corners of the 240×320 display.
		until(() -> shows("/bbx/yes.png", 5, 315) && shows("/bbx/no.png", 235, 315));
	}

	@Test
	public void job2SoundOnPlaysTheJingleThenTheTitleMusic() throws Exception {
		press(LEFT_SOFT);
		until(() -> playing("/bbx/sound1.mid"));
		until(() -> shows("/bbx/bg.png", 2, 2));
		until(() -> mode() == 2 && shows("/cover.png", 2, 2));
		until(() -> playing("/bg.mid"));
		// A loop count of -1 makes a MIDP Player repeat without end.
		assertEquals("looping", -1, get(GameConfig.getAudio(), "loopCount"));
	}

	@Test
	public void job3TheStoryTypesOutItsThreeLinesThenTheMenuOpens() throws Exception {
		// '9' leaves the title for the story, mode 101.
		press('9');
		assertEquals(101, mode());
		PagedText text = ((SportsScreen) GameHost.scene()).textBox;
		// Each line is moved on with a different key, so FIRE, '5' and the left soft key all
		// advance the story.
		int[] nextKeys = { FIRE, '5', LEFT_SOFT };
		for (int line = 0; line < 3; line++) {
			assertEquals(GameData.storyLines[line], get(text, "text"));
			int shown = (Integer) get(text, "revealWidth");
			// Waits until more of the line is revealed than at first, so each key lands while
			// typing is under way.
			until(() -> (Integer) get(text, "revealWidth") > shown);
			press(nextKeys[line]);
		}
		assertEquals("the menu", 3, mode());
	}
}
