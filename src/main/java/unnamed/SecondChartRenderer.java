package unnamed;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * The transaction-count bar chart drawn in a second card.
 */
public class SecondChartRenderer extends ChartRenderer {

    public SecondChartRenderer(CardView view, Context context) {
        super(view, context);
    }
}
