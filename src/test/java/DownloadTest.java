/*
 * Starts on an empty card with every frame and song served and checks the ' Downloading..' form
 * with its gauge. It then waits for the animated screen and checks that frames 1 to 330 and songs
 * 1 to 5 are non-empty and that the idle loop runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

public class DownloadTest extends PhoneTest {
	@Test
	public void downloadOntoEmptyCardEndsOnAnimatedScreen() throws Exception {
		newHome();
		Phone.useMediaServer(new MediaServer(0, new File("stubs/media")));
		Phone.grantPermissions();
		start();
		waitFor("the download form", () -> current() instanceof Form);
		assertEquals(" Downloading..", ((Form) current()).getTitle());
		assertTrue(((Form) current()).get(0) instanceof Gauge);
		SplashScreen screen = animated();
		File folder = musicFolder();
		for (int i = 1; i <= 330; i++) {
			assertTrue("image" + i, new File(folder, "image" + i + ".jpg").length() > 0);
		}
		for (int i = 1; i <= 5; i++) {
			assertTrue(i + ".mp3", new File(folder, i + ".mp3").length() > 0);
		}
		assertTrue(screen.imgIndex >= 291 && screen.imgIndex <= 330);
	}
}
