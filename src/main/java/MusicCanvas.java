import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This class defines MusicCanvas class. Extends Canvas to show the start-up splash image for a short time.
 */
public class MusicCanvas extends Canvas {
	
    /*
     * Midlet object.
     */
    private MP3Player mp3Player;
    /*
     * Timer object.
     */
    
    private Timer timer=new Timer();

    /**
     * Constructor for the MusicCanvas class.
     * 
     * @param mp3Player is Midlet object
     */
    public MusicCanvas(MP3Player mp3Player) {
        // The Timer is created with the canvas, and a cancelled Timer cannot schedule again, so
        // this canvas counts down only once.
        this.mp3Player = mp3Player;
        setFullScreenMode(true);    // Sets full screen mode
    }

    /**
     * Overriding method to perform key press event.
     * 
     * @param keyCode The key code of the key pressed.
     */
    protected void keyPressed(int keyCode) {
    	dismiss();
    }

    /**
     * This is user define paint method to show splash screen.
     */
	protected void paint(Graphics g) {
    	g.setColor(255,232,156);
    	g.fillRect(0, 0, getWidth(), getHeight());
    	g.setColor(255,232,156);
    	// The width picks the splash image: below 220 the 208x208 one, 220 to 300 the 240x320 one,
    	// above 300 the 320x480 one. A width of 240 gives the 240x320 image.
    	if (getWidth() < 220) {
			g.drawImage(mp3Player.getImage("Splash Screen_208x208"),
					getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		} else if (getWidth() <= 300) {
			g.drawImage(mp3Player.getImage("Splash Screen_240x320"),
					getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		} else if (getWidth() > 300) {
			// MP3Player.screen_flag is only cleared on the widest screens.
			MP3Player.screen_flag = false;
			g.drawImage(mp3Player.getImage("Splash Screen_320x480"),
					getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
    
    /**
     * Gets called when the screen is tapped. We dismiss the canvas at this point.
     *
     * @param x the x position of the touch
     * @param y the y position of the touch
     */
    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    /**
     * This method gets called when this canvas is visible. We start the timer here.
     */
    protected void showNotify() {
        try {
            // This is a one-shot task. After 3000 ms CountDown calls dismiss, unless a key or tap
            // has cancelled the timer first.
            timer.schedule(new CountDown(this), 3000);
        } catch (IllegalStateException e) {
            // The timer may already have been cancelled; the error is ignored
            e.getMessage();
        }
    }

    /**
     * This method will be called when dismissing the canvas. We do this either from key press
     * events or the timer expiring. When this happens we will cancel any running timers
     * (if running) and either show the downloading form or switch to the SplashScreen.
     */
    private void dismiss() {
        // Cancelling drops a CountDown that has not yet run, so a key or tap does not lead to a
        // second dismiss from the timer. Later showNotify calls then hit IllegalStateException,
        // which is caught there.
        timer.cancel(); // Cancel the timer
        if(!mp3Player.isMediaDownloaded())
		new Thread(new Runnable() {
            public void run() {
          mp3Player.downloadingform();
            }
        }).start();
        else
        mp3Player.switchDisplayable(null, new SplashScreen(mp3Player));
    	
    }

    /**
     * Internal TimerTask to represent the countdown timer.
     */
    private static class CountDown extends TimerTask {
        /**
         * Reference to the parent class.
         */
        final MusicCanvas musicCanvas;

        /**
         * Constructor for the CountDown class.
         * @param musicCanvas is reference to the MusicCanvas.
         */
        private CountDown(final MusicCanvas musicCanvas) {
            this.musicCanvas = musicCanvas;
        }

        /**
         * Run method derived from the parent class. Overriding this
         * to take timer actions here. When the timer expires, we will notify the parent.
         */
        public void run() {
            // This runs on the Timer's thread, not the UI event thread.
            musicCanvas.dismiss();
        }
    }
    
}
