/*
 * Animates slider pages as a card that spins and shrinks in place instead of sliding past.
 */
package unnamed;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class CardPageTransformer implements SliderPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Offsetting by minus position times width cancels the pager's own slide, so every page
        // stays at the same spot.
        view.setTranslationX(-position * view.getWidth());
        if (Math.abs(position) < 0.5) {
            view.setVisibility(View.VISIBLE);
            // Scale falls linearly from 1 at the center, so position 0.25 gives 0.75; at exactly
            // 0.5 neither branch runs and the visibility stays as it was.
            view.setScaleX(1 - Math.abs(position));
            view.setScaleY(1 - Math.abs(position));
        } else if (Math.abs(position) > 0.5) {
            view.setVisibility(View.GONE);
        }
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {    // [-1,0]
            view.setAlpha(1);
            // At -0.25 this gives 0.75 × 360 = 270 degrees; positive positions spin the other way.
            view.setRotation((1 - Math.abs(position)) * 360);
        } else if (position <= 1) {    // (0,1]
            view.setAlpha(1);
            view.setRotation((1 - Math.abs(position)) * -360);
        } else {    // (1,+Infinity]
            view.setAlpha(0);
        }
    }
}
