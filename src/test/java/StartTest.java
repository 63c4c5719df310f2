import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends PhoneTest {
	@Test
	public void startShowsSplashAndMakesMusicFolderOnCard() throws Exception {
		newHome();
		Phone.grantPermissions();
		start();
		assertTrue(current() instanceof MusicCanvas);
		assertTrue(MP3Player.fullMusicPath.endsWith("/anim/"));
		assertTrue(new File(home, ".microemulator/filesystem/" + MP3Player.fullMusicPath.substring(8)).isDirectory());
	}

}
