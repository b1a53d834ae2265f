package de.lanrodor.eotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the tests and the start command do as the device would. */
public class Host {

	// Colours of the placeholder art
	public static final int MAP = 0xFFE6DCC2;
	public static final int PLAYER = 0xFF1F4FD8;
	public static final int ZOMBIE = 0xFF1E9E2E;
	public static final int KEY = 0xFF303030;

	/** Starts an activity as the launcher, or a startActivity with that intent, does. */
	public static Activity start(Class<?> activity, Intent intent) {
		return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
	}

	/** The view that the activity set as its content. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T content(Activity activity) {
		return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** One touch on the view at x, y of its pixels. */
	public static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Waits, five seconds at most, until the screen has shown that many frames. */
	public static void waitFor(ShadowDisplaySurface.Screen screen, int frames) throws InterruptedException {
		for (int waited = 0; screen.frames() < frames && waited < 5000; waited += 10) {
			Thread.sleep(10);
		}
	}

	/** After the surface went: the loop draws nothing until it comes back, then draws again. */
	public static void assertLoopStopsAndStartsAgain(ShadowDisplaySurface.Screen screen) throws InterruptedException {
		int frames = screen.frames();
		Thread.sleep(150);
		assertEquals(frames, screen.frames());
		screen.create();
		waitFor(screen, frames + 2);
		screen.destroy();
		assertTrue(screen.frames() >= frames + 2);
	}

	/** How many pixels of the picture have that colour. */
	public static int pixels(Bitmap picture, int colour) {
		int[] all = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(all, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		int count = 0;
		for (int pixel : all) {
			if (pixel == colour) {
				count++;
			}
		}
		return count;
	}

	/** A frame that keeps each frame of a sheet drawn on it: which sheet, and where from and to. */
	public static class Recorder extends Canvas {
		public final List<Bitmap> sheets = new ArrayList<>();
		public final List<Rect> from = new ArrayList<>();
		public final List<Rect> to = new ArrayList<>();

		public Recorder(View view) {
			super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			sheets.add(bitmap);
			from.add(new Rect(src));
			to.add(new Rect(dst));
			super.drawBitmap(bitmap, src, dst, paint);
		}
	}
}
