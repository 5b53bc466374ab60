package unnamed;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class FlipPageTransformer implements SliderPager.PageTransformer {
    @Override
    public void transformPage(View view, float f) {
        // Cancels the pager's horizontal slide so all pages stay stacked in place and only rotate.
        view.setTranslationX(((float) (-view.getWidth())) * f);
        float f2 = 1.0E9f;
        // A large camera distance keeps the 3D rotation from looking stretched.
        view.setCameraDistance(f2);
        // Only the page within half a position of the centre is visible.
        if (((double) f) < 0.5d && ((double) f) > -0.5d) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        if (f < -1.0f) {
            view.setAlpha(0.0f);
        } else if (f <= 0.0f) {
            view.setAlpha(1.0f);
            // Example: f = -0.25 gives (0.75 + 1) * 180 = 315 degrees.
            view.setRotationX((((1.0f - Math.abs(f)) + 1.0f) * 180.0f));
        } else if (f <= 1.0f) {
            view.setAlpha(1.0f);
            view.setRotationX((((1.0f - Math.abs(f)) + 1.0f) * -180.0f));
        } else {
            view.setAlpha(0.0f);
        }
    }
}
