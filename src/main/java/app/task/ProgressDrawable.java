/*
 * Draws a solid rectangle whose width is the drawable's level share of its bounds, optionally
 * shrunk by a fixed padding on every side. setUseIntrinsicPadding switches both the inset used in
 * draw and what getPadding reports, so a host view lays out with the same inset the bar is drawn
 * with. A level change triggers a redraw through onLevelChange.
 */
package app.task;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A progress bar filled by level (0 to 10000); with intrinsic padding on, the bar keeps its own
 * inset and reports it as its padding.
 */
public final class ProgressDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int padding;
    public boolean useIntrinsicPadding;

    public ProgressDrawable(int color, int padding) {
        this.paint.setColor(color);
        this.padding = padding;
    }

    public final void setUseIntrinsicPadding(boolean useIntrinsicPadding) {
        this.useIntrinsicPadding = useIntrinsicPadding;
    }

    @Override
    public final boolean getPadding(Rect rect) {
        if (!this.useIntrinsicPadding) {
            rect.set(0, 0, 0, 0);
            return false;
        }
        // The same inset goes on all four sides, and returning true tells the host to apply it.
        rect.set(this.padding, this.padding, this.padding, this.padding);
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = new Rect(getBounds());
        if (this.useIntrinsicPadding) {
            // The inset is taken before the fill width is worked out, so the level is a share of
            // the inner width.
            rect.inset(this.padding, this.padding);
        }
        // The width grows linearly with level out of 10000, and the long cast keeps width times
        // level from overflowing int. For example, an inner width of 300 at level 2500 gives right
        // = left + 75.
        rect.right = rect.left + (int) ((long) rect.width() * getLevel() / 10000);
        canvas.drawRect(rect, this.paint);
    }

    @Override
    protected final boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the look changed, after invalidateSelf has asked for a
        // redraw.
        return true;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
