/*
 * A ByteString subtype whose subclasses must supply a range comparison.
 */
package unnamed;

public abstract class LeafByteString extends ByteString {

    public abstract boolean equalsRange(ByteString other, int offset, int length);

}
