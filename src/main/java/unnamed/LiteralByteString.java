/*
 * Wraps a whole byte array as a ByteString that starts at getOffset, zero here, and runs the full
 * array length. Hashing, substrings, decoding, writing and UTF-8 checks all index the array from
 * getOffset, so they stay consistent with each other. equals first rejects on size or differing
 * cached hashes and only then compares bytes through equalsRange.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

public class LiteralByteString extends LeafByteString {
    /**
     * Stored by reference without a copy, so later writes to the caller's array show through this
     * string.
     */
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        // Null is rejected up front so size and every accessor can read bytes without further
        // checks.
        if (bytes == null) {
            throw new NullPointerException();
        }
        this.bytes = bytes;
    }

    // Index of the first byte of this string within the backing array.
    public int getOffset() {
        return 0;
    }

    @Override
    public byte byteAt(int index) {
        // Indexes the array directly without adding getOffset; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return this.bytes[index];
    }

    @Override
    public byte internalByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    @Override
    public final int partialHash(int h, int offset, int length) {
        return ByteHashing.partialHash(h, this.bytes, getOffset() + offset, length);
    }

    @Override
    public final boolean equalsRange(ByteString byteString, int offset, int size) {
        // The first check bounds size by the other's length, and the second adds offset to it. For
        // example, an other of length 10 with offset 4 and size 8 passes the first check, but 4 +
        // 8 = 12 > 10 fails the second.
        if (size > byteString.size()) {
            int thisSize = size();
            StringBuilder stringBuilder = new StringBuilder(40);
            stringBuilder.append("Length too large: ");
            stringBuilder.append(size);
            stringBuilder.append(thisSize);
            throw new IllegalArgumentException(stringBuilder.toString());
        } else if (offset + size > byteString.size()) {
            int otherSize = byteString.size();
            StringBuilder stringBuilder = new StringBuilder(59);
            stringBuilder.append("Ran off end of other: ");
            stringBuilder.append(offset);
            stringBuilder.append(", ");
            stringBuilder.append(size);
            stringBuilder.append(", ");
            stringBuilder.append(otherSize);
            throw new IllegalArgumentException(stringBuilder.toString());
        } else if (!(byteString instanceof LiteralByteString)) {
            // A non-literal other is compared through equal-length substrings (its own from offset)
            // instead of direct array access.
            return byteString.substring(offset, offset + size).equals(substring(0, size));
        } else {
            LiteralByteString other = (LiteralByteString) byteString;
            byte[] thisBytes = this.bytes;
            byte[] otherBytes = other.bytes;
            int end = getOffset() + size;
            int otherIndex = other.getOffset() + offset;
            // Walks both arrays in step from their offsets, the other's moved on by offset. It stops
            // at the first differing byte.
            for (int thisIndex = getOffset(); thisIndex < end; thisIndex++) {
                if (thisBytes[thisIndex] != otherBytes[otherIndex]) {
                    return false;
                }
                otherIndex++;
            }
            return true;
        }
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        // checkRange validates the bounds and returns the range length, here named h. A zero
        // length returns the shared EMPTY instance, and any other length builds a
        // BoundedByteString over the same array from the shifted start.
        int h = ByteString.checkRange(beginIndex, endIndex, size());
        return h == 0 ? ByteString.EMPTY : new BoundedByteString(this.bytes, getOffset() + beginIndex, h);
    }

    @Override
    public final String toStringInternal(Charset charset) {
        // Decodes exactly size bytes starting at the offset with the caller's charset.
        return new String(this.bytes, getOffset(), size(), charset);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ByteString)) {
            return false;
        }
        // Strings of different sizes never match, and two empty strings match without any byte
        // comparison.
        if (size() != ((ByteString) other).size()) {
            return false;
        }
        if (size() == 0) {
            return true;
        }
        if (!(other instanceof LiteralByteString)) {
            // Other ByteString kinds are handed the comparison so that their own equals decides.
            return other.equals(this);
        }
        LiteralByteString literalByteString = (LiteralByteString) other;
        // A zero cached hash means "not computed yet", so only differing non-zero hashes decide.
        int thisHash = peekCachedHashCode();
        int otherHash = literalByteString.peekCachedHashCode();
        if (thisHash == 0 || otherHash == 0 || thisHash == otherHash) {
            return equalsRange(literalByteString, 0, size());
        }
        return false;
    }

    @Override
    public final void writeTo(ByteSink output) throws IOException {
        // Writes the whole content to the sink in a single call, starting at the offset.
        output.write(this.bytes, getOffset(), size());
    }

    @Override
    public final boolean isValidUtf8() {
        int offset = getOffset();
        return Utf8Util.isValidUtf8(this.bytes, offset, size() + offset);
    }
}
