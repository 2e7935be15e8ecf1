package app.imageloading;

import e.c.a.f_2;

/**
 * Wraps a call on target so it can be posted and run later.
 */
public final class ClearRunnable implements Runnable {

    public final f_2 target;

    public ClearRunnable(f_2 target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.d();
    }
}
