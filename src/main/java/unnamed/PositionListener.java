/*
 * Single-method callback through which a caller reports a new position.
 */
package unnamed;

public interface PositionListener {
    void onPositionChanged(int position);
}
