import java.util.Hashtable;

/***************************************************************************
 * Stand-in for the Vserv ad service, which can't be had here: it shows no
 * ad. At start it runs the main app, at end it ends the MIDlet.
 **************************************************************************/
public class VservManager {
	private MP3Player midlet;

	public VservManager(MP3Player midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
