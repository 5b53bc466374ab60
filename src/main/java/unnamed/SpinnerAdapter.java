package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of SpinnerItem rows; each row shows the item's label.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    public SpinnerAdapter(Context context, int resource, List<SpinnerItem> items) {
        super(context, resource, items);
    }
}
