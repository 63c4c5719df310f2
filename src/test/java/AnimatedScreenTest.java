/*
 * Drives the animated screen with key presses and checks anim_type, the frame index imgIndex, form
 * titles and the static MP3Player.player. The class setup fills the card, grants permissions and
 * starts the MIDlet once with no media server set, so every test shares that one running MIDlet.
 * Each test first waits through idle() for anim_type 0, so it starts from the same state whatever
 * the previous test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * All media on the card, and no media server: the splash goes straight to the
 * animated screen. Each test starts from its idle loop.
 */
public class AnimatedScreenTest extends PhoneTest {
	@BeforeClass
	public static void startWithMedia() throws Exception {
		newHome();
		fillCard();
		Phone.grantPermissions();
		start();
	}

	/**
	 * Returns the screen only once anim_type is 0, the state this class treats as the idle loop.
	 */
	static SplashScreen idle() throws Exception {
		SplashScreen screen = animated();
		waitFor("the idle loop", () -> screen.anim_type == 0);
		return screen;
	}

	// the songs last 2, 3, 4, 3.5 and 2.5 seconds
	static void assertSongSeconds(double seconds) {
		// getDuration is in microseconds, so a 3.5 s song gives 3500000 / 1000000.0 = 3.5, checked
		// within 0.1 s.
		assertEquals(seconds, MP3Player.player.getDuration() / 1000000.0, 0.1);
	}

	@Test
	public void splashGoesStraightToIdleLoop() throws Exception {
		SplashScreen screen = idle();
		for (int i = 0; i < 10; i++) {
			// The idle loop must stay within frames 291 to 330, sampled ten times over about a
			// second.
			assertTrue(screen.imgIndex >= 291 && screen.imgIndex <= 330);
			Thread.sleep(100);
		}
	}

	@Test
	public void key7OpensAboutUsAndBackReturns() throws Exception {
		idle();
		press("7");
		waitForTitle("About us");
		press("SOFT2"); // the device puts Back on the right soft key
		idle();
	}

	@Test
	public void screenLeftForAboutUsStopsItsAnimation() throws Exception {
		SplashScreen screen = idle();
		// Key 5 starts a segment, and 7 then leaves it for About us; after Back, a frame index
		// frozen over 300 ms shows that the screen left behind stopped animating.
		press("5");
		press("7");
		waitForTitle("About us");
		press("SOFT2");
		animated();
		Thread.sleep(200);
		int frame = screen.imgIndex;
		Thread.sleep(300);
		assertEquals(frame, screen.imgIndex);
	}

	@Test
	public void leftSoftKeyOpensHelpAndBackReturns() throws Exception {
		idle();
		press("SOFT1");
		waitForTitle("Singing Ganesha Help");
		press("SOFT2");
		idle();
	}

	@Test
	public void key1PlaysSong1ThenIdleLoopReturns() throws Exception {
		SplashScreen screen = idle();
		press("1");
		// anim_type is already set here because press waits for the display queue to drain.
		assertEquals(1, screen.anim_type);
		waitForSong();
		assertSongSeconds(2);
		// After the song ends, anim_type still reads 1 until the segment returns to the idle loop,
		// so the two waits come in turn.
		waitFor("the end of the song", () -> !MP3Player.anim_flag);
		assertEquals(1, screen.anim_type);
		waitFor("the idle loop", () -> screen.anim_type == 0);
	}

	@Test
	public void key2PlaysSong4ThenIdleLoopReturns() throws Exception {
		SplashScreen screen = idle();
		press("2");
		assertEquals(2, screen.anim_type);
		waitForSong();
		// Key 2 plays the 3.5 s song, the fourth in the list above.
		assertSongSeconds(3.5);
		waitFor("the idle loop", () -> screen.anim_type == 0);
	}

	@Test
	public void songMissingFromCardEndsItsSegment() throws Exception {
		SplashScreen screen = idle();
		// With 3.mp3 gone, the song cannot play; the segment must still return to the idle loop.
		new File(card(), "3.mp3").delete();
		press("3");
		assertEquals(3, screen.anim_type);
		waitFor("the idle loop", () -> screen.anim_type == 0);
	}

	@Test
	public void key5StartsSong2AtFrame118() throws Exception {
		SplashScreen screen = idle();
		press("5");
		assertEquals(5, screen.anim_type);
		// Right after key 5 no song may be playing; it starts once the animation reaches frame
		// 118, and 118 to 122 allows for polling delay.
		assertTrue(MP3Player.player == null || MP3Player.player.getState() != Player.STARTED);
		waitForSong();
		assertTrue(screen.imgIndex >= 118 && screen.imgIndex <= 122);
		assertSongSeconds(3);
	}

	@Test
	public void leftFromKey1GivesKey7AndRightFromKey7GivesKey1() throws Exception {
		idle();
		press("1");
		// LEFT from key 1's segment leads to the key-7 page, and RIGHT from the screen after Back
		// gives key 1's segment.
		press("LEFT");
		waitForTitle("About us");
		press("SOFT2");
		SplashScreen screen = animated();
		press("RIGHT");
		assertEquals(1, screen.anim_type);
	}

	@Test
	public void pauseStopsSongAndResumeGoesOn() throws Exception {
		idle();
		press("1");
		waitForSong();
		// Pausing must leave the player PREFETCHED with its media time frozen; resuming must
		// restart it so that time moves on.
		MIDletBridge.getMIDletAccess().pauseApp();
		long time = MP3Player.player.getMediaTime();
		Thread.sleep(300);
		assertEquals(Player.PREFETCHED, MP3Player.player.getState());
		assertEquals(time, MP3Player.player.getMediaTime());
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(Player.STARTED, MP3Player.player.getState());
		Thread.sleep(300);
		assertTrue(MP3Player.player.getMediaTime() > time);
	}
}
