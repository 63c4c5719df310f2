/*
 * Downloads 330 JPEG frames and five MP3 tracks over HTTP into a hidden folder on a memory card,
 * then plays a chosen track while a canvas animates. The first startApp call hands control to the
 * manager built from configHashTable; later calls reach startMainApp, which either resumes the
 * player or runs startMIDlet to check permissions and pick the storage folder. The static
 * fullMusicPath chosen there is the base for every file check, download and playback path, so
 * startMIDlet must pick a folder before isMediaDownloaded, processDownload or processPlay can find
 * the right files. constructorMainApp must run first, because it creates the alert and commands
 * the other methods use. Folder errors are prepended to the alert's text, newest first.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/***************************************************************************
 * Application class and main MIDlet class 
 **************************************************************************/
public class MP3Player extends MIDlet implements CommandListener, PlayerListener {
	/**
	 * Error alert whose text builds up: startMIDlet and createFolder prepend to it, and
	 * resumeMIDlet replaces it before showing it.
	 */
	private Alert alert;
	/**
	 * Shared current player; processPlay replaces it, destroyApp closes it, and pauseApp and
	 * resumeMIDlet stop and restart it.
	 */
	public static Player player = null;
	Form frmDownloading; 
	public static VolumeControl volumeControl = null;
	/**
	 * -1 means no level chosen yet; processPlay turns it into 100 on the first track whose player
	 * exposes a VolumeControl.
	 */
	public static int volumeLevel = -1;
	private boolean midletPaused;
	/**
	 * Empty until startMIDlet picks a folder; every media file path is this prefix followed by a
	 * file name.
	 */
	static String fullMusicPath = "";
	public static String FILE_EXTENSION = ".mp3";
	/**
	 * True while processPlay has a track going; cleared on endOfMedia or when the player cannot be
	 * created.
	 */
	static boolean anim_flag = false;
	StringItem downstr;
	private static final String musicFolder = "anim";
	private Command cancelYes;
	/**
	 * Response stream of the current download, held in a field and closed by the finally block in
	 * loadHttpFile.
	 */
	InputStream is;
	/***************************************************************************
	 * Default paths on the memory cards
	 **************************************************************************/
	private static final String firstDefaultMusicPath = "file:///SDCard/"	+ musicFolder + "/";
	private static final String secondDefaultMusicPath = "file:///MemoryStick/" + musicFolder + "/";
	private static final String thirdDefaultMusicPath = "file:///CFCard/" + musicFolder + "/";
	int descIndex;
	static boolean screen_flag = true; // selects which image set is downloaded
	private Command cmdBack;
	private Command cmdExit;
	private Command cmdMute;
	private Command cmdUnmute;
	/**
	 * Player state recorded by pauseApp; resumeMIDlet restarts playback only when it was STARTED.
	 */
	private int beforePauseAppState;
	private Form frmAboutUs;
	private Form frmHelp;
	private Font fontBold;
	 /*
	 * Configuration passed to VservManager
	 */	
	static Hashtable configHashTable;
	/**
	 * Static, so it stays true after the first startApp and later calls go straight to
	 * startMainApp.
	 */
	static boolean isStartInstanceRunning;
	
	/**
	 * Returns a display instance.
	 * @return the display instance.
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitMIDlet() { 
		// Clears the screen and releases the player before the manager is shown with a fresh
		// end-of-run config table.
		switchDisplayable(null, null);
		destroyApp(true);
		configHashTable = new Hashtable();
		configHashTable.put("appId_end","YOUR_VSERV_APP_ID");
		configHashTable.put("showAt","both");
		configHashTable.put("viewMandatory_end","false");
		new VservManager(this,configHashTable).showAtEnd();
	}

	public void startMainApp() {
		// midletPaused is set by pauseApp, so a start after a pause only restarts the player,
		// while the first start builds the canvas and picks the folder. Clearing it afterwards
		// lets the next pause be detected again.
		if (midletPaused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		midletPaused = false;
	}
	public void startMIDlet() {
		// When a permission is missing, checkPermission has already shown its own form, so nothing
		// else happens here.
		if(checkPermission()) { 
			switchDisplayable(null, new MusicCanvas(this));
			// Later displays of the alert wait for the user instead of timing out.
			alert.setTimeout(Alert.FOREVER);
			// The three card roots are tried in order and the first that exists or can be created
			// wins; only when all three fail is the folder placed under a listed file system root.
			// Each failed try prepends its error to the alert.
			if (createFolder(firstDefaultMusicPath)) {
				fullMusicPath = firstDefaultMusicPath;
			} else if (createFolder(secondDefaultMusicPath)) {
				fullMusicPath = secondDefaultMusicPath;
			} else if (createFolder(thirdDefaultMusicPath)) {
				fullMusicPath = thirdDefaultMusicPath;
			} else {
				fullMusicPath = getFullMusicPath();
				if (fullMusicPath == null) {
					alert.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n" + alert.getString());
				} else {
					if (!createFolder(fullMusicPath)) {
						alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n" + alert.getString());
					}
				}
			}
		}
	}
	public boolean isMediaDownloaded() {
		// Returns false at the first missing file, checking image1.jpg to image330.jpg and then
		// 1.mp3 to 5.mp3, the same names processDownload writes.
		for (int i = 1; i <= 330; i++) {
			if (!isFileExisted("image" + i + ".jpg")) {
				return false;
			}
		}
		for (int i = 1; i <= 5; i++) {
			if (!isFileExisted(i + ".mp3")) {
				return false;
			}
		}
		return true;
	}
	public boolean isFileExisted(String filename) {
		FileConnection filecon = null;
		boolean isExisted = false;
		// Any failure to open or query the connection, including a denied permission, counts as
		// the file not existing.
		try {
			String path = fullMusicPath + filename;
			filecon = (FileConnection) Connector.open(path, Connector.READ);
			isExisted = filecon.exists();
		} catch (SecurityException e) {
		} catch (Exception e) {
		} finally {
			try {
				if (filecon != null) {
					filecon.close();
				}
			} catch (Exception e) {}
		}
		return isExisted;
	}

	//to create a folder
	public boolean createFolder(String path) {
		FileConnection filecon = null;
		try {
			filecon = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			// Returns true when the folder already exists or mkdir succeeds; the connection is
			// still closed in the finally block.
			if (!filecon.exists()) {
				try {
					filecon.mkdir();
				} catch (Exception e) {
					alert.setString("Error creating the music folder at " + path
									+ "\nError message: " + e.getMessage()
									+ "\n---------\n" + alert.getString());
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			alert.setString("Error opening the music folder at " + path
					+ "\nError message: " + e.getMessage() + "\n---------\n"
					+ alert.getString());
			return false;
		} finally {
			try {
				if (filecon != null) {
					// Runs on success and failure alike, marking the folder hidden before closing;
					// an IOException here is swallowed, so it never changes the returned value.
					if (!filecon.isHidden()) {
						filecon.setHidden(true);
					}
					filecon.close();
				}
			} catch (IOException e) {}
		}
	}
	// builds the music path on the SD card root, or else on the last listed root.
	private String getFullMusicPath() {
		Enumeration drives = FileSystemRegistry.listRoots();
		String root = null;
		while (drives.hasMoreElements()) {
			root = (String) drives.nextElement();
			if (root.equalsIgnoreCase("sdcard/")) {
				return "file:///" + root + musicFolder + "/";
			}
		}
		return (root == null) ? null : "file:///" + root + musicFolder + "/";
	}

	public void resumeMIDlet() {
		// Restarts only if the track was playing at pause time, so a stopped or finished track
		// stays silent. On failure the alert is shown over the current screen.
		if (player != null && beforePauseAppState == Player.STARTED) {
			try {
				player.start();
			} catch (Exception e) {
				alert.setString("Error Resuming the Player. Error message: "	+ e.getMessage());
				Displayable d = getDisplay().getCurrent();
				switchDisplayable(alert, d);
			}
		}
	}

	/**
	 * Shows the given displayable, preceded by the alert when one is given.
	 * The <code>display</code> instance is obtained from the <code>getDisplay</code> method.
	 * @param alert
	 *            the alert to be displayed first, or null.
	 * @param nextDisplayable
	 *            the Displayable to be set.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}

	}
	public Image getImage(String filename) {
		Image img = null;
		try {
			// Loads "/" + name + ".png" from the application's resources, e.g. "BottomStrips_
			// Logo_240" becomes "/BottomStrips_ Logo_240.png"; any failure returns null.
			img = Image.createImage(this.getClass().getResourceAsStream("/"	+ filename + ".png"));
		} catch (Exception e) {
		}
		return img;
	}

	public void processPlay(int index) {
		System.gc();
		anim_flag = true;
		// The old player is deallocated and dropped, with gc calls around it, releasing its media
		// resources before a new one is built.
		if (player != null) {
			player.deallocate();
			player = null;
		}
		System.gc();
		try {
			// The track index maps to a file in the chosen folder, e.g. index 3 gives
			// fullMusicPath + "3.mp3".
			player = Manager.createPlayer(fullMusicPath + index + FILE_EXTENSION);
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
		} catch (IOException e1) {
			e1.printStackTrace();
			anim_flag = false;
			return;
		} catch (MediaException e1) {
			e1.printStackTrace();
			anim_flag = false;
			return;
		}
		// getting the volumeControl
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (volumeControl != null) {
			if (volumeLevel != -1) {
				volumeControl.setLevel(volumeLevel); // setting the saved level to the volumeControl
			} else {
				volumeLevel = 100;
				volumeControl.setLevel(volumeLevel);
			}
		}
		try {
			// A failed start is only printed, so anim_flag stays true.
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	public void playerUpdate(Player player, String event, Object eventData) {
		// Only endOfMedia is acted on; other events leave anim_flag unchanged.
		if ("endOfMedia".equals(event)) {
			anim_flag = false;
		}
	}
	public void commandAction(Command command, Displayable displayable) {
		// Not joined to the else-if chain below, so after exitMIDlet the chain is still checked,
		// though no branch there matches cmdExit.
		if (command == cmdExit) {
			exitMIDlet();
		}
		if (command == cancelYes) {
			// Each press of cancelYes appends the text again.
			frmDownloading.append("Downloading Files, Please wait. ");
			frmDownloading.addCommand(cmdExit);
			frmDownloading.setCommandListener(this);
			switchDisplayable(null, frmDownloading);

		} else if (command == cmdBack) {
			// Back from About or Help builds a new SplashScreen each time.
			switchDisplayable(null, new SplashScreen(this));
			alert.setTimeout(Alert.FOREVER);
		}
		else if(command ==cmdMute)
		{
			// Mute and Sound stop and restart the player rather than changing the volume level.
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		else if(command ==cmdUnmute)
		{
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}
	private boolean checkPermission() {
		// opening the connections lets the phone ask for the permissions
		try {
			// Exceptions and errors are both ignored here; only the checkPermission answers below
			// decide the result.
			HttpConnection con = (HttpConnection) Connector.open("http://www.google.com");
			FileConnection filecon = (FileConnection) Connector.open(getFullMusicPath(), Connector.READ_WRITE);
			
		} catch (Exception e) {}
		catch(Error e)
		{}
		
		//checking the permissions
		int p1 = checkPermission("javax.microedition.io.Connector.file.read"); 
		int p2 = checkPermission("javax.microedition.io.Connector.file.write"); 
		int p3 = checkPermission("javax.microedition.io.Connector.http"); 
		
		// checkPermission returns 1 for allowed, 0 for denied and -1 when the user would be asked,
		// so the sum reaches 3 only when all three are allowed outright; e.g. 1 + 1 + 0 = 2 shows
		// the request form.
		if(p1 + p2 + p3 < 3){
			Form form=new Form("Request permissions");
			form.append("This app needs read/write data and Internet connection permissions to work properly." +
				" Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app in the app list" +
				" > Options > Application access > for each permission in the list, set it to 'Always Allowed'. Note some phones" +
				" may have different ways for doing this.");
			form.addCommand(cmdExit);
			form.setCommandListener(this);
			switchDisplayable(null,form);
			return false;
		}
		else{
			return true;
		}
	}
	 /***************************************************************************
	 * Initializes the alert, forms, commands and state.
	 **************************************************************************/
	public void constructorMainApp() {
    // Create alert
	alert = new Alert("Error", "", null, AlertType.WARNING);
	// Must run before startMIDlet, createFolder, commandAction and the form getters, since they
	// dereference the alert and the commands created here.
	frmDownloading = new Form("Downloading");
	midletPaused = false;
	downstr = new StringItem("", "");
	cancelYes = new Command(" Yes", Command.ITEM, 2);
	is = null;

	descIndex = -1;
	cmdBack = new Command(" Back", Command.OK, 2);
	cmdExit = new Command("Exit ", Command.ITEM, 0);
	cmdMute = new Command("Mute", Command.BACK, 2);
	cmdUnmute = new Command("Sound", Command.BACK, 2);
	// Any state other than STARTED keeps resumeMIDlet from restarting playback until pauseApp
	// records one.
	beforePauseAppState = Player.UNREALIZED;	
}
	

	public void destroyApp(boolean unconditional) {
		if (player != null) {
			// Deallocate then close ends the player; nulling it lets processPlay and the other
			// null checks see that no player exists.
			player.deallocate();
			player.close();
			player = null;
		}
	}

	public void pauseApp() {
		midletPaused = true;
		if (player != null) {
			// The state is saved before stopping, because after stop it would no longer read
			// STARTED and resumeMIDlet could not tell the track had been playing.
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (Exception e) {}
			}
		}
	}

	// on the first start VservManager runs before the main app
	protected void startApp() {		
		// After the first call, every later startApp, such as one following pauseApp, goes to
		// startMainApp.
		if (isStartInstanceRunning) {		
			startMainApp();
			return;
		}

		// The flag is set before the manager is created.
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("showAt","both");
		configHashTable.put("appId_start","YOUR_VSERV_APP_ID");		
		configHashTable.put("viewMandatory_start","false");
		new VservManager(this,configHashTable).showAtStart();
	}
	
	
	/**
	 * Nearest-neighbour scaling: for each target pixel the clip is narrowed to that one pixel and
	 * the source is drawn offset so source pixel (dx, dy) lands on it. Scaling a 200-wide source
	 * to 100, x = 10 gives dx = 20 and the image is drawn at -10, so the clip shows source column
	 * 20. It makes one draw call per target pixel.
	 */
	private Image rescaleImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		Image newImage = Image.createImage(width, height);
		Graphics g = newImage.getGraphics();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				g.setClip(x, y, 1, 1);
				int dx = x * sourceWidth / width;
				int dy = y * sourceHeight / height;
				g.drawImage(image, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Returns an immutable copy of the drawn buffer.
		return Image.createImage(newImage);
	}

	public Form getFrmAbout() {
		// Built once and cached; later calls return the same form.
		if (frmAboutUs == null) {
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.getDefaultFont().getSize());
			frmAboutUs = new Form("About us");
			StringItem appName = new StringItem("","\nSinging Ganesha -");
			appName.setFont(fontBold);
			StringItem aboutUsText = new StringItem("","Lord Ganesha, the harbinger of Luck and prosperity, now Sings, Dances, Feeds and spreads love. Perfect for celebrating Ganesh Chaturthi, this Harmony Records app on your device for free will let you soak in the flavor of this beautiful festival.\n\n" +
					"1. Aarti \n" +
					"2. Wears a Garland \n" +
					"3. He Dances \n" +
					"4. Aashirwad (Benison)\n" +
					"5. Feeds on laddoo\n" +
					"6. Milk Sipping\n\n And there is a flower shower on the Lord \n\nAll these are a perfect way to please the Lord, spread the colors of Ganesh Chaturthi and sing and dance away your blues....\n" +
					"\"Ganpati Bappa Morya\"");
			StringItem aboutWinjit = new StringItem("","About Northwind -   \n(www.northwind.example)");
			aboutWinjit.setFont(fontBold);
			StringItem aboutWinjitText = new StringItem("","\nNorthwind Studios is a Premium application developer on the mobility platform. Northwind over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. Northwind along with its partners have brought over some exclusive application on the mobility platform.");
			StringItem timesMusic = new StringItem("","Harmony Records -");
			timesMusic.setFont(fontBold);
			StringItem timesMusicText = new StringItem("","\n" +
					"Harmony Records is a part of the Harmony Media Group, one of the largest music label's in India and a creator of premium Indian devotional, spiritual and wellness content.\n" +
					"Known for the quality of its content, Harmony Records partners with the most renowned names in the music and multi media space to create and produce content that is tasteful and rich in Indian customs and rituals.\n" +
					"A music offering from our stable is a divine experience of spirituality and is closest to the real thing. We welcome you to treat your senses to an absolutely pure and unadulterated multimedia experience.");
			
			
			frmAboutUs.append(timesMusic);
			frmAboutUs.append(timesMusicText);
			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);
			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);
			
			// To place the logo image at the bottom of the form as per width of the form
			Image img = null;
			// The form width picks the logo source: under 220 uses the 208 version, up to 300 the
			// 240 one, above 300 the 320 one. Each is scaled to width - 5 wide, with height from
			// the aspect ratio; e.g. a 176-wide form and a 208 by 40 logo give 171 by 176 * 40 /
			// 208 = 33 pixels.
			if(frmAboutUs.getWidth() < 150)
			{
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, (frmAboutUs.getWidth() - 5), frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			else if(frmAboutUs.getWidth() < 220)
			{
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, (frmAboutUs.getWidth() - 5), frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
				
			}
			else if(frmAboutUs.getWidth() <= 300)
			{
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, (frmAboutUs.getWidth() - 5), frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			else if(frmAboutUs.getWidth() > 300)
			{
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, (frmAboutUs.getWidth() - 5), frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());				
			}
			frmAboutUs.append(img);
			
			frmAboutUs.addCommand(cmdBack);
			frmAboutUs.setCommandListener(this);		
		}
		return frmAboutUs;
	}
	
	public Form getHelp() {
		// Same lazy build and logo sizing as getFrmAbout, with frmHelp as the cache.
		if (frmHelp == null) {
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.getDefaultFont().getSize());
			frmHelp = new Form("Singing Ganesha Help");
			StringItem helpTitle = new StringItem("","\nDirection for use -");
			helpTitle.setFont(fontBold);
			StringItem helpText = new StringItem("","Use following keys to enjoy this glorious application.\n\n1 - Aarti \n2 - Wears a Garland \n3 - He Dances \n4 - Aashirwad (Benison)\n5 - Feeds on laddoo\n6 - Milk Sipping\n7 - About Us\n\nAlternatively you can use Gaming direction keys too.");
			
			frmHelp.append(helpTitle);
			frmHelp.append(helpText);
			// To place the logo image at the bottom of the form as per width of the form
			Image img = null;
			if(frmHelp.getWidth() < 150)
			{
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, (frmHelp.getWidth() - 5), frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			else if(frmHelp.getWidth() < 220)
			{
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, (frmHelp.getWidth() - 5), frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
				
			}
			else if(frmHelp.getWidth() <= 300)
			{
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, (frmHelp.getWidth() - 5), frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			else if(frmHelp.getWidth() > 300)
			{
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, (frmHelp.getWidth() - 5), frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());				
			}
			frmHelp.append(img);
			
			frmHelp.addCommand(cmdBack);
			frmHelp.setCommandListener(this);		
		}
		return frmHelp;
	}
	/**
	 * Downloads every frame, then every track, into fullMusicPath, returning false at the first
	 * failed file and true once the loops finish. Files that already exist with a nonzero size are
	 * skipped, so a rerun picks up where it stopped, while empty leftovers are deleted and fetched
	 * again.
	 */
	private boolean processDownload(int index, Gauge gauge, StringItem info) {
		String url = null;
		// Frames set the gauge to their index, but never below 20, and tracks set it to 330 plus
		// their index; e.g. frame 7 shows 20, frame 150 shows 150 and track 1 shows 331.
		gauge.setMaxValue(331);
		for (index = 1; index <= 330; index++) {
			// screen_flag picks which of two remote image folders is used; tracks always come from
			// the same folder.
			if (screen_flag){
				url = "http://media.example/app/anim240/image" + index + ".jpg";
			}else {
				url = "http://media.example/app/anim/image" + index + ".jpg";
			}
			FileConnection filecon = null;
			try {
				filecon = (FileConnection) Connector.open(fullMusicPath + "image" + index + ".jpg");
				if (index > 20) {
					gauge.setValue(index);
				} else {
					gauge.setValue(20);
				}
				if (filecon.exists()) {
					if (filecon.fileSize() == 0) {
						filecon.delete();
					} else {

						continue;
					}
				}
				// An empty file is created first so loadHttpFile can open an output stream on it.
				filecon.create();
				try {
					// If the transfer fails and the file still exists, the partial file is deleted
					// and the whole download stops; an exception during the transfer does the
					// same.
					if (!loadHttpFile(url, gauge, info, filecon)) {
						if (filecon.exists()) {
							filecon.delete();
							return false;
						}
					}
				}
				catch (Exception e) {
					filecon.delete();
					return false;

				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return false;
			} finally {
				if (filecon != null) {
					try {
						filecon.close();
					} catch (Exception e) {
					}
				}
			}
		}
		for (index = 1; index <= 5; index++) {
			url = "http://media.example/app/anim/" + index + ".mp3";
			FileConnection filecon = null;
			try {
				filecon = (FileConnection) Connector.open(fullMusicPath + index + ".mp3");
				gauge.setValue(index + 330);
				if (filecon.exists()) {
					if (filecon.fileSize() == 0) {
						filecon.delete();
					} else {
						continue;
					}
				}
				filecon.create();
				try {
					if (!loadHttpFile(url, gauge, info, filecon)) {
						if (filecon.exists()) {
							filecon.delete();
							return false;
						}
					}
				} catch (Exception e) {
					filecon.delete();
					return false;

				}
			} catch (Exception e) {
				return false;
			} finally {
				if (filecon != null) {
					try {
						filecon.close();
					} catch (Exception e) {
					}
				}
			}
		}
		gauge.setValue(gauge.getMaxValue());
		return true;
	}

	/**
	 * Streams one HTTP GET response into filecon, appending a message to info on each failure.
	 * When the server gives a length, free space is checked first and success needs exactly that
	 * many bytes; a 3000-byte body, for example, arrives as 1024, 1024 and 952 byte chunks.
	 * Without a length it copies until end of stream.
	 */
	private boolean loadHttpFile(String url, Gauge gauge, StringItem info, FileConnection filecon) {
		HttpConnection hc = null;
		int BUFFER_SIZE = 1024;
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
			try {

				is = hc.openInputStream();
				long len = hc.getLength();
				// getLength gives -1 when no length is sent, so this check only refuses a known
				// size that is larger than the free space.
				if (filecon.availableSize() < len) {
					info.setText(info.getText() + "\n" + "Disk is full!!! Song can't be saved.");
					return false;
				}
				DataOutputStream out = null;
				try {
					out = filecon.openDataOutputStream();
					if (len > 0) {
						byte[] buffer = new byte[BUFFER_SIZE];
						int byteCount;
						long byteDone = 0;
						// Stops at len bytes or at end of stream; a short body leaves byteDone
						// below len and is reported as a lost connection.
						while (byteDone < len && (byteCount = is.read(buffer)) >= 0) {
							try {
								out.write(buffer, 0, byteCount);
								byteDone += byteCount;
							} catch (OutOfMemoryError e) {
								info.setText(info.getText() + "\n" + "Out Of Memory Error: " + e.getMessage());
								return false;
							} catch (Error e) {
								info.setText(info.getText() + "\n" + "Error: Disk is full or " + e.getMessage());
								return false;
							} catch (Exception e) {
								info.setText(info.getText() + "\n " + byteCount + "Error writing to disk! " + e.getMessage());
								return false;
							}
						}
						if (byteDone == len)
							return true;
						info.setText(info.getText() + "\n" + "Error! Lost connection while downloading...");
						return false;
					}
					gauge.setLabel("Downloading... unknown filesize");
					byte[] buffer = new byte[BUFFER_SIZE];
					int count;
					long byteDone = 0;
					// The label counts thousands of bytes, e.g. 2500 bytes shows 2KB; a read or
					// write failure lands in the catch below.
					while ((count = is.read(buffer)) >= 0) {
						out.write(buffer, 0, count);
						byteDone += count;
						gauge.setLabel("Downloading... " + byteDone / 1000 + "KB of unknow filesize");
					}
				} catch (Exception e) {
					info.setText(info.getText() + "\n" + "  Cancelled...");
					return false;
				} finally {
					// The nested finally blocks close the file stream, then the response stream,
					// then the connection, on every return path.
					if (out != null)
						out.close();
				}
				return true;
			} catch (Exception e) {
				info.setText(info.getText() + "\n" + "Error Downloading Song: " + e.getMessage());
				return false;
			} finally {
				if (is != null)
					is.close();
			}
		} catch (Exception e) {
			info.setText(info.getText() + "\n" + "Error Code 2: " + e.getMessage());
			return false;
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {
				}
			}
		}

	}

	void downloadingform() {
		int index = 0;

		// Builds and shows a progress form, then runs the whole download in the calling thread;
		// the splash screen follows only on success, otherwise the form stays up with the error
		// text.
		Form frmDownload = new Form(" Downloading..");
		// This maximum of 200 is replaced by processDownload.
		Gauge gauge = new Gauge("  Please Wait....", false, 200, 0);
		Ticker ticker = new Ticker("Singing Ganesha - Downloading media files.");
		frmDownload.setTicker(ticker);
		StringItem strInfo = new StringItem("", "");
		frmDownload.addCommand(cmdExit);
		frmDownload.append(gauge);
		frmDownload.append(strInfo);
		frmDownload.setCommandListener(this);
		switchDisplayable(null, frmDownload);
		
		boolean ok = processDownload(index, gauge, strInfo);
		if (ok) {
			switchDisplayable(null, new SplashScreen(this));
		}
	}
}
