/*
 * Turns a value of type T into bytes; may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ByteSerializer<T> {
    byte[] toBytes(T value) throws IOException;
}
