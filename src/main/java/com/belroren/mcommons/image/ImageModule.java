package com.belroren.mcommons.image;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.belroren.mcommons.module.AbstractMCommonsModule;

import app.imageloading.ClearRunnable;

import e.c.a.t.h_2;

/**
 * Provide methods to clear the Glide cache.
 */
public class ImageModule extends AbstractMCommonsModule {

    @Override
    public void releaseMemory(){
        // Posted to the main looper so the Glide call runs on the UI thread, whatever thread
        // releaseMemory is called from.
        new Handler(Looper.getMainLooper()).post(new Runnable(){

            @Override
            public void run(){
                Glide.get(context).d();
            }
        });
    }

    @Override
    public void clearCache(){
        Glide glide = Glide.get(context.getApplicationContext());
        // Throws unless h_2.f() holds; the exception message requires a background thread.
        if (!h_2.f()) {
            throw new IllegalArgumentException("YOu must call this method on a background thread");
        }
        // Clear the disk cache on this background thread
        glide.b.g.a().clear();
        // The remaining clear step is handed to the main thread only after the disk clear has
        // returned.
        new Handler(Looper.getMainLooper()).post(new ClearRunnable(glide));
    }
}
