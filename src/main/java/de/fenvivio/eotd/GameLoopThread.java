/*
 * Runs a view's redraw loop on its own thread. While the running flag is set, it locks the view's
 * canvas, draws into it while holding the holder's lock, posts it, and then sleeps out the rest of
 * a fixed frame time.
 */
package de.fenvivio.eotd;

import android.graphics.Canvas;

public class GameLoopThread extends Thread {
    static final long FPS = 20;
    private GameView gView;
    private volatile boolean isRunning = false;
 
    public GameLoopThread(GameView view) {
        this.gView = view;
    }
 
    public void setRunning(boolean run) {
        isRunning = run;
    }
 
    @Override
    public void run() {
        long frameMillis = 1000 / FPS;
        long startTime;
        long sleepTime;
        while (isRunning) {
            Canvas theCanvas = null;
            startTime = System.currentTimeMillis();
            try {
                theCanvas = gView.getHolder().lockCanvas();
                synchronized (gView.getHolder()) {
                    gView.onDraw(theCanvas);
                }
            }finally {
                if (theCanvas != null) {
                    gView.getHolder().unlockCanvasAndPost(theCanvas);  
                }
            }
            // At 20 frames per second the budget is 50 ms, so a 30 ms draw sleeps 20 ms, while a
            // 60 ms draw gives -10 and takes a 10 ms pause instead.
            sleepTime = frameMillis - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0)
                    sleep(sleepTime);
                else
                    sleep(10);
            } catch (Exception e) {}
        }
    }
}
