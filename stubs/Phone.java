import java.io.File;
import java.io.IOException;

import org.microemu.app.Headless;
import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

/***************************************************************************
 * Stand-in for the phone around MP3Player. Its settings grant the file read,
 * file write and HTTP permissions, as a user who sets them to 'Always Allowed'
 * would (MicroEmulator's desktop build grants none), and it starts
 * MicroEmulator with the JSR-75 file system and MP3Player. main() opens the
 * phone window, with the media server stand-in behind the HTTP proxy setting.
 **************************************************************************/
public class Phone {
	public static void main(String[] args) throws IOException {
		useMediaServer(new MediaServer(0, new File("stubs/media")));
		grantPermissions();
		start(true, new String[] {"--quit"});
	}

	// the MIDlet's URLs stay as written: the JVM sends them to the stand-in
	public static void useMediaServer(MediaServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	public static void grantPermissions() {
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);
	}

	public static void start(boolean window, String[] options) {
		String[] args = new String[options.length + 3];
		args[0] = "--impl";
		args[1] = "org.microemu.cldc.file.FileSystem";
		System.arraycopy(options, 0, args, 2, options.length);
		args[args.length - 1] = "MP3Player";
		if (window) {
			Main.main(args);
		} else {
			Headless.main(args);
		}
	}
}
