/*
 * Runs a small game on a SurfaceView: a GameLoopThread is started when the surface is created and
 * joined when it is destroyed, and it calls onDraw about 20 times a second. onDraw builds the
 * player and one enemy on its first frame. Each frame it draws the background, player, enemies and
 * four arrow keys. It starts GameWin when the player reaches the top and GameOver when the player
 * touches an enemy. onTouchEvent runs on the UI thread and moves the player position in mpX/mpY,
 * which onDraw reads on the loop thread.
 */
package de.lanrodor.eotd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView {
	
    public Context context;

	private GameLoopThread gameLoopThread;

	private SurfaceHolder surfaceHolder;

	// Liste externer Objekte
	private List<Sprite> spriteList = new ArrayList<Sprite>();
	/**
	 * Holds the kind code of the Sprite at the same index of spriteList; createSprite and
	 * removeSprite change both lists together so the indexes stay paired.
	 */
	private List<Integer> spriteListNum = new ArrayList<Integer>();

	// Kontrollelemente
	private boolean createPlayer = true;
	private boolean createSprites = true;
	/**
	 * Once set, these flags stop the matching check in onDraw from starting its activity again, so
	 * each ending fires once.
	 */
	private boolean gameLost = false;
	private boolean gameWon = false;

	// BMP
	private MainPlayer mainPlayer;

	private Bitmap bmp;

	/**
	 * Top-left corner of the drawn player frame; after onDraw places the player, only onTouchEvent
	 * changes it.
	 */
	private int mpX;
	private int mpY;

	public static final int BMP_ROWS = 4;
	public static final int BMP_COLUMNS = 4;

	/**
	 * Taken from key_left on every frame; both are 0 before the first frame, so inArea matches no
	 * key and onTouchEvent never reaches the still-null mainPlayer.
	 */
	private int keyHeight;
	private int keyWidth;

	/**
	 * Size of the whole char_main sheet, used only for logging; collision uses mainPlayer's
	 * single-frame size.
	 */
	private int mpHeight;
	private int mpWidth;

	// Bildschirmgroeße
	public static int sWidth;
	public static int sHeight;

	private long lastClick;

	@SuppressWarnings("deprecation")
	public GameView(Context context) {
		super(context);
		this.context = context;
		sWidth = getWidth();
		sHeight = getHeight();
		mpX = 100;
		// 100 keeps the win test mpY < 100 false on the first frame, before createPlayer moves the
		// player to the bottom.
		mpY = 100;
		gameLost = false;
		gameWon = false;
		gameLoopThread = new GameLoopThread(this);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				boolean retry = true;
				gameLoopThread.setRunning(false);
				// Retries join until the loop thread has ended after seeing isRunning false, so
				// nothing draws on the surface after this callback returns.
				while (retry) {
					try {
						gameLoopThread.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Threadwiederanfang: a finished thread cannot be started again
				if (gameLoopThread.getState() != Thread.State.NEW) {
					gameLoopThread = new GameLoopThread(GameView.this);
				}
				gameLoopThread.setRunning(true);
				gameLoopThread.start();

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

		});
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// For example, on an 800 px tall view with a 128 px tall sheet the player starts at 768
		// and wins on reaching 99. Later frames take the else branch again because gameWon is
		// true.
		if (mpY < 100 && !gameWon) {
			// After a loss no enemy is left.
			if (!spriteList.isEmpty()) {
				removeSprite(0);
			}
			Intent intent = new Intent(getContext(), GameWin.class);
			getContext().startActivity(intent);
			gameWon = true;
		} else {
			// Hintergrundfarbe
			canvas.drawColor(Color.BLACK);

			// HintergrundBildladen
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_buero);
			// Skaliere das Bild
			Bitmap bg = Bitmap.createScaledBitmap(bmp, getWidth(), getHeight(),
					false);
			// Zeichne den Hintergrund
			canvas.drawBitmap(bg, 0, 0, null);

			// Hauptpersonerzeugung
			if (createPlayer) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.char_main);
				mpWidth = bmp.getWidth();
				mpHeight = bmp.getHeight();
				mainPlayer = new MainPlayer(this, bmp);
				createPlayer = false;
				// Wo die Person erscheinen soll
				mpX = getWidth() / 2;
				// A quarter of the sheet height is one frame row, so the frame's bottom sits on
				// the view's bottom edge.
				mpY = getHeight() - bmp.getHeight() / 4;
				mainPlayer.setSpeed(0, 3);
			}
			// The player is drawn at GameView's mpX/mpY, not at MainPlayer's own x/y.
			mainPlayer.onDraw(canvas, mpX, mpY);
			Log.d("OnDraw-X", Integer.toString(mpX));
			Log.d("OnDraw-Y", Integer.toString(mpY));

			// Erschaffe die Gegner
			if (createSprites) {
				initialSprites();
			}

			// Trigger für verlieren
			for (Sprite sprite : spriteList) {
				Log.d("MPX", Integer.toString(mpX));
				Log.d("MPY", Integer.toString(mpY));
				Log.d("mpWidth", Integer.toString(mpWidth));
				Log.d("mpHeight", Integer.toString(mpHeight));
				Log.d("S-MPX", Integer.toString(sprite.getX()));
				Log.d("S-MPY", Integer.toString(sprite.getY()));
				// mainPlayer.getWidth and mainPlayer.getHeight give the size of one frame, not of the
				// whole sheet.
				Rect r = new Rect(mpX, mpY, mpX + mainPlayer.getWidth(), mpY
						+ mainPlayer.getHeight());
				Rect s = new Rect(sprite.getX(), sprite.getY(), sprite.getX()
						+ sprite.getWidth(), sprite.getY() + sprite.getHeight());
				// Besides reporting overlap, intersect shrinks s to the overlap, which is not used
				// afterwards. After a loss, overlaps are ignored and enemies keep being drawn.
				if (s.intersect(r) && !gameLost) {
					// Removes the first enemy; with the single starting enemy that is the one hit.
					removeSprite(0);
					Intent intent = new Intent(getContext(), GameOver.class);
					getContext().startActivity(intent);
					gameLost = true;
					// Liste wurde verändert, Iteration beenden
					break;
				}

				sprite.onDraw(canvas);
			}

			// Controller
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.key_left);
			// The keys form a cross in the bottom-left corner: left, down and right at x 0,
			// keyWidth and 2*keyWidth on the bottom row, with up above down. onTouchEvent tests
			// the same rectangles.
			keyHeight = bmp.getHeight();
			keyWidth = bmp.getWidth();
			canvas.drawBitmap(bmp, 0, getHeight() - keyHeight, null);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.key_down);
			canvas.drawBitmap(bmp, keyWidth, getHeight() - keyHeight, null);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.key_up);
			canvas.drawBitmap(bmp, keyWidth, getHeight() - (keyHeight * 2), null);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.key_right);
			canvas.drawBitmap(bmp, keyWidth * 2, getHeight() - keyHeight, null);
		}

	}

	// Erzeuge einen Gegner entsprechend der Kurzbezeichnung
	private void createSprite(int k) {
		Bitmap b = null;
		// Codes 1 and 2 pick a zombie or a ghost, and 0 and 3 reuse the player sheet; any other
		// code leaves b null.
		switch (k) {
		case 0:
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.char_main);
			break;
		case 1:
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.char_zombie);
			break;
		case 2:
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.char_ghost);
			break;
		case 3:
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.char_main);
			break;
		}

		// Konstruiere das Set
		Sprite sprite = new Sprite(this, b);
		spriteList.add(sprite);
		spriteListNum.add(k);
	}

	private void initialSprites() {
		// Erzeuge x Menge beim Start
		for (int i = 0; i < 1; i++) {
			// nextInt(2)+1 yields 1 or 2, so the starting enemy is a zombie or a ghost.
			int x = new Random().nextInt(2) + 1;
			createSprite(x);
		}
		createSprites = false;
	}

	// Erzeuge einen zufälligen Gegner
	public void rndCreateSprite() {
		int which = new Random(System.currentTimeMillis()).nextInt(4);
		createSprite(which);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event inside a key, including moves and the release, steps the player one
		// pixel and advances its animation frame. setSpeed only picks the animation row. The event
		// is always consumed.
		if (inArea(0, getHeight() - keyHeight, event.getX(), event.getY(),
				keyWidth, keyHeight)) {
			// Drueckte auf links
			Log.v("controller", "Links");
			// At mpX 1 one more press reaches 0, and further left presses are ignored.
			if(mpX > getWidth() || mpX <= 0) return true;
			mpX--;
			mainPlayer.newFrame();
			mainPlayer.setSpeed(-3, 0);
		} else if (inArea(keyWidth, getHeight() - keyHeight, event.getX(),
				event.getY(), keyWidth, keyHeight)) {
			// Drueckte auf unten
			Log.v("controller", "Unten");
			// Down is refused once mpY exceeds the view height minus one frame height.
			if(mpY > getHeight()-mainPlayer.getHeight()) return true;
			mpY++;
			mainPlayer.newFrame();
			mainPlayer.setSpeed(3, 3);
		} else if (inArea(keyWidth * 2, getHeight() - keyHeight, event.getX(),
				event.getY(), keyWidth, keyHeight)) {
			// Drueckte auf rechts
			Log.v("controller", "Rechts");
			if(mpX > getWidth()-mainPlayer.getWidth()) return true;
			mpX++;
			mainPlayer.newFrame();
			mainPlayer.setSpeed(0, -3);
		} else if (inArea(keyWidth, getHeight() - (keyHeight * 2),
				event.getX(), event.getY(), keyWidth, keyHeight)) {
			// Drueckte auf oben
			Log.v("controller", "Oben");
			if(mpY > getHeight() || mpY <= 0) return true;
			mpY--;
			mainPlayer.newFrame();
			mainPlayer.setSpeed(0, 3);
		}
		return true;
	}

	private void removeSprite(int k) {
		spriteList.remove(k);
		spriteListNum.remove(k);
	}

	// Prüft, ob der Punkt (x2, y2) im Rechteck ab (x, y) liegt
	public boolean inArea(float x, float y, float x2, float y2, int width,
			int height) {
		Log.d("inArea-x", Float.toString(x));
		Log.d("inArea-y", Float.toString(y));
		Log.d("inArea-x2", Float.toString(x2));
		Log.d("inArea-y2", Float.toString(y2));
		Log.d("inArea-width", Float.toString(width));
		Log.d("inArea-height", Float.toString(height));
		// Comparisons are strict: for a key at x 0 and width 100, touches at 0 and 100 miss and 50
		// hits.
		return x2 > x && x2 < (width + x) && y2 > y && y2 < (height + y);
	}

	

}
