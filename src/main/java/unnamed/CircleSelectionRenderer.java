package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws selection rings as stroked circles, with stroke width and radius varying per position.
 */
public class CircleSelectionRenderer extends ea1 {

    public Paint paint;

    public CircleSelectionRenderer(Paint paint, aa1 indicatorOptions) {
        super(paint, indicatorOptions);
        // This renderer draws with its own stroked, anti-aliased Paint; the paint argument goes
        // only to the superclass.
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
    }

    /**
     * Draws the item at the given position as two stroked circles, taking color, radius
     * and stroke width from the animation value for the two animated positions.
     *
     * @param canvas      Canvas to draw
     * @param value       {@link c91} to draw
     * @param position    Position of value
     * @param coordinateX cx
     * @param coordinateY cy
     */
    public void drawSelection(Canvas canvas, c91 value,
                              int position, int coordinateX, int coordinateY) {
        // Only f91 values carry per-position color, radius and stroke width; any other value draws
        // nothing.
        if (!(value instanceof f91)) {
            return;
        }

        f91 colorValue = (f91) value;
        int unselectedColor = b.s();

        float radius = b.l();
        int indicatorStrokeWidth = b.r();

        int firstIndex = b.p();
        int secondIndex = b.q();
        int lastIndex = b.e();

        // When b.x() is true the animated pair is secondIndex and firstIndex, otherwise firstIndex
        // and lastIndex; every other position keeps the values read from b.
        if (b.x()){
            if (position == secondIndex) {
                unselectedColor = colorValue.a();
                radius = colorValue.e();
                indicatorStrokeWidth = colorValue.g();
            } else if (position == firstIndex) {
                unselectedColor = colorValue.b();
                radius = colorValue.f();
                indicatorStrokeWidth = colorValue.h();
            }
        } else {
            if (position == firstIndex) {
                unselectedColor = colorValue.a();
                radius = colorValue.e();
                indicatorStrokeWidth = colorValue.g();
            } else if (position == lastIndex) {
                unselectedColor = colorValue.b();
                radius = colorValue.f();
                indicatorStrokeWidth = colorValue.h();
            }
        }


        // The first circle always uses b.r() and b.l(), not the animated values; only its color
        // follows the animation.
        paint.setColor(unselectedColor);
        paint.setStrokeWidth(b.r());
        canvas.drawCircle(coordinateX, coordinateY, b.l(), paint);

        paint.setStrokeWidth(indicatorStrokeWidth);
        canvas.drawCircle(coordinateX, coordinateY, radius, paint);
    }
}
