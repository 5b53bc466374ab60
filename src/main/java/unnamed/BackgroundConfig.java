package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallax page transformer: while a page scrolls, each view named by an item moves at the speed
 * its item gives, one speed for a page coming in and one for a page going out.
 */
public class BackgroundConfig implements ViewPager.PageTransformer {

    public final List<BackgroundItem> items = new ArrayList<>();

    public BackgroundConfig add(BackgroundItem item) {
        items.add(item);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            return;
        }
        int pageWidth = page.getWidth();
        for (BackgroundItem item : items) {
            View view = page.findViewById(item.viewId);
            float effect = position > 0 ? item.enterEffect : item.exitEffect;
            if (view != null && effect != BackgroundItem.DEFAULT_EFFECT) {
                view.setTranslationX(-position * (pageWidth / effect));
            }
        }
    }

    public static class BackgroundItem {
        /** An effect of this value leaves the view where it is. */
        public static final float DEFAULT_EFFECT = -101.1986f;

        public final int viewId;
        public final float enterEffect, exitEffect;

        public BackgroundItem(int viewId, float enterEffect, float exitEffect) {
            this.viewId = viewId;
            this.enterEffect = enterEffect;
            this.exitEffect = exitEffect;
        }
    }
}
