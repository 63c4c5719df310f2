/*
 * Plays frame-by-frame animations on a full-screen canvas by loading numbered JPEG files from
 * MP3Player.fullMusicPath, one frame per paint. The constructor makes this instance the static
 * running screen and starts a thread whose run loop advances imgIndex every 100 ms within the
 * frame range of the current anim_type. keyPressed sets anim_type and a start frame on the UI
 * thread while run reads and changes both, so the two threads share them. MP3Player.anim_flag
 * decides whether a finished range loops again or falls back to the idle loop of frames 291 to
 * 330.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * It defines the animated main screen of the MIDlet.
 */
public class SplashScreen extends Canvas implements Runnable {

	private MP3Player mp3Player;

	Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	Image image;

	int imgIndex = 0;

	int anim_type = 0;

	/**
	 * Static and shared by every instance; 0 means no number key has been chosen yet, which the
	 * left and right keys treat as a start at key 1.
	 */
	static int last_keycode = 0;

	static SplashScreen running; // the newest screen; an older one's thread ends

	private Alert alert = new Alert("Error", "", null, AlertType.WARNING);

	/**
	 * Constructor for the animated screen; starts the animation thread.
	 * 
	 * @param mp3Player
	 *            Midlet object
	 */
	public SplashScreen(MP3Player mp3Player) {
		this.mp3Player = mp3Player;
		this.setFullScreenMode(true);
		// Begins in the idle animation, type 0, which cycles frames 291 to 330.
		imgIndex = 291;
		anim_type = 0;
		running = this;
		Thread th = new Thread(this);
		th.start();
	}

	/**
	 * Overridden paint method.
	 * 
	 * @param g
	 *            Graphics object.
	 */
	protected void paint(Graphics g) {
		FileConnection filecon = null;
		InputStream is = null;
		String path;
		String filename;
		try {
			// For example, imgIndex 291 loads "image291.jpg" from the music path.
			filename = "image" + imgIndex + ".jpg";
			path = MP3Player.fullMusicPath + filename;
			filecon = (FileConnection) Connector.open(path);
			is = filecon.openInputStream();
			image = Image.createImage(is);

			g.drawImage(image, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			g.setFont(fontMedium);

			g.drawString("  Help", 5, getHeight(), Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("Exit  ", getWidth(), getHeight(), Graphics.BOTTOM
					| Graphics.RIGHT);
			// The frame reference is dropped and the stream and connection are closed after
			// drawing, so System.gc can reclaim the decoded image.
			if (filecon.isOpen()) {
				image = null;
				is.close();
				filecon.close();
				filecon = null;
			}

			System.gc();
		} catch (IOException e) {
			// The alert text starts with the frame number that failed to load.
			alert
					.setString(imgIndex
							+ " Error Resuming the Player. Error message: "
							+ e.getMessage());
			mp3Player.switchDisplayable(alert, null);
		}

	}

	/**
	 * Advances the animation frame every 100 ms; each anim_type loops over
	 * its own range of frame images.
	 */
	public void run() {
		// Ends once a newer SplashScreen is constructed, because running then points to that
		// instance.
		while (running == this) {
			if (anim_type == 0) {
				if (imgIndex != 330)
					imgIndex++;
				else
					imgIndex = 291;
			} else if (anim_type == 1) {

				// Type 1 plays frames 1 to 62 once. With anim_flag still true it then loops 25 to
				// 62; otherwise it returns to the idle frame 291.
				if (imgIndex != 62)
					imgIndex++;
				else
				{
					if (!MP3Player.anim_flag) {
						imgIndex = 291;
						anim_type = 0;
					} else
						imgIndex = 25;
				}
			} else if (anim_type == 2) {
				if (imgIndex != 187)
					imgIndex++;
				else {
					if (!MP3Player.anim_flag) {
						imgIndex = 291;
						anim_type = 0;
					} else
						imgIndex = 174;
				}
			} else if (anim_type == 3) {
				if (imgIndex != 215)
					imgIndex++;
				else {
					if (!MP3Player.anim_flag) {
						imgIndex = 291;
						anim_type = 0;
					} else
						imgIndex = 200;
				}
			} else if (anim_type == 4) {
				if (imgIndex != 97)
					imgIndex++;
				else {
					if (!MP3Player.anim_flag) {
						imgIndex = 291;
						anim_type = 0;
					} else
						imgIndex = 91;
				}
			} else if (anim_type == 5) {
				// At frame 118 processPlay(2) is called partway through the animation. Type 5
				// starts at 98, runs to 147, then loops 126 to 147 while anim_flag holds.
				if (imgIndex == 118)
					mp3Player.processPlay(2);
				if (imgIndex != 147)
					imgIndex++;
				else {
					if (!MP3Player.anim_flag) {
						imgIndex = 291;
						anim_type = 0;
					} else
						imgIndex = 126;
				}
			} else if (anim_type == 6) {
				// Type 6 runs 216 to 290 once, calling processPlay(5) at frame 238, and always
				// returns to the idle loop afterwards.
				if (imgIndex == 238)
					mp3Player.processPlay(5);
				if (imgIndex != 290)
					imgIndex++;
				else if (imgIndex == 290) {
					imgIndex = 291;
					anim_type = 0;
				}
			}

			try {
				// The sleep sets the 100 ms frame period. repaint only queues a paint, which draws
				// whatever imgIndex holds when it runs.
				Thread.sleep(100);
				repaint();
			} catch (Exception e) {
				alert
						.setString(imgIndex
								+ " Error Resuming the Player. Error message: "
								+ e.getMessage());
				mp3Player.switchDisplayable(alert, null);
			}

		}
	}

	/**
	 * Number keys 1-7 select an animation; the left/right keys step through
	 * them, the soft keys exit or show help.
	 */
	protected void keyPressed(int keycode) {
		System.out.println(keycode);
		if (keycode == KEY_NUM1) {

			// Each selection first deallocates the shared static player, if one exists.
			if (MP3Player.player != null)
				MP3Player.player.deallocate();

			// Keys 5 and 6 leave anim_flag unchanged, so their looping depends on its current
			// value.
			MP3Player.anim_flag = true;
			imgIndex = 1;
			anim_type = 1;
			last_keycode = keycode;
			mp3Player.processPlay(1);
		} else if (keycode == KEY_NUM2) {

			last_keycode = keycode;
			if (MP3Player.player != null)
				MP3Player.player.deallocate();
			MP3Player.anim_flag = true;
			anim_type = 2;
			imgIndex = 147;
			mp3Player.processPlay(4);
		} else if (keycode == KEY_NUM3) {
			last_keycode = keycode;
			if (MP3Player.player != null)
				MP3Player.player.deallocate();

			MP3Player.anim_flag = true;
			anim_type = 3;
			imgIndex = 188;

			mp3Player.processPlay(3);
		} else if (keycode == KEY_NUM4) {
			last_keycode = keycode;
			if (MP3Player.player != null)
				MP3Player.player.deallocate();

			MP3Player.anim_flag = true;
			anim_type = 4;
			imgIndex = 63;

			mp3Player.processPlay(3);
		} else if (keycode == KEY_NUM5) {

			last_keycode = keycode;
			if (MP3Player.player != null)
				MP3Player.player.deallocate();

			anim_type = 5;
			imgIndex = 98;

		} else if (keycode == KEY_NUM6) {

			last_keycode = keycode;
			if (MP3Player.player != null)
				MP3Player.player.deallocate();

			anim_type = 6;
			imgIndex = 216;

		} else if (keycode == KEY_NUM7) {
			last_keycode = keycode;
			mp3Player.getDisplay().setCurrent(mp3Player.getFrmAbout());
		} else if (keycode == -3)
		{

			// KEY_NUM1 to KEY_NUM7 are consecutive codes, so stepping wraps around. For example,
			// from KEY_NUM1 the code drops below KEY_NUM1 and becomes KEY_NUM7. The recursive call
			// then handles that key as if it had been pressed.
			if (last_keycode != 0) {
				last_keycode = last_keycode - 1;
				if (last_keycode < KEY_NUM1)
					last_keycode = KEY_NUM7;
				keyPressed(last_keycode);
			} else {
				keyPressed(KEY_NUM1);
			}

		} else if (keycode == -4)
		{

			if (last_keycode != 0) {
				last_keycode = last_keycode + 1;
				if (last_keycode > KEY_NUM7)
					last_keycode = KEY_NUM1;
				keyPressed(last_keycode);
			} else {
				keyPressed(KEY_NUM1);
			}

		}
		else if (keycode == -7) {
			// Key code -7 calls exitMIDlet; -6 or -10 shows the help screen.
			mp3Player.exitMIDlet();
		} else if (keycode == -6 || keycode == -10) {
			mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
		}

	}
}
