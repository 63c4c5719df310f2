/*
 * Plays song 1 from a filled card, then presses the right soft key and checks that the MIDlet ends
 * with MP3Player.player back to null.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends PhoneTest {
	@Test
	public void rightSoftKeyReleasesPlayerAndEndsMidlet() throws Exception {
		newHome();
		fillCard();
		Phone.grantPermissions();
		start();
		animated();
		press("1");
		waitForSong();
		press("SOFT2");
		waitFor("the end of the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MP3Player));
		assertNull(MP3Player.player);
	}
}
