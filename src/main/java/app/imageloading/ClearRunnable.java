/*
 * When run, clears the memory cache of the Glide instance given at construction.
 */
package app.imageloading;

import com.bumptech.glide.Glide;

public final class ClearRunnable implements Runnable {

    public final Glide target;

    public ClearRunnable(Glide target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.clearMemory();
    }
}
