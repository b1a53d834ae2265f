/*
 * Runs one Sprite for 1000 frames on a Recorder, with no loop or surface. It then checks each pair
 * of drawn places: each lies inside the view, each differs from the last, and each comes from a
 * different column of the sheet.
 */
package de.lanrodor.eotd;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.lanrodor.eotd.Host.Recorder;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

	@Test
	public void spriteMovesStepsThroughItsSheetAndTurnsBackAtTheEdges() {
		GameView view = Host.content(Host.start(MainActivity.class, null));
		Sprite sprite = new Sprite(view, BitmapFactory.decodeResource(view.getResources(), R.drawable.char_zombie));
		Recorder frames = new Recorder(view);
		for (int i = 0; i < 1000; i++) {
			sprite.onDraw(frames);
		}
		Rect inside = new Rect(0, 0, view.getWidth(), view.getHeight());
		boolean turnedX = false;
		boolean turnedY = false;
		for (int i = 1; i < frames.to.size(); i++) {
			Rect before = frames.to.get(i - 1);
			Rect now = frames.to.get(i);
			assertTrue(now.toShortString(), inside.contains(now));
			assertNotEquals(before, now);
			assertNotEquals(frames.from.get(i - 1).left, frames.from.get(i).left);
			if (i > 1) {
				Rect earlier = frames.to.get(i - 2);
				// A turn is a change in step sign: lefts 10, 13, 11 give +1 then -1, which counts
				// as one.
				turnedX |= Integer.signum(now.left - before.left) != Integer.signum(before.left - earlier.left);
				turnedY |= Integer.signum(now.top - before.top) != Integer.signum(before.top - earlier.top);
			}
		}
		assertTrue(turnedX && turnedY);
	}
}
