import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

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
		waitFor("a song", () -> MP3Player.player != null && MP3Player.player.getState() == Player.STARTED);
		press("SOFT2");
		waitFor("the end of the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MP3Player));
		assertNull(MP3Player.player);
	}
}
