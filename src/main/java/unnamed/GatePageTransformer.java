package unnamed;

import android.view.View;

import com.smarteist.autoimageslider.SliderPager;

public class GatePageTransformer implements SliderPager.PageTransformer {

    public String animationName = "GateAnimationn";


    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's slide so the page stays put and only rotates; position 0.5 shifts it
        // back by half its width.
        page.setTranslationX(-position*page.getWidth());

        if (position<  -1) {
            // less than -1 is out of bounds
            page.setAlpha(0);
        } else if( position <= 0  ) {
            // page from 0 to -1 is the current page
            page.setAlpha(1);
            // The current page pivots on its left edge and the next page on its right, reaching 90
            // degrees at position ±1.
            page.setPivotX(0);
            page.setRotationY(90 * Math.abs(position));
        } else if( position <= 1  ) {
            // page from 0 to 1 is the next page
            page.setAlpha(1);
            page.setPivotX(page.getWidth());
            page.setRotationY(-90 * Math.abs(position));
        } else {
            // greater than 1 is out of bounds
            page.setAlpha(0);
        }
    }
}
