package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A line between the rows of a vertical list.
 */
public class ListItemDivider extends DividerItemDecoration {

    public ListItemDivider(Context context) {
        super(context, VERTICAL);
    }
}
