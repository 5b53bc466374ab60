/*
 * Holds one int constant under the view_tree_saved_state_registry_owner name.
 */
package unnamed;

public final class ViewTreeIds {

    public static final int view_tree_saved_state_registry_owner = 2131297309;

}
