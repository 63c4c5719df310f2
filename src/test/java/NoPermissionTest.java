/*
 * Without granted permissions, the MIDlet must ask for them.
 */
import org.junit.Test;

public class NoPermissionTest extends PhoneTest {
	@Test
	public void withoutPermissionsAsksForThem() throws Exception {
		newHome();
		start();
		waitForTitle("Request permissions");
	}
}
