/*
 * Animates a view from a circle of one colour into a rounded rectangle of the dialog background
 * colour, as part of a bounds change. The capture methods record colour and corner radius under
 * the plaid:rectMorph keys next to ChangeBounds' own values. createAnimator pairs those values: it
 * installs a RoundRectDrawable as the end view's background and animates its colour and radius
 * together with the bounds animator. A view with no size records no shape values, so no animator
 * is made for it.
 */
package app.morph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.solvonex.mowen.sceneplugin.R;

/**
 * Morphs a round element of the given color into the dialog: the reverse of PlaidMorphTransition.
 */
@TargetApi(21)
public class CornerChangeBounds extends ChangeBounds {
    private final int color;
    /**
     * Corner radius the shape ends with; the start radius comes from the view's height instead.
     */
    private final int cornerRadius;

    public CornerChangeBounds(int color, int cornerRadius) {
        this.color = color;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String[] getTransitionProperties() {
        return PlaidMorphTransition.TRANSITION_PROPERTIES;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        View view = transitionValues.view;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            transitionValues.values.put("plaid:rectMorph:color", color);
            // Half the height gives a fully round start: a 56 px tall view starts with radius 28.
            transitionValues.values.put("plaid:rectMorph:cornerRadius", view.getHeight() / 2);
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);
        View view = transitionValues.view;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // The end colour is read from the resource on each capture, not taken from the
            // constructor.
            transitionValues.values.put("plaid:rectMorph:color", ContextCompat.getColor(view.getContext(), R.color.dialog_back));
            transitionValues.values.put("plaid:rectMorph:cornerRadius", cornerRadius);
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator changeBounds = super.createAnimator(sceneRoot, startValues, endValues);
        // Null skips this view when ChangeBounds made no animator or either side recorded no
        // shape, as happens for a zero-sized view.
        if (startValues == null || endValues == null || changeBounds == null
                || !startValues.values.containsKey("plaid:rectMorph:color") || !endValues.values.containsKey("plaid:rectMorph:color")) {
            return null;
        }
        // The drawable starts at the start values because the single-value animators below begin
        // from the drawable's current colour and radius.
        RoundRectDrawable drawable = new RoundRectDrawable((Integer) startValues.values.get("plaid:rectMorph:color"),
                (Integer) startValues.values.get("plaid:rectMorph:cornerRadius"));
        endValues.view.setBackground(drawable);
        Animator colorAnimator = ObjectAnimator.ofArgb(drawable, RoundRectDrawable.COLOR, (Integer) endValues.values.get("plaid:rectMorph:color"));
        Animator radius = ObjectAnimator.ofFloat(drawable, RoundRectDrawable.CORNER_RADIUS,
                (Integer) endValues.values.get("plaid:rectMorph:cornerRadius"));
        // The dialog's content fades in once the shape has mostly grown
        if (endValues.view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) endValues.view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                v.setAlpha(0f);
                // Each child waits 150 ms and then fades for 150 ms, so it is fully shown when the
                // 300 ms set ends.
                v.animate().alpha(1f).setStartDelay(150).setDuration(150).start();
            }
        }
        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(changeBounds, radius, colorAnimator);
        animators.setDuration(300);
        animators.setInterpolator(AnimationUtils.loadInterpolator(sceneRoot.getContext(), android.R.interpolator.fast_out_slow_in));
        return animators;
    }
}
