import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs MP3Player in headless MicroEmulator through Phone, as the window does,
 * on a card of its own; surefire gives each test class a JVM of its own.
 */
public abstract class PhoneTest {
	static File home;

	// a new user.home, whose .microemulator/filesystem holds the card roots
	static File newHome() throws IOException {
		home = Files.createTempDirectory("phone").toFile();
		// MicroEmulator keeps the card under user.home, so this runs before start and each class
		// gets an empty card.
		System.setProperty("user.home", home.getPath());
		return home;
	}

	// the anim folder on card root c/, the only root
	static File card() {
		return new File(home, ".microemulator/filesystem/c/anim");
	}

	// the folder that the MIDlet chose for its media
	static File musicFolder() {
		return new File(home, ".microemulator/filesystem/" + MP3Player.fullMusicPath.substring("file:///".length()));
	}

	// every frame and song on the card, as after a download
	static void fillCard() throws IOException {
		card().mkdirs();
		for (int i = 1; i <= 330; i++) {
			// Blank frames; a non-empty file counts as already downloaded.
			ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "jpg", new File(card(), "image" + i + ".jpg"));
		}
		for (int i = 1; i <= 5; i++) {
			Files.copy(new File("stubs/media/" + i + ".mp3").toPath(), new File(card(), i + ".mp3").toPath());
		}
	}

	static void start(String... options) throws InterruptedException {
		String[] args = new String[options.length + 1];
		args[0] = "--usesystemclassloader"; // the test reaches the running MP3Player
		System.arraycopy(options, 0, args, 1, options.length);
		// False starts MicroEmulator headless, without the window.
		Phone.start(false, args);
		settle();
	}

	// waits until the MIDlet's display has handled what is queued, or is gone
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		((MP3Player) MIDletBridge.getCurrentMIDlet()).getDisplay().callSerially(done::countDown);
		// The wait ends after 5 seconds even if the call never ran; the result is ignored.
		done.await(5, TimeUnit.SECONDS);
	}

	static Displayable current() {
		return ((MP3Player) MIDletBridge.getCurrentMIDlet()).getDisplay().getCurrent();
	}

	static SplashScreen animated() throws Exception {
		waitFor("the animated screen", () -> current() instanceof SplashScreen);
		return (SplashScreen) current();
	}

	static void waitForSong() throws Exception {
		waitFor("a song", () -> MP3Player.player != null && MP3Player.player.getState() == Player.STARTED);
	}

	static void waitForTitle(String title) throws Exception {
		waitFor(title, () -> current() != null && title.equals(current().getTitle()));
	}

	// presses the phone's button by name, as a click on it in the window does
	static void press(String name) throws InterruptedException {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object button : DeviceFactory.getDevice().getButtons()) {
			if (((J2SEButton) button).getName().equals(name)) {
				// No character goes with the press; settle then lets its effect land before press
				// returns.
				input.buttonPressed((J2SEButton) button, (char) 0);
				input.buttonReleased((J2SEButton) button, (char) 0);
				settle();
				return;
			}
		}
		// An unknown button name fails the test rather than being skipped.
		throw new IllegalArgumentException(name);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Each wait gives up after 60 seconds, polling every 20 ms, and names what it waited for.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
