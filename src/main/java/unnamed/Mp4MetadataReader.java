/*
 * Finds a byte range in a big-endian buffer by walking two tables. The first is a directory of
 * 16-byte entries that map a tag to an absolute offset. The second sits at that offset and holds
 * 12-byte entries giving a tag, a table-relative offset and a size. parseBuffer runs this walk
 * through ByteBufferReader on a duplicate, then moves the duplicate to the found range and passes
 * it to Mp4Metadata.parse.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4MetadataReader
{
    public interface DataReader
    {
        void skip(int bytes) throws IOException;
        long readUnsignedInt() throws IOException;
        public int readInt() throws IOException;
        long position();
        int readUnsignedShort() throws IOException;
    }
    public static class DataRange {

        public final long offset;

        public final long size;


        public DataRange(long offset, long size) {

            this.offset = offset;

            this.size = size;

        }


        public long getOffset() {

            return offset;

        }

    }
    public static class ByteBufferReader implements DataReader {

        public final ByteBuffer buffer;



        public ByteBufferReader(ByteBuffer source) {

            this.buffer = source;

            ByteOrder ENDIAN_ORDER = ByteOrder.BIG_ENDIAN;

            // Order is set on the buffer itself, so parseBuffer's copy stays big-endian when it is
            // later passed to Mp4Metadata.parse.
            this.buffer.order(ENDIAN_ORDER);

        }



        @Override

        public void skip(int bytes) throws IOException {

            ((Buffer) buffer).position(buffer.position() + bytes);

        }



        @Override

        public long readUnsignedInt() throws IOException {

            return unsignedInt(buffer.getInt());

        }



        @Override

        public int readInt() throws IOException {

            return buffer.getInt();

        }



        @Override

        public long position() {

            return buffer.position();

        }



        @Override

        public int readUnsignedShort() throws IOException {

            return unsignedShort(buffer.getShort());

        }

    }

    /** Returns the unsigned interpretation of a given signed short. */

    public static int unsignedShort(short s) {

        return s & 0xFFFF;

    }



    /** Returns the unsigned interpretation of a given signed integer. */

    public static long unsignedInt(int i) {

        // Masking with a long keeps all 32 bits: an int of -1 becomes 4294967295.
        return i & 0xFFFFFFFFL;

    }

    /** Walks the table directory and returns the range of the first matching entry. */
    public static DataRange readBoxRange(DataReader reader)

            throws IOException {

        reader.skip(4);



        // The header is 12 bytes: 4 skipped, this 2-byte count, then 6 skipped; more than 100
        // entries is rejected, and 0 entries falls through to the final throw.
        int entryCount = reader.readUnsignedShort();



        if (entryCount > 100) {

            throw new IOException("Cannot read metadata.");

        }

        reader.skip(6);

        long moovOffset = -1;



        // Each directory entry is 16 bytes: tag, 4 skipped, absolute offset, 4 skipped; the loop
        // stops at the first tag match, leaving moovOffset at -1 if none matches.
        for (int entry = 0; entry < entryCount; ++entry) {

            int brand = reader.readInt();

            reader.skip(4);

            long offset = reader.readUnsignedInt();

            reader.skip(4);

            if (1835365473 == brand) {

                moovOffset = offset;

                break;

            }

        }



        // The skip is relative to the current position, for example a match in the first entry
        // leaves the position at 28, so an offset of 200 skips 172 to land at 200, then 12 more
        // before the count at 212.
        if (moovOffset != -1) {

            // Jump to the table found in the directory
            reader.skip((int) (moovOffset - reader.position()));

            reader.skip(12);



            long boxCount = reader.readUnsignedInt();

            // Each entry holds a tag, an offset relative to the table and a length
            for (int boxIndex = 0; boxIndex < boxCount; ++boxIndex) {

                int boxType = reader.readInt();

                long boxOffset = reader.readUnsignedInt();

                long boxSize = reader.readUnsignedInt();

                if (1164798569 == boxType || 1701669481 == boxType) {

                    // Offsets in this table are relative to its start, so boxOffset 40 in a table
                    // at 200 gives a range starting at 240.
                    return new DataRange(moovOffset + boxOffset, boxSize);

                }

            }

        }



        throw new IOException("Cannot read metadata.");

    }

    public static Mp4Metadata parseBuffer(ByteBuffer buffer) throws IOException {

        // duplicate has its own position and byte order over the same bytes, so these reads leave
        // the caller's buffer position and order untouched.
        ByteBuffer copy = buffer.duplicate();

        DataReader reader = new ByteBufferReader(copy);



        DataRange moov = readBoxRange(reader);

        ((Buffer) copy).position((int) moov.getOffset());



        return Mp4Metadata.parse(copy);

    }
}
