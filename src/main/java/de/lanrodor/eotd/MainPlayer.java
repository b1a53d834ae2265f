/*
 * Draws the player from a sprite sheet of 4 by 4 equal frames. The column is the animation frame,
 * which newFrame or bounceOff advances, and the row follows the direction of the speed given to
 * setSpeed. onDraw draws at a position the caller passes, while draw, bounceOff and isTouched use
 * the object's own x/y.
 */
package de.lanrodor.eotd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;

public class MainPlayer {

	private static final int BMP_ROWS = 4;
	private static final int BMP_COLUMNS = 4;
	protected int x;
	protected int y;
	private int xSpeed;
	private int ySpeed;
	private SurfaceView gameView;
	private Bitmap bmp;
	private int width;
	private int height;
	private int currentFrame = 0;
	private int[] DIRECTION_TO_SPRITE_SHEET = { 2, 0, 3, 1 };

	private int mpX;
	private int mpY;

	public MainPlayer(SurfaceView gameView, Bitmap bmp) {
		this.gameView = gameView;
		this.bmp = bmp;
		// A 128 by 128 sheet gives 32 by 32 frames.
		this.width = bmp.getWidth() / BMP_COLUMNS;
		this.height = bmp.getHeight() / BMP_ROWS;
		this.x = gameView.getWidth() / 2;
		this.y = gameView.getHeight() - height;
		Log.d("INIT-X: ", Integer.toString(x));
		Log.d("INIT-X2: ", Integer.toString(y));
		// Initiale Verschiebung
		xSpeed = 0;
		ySpeed = 3;
	}
	
	public void setSpeed(int x, int y){
		this.xSpeed = x;
		this.ySpeed = y;
	}
	
	public void newFrame(){
		// Cycles the column through 0, 1, 2, 3 and back to 0.
		currentFrame = ++currentFrame % BMP_COLUMNS;
	}
	
	public int getX(){
		Log.d("Debug-X", Integer.toString(this.x));
		return x;
	}
	
	public int getY(){
		Log.d("Debug-Y", Integer.toString(this.y));
		return y;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	
	protected void bounceOff() {
		// Reverses the speed when the next step would leave the view. For example, with a 480 px
		// view, 32 px frames and xSpeed 3, at x 446 the test 446 > 445 holds, so x moves back to
		// 443.
		if (x > gameView.getWidth() - width - xSpeed || x + xSpeed < 0) {
			xSpeed = -xSpeed;
		}
		x = x + xSpeed;
		if (y > gameView.getHeight() - height - ySpeed || y + ySpeed < 0) {
			ySpeed = -ySpeed;
		}
		y = y + ySpeed;
		currentFrame = ++currentFrame % BMP_COLUMNS;
	}

	public void onDraw(Canvas canvas, int mpX, int mpY) {
		//Erzeuge die Quelle von wo aus man holt
		int srcX = currentFrame * width;
		int srcY = getAnimationRow() * height;
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		//Erzeuge das Ziel wo man es hinhaben will
		Rect dst = new Rect(mpX, mpY, mpX + width, mpY + height);
		//Zeichne das Bild
		canvas.drawBitmap(bmp, src, dst, null);
	}
	
	public void draw(Canvas canvas){
		int srcX = currentFrame * width;
		int srcY = getAnimationRow() * height;
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		//Erzeuge das Ziel wo man es hinhaben will
		Rect dst = new Rect(x, y, x + width, y + height);
		//Zeichne das Bild
		canvas.drawBitmap(bmp, src, dst, null);
	}

	private int getAnimationRow() {
		//Berechne den Bewegungswinkel
		double dirDouble = (Math.atan2(xSpeed, ySpeed) / (Math.PI/2) + 2);
		int direction = (int) Math.round(dirDouble)  % BMP_ROWS;
		return DIRECTION_TO_SPRITE_SHEET[direction];
	}

	//Berührungsprüfung
	public boolean isTouched(float x2, float y2) {
		return x2 > x && x2 < x + width && y2 > y && y2 < y + height;
	}
}
