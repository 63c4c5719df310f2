/*
 * With permissions but an empty card, the first screen is a MusicCanvas and the MIDlet creates its
 * anim folder on the card.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends PhoneTest {
	@Test
	public void startShowsSplashAndMakesMusicFolderOnCard() throws Exception {
		newHome();
		Phone.grantPermissions();
		start();
		assertTrue(current() instanceof MusicCanvas);
		assertTrue(MP3Player.fullMusicPath.endsWith("/anim/"));
		assertTrue(musicFolder().isDirectory());
	}
}
