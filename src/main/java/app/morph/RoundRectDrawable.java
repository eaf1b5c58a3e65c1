/*
 * Draws its bounds as a filled rounded rectangle using one Paint and one radius, and reports the
 * same shape as its outline. The CORNER_RADIUS and COLOR properties let ObjectAnimator read and
 * drive the radius and the paint color, as the morph transition does.
 */
package app.morph;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;

import app.util2.AnimationProperties;

@TargetApi(21)
public class RoundRectDrawable extends Drawable {

    /**
     * Only the getter is given here; the animator reads the current radius through it.
     */
    public static final Property<RoundRectDrawable, Float> CORNER_RADIUS = new AnimationProperties.FloatProperty<RoundRectDrawable>("cornerRadius") {
        @Override
        public Float get(RoundRectDrawable object) {
            return object.cornerRadius;
        }
    };
    public static final Property<RoundRectDrawable, Integer> COLOR = new AnimationProperties.ColorProperty<RoundRectDrawable>("color") {
        @Override
        public Integer get(RoundRectDrawable object) {
            return object.paint.getColor();
        }
    };
    public float cornerRadius;
    public Paint paint;

    public RoundRectDrawable(int color, float cornerRadius) {
        super();
        this.cornerRadius = cornerRadius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(getBounds().left, getBounds().top,
                getBounds().right, getBounds().bottom,
                this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave parts of the bounds undrawn
        // and the paint color may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline uses the same bounds and radius as draw(), so it matches the drawn shape.
        outline.setRoundRect(getBounds(), this.cornerRadius);
    }
}
