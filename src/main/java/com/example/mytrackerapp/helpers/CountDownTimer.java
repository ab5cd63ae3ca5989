/*
 * Counts down on the main looper by reposting a single Runnable: each run measures the time left
 * against SystemClock.elapsedRealtime, calls onTick or onFinish, and reschedules itself. start,
 * pause, resume and cancel change the same fields under the object's lock.
 */
package com.example.mytrackerapp.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * android.os.CountDownTimer that can also pause and resume: pause keeps the time left, resume
 * counts on from it. Ticks and the finish run on the main thread.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeftAtPause;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                // Drops a tick that was already running or queued when pause or cancel cleared
                // running.
                if (!running) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // Waits at most one interval and never past the end: with an interval of 1000
                    // and 350 ms left, the next run comes after 350 ms and finishes; an interval
                    // of 0 or less waits straight to the end.
                    long delay = countDownInterval > 0 ? Math.min(countDownInterval, millisLeft) : millisLeft;
                    handler.postDelayed(this, delay);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        paused = false;
        run(millisInFuture);
        return this;
    }

    public synchronized void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void pause() {
        if (running) {
            // Keeps the time left so resume can restart from it: a 60000 ms timer paused 20000 ms
            // in keeps 40000.
            millisLeftAtPause = stopTimeInFuture - SystemClock.elapsedRealtime();
            running = false;
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            run(millisLeftAtPause);
        }
    }

    private void run(long millis) {
        // Drops any pending tick first, so a restart doesn't leave a second chain running; the
        // first tick is posted at once, so onTick fires right after start.
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        running = true;
        handler.post(tick);
    }
}
