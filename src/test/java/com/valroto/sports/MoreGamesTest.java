/*
 * Quits the game, which is why it has its own class. A listener is registered on the emulator's
 * messages before the game starts. The game is then brought to the menu with sound on, and entry 1
 * is picked. The test waits for the homepage address to arrive as message text. It then checks
 * that the audio player is null, exitRequested is set and the host's current MIDlet changed.
 */
package com.valroto.sports;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.FIRE;
import static unnamed.GameHost.get;
import static unnamed.GameHost.until;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.GameHost;

/** Job 9: the menu's more-games entry. */
public class MoreGamesTest {

	@Test
	public void job9MoreGamesOpensTheHomepageStopsTheSoundAndQuits() throws Exception {
		List<String> messages = new Vector<String>();
		Message.addListener((level, title, text, error) -> messages.add(text));
		GameHost.start();
		GameHost.toMenu(true);
		until(() -> GameHost.playing("/bg.mid"));
		GameHost.pick(1, FIRE);
		until(() -> messages.toString().contains("http://games.portal.example/gamecms/go/jpgd"));
		assertNull("the sound stopped", get(GameConfig.getAudio(), "player"));
		assertTrue((Boolean) get(GameCanvas.class, "exitRequested"));
		assertNotSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
	}
}
