/*
 * Shrinks and fades ViewPager pages as they move away from the centre, and hides any page more
 * than one page away. Scale falls linearly with distance down to 0.85, and alpha follows scale
 * from 1 down to 0.5. For example, at position 0.1 the scale is 0.9 and the alpha is 0.5 +
 * 0.05/0.15*0.5, about 0.67.
 */
package app.morph;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        final int pageWidth = view.getWidth();
        final int pageHeight = view.getHeight();

        // Written as a negated range test so that a NaN position also hides the page.
        if (!(position >= -1 && position <= 1)) {
            view.setAlpha(0f);
        } else { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Shifts the shrunken page toward the centre; e.g. a 1000x2000 page at scale 0.9
                // has margins of 50 and 100, so the net shift is zero.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
}
