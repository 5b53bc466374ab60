/*
 * Holds a message of five optional fields in protocol buffer wire format: repeated PlanItem
 * messages as field 1, a string label as 2, two 64-bit times as 3 and 4, and a 32-bit count as 5.
 * mergeFrom reads tags until 0. writeTo emits only non-null values in field-number order, followed
 * by the base class output, and getSerializedSize must add up exactly the same fields. equals and
 * hashCode compare the same fields and treat null and empty unknown-field data alike.
 */
package unnamed;

import java.io.IOException;

public final class SyncBatch extends ExtendableMessage<SyncBatch> {
    public PlanItem[] items;
    public String label;
    public Long startTime;
    public Long endTime;
    public Integer count;
    /**
     * A shared zero-length array built once; volatile lets the double-checked null test in
     * emptyArray see a fully built array.
     */
    public static volatile SyncBatch[] cache;

    public static SyncBatch parseFrom(byte[] data) throws InvalidMessageException {
        return MessageBase.mergeFrom(new SyncBatch(), data);
    }

    public static SyncBatch[] emptyArray() {
        if (cache == null) {
            synchronized (ProtoUtil.LOCK) {
                if (cache == null) {
                    cache = new SyncBatch[0];
                }
            }
        }
        return cache;
    }

    /**
     * Starts with an empty items array and null scalars, where null means the field is absent and
     * is not written.
     */
    public SyncBatch() {
        this.items = new PlanItem[0];
        this.label = null;
        this.startTime = null;
        this.endTime = null;
        this.count = null;

        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final MessageBase mergeFrom(CodedInput input) throws IOException {
        while (true) {
            // A tag is the field number shifted left 3 bits plus the wire type: 10 is field 1
            // length-delimited, and 24 is field 3 varint.
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 marks the end of input.
                case 0:
                    return this;
                case 10:
                    // New elements are appended after any already present, so merging twice
                    // accumulates items. For example, 2 existing with arrayLength 3 gives an array
                    // of 5: the loop reads indices 2 and 3, consuming the following tag after
                    // each. Index 4 is read after the loop, leaving the next tag for the outer
                    // readTag.
                    int arrayLength = ProtoReader.getRepeatedFieldArrayLength(input, 10);
                    int oldLength = this.items == null ? 0 : items.length;
                    int i = arrayLength + oldLength;
                    PlanItem[] newArray = new PlanItem[i];
                    if (oldLength != 0) {
                        System.arraycopy(this.items, 0, newArray, 0, oldLength);
                    }
                    for (; oldLength < i - 1; ++oldLength) {
                        newArray[oldLength] = input.readMessage(PlanItem.parser());
                        input.readTag();
                    }
                    newArray[oldLength] = input.readMessage(PlanItem.parser());
                    this.items = newArray;
                    break;
                case 18:
                    // Scalar fields overwrite any earlier value, so the last occurrence in the
                    // input wins.
                    this.label = input.readString();
                    break;
                case 24:
                    this.startTime = input.readInt64();
                    break;
                case 32:
                    this.endTime = Long.valueOf(input.readInt64());
                    break;
                case 40:
                    this.count = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unrecognised tags go to the base class; when it declines a tag, parsing
                    // stops and returns the message read so far.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutput output) throws IOException {
        // Null elements inside items are skipped, so they vanish on a round trip.
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                PlanItem element = this.items[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        String label = this.label;
        if (label != null) {
            output.writeString(2, label);
        }
        Long startTime = this.startTime;
        if (startTime != null) {
            output.writeInt64(3, startTime.longValue());
        }
        Long endTime = this.endTime;
        if (endTime != null) {
            output.writeInt64(4, endTime.longValue());
        }
        Integer count = this.count;
        if (count != null) {
            output.writeInt32(5, count.intValue());
        }

        // Base-class output comes after the known fields.
        super.writeTo(output);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SyncBatch)) {
            return false;
        }
        SyncBatch bucket7 = (SyncBatch) other;
        // When a nullable field is null it equals only null; otherwise the values are compared
        // with equals.
        if (!ProtoUtil.arraysEqual(this.items, bucket7.items)) {
            return false;
        }
        if (this.label == null) {
            if (bucket7.label != null) {
                return false;
            }
        } else if (!this.label.equals(bucket7.label)) {
            return false;
        }
        if (this.startTime == null) {
            if (bucket7.startTime != null) {
                return false;
            }
        } else if (!this.startTime.equals(bucket7.startTime)) {
            return false;
        }
        if (this.endTime == null) {
            if (bucket7.endTime != null) {
                return false;
            }
        } else if (!this.endTime.equals(bucket7.endTime)) {
            return false;
        }
        if (this.count == null) {
            if (bucket7.count != null) {
                return false;
            }
        } else if (!this.count.equals(bucket7.count)) {
            return false;
        }

        return (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) ? bucket7.unknownFieldData == null
                || bucket7.unknownFieldData.isEmpty() : this.unknownFieldData.equals(bucket7.unknownFieldData);
    }

    @Override
    public final int getSerializedSize() {
        // This must add the same fields under the same null checks as writeTo, or the reported
        // size will not match the bytes written.
        int size = super.getSerializedSize();
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                PlanItem element = this.items[i];
                if (element != null) {
                    size += MessageSizes.computeMessageSize(1, element);
                }
            }
        }
        String label = this.label;
        if (label != null) {
            size += CodedOutput.computeStringSize(2, label);
        }
        Long startTime = this.startTime;
        if (startTime != null) {
            size += CodedOutput.computeInt64Size(3, startTime.longValue());
        }
        Long endTime = this.endTime;
        if (endTime != null) {
            size += CodedOutput.computeInt64Size(4, endTime.longValue());
        }
        Integer count = this.count;
        if (count != null) {
            size += CodedOutput.computeInt32Size(5, count.intValue());
        }
        return size;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // The class name is mixed in, and empty unknown-field data hashes as 0 just as null does,
        // matching equals.
        result = 31 * result + SyncBatch.class.getName().hashCode();
        result = 31 * result + ProtoUtil.arrayHashCode(this.items);
        result = 31 * result + (this.label == null ? 0 : this.label.hashCode());
        result = 31 * result + (this.startTime == null ? 0 : this.startTime.hashCode());
        result = 31 * result + (this.endTime == null ? 0 : this.endTime.hashCode());
        result = 31 * result + (this.count == null ? 0 : this.count.hashCode());
        return 31 * result
                + ((this.unknownFieldData == null || this.unknownFieldData.isEmpty()) ? 0 : this.unknownFieldData.hashCode());
    }
}
