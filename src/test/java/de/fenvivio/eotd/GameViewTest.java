/*
 * Checks this package's GameView under Robolectric, with ShadowDisplaySurface standing in for the
 * display surface. The tests start MainActivity and either drive the game loop through the fake
 * surface or draw single frames by hand, then read pixel colours or the recorded drawBitmap calls.
 */
package de.fenvivio.eotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.lanrodor.eotd.Host;
import de.lanrodor.eotd.Host.Recorder;
import de.lanrodor.eotd.ShadowDisplaySurface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurface.class)
public class GameViewTest {

	private GameView view;

	@Before
	public void start() {
		view = Host.content(Host.start(MainActivity.class, null));
	}

	/**
	 * Draws one frame on the test thread, apart from any loop; the Recorder lists the sheets in
	 * drawing order.
	 */
	private Recorder frame() {
		Recorder frame = new Recorder(view);
		view.onDraw(frame);
		return frame;
	}

	@Test
	public void loopDrawsMapZombieAndKeysAgainOnANewSurface() throws Exception {
		ShadowDisplaySurface.Screen screen = (ShadowDisplaySurface.Screen) view.getHolder();
		screen.create();
		Host.waitFor(screen, 2);
		Bitmap shown = screen.shown();
		screen.destroy();
		assertTrue(Host.pixels(shown, Host.MAP) > shown.getWidth() * shown.getHeight() / 2);
		// Over 4 * 50 * 50 = 10000 key-coloured pixels must show.
		assertTrue(Host.pixels(shown, Host.KEY) > 4 * 50 * 50);
		assertTrue(Host.pixels(shown, Host.ZOMBIE) > 0);
		Host.assertLoopStopsAndStartsAgain(screen);
	}

	@Test
	public void leftKeyAddsASpriteBetweenFrames() throws Exception {
		assertEquals(1, frame().sheets.size());
		// a tap while the loop draws a frame waits for that frame
		Thread tap = new Thread(() -> Host.tap(view, 32, view.getHeight() - 32));
		// Holding the holder's monitor plays the part of the loop in mid-frame; frame() still runs
		// here because Java monitors are reentrant.
		synchronized (view.getHolder()) {
			tap.start();
			tap.join(200);
			assertEquals(1, frame().sheets.size());
		}
		// Once the block is left the blocked tap completes, so only the next frame has two sheets.
		tap.join();
		assertEquals(2, frame().sheets.size());
	}

	@Test
	public void touchedSpriteIsReplacedOnceIn300Milliseconds() {
		Recorder before = frame();
		// each tap on the sprite's top right corner, away from the left key
		Rect zombie = before.to.get(0);
		Host.tap(view, zombie.right - 2, zombie.top + 1);
		Recorder after = frame();
		assertEquals(1, after.sheets.size());
		assertNotSame(before.sheets.get(0), after.sheets.get(0));
		Host.tap(view, after.to.get(0).right - 2, after.to.get(0).top + 1);
		// The second tap falls within 300 ms of the first, so the same sheet stays.
		assertSame(after.sheets.get(0), frame().sheets.get(0));
	}
}
