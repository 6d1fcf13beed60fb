/*
 * Tests a LinearLayout that draws a foreground drawable. inflate() builds one from attributes with
 * 8 px padding, measures and lays it out at 100 x 50 and draws it once. The tests then check where
 * gravity places the foreground, how a gravity with one missing direction is completed, and how
 * the drawable is wired to the view's callback, state and hotspot.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;

import com.bridalio.matrixscreensaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLinearLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ForegroundLinearLayout inflate(String gravity, String insidePadding) {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@drawable/ca")
                .addAttribute(android.R.attr.foregroundGravity, gravity)
                .addAttribute(R.attr.foregroundInsidePadding, insidePadding).build());
        layout.setPadding(8, 8, 8, 8);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 50);
        layout.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        return layout;
    }

    @Test
    public void foregroundIsPlacedByGravityInsideOrOutsideThePadding() {
        assertEquals(new Rect(0, 0, 100, 50), inflate("fill", "true").getForeground().getBounds());
        // Outside the padding the foreground is inset by 8 on each side, 100 - 8 = 92 and 50 - 8 =
        // 42, so a 24 px glyph at bottom|right starts at 92 - 24 = 68 and 42 - 24 = 18.
        assertEquals(new Rect(8, 8, 92, 42), inflate("fill", "false").getForeground().getBounds());
        // The placeholder glyph is 24 x 24 px.
        assertEquals(new Rect(68, 18, 92, 42), inflate("bottom|right", "false").getForeground().getBounds());
    }

    @Test
    public void gravityWithoutADirectionGetsStartAndTop() {
        ForegroundLinearLayout layout = inflate("fill", "true");
        // A gravity that sets only the vertical direction gets START added, and one that sets only
        // the horizontal direction gets TOP.
        layout.setForegroundGravity(Gravity.BOTTOM);
        assertEquals(Gravity.BOTTOM | Gravity.START, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.TOP, layout.getForegroundGravity());
    }

    @Test
    public void foregroundFollowsStateAndHotspotAndIsDetachedWhenReplaced() {
        ForegroundLinearLayout layout = inflate("fill", "true");
        float[] hotspot = new float[2];
        // Records the hotspot it receives, to show that the layout forwards it.
        StateListDrawable pressed = new StateListDrawable() {
            @Override
            public void setHotspot(float x, float y) {
                hotspot[0] = x;
                hotspot[1] = y;
            }
        };
        // The pressed state shows green and any other state shows black.
        pressed.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xff00ff00));
        pressed.addState(new int[0], new ColorDrawable(0xff000000));
        Drawable old = layout.getForeground();

        // Replacing the foreground unhooks the old drawable's callback and makes the layout the
        // new drawable's callback, and only the current foreground is verified as the layout's
        // drawable.
        layout.setForeground(pressed);
        assertNull(old.getCallback());
        assertSame(layout, pressed.getCallback());
        assertTrue(layout.verifyDrawable(pressed));
        assertFalse(layout.verifyDrawable(old));

        // Pressing the layout passes its state on to the drawable.
        layout.setPressed(true);
        assertEquals(0xff00ff00, ((ColorDrawable) pressed.getCurrent()).getColor());
        layout.drawableHotspotChanged(3, 4);
        assertEquals(3f, hotspot[0], 0);
        assertEquals(4f, hotspot[1], 0);
    }
}
