package es.claucookie.miniequalizerlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the mini equalizer widget, which the registry does not serve: three bars that
 * grow and shrink while it animates.
 */
public class EqualizerView extends LinearLayout {
    private final View[] bars = new View[3];
    private final ObjectAnimator[] animators = new ObjectAnimator[3];
    private long duration = 3000;
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Bars are always white here, and the constructor reads no custom XML attributes,
            // unlike the library's view, which takes the bar colour and animation duration from
            // its layout attributes.
            bars[i].setBackgroundColor(0xFFFFFFFF);
            bars[i].setPivotY(0);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins((int) density, 0, (int) density, 0);
            addView(bars[i], params);
        }
        setRotation(180);
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void animateBars() {
        animating = true;
        for (int i = 0; i < bars.length; i++) {
            if (animators[i] == null) {
                animators[i] = ObjectAnimator.ofFloat(bars[i], "scaleY", 0.2f, 1f, 0.4f + 0.2f * i, 0.9f, 0.2f);
                animators[i].setRepeatCount(ValueAnimator.INFINITE);
            }
            animators[i].setDuration(duration + 300L * i);
            animators[i].start();
        }
    }

    public void stopBars() {
        animating = false;
        for (int i = 0; i < bars.length; i++) {
            if (animators[i] != null) animators[i].cancel();
            bars[i].setScaleY(0.25f);
        }
    }
}
