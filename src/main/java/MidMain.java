/*
 * Creates the game canvas and shows it as soon as the MIDlet is built. startApp and pauseApp do
 * nothing. destroyApp frees the fight and canvas resources when destruction is unconditional,
 * drops every reference, and then calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidMain extends MIDlet{
	private BoxingCanvas gameView;
	static MidMain instance;

	public MidMain() {
		instance = this;
		gameView = new BoxingCanvas();
		Display.getDisplay(this).setCurrent(gameView);
	}

	protected void startApp() {

	}

	protected void pauseApp() {
	}
	
	protected void destroyApp(boolean unconditional) {
		try {
			if (unconditional) {
				if (gameView.fight != null) {
					gameView.fight.release();
				}
				gameView.fight = null;
				if (gameView != null) {
					gameView.releaseResources();
				}
				gameView = null;
				instance = null;
			}
		} catch (Exception ex) {
			if (gameView != null) {
				if (gameView.fight != null) {
					gameView.fight = null;
				}
				gameView = null;
			}
			instance = null;
		}

		if (gameView != null) {
			if (gameView.fight != null) {
				gameView.fight = null;
			}
			gameView = null;
		}
		instance = null;
		notifyDestroyed();
	}

}
