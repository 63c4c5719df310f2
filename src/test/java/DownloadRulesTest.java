/*
 * Sets up a card with a four-byte image1.jpg and an empty image2.jpg, and a server holding only
 * songs 1 to 4, then starts the MIDlet once. The setup waits until the download form's second item
 * shows text, which both tests take as the failure on song 5, and then they read the state that
 * run left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A card that holds a frame, and an empty one, and a server without song 5.
 */
public class DownloadRulesTest extends PhoneTest {
	/**
	 * Compared after the download to show that a non-empty file on the card is not fetched again.
	 */
	static final byte[] KEPT = "kept".getBytes();
	static StringItem info;

	@BeforeClass
	public static void download() throws Exception {
		newHome();
		card().mkdirs();
		Files.write(new File(card(), "image1.jpg").toPath(), KEPT);
		new File(card(), "image2.jpg").createNewFile();
		File songs = new File(home, "songs");
		songs.mkdir();
		for (int i = 1; i <= 4; i++) {
			Files.copy(new File("stubs/media/" + i + ".mp3").toPath(), new File(songs, i + ".mp3").toPath());
		}
		Phone.useMediaServer(new MediaServer(0, songs));
		Phone.grantPermissions();
		start();
		waitFor("the download form", () -> current() instanceof Form);
		// Item 1 of the download form is the StringItem that receives the error line.
		info = (StringItem) ((Form) current()).get(1);
		waitFor("the download to fail", () -> info.getText().length() > 0);
	}

	@Test
	public void failedFileLeavesErrorLineAndNoPartialFile() throws Exception {
		assertTrue(info.getText(), info.getText().startsWith("\nError Downloading Song: "));
		assertFalse(new File(card(), "5.mp3").exists());
		assertTrue(new File(card(), "4.mp3").length() > 0);
		assertTrue(current() instanceof Form);
	}

	@Test
	public void fileOnCardIsKeptAndEmptyOneFetchedAgain() throws Exception {
		assertArrayEquals(KEPT, Files.readAllBytes(new File(card(), "image1.jpg").toPath()));
		assertTrue(new File(card(), "image2.jpg").length() > 0);
	}
}
