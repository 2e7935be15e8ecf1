/*
 * Checks under Robolectric that a backgroundTint attribute given to PhotoListFloatingActionButton
 * reaches the FloatingActionButton it holds under the id UiIds.mcm_photo_fab. The attribute set is
 * built in code with the tint "#ff0000", so the inner button's default tint colour must equal
 * Color.RED.
 */
package com.belroren.mcommons.image.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.mobile.commons.ui.UiIds;
import app.res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoListFloatingActionButtonTest {

    @Test
    public void backgroundTintGoesToTheInnerButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoListFloatingActionButton button = new PhotoListFloatingActionButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.backgroundTint, "#ff0000").build());
        // Looking the inner button up by id makes the test pass only when the tint was passed on
        // to that child view.
        FloatingActionButton fab = button.findViewById(UiIds.mcm_photo_fab);
        assertEquals(Color.RED, fab.getBackgroundTintList().getDefaultColor());
    }
}
