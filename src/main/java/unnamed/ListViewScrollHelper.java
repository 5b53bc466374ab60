/*
 * Answers ce's scroll queries for a ListView and scrolls it. b decides from the visible children
 * whether the list can move vertically in the given direction, a reports false in every case, and
 * j hands only the y amount to je.b.
 */
package unnamed;

import android.widget.ListView;

/**
 * {@link ce} implementation for {@link ListView}.
 */
public class ListViewScrollHelper extends ce {

    public final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean a(int direction) {
        return false;
    }

    @Override
    public boolean b(int direction) {
        final ListView listView = this.listView;
        final int itemCount = listView.getCount();
        // An empty list cannot scroll, and returning here avoids getChildAt on a list with no
        // children.
        if (itemCount == 0) {
            return false;
        }

        final int childCount = listView.getChildCount();
        final int firstVisible = listView.getFirstVisiblePosition();
        // One past the last visible index: with 10 items, first visible 7 and 3 children, this is
        // 10, so the last item is on screen.
        final int lastVisible = firstVisible + childCount;
        // Down is blocked only when the last item is shown and its bottom fits within the list
        // height. Up is blocked only when the first item is shown with its top at or below 0.
        if (direction > 0) {
            // Scrolling down
            if (lastVisible >= itemCount
                    && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()) {
                return false;
            }
        } else if (direction < 0) {
            // Scrolling up
            if (firstVisible <= 0 && listView.getChildAt(0).getTop() >= 0) {
                return false;
            }
        } else {
            // A zero direction is treated as no scroll possible.
            return false;
        }
        return true;
    }

    @Override
    public void j(int x, int y) {
        je.b(listView, y);
    }


}
