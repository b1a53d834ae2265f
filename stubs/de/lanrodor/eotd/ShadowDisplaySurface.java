package de.lanrodor.eotd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display surface, which Robolectric does not have: its SurfaceView
 * holder gives no Canvas. This holder locks a Canvas over a Bitmap of the view's size and keeps
 * each posted frame as the screen. Register it with @Config(shadows = ShadowDisplaySurface.class).
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;

	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	/** The surface of one view: what was last posted, and how many frames were. */
	public class Screen extends FakeSurfaceHolder {
		private Bitmap drawing;
		private volatile Bitmap shown;
		private volatile int frames;

		@Override
		public Canvas lockCanvas() {
			drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			shown = drawing;
			frames++;
		}

		public Bitmap shown() {
			return shown;
		}

		public int frames() {
			return frames;
		}

		/** What the device does when the surface comes up: each callback's surfaceCreated. */
		public void create() {
			for (Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
		}

		/** What the device does when the surface goes: each callback's surfaceDestroyed. */
		public void destroy() {
			for (Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
		}
	}
}
