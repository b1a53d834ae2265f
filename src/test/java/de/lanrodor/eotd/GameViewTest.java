package de.lanrodor.eotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.lanrodor.eotd.Host.Recorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurface.class)
public class GameViewTest {

	private GameView view;
	private int width;
	private int height;

	@Before
	public void start() {
		view = Host.content(Host.start(MainActivity.class, null));
		width = view.getWidth();
		height = view.getHeight();
	}

	private Recorder frame() {
		Recorder frame = new Recorder(view);
		view.onDraw(frame);
		return frame;
	}

	/** Pops every screen that the game started; gives how many of them were that one. */
	private int started(Class<? extends Activity> screen, int line) {
		int count = 0;
		for (Intent next; (next = shadowOf((Activity) view.getContext()).getNextStartedActivity()) != null;) {
			if (next.getComponent().getClassName().equals(screen.getName())) {
				count++;
				TextView text = Host.content(Host.start(screen, next));
				assertEquals(text.getContext().getString(line), text.getText().toString());
			}
		}
		return count;
	}

	/** Starts the game again until its first frame loses nothing: an enemy may start on the player. */
	private Recorder firstFrameNotLost(boolean randomEnemy) {
		for (int tries = 0; tries < 50; tries++) {
			start();
			if (randomEnemy) {
				view.rndCreateSprite();
			}
			Recorder frame = frame();
			if (started(GameOver.class, R.string.game_over) == 0) {
				return frame;
			}
		}
		throw new AssertionError("every game was lost on its first frame");
	}

	@Test
	public void loopDrawsMapPlayerAndKeysAtTwentyFramesASecondUntilTheSurfaceGoes() throws Exception {
		ShadowDisplaySurface.Screen screen = (ShadowDisplaySurface.Screen) view.getHolder();
		long begin = System.currentTimeMillis();
		screen.create();
		Host.waitFor(screen, 5);
		Bitmap shown = screen.shown();
		screen.destroy();
		long took = System.currentTimeMillis() - begin;
		int frames = screen.frames();
		assertTrue(frames + " frames in " + took + " ms", frames >= 5 && frames <= took / 50 + 1);
		// the surface comes back, as after GameOver or GameWin
		Host.assertLoopStopsAndStartsAgain(screen);

		assertTrue(Host.pixels(shown, Host.MAP) > width * height / 2);
		assertTrue(Host.pixels(shown, Host.KEY) > 4 * 50 * 50);
		assertEquals(Host.PLAYER, shown.getPixel(width / 2 + 48, height - 32));
	}

	/** Where the player was drawn, and the row of its sheet: the player is drawn first. */
	private void assertPlayer(int x, int y, int row) {
		Recorder frame = frame();
		assertEquals(new Rect(x, y, x + 64, y + 64), frame.to.get(0));
		assertEquals(row * 64, frame.from.get(0).top);
	}

	@Test
	public void keysMoveThePlayerOnePixelTheirWayWithinTheBounds() {
		Rect start = frame().to.get(0);
		assertEquals(new Rect(width / 2, height - 64, width / 2 + 64, height), start);
		Host.tap(view, 32, height - 32);
		assertPlayer(start.left - 1, start.top, 0);
		Host.tap(view, 96, height - 32);
		assertPlayer(start.left - 1, start.top + 1, 1);
		Host.tap(view, 160, height - 32);
		assertPlayer(start.left, start.top + 1, 2);
		Host.tap(view, 96, height - 96);
		assertPlayer(start.left, start.top, 3);
		// elsewhere, or down past the bottom bound: no move
		Host.tap(view, width - 10, 10);
		Host.tap(view, 96, height - 32);
		Host.tap(view, 96, height - 32);
		assertPlayer(start.left, start.top + 1, 1);
	}

	@Test
	public void enemyMeetingThePlayerLosesTheGameOnce() {
		// On a 100x100 view every enemy starts on the player, who starts above y 100.
		view.layout(0, 0, 100, 100);
		frame();
		assertEquals(1, started(GameOver.class, R.string.game_over));
		// back in the lost game, with no enemy left, the next frame wins it
		frame();
		frame();
		assertEquals(1, started(GameWin.class, R.string.game_win));
	}

	@Test
	public void movingAboveY100WinsTheGameOnce() {
		firstFrameNotLost(false);
		for (int y = height - 64; y >= 100; y--) {
			Host.tap(view, 96, height - 96);
		}
		frame();
		frame();
		assertEquals(1, started(GameWin.class, R.string.game_win));
	}

	@Test
	public void randomEnemyIsDrawnFromTheNextFrameOn() {
		// the player, the first enemy and the random one
		assertEquals(3, firstFrameNotLost(true).to.size());
	}
}
