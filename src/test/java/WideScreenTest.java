/*
 * On a 320-wide screen, the fetched frames must be 320 wide; the server gives 240-wide frames only
 * for anim240 paths.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class WideScreenTest extends PhoneTest {
	@Test
	public void screenWiderThan300FetchesAnimFrames() throws Exception {
		newHome();
		card().mkdirs();
		Phone.useMediaServer(new MediaServer(0, new File("stubs/media")));
		Phone.grantPermissions();
		start("--resizableDevice", "320", "480");
		waitFor("the second frame", () -> new File(card(), "image2.jpg").exists());
		assertEquals(320, ImageIO.read(new File(card(), "image1.jpg")).getWidth());
	}
}
