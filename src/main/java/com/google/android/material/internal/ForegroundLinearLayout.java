/*
 * LinearLayout that draws one foreground drawable over its children, placed by a gravity inside
 * either the whole view or its padded area. The constructor reads the drawable, gravity and
 * padding mode from attributes. Layout and size changes mark the bounds dirty, and draw recomputes
 * them lazily with Gravity.apply before drawing the foreground after the normal content. The
 * state, hotspot, jump and verifyDrawable overrides forward view events to the drawable so it
 * updates and invalidates along with the view.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.material.R;

// A layout that supports a foreground drawable.
public class ForegroundLinearLayout extends LinearLayout {
    /**
     * Set only by onLayout and onSizeChanged and cleared by draw; setForeground and
     * setForegroundGravity request layout without setting it, so new bounds are computed only once
     * a layout reports a change or the size changes.
     */
    boolean boundsDirty;
    /**
     * Both rects are reused on every recompute, so draw allocates nothing.
     */
    private final Rect boundsRect;
    private final Rect gravityBounds;
    private int gravity;
    protected boolean foregroundInsidePadding;
    private Drawable foreground;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.boundsRect = new Rect();
        this.gravityBounds = new Rect();
        // FILL stretches the foreground over the whole bounds rect.
        this.gravity = Gravity.FILL;
        this.foregroundInsidePadding = true;
        this.boundsDirty = false;
        // Attribute values override the defaults set above; the drawable goes through
        // setForeground so its callback and state get wired up.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.gravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.gravity);
        Drawable foreground = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if(foreground != null) {
            this.setForeground(foreground);
        }

        this.foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the foreground covers them.
        super.draw(canvas);
        Drawable foreground = this.foreground;
        if(foreground != null) {
            if(this.boundsDirty) {
                this.boundsDirty = false;
                Rect selfBounds = this.boundsRect;
                Rect overlayBounds = this.gravityBounds;
                // Bounds are in local coordinates starting at 0, so only the size is taken from
                // the edges.
                int w = this.getRight() - this.getLeft();
                int h = this.getBottom() - this.getTop();
                // A true flag uses the full view; false shrinks the rect by the padding on each
                // side.
                if(this.foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
                }

                // Example: CENTER with a 20x20 drawable in a 100x60 rect gives 40,20 to 60,40;
                // FILL stretches it over the whole rect.
                Gravity.apply(this.gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if(this.foreground != null) {
            // Passes the touch point on so a hotspot-aware drawable tracks it.
            this.foreground.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(this.foreground != null && this.foreground.isStateful()) {
            this.foreground.setState(this.getDrawableState());
        }

    }

    @Override
    public Drawable getForeground() {
        return this.foreground;
    }

    @Override
    public int getForegroundGravity() {
        return this.gravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(this.foreground != null) {
            this.foreground.jumpToCurrentState();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // ORing keeps a recompute pending from an earlier size change even when this layout
        // reports no change.
        this.boundsDirty = changed | this.boundsDirty;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.boundsDirty = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again does nothing, so there is no extra relayout.
        if(this.foreground != drawable) {
            if(this.foreground != null) {
                // The old drawable is unhooked so it no longer invalidates or schedules on this
                // view.
                this.foreground.setCallback(null);
                this.unscheduleDrawable(this.foreground);
            }

            this.foreground = drawable;
            if(drawable != null) {
                // A ViewGroup skips drawing by default, so the flag is cleared while a foreground
                // exists and set again when it is removed.
                this.setWillNotDraw(false);
                drawable.setCallback(this);
                if(drawable.isStateful()) {
                    drawable.setState(this.getDrawableState());
                }

                if(this.gravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                this.setWillNotDraw(true);
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    @Override
    public void setForegroundGravity(int gravity) {
        if(this.gravity != gravity) {
            // With no horizontal gravity bits, START is added; with no vertical bits, TOP is added.
            if((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == 0) {
                gravity |= Gravity.START;
            }

            if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;
            if(this.gravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }

            this.requestLayout();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidate and scheduling callbacks from the foreground as well as from the base
        // drawables.
        return super.verifyDrawable(who) || who == this.foreground;
    }
}
