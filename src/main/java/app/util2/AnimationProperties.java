/*
 * Supplies Property types that let a Property-based animation set a RoundRectDrawable's fill
 * colour and corner radius. Each setter casts the target to RoundRectDrawable, writes the value,
 * then invalidates the drawable so it redraws; reading the value is left to subclasses.
 */
package app.util2;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Property;
import android.view.animation.Interpolator;

import app.morph.RoundRectDrawable;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class AnimationProperties {

    /**
     * Static and initially null, so a single interpolator is shared by every user of this class.
     */
    public static Interpolator interpolator;

    public abstract static class ColorProperty<T> extends Property<T, Integer> {

        @Override
        public void set(T object, Integer value) {
            // Any target that is not a RoundRectDrawable fails this cast.
            RoundRectDrawable roundRect = (RoundRectDrawable)object;
            roundRect.paint.setColor(value.intValue());
            roundRect.invalidateSelf();
        }

        public ColorProperty(String name) {
            super(Integer.TYPE, name);
        }
    }

    public abstract static class FloatProperty<T> extends Property<T, Float> {

        @Override
        public void set(T object, Float value) {
            float cornerRadius = value;
            RoundRectDrawable roundRect = (RoundRectDrawable)object;
            roundRect.cornerRadius = cornerRadius;
            roundRect.invalidateSelf();
        }

        public FloatProperty(String name) {
            super(Float.TYPE, name);
        }
    }
}
