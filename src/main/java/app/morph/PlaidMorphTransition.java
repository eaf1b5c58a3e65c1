/*
 * Extends the bounds-change transition so a view also morphs its background from the dialog color
 * and corner radius to a caller-given color with pill-shaped corners. Both capture methods record
 * a color and a radius under the keys in TRANSITION_PROPERTIES. createAnimator reads all four
 * values back, sets a RoundRectDrawable as the end view's background, and plays the bounds, radius
 * and color animators together over 300 ms. The view's children fade and slide down quickly as the
 * morph begins.
 */
package app.morph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import app.util2.AnimationProperties;

import androidx.core.content.ContextCompat;

import com.solvonex.mowen.sceneplugin.R;

/**
 * Morphs an element between different colors and corner radii.
 */
@TargetApi(21)
public class PlaidMorphTransition extends ChangeBounds {

    /**
     * Keys that both capture methods store under and createAnimator reads back; the same strings
     * are written out literally there, so renaming one means changing every use.
     */
    public static final String[] TRANSITION_PROPERTIES = {
            "plaid:rectMorph:color",
            "plaid:rectMorph:cornerRadius"
    };
    /**
     * Target background color, used as the end value in captureEndValues.
     */
    public int color = 0;

    public PlaidMorphTransition(int color) {
        super();
        this.color = color;
    }

    @Override
    public String[] getTransitionProperties() {
        return TRANSITION_PROPERTIES;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);

        View view = transitionValues.view;
        // Zero-sized views get no morph values, so createAnimator later finds them missing and
        // returns null, which skips the whole transition including the bounds change.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }


        try {
            // The start color comes from the dialog background resource; if that lookup throws
            // NullPointerException, the light grey resource is used instead.
            transitionValues.values.put("plaid:rectMorph:color",
                    ContextCompat.getColor(view.getContext(), R.color.dialog_back));
        } catch (NullPointerException ex) {
            transitionValues.values.put("plaid:rectMorph:color",
                    ContextCompat.getColor(view.getContext(), R.color.super_light_grey));
        }

        transitionValues.values.put("plaid:rectMorph:cornerRadius",
                view.getResources().getDimensionPixelSize(R.dimen.dialog_corners));

    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);

        View view = transitionValues.view;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }

        transitionValues.values.put("plaid:rectMorph:color", color);
        // Half the height rounds the ends fully, e.g. a 48px tall view ends with a 24px radius.
        transitionValues.values.put("plaid:rectMorph:cornerRadius", view.getHeight() / 2);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {

        Animator changeBounds = super.createAnimator(sceneRoot, startValues, endValues);

        if (startValues == null || endValues == null || changeBounds == null) {
            return null;
        }

        Integer startColor = (Integer) startValues.values.get("plaid:rectMorph:color");
        Integer startCornerRadius =
                (Integer) startValues.values.get("plaid:rectMorph:cornerRadius");
        Integer endColor = (Integer) endValues.values.get("plaid:rectMorph:color");
        Integer endCornerRadius = (Integer) endValues.values.get("plaid:rectMorph:cornerRadius");

        if (startColor == null || startCornerRadius == null ||
                endColor == null || endCornerRadius == null) {
            return null;
        }

        // The drawable starts at the captured start values and becomes the end view's background,
        // so the two animators below change what is actually drawn.
        RoundRectDrawable drawable = new RoundRectDrawable(startColor, startCornerRadius);
        endValues.view.setBackground(drawable);
        // ofArgb interpolates each color channel separately instead of tweening the packed
        // integer, which would pass through unrelated colors.
        Animator color = ObjectAnimator.ofArgb(drawable, RoundRectDrawable.COLOR, endColor);
        Animator radius = ObjectAnimator.ofFloat(drawable, RoundRectDrawable.CORNER_RADIUS,
                endCornerRadius);

        View animView = endValues.view;
        if (animView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) animView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                // Each child fades out and drops by a third of its height, e.g. 10px for a 30px
                // child, within 50 ms, well before the 300 ms morph ends.
                v.animate()
                        .alpha(0)
                        .translationY(v.getHeight() / 3)
                        .setStartDelay(0)
                        .setDuration(50)
                        .setInterpolator(AnimationUtils.loadInterpolator(vg.getContext(),
                                android.R.interpolator.fast_out_linear_in))
                        .start();
            }
        }

        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(changeBounds, radius, color);
        animators.setDuration(300);
        // Lazily create the shared fast-out-slow-in interpolator
        Context context = sceneRoot.getContext();
        // The interpolator is loaded once into a shared static field; the second check inside the
        // lock stops two racing threads from both loading it.
        if (AnimationProperties.interpolator == null) {
            synchronized (AnimationProperties.class) {
                if (AnimationProperties.interpolator == null) {
                    AnimationProperties.interpolator = AnimationUtils.loadInterpolator(context,
                            android.R.interpolator.fast_out_slow_in);
                }
            }
        }
        Interpolator interpolator = AnimationProperties.interpolator;
        animators.setInterpolator(interpolator);

        return animators;
    }
}
