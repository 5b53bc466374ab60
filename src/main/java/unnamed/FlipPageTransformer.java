/*
 * Gives a slider a flip-card page transition. Each page is pinned in place and rotated around its
 * horizontal axis as the swipe offset changes. Only the page within half a step of the centre is
 * shown.
 */
package unnamed;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class FlipPageTransformer implements SliderPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Cancels the pager's own horizontal offset so every page stays stacked at the same spot
        // and only the rotation moves.
        view.setTranslationX(-view.getWidth() * position);
        // A very large camera distance flattens the perspective, so the page does not appear to
        // swell toward the viewer while rotating.
        view.setCameraDistance(1.0E9f);
        // At position ±0.5 the rotation is 270 or -270 degrees, which is edge-on, so the
        // visibility switch happens when the page is invisible anyway.
        if (position < 0.5d && position > -0.5d) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        if (position < -1.0f) {
            view.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            view.setAlpha(1.0f);
            // Example: position = -0.25 gives (0.75 + 1) * 180 = 315 degrees.
            view.setRotationX((((1.0f - Math.abs(position)) + 1.0f) * 180.0f));
        } else if (position <= 1.0f) {
            view.setAlpha(1.0f);
            // Mirror of the left-hand case. Position 0.25 gives (0.75 + 1) * -180 = -315 degrees,
            // and position 0 gives -360, which is flat.
            view.setRotationX((((1.0f - Math.abs(position)) + 1.0f) * -180.0f));
        } else {
            view.setAlpha(0.0f);
        }
    }
}
