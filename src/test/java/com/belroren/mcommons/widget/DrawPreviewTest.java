/*
 * Builds one DrawPreview with no attributes and one with invertColors set to "true". The plain one
 * must have a white background and no colour filter, and the inverted one a black background and
 * some colour filter.
 */
package com.belroren.mcommons.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawPreviewTest {

    @Test
    public void invertsColoursOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawPreview plain = new DrawPreview(activity);
        DrawPreview inverted = new DrawPreview(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.invertColors, "true").build());
        // The cast holds the test to a plain colour background; any other drawable fails here with
        // a ClassCastException.
        assertEquals(Color.WHITE, ((ColorDrawable) plain.getBackground()).getColor());
        assertNull(plain.getColorFilter());
        assertEquals(Color.BLACK, ((ColorDrawable) inverted.getBackground()).getColor());
        assertNotNull(inverted.getColorFilter());
    }
}
