/*
 * Supplies a collection of kits, typed to accept any KitModule subtype.
 */
package unnamed;

import java.util.Collection;

public interface KitSource {
    Collection<? extends KitModule> getKits();
}
