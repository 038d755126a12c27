/*
 * Each addHeart call adds one heart image at the bottom centre, picked at random from three
 * drawables. Over three seconds the heart grows from 40% to full size, rises by the layout's
 * height, drifts sideways by a random offset and fades out. It is then removed from the layout.
 */
package tv.quaredex.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import me.ixrelia.library.R;

/**
 * Hearts that rise from the bottom centre, drift sideways, fade out and are removed.
 */
public class PeriscopeLayout extends RelativeLayout {
    private static final int[] HEARTS = {R.drawable.pl_blue, R.drawable.pl_red, R.drawable.pl_yellow};
    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[random.nextInt(HEARTS.length)]);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);
        heart.setScaleX(0.4f);
        heart.setScaleY(0.4f);
        // Sideways drift stays within a quarter of the width either way: on a 400 px layout,
        // nextFloat 0.9 gives 0.4 * 400 / 2 = 80 px to the right.
        heart.animate()
                .scaleX(1f).scaleY(1f)
                .translationY(-getHeight())
                .translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0f)
                .setDuration(3000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart when its animation ends keeps finished hearts from
                        // piling up as children.
                        removeView(heart);
                    }
                });
    }
}
