package unnamed;

import androidx.cardview.widget.CardView;

/**
 * A chart card: render() draws the chart of the card once. Subclasses draw in drawChart and run
 * the callback when the chart animation ends.
 */
public abstract class AbstractChartRenderer {

    public final CardView card;

    public AbstractChartRenderer(CardView card) {
        this.card = card;
    }

    public void render() {
        drawChart(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void drawChart(Runnable callback) {
    }
}
