/*
 * Releases Glide image memory and caches. releaseMemory posts the memory clear to the main thread.
 * clearCache empties the disk cache on the calling thread, then posts a ClearRunnable with the
 * same Glide instance to the main looper.
 */
package com.belroren.mcommons.image;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.belroren.mcommons.module.AbstractMCommonsModule;

import app.imageloading.ClearRunnable;

/**
 * Provide methods to clear the Glide cache.
 */
public class ImageModule extends AbstractMCommonsModule {

    @Override
    public void releaseMemory(){
        // Glide requires clearMemory to run on the main thread, so it is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable(){

            @Override
            public void run(){
                Glide.get(context).clearMemory();
            }
        });
    }

    @Override
    public void clearCache(){
        Glide glide = Glide.get(context.getApplicationContext());
        // Clear the disk cache on this background thread
        glide.clearDiskCache();
        new Handler(Looper.getMainLooper()).post(new ClearRunnable(glide));
    }
}
