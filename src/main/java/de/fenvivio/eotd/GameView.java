/*
 * Shows a game screen on a surface and lets touches add and swap sprites. Surface callbacks start
 * the loop thread when the surface appears, and stop and join it when the surface goes; that
 * thread calls onDraw each frame. Drawing paints the map, creates the first sprite once, draws
 * every sprite in list order and places four arrow keys in the lower-left corner. Touch handling
 * and drawing both lock on the surface holder, so the sprite lists do not change in the middle of
 * a frame.
 */
package de.fenvivio.eotd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.lanrodor.eotd.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView{
	private GameLoopThread gameLoopThread;
    private SurfaceHolder surfaceHolder;
    private Bitmap bmp;
    private List<Sprite> spriteList = new ArrayList<Sprite>();
    /**
     * Holds the kind number of each sprite at the same index as in spriteList, and the two lists
     * are always added to and removed from together.
     */
    private List<Integer> spriteListNum = new ArrayList<Integer>();
    private boolean createSprites = true;
    private long lastClick;
    /**
     * Set from the left key's bitmap during drawing, so both are 0 until the first frame and no
     * key area can be hit before then.
     */
    private int keyWidth, keyHeight;
 
    public GameView(Context context) {
        super(context);
        gameLoopThread = new GameLoopThread(this);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                boolean retry = true;
                // Clearing the flag first lets the loop end after its current frame, and join then
                // waits so nothing draws on a destroyed surface; an interrupt just repeats the
                // wait.
                gameLoopThread.setRunning(false);
                while (retry) {
                    try {
                        gameLoopThread.join();
                        retry = false;
                    } catch (InterruptedException e) {}
                }
            }
 
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // a finished thread cannot be started again
                if (gameLoopThread.getState() != Thread.State.NEW) {
                    gameLoopThread = new GameLoopThread(GameView.this);
                }
                gameLoopThread.setRunning(true);
                gameLoopThread.start();
            }
 
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }            
        });
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	canvas.drawColor(Color.BLACK);
    	// put game screen here
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_buero);
        canvas.drawBitmap(bmp, 0, 0, null);
        
        if (createSprites) {
            initialSprites();
        }
        for (Sprite sprite : spriteList) {
            sprite.onDraw(canvas);
        }
        
        // key for: left
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.key_left);
        keyHeight = bmp.getHeight();
        keyWidth  = bmp.getWidth();
        // All keys use the left key's size: with 64 by 64 keys on an 800-high view, left sits at
        // (0,736), down at (64,736), up at (64,672) and right at (128,736).
        canvas.drawBitmap(bmp, 0, this.getHeight()-keyHeight, null);
        
        // key for: down/south
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.key_down);
        canvas.drawBitmap(bmp, keyWidth, this.getHeight()-keyHeight, null);
        
        // key for: up/north
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.key_up);
        canvas.drawBitmap(bmp, keyWidth, this.getHeight()-keyHeight*2, null);
        
        // key for: right
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.key_right);
        canvas.drawBitmap(bmp, keyWidth*2, this.getHeight()-keyHeight, null);
    }
    
    private void createSprite(int spriteNum) {
    	
    	Bitmap bmp = null;
        
        // Kinds 0, 2 and 3 use the main character image and kind 1 uses the zombie, while any
        // other number leaves the bitmap null.
        switch(spriteNum) {
        	case 0: bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.char_main); break;
        	case 1: bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.char_zombie); break;
        	case 2: bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.char_main); break;
        	case 3: bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.char_main); break;
        }
        
        Sprite sprite = new Sprite(this, bmp);
        spriteList.add(sprite);
        spriteListNum.add(spriteNum);
    }
    
    private void initialSprites() {
        for (int i = 0; i < 1; i++) 
        	createSprite(1);
        
        createSprites = false;
    }
    
    public void rndCreateSprite() {
    	Random rnd = new Random(System.currentTimeMillis());
    	int rndInt = rnd.nextInt(4);
    	createSprite(rndInt);
    }
 
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the left key adds a random sprite on every event, without the 300 ms gap that
		// applies below.
		if (inArea(0, getHeight()-keyHeight, event.getX(), event.getY(), keyWidth, keyHeight)) {
			synchronized (getHolder()) {
				rndCreateSprite();
			}
		}
		
	    if (System.currentTimeMillis() - lastClick > 300) {
	    	    lastClick = System.currentTimeMillis();
	            synchronized (getHolder()) {
	                    // Walking from the end finds the sprite drawn last, which lies on top, and
	                    // break stops after one hit so the shifted indices are never read.
	                    for(int i = spriteList.size() - 1; i >= 0; i--) {
	                            Sprite sprite = spriteList.get(i);
	                            if (sprite.isTouched(event.getX(), event.getY())) {
	                                    rndCreateSprite();
	                                    removeSprite(i);
	                                    break;
	                            }
	                    }
	            }
	    }
	    return true;
	}
 
    private void removeSprite(int position) {
            spriteList.remove(position);
            // The int argument selects the remove-by-index overload, so the entry at that position
            // is removed, not the first entry equal to it.
            spriteListNum.remove(position);
    }
    
    /**
     * Checks if (x2, y2) is in between (x, y) and the width and height
     */
	public boolean inArea(float x, float y, float x2, float y2, int width, int height) {
		Log.d ("inArea-x"     , Float.toString(x));
		Log.d ("inArea-y"     , Float.toString(y));
		Log.d ("inArea-x2"    , Float.toString(x2));
		Log.d ("inArea-y2"    , Float.toString(y2));
		Log.d ("inArea-width" , Float.toString(width));
		Log.d ("inArea-height", Float.toString(height));
		// The bounds are strict: with x 0 and width 64, a touch at x2 0 or 64 misses, while one at
		// 32 hits.
		return x2 > x && x2 < x+width && y2 > y && y2 < y+height;
	}
}
