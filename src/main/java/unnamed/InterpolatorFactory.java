/*
 * Creates path-based interpolators, using the platform PathInterpolator on API 21 and above and
 * CompatPathInterpolator below that, so callers need no version check of their own.
 */
package unnamed;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {

    /**
     * The four floats are the two control points of a cubic Bezier curve running from (0,0) to
     * (1,1).
     */
    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        } else {
            return new CompatPathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
    }

    public static Interpolator createInterpolator(Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(path);
        } else {
            return new CompatPathInterpolator(path);
        }
    }
}
