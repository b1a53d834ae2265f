package de.lanrodor.eotd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command; its name keeps it out of the plain test run:
 * mvn -q test -Dtest=Play -Dplay=de.lanrodor.eotd.MainActivity -Dtaps="x,y x,y*N"
 * It starts the launcher activity with the display stand-in, brings its surface up so that the
 * game's own loop draws, taps the GameView at each x,y of its pixels (N times, a frame apart)
 * until the game starts another screen, brings the surface down and writes the last frame to
 * target/screen.png. Each screen that the game started is named, started and written to
 * target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurface.class)
public class Play {

	@Test
	public void play() throws Exception {
		Activity activity = Host.start(Class.forName(System.getProperty("play")), null);
		SurfaceView view = Host.content(activity);
		System.out.println("GameView: " + view.getWidth() + "x" + view.getHeight());
		ShadowDisplaySurface.Screen screen = (ShadowDisplaySurface.Screen) view.getHolder();
		screen.create();
		Host.waitFor(screen, 1);
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			String[] at = tap.split("[,*]");
			// Once the game has started another screen, that screen covers it and takes the taps.
			for (int i = at.length > 2 ? Integer.parseInt(at[2]) : 1;
					i > 0 && shadowOf(activity).peekNextStartedActivity() == null; i--) {
				Host.tap(view, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
				Thread.sleep(1000 / GameLoopThread.FPS);
			}
		}
		Thread.sleep(1000 / GameLoopThread.FPS);
		screen.destroy();
		write(screen.shown(), "screen");
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			Class<?> shown = Class.forName(next.getComponent().getClassName());
			System.out.println("started: " + shown.getSimpleName());
			View window = Host.start(shown, next).getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			write(picture, shown.getSimpleName());
		}
	}

	private static void write(Bitmap picture, String name) throws Exception {
		try (OutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
