/*
 * Declares no members; only its type parameters F and T exist.
 */
package unnamed;

public interface TypeConverter<F, T> {

}
