package de.lanrodor.eotd;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

public class GameLoopThread extends Thread {

	// Bilder pro Sekunde
	static final long FPS = 20;

	// Referenz auf die Spielansicht
	private GameView gView;

	// Ob die Spielschleife laufen soll
	private volatile boolean isRunning;

	public GameLoopThread(GameView view) {
		this.isRunning = false;
		this.gView = view;
	}

	public void setRunning(boolean run) {
		this.isRunning = run;
	}

	@SuppressLint("WrongCall")
	@Override
	// Muss vorgegeben durch die Superklasse
	public void run() {
		long startTime;
		// Target frame length in milliseconds: 50 ms per frame gives 20 frames per second.
		long frameMillis = 1000 / FPS;
		long sleepTime;

		// Spielschleife
		while (isRunning) {
			Canvas theCanvas = null;
			startTime = System.currentTimeMillis();

			try {
				// lockCanvas returns null while the surface is not ready, so both drawing and
				// unlocking check for null.
				theCanvas = gView.getHolder().lockCanvas();

				synchronized (gView.getHolder()) {
					if (theCanvas != null) {
						gView.onDraw(theCanvas);
					}
				}
			} finally {
				// in case of an exception the surface is not left in
				// an inconsistent state
				if (theCanvas != null) {
					gView.getHolder().unlockCanvasAndPost(theCanvas);
				}
			} // end finally

			// Restzeit bis zum nächsten Frame
			sleepTime = frameMillis - (System.currentTimeMillis() - startTime);

			try {
				// A frame that took 30 ms sleeps 20 ms. A frame that overran its budget still
				// sleeps 10 ms so the thread yields.
				if (sleepTime > 0) {
					sleep(sleepTime);
				} else {
					sleep(10);
				}
			} catch (Exception e) {
			}
		}
	}
}
