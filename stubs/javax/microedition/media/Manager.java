/*
 * createPlayer reads the whole song through Connector and records each MP3 frame's length with
 * JLayer. Its player plays silently by waiting out those lengths on its own thread, then sends
 * END_OF_MEDIA.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/***************************************************************************
 * Stand-in for the phone's media player: MicroEmulator 2.0.4's
 * createPlayer(String) returns null, and this machine has no sound card.
 * The song is read through Connector, its MP3 frames with JLayer, and the
 * Player plays them silently in real time, frame after frame.
 **************************************************************************/
public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputConnection con = (InputConnection) Connector.open(locator, Connector.READ);
		Vector frames = new Vector();
		try {
			InputStream in = con.openInputStream();
			Bitstream bitstream = new Bitstream(in);
			Header header;
			while ((header = bitstream.readFrame()) != null) {
				frames.addElement(new Long((long) (header.ms_per_frame() * 1000)));
				bitstream.closeFrame();
			}
			in.close();
		} catch (BitstreamException e) {
			throw new MediaException(locator + ": " + e.getMessage());
		} finally {
			con.close();
		}
		if (frames.isEmpty()) {
			throw new MediaException(locator + " holds no MP3 frame");
		}
		long[] micros = new long[frames.size()];
		for (int i = 0; i < micros.length; i++) {
			micros[i] = ((Long) frames.elementAt(i)).longValue();
		}
		return new FramePlayer(micros);
	}

	private static class FramePlayer implements Player, Runnable {
		private long[] frames; // each frame's length in microseconds
		private int frame;
		private int state = UNREALIZED;
		private Thread playing;
		private Vector listeners = new Vector();

		FramePlayer(long[] frames) {
			this.frames = frames;
		}

		public synchronized void realize() {
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() {
			if (state < PREFETCHED) {
				state = PREFETCHED;
			}
		}

		/**
		 * Unlike a JSR-135 player, this stub posts no STARTED event here, and stop posts no
		 * STOPPED event.
		 */
		public synchronized void start() {
			if (state == CLOSED) {
				throw new IllegalStateException("closed");
			}
			if (state != STARTED) {
				state = STARTED;
				playing = new Thread(this);
				playing.start();
			}
		}

		public synchronized void stop() {
			if (state == STARTED) {
				state = PREFETCHED;
				playing = null;
				notifyAll();
			}
		}

		public synchronized void deallocate() {
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public synchronized void close() {
			stop();
			state = CLOSED;
		}

		// plays from the current frame until stopped, or to the end
		public void run() {
			Thread self = Thread.currentThread();
			synchronized (this) {
				while (playing == self && frame < frames.length) {
					long end = System.currentTimeMillis() + frames[frame] / 1000;
					long left;
					while (playing == self && (left = end - System.currentTimeMillis()) > 0) {
						try {
							wait(left);
						} catch (InterruptedException e) {
							return;
						}
					}
					if (playing == self) {
						frame++;
					}
				}
				if (playing != self) {
					return;
				}
				playing = null;
				state = PREFETCHED;
				frame = 0;
			}
			Long time = new Long(getDuration());
			for (int i = 0; i < listeners.size(); i++) {
				((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, time);
			}
		}

		public synchronized long setMediaTime(long now) {
			long time = 0;
			for (frame = 0; frame < frames.length && time + frames[frame] <= now; frame++) {
				time += frames[frame];
			}
			return time;
		}

		public synchronized long getMediaTime() {
			long time = 0;
			for (int i = 0; i < frame; i++) {
				time += frames[i];
			}
			return time;
		}

		public int getState() {
			return state;
		}

		public long getDuration() {
			long time = 0;
			for (int i = 0; i < frames.length; i++) {
				time += frames[i];
			}
			return time;
		}

		public String getContentType() {
			return "audio/mpeg";
		}

		/**
		 * A JSR-135 player repeats playback the given number of times; this stub ignores the count
		 * and plays once.
		 */
		public void setLoopCount(int count) {
		}

		public void addPlayerListener(PlayerListener listener) {
			listeners.addElement(listener);
		}

		public void removePlayerListener(PlayerListener listener) {
			listeners.removeElement(listener);
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public Control getControl(String type) {
			return null;
		}
	}
}
