package de.lanrodor.eotd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import java.util.Random;

/**
 * Gegner: a MainPlayer that starts at a random place inside the view with a random speed and
 * moves by itself, turning back at the view's edges.
 */
public class Sprite extends MainPlayer {

	public Sprite(SurfaceView gameView, Bitmap bmp) {
		super(gameView, bmp);
		Random rnd = new Random();
		x = rnd.nextInt(gameView.getWidth() - getWidth());
		y = rnd.nextInt(gameView.getHeight() - getHeight());
		// Ein paar Pixel pro Frame auf jeder Achse
		setSpeed(rnd.nextInt(4) + 1, rnd.nextInt(4) + 1);
	}

	public void onDraw(Canvas canvas) {
		bounceOff();
		draw(canvas);
	}
}
