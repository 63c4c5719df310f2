import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * A screen 296 wide, with forms as wide: its splash and logos are those of
 * the screens up to 300 wide, whose frames it fetches.
 */
public class MidWidthScreenTest extends PhoneTest {
	@Test
	public void splashAboutAndHelpShowTheirArt() throws Exception {
		newHome();
		fillCard();
		Phone.grantPermissions();
		start("--resizableDevice", "296", "400");
		Image image = Image.createImage(296, 400);
		((MusicCanvas) current()).paint(image.getGraphics());
		int[] centre = new int[1];
		// Pixel 148, 200 is the centre of the 296 by 400 image.
		image.getRGB(centre, 0, 1, 148, 200, 1, 1);
		assertEquals(0xFFFFFF, centre[0] & 0xFFFFFF); // the blank splash, not the background
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayPaintable(new Rectangle(0, 22, 296, 356));
		animated();
		press("7");
		waitForTitle("About us");
		assertLogoAtBottom();
		press("SOFT2");
		animated();
		press("SOFT1");
		waitForTitle("Singing Ganesha Help");
		assertLogoAtBottom();
	}

	/**
	 * The logo is the form's last item and must hold an image.
	 */
	static void assertLogoAtBottom() {
		Form form = (Form) current();
		assertNotNull(((ImageItem) form.get(form.size() - 1)).getImage());
	}
}
