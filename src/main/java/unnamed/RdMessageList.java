/*
 * Reads and writes a protocol-buffer message with one repeated submessage field, number 1, held as
 * a ProtoItem array. Fields it does not recognise are kept by the base class, so they are written
 * back out and compared in equals and hashCode. cachedSize starts at -1, meaning no size has been
 * computed yet.
 */
package unnamed;

import java.io.IOException;

public final class RdMessageList extends ExtendableMessage<RdMessageList> {
    public ProtoItem[] items = ProtoItem.emptyArray();

    public RdMessageList() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final MessageBase mergeFrom(CodedInput codedInput) throws IOException {
        int i;
        while (true) {
            int tag = codedInput.readTag();
            if (tag != 0) {
                // Tag 10 is field 1 with wire type 2, that is (1 << 3) | 2, a length-delimited
                // message.
                if (tag != 10) {
                    // A false return from storeUnknownField ends the loop, and the message read so
                    // far is returned.
                    if (!super.storeUnknownField(codedInput, tag)) {
                        break;
                    }
                } else {
                    // Counts how many consecutive tag-10 entries follow, so the array is grown
                    // once per run instead of once per item.
                    int count = ProtoReader.getRepeatedFieldArrayLength(codedInput, 10);
                    int length = this.items == null ? 0 : this.items.length;
                    ProtoItem[] protoItemArr = new ProtoItem[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.items, 0, protoItemArr, 0, length);
                    }
                    // Append the new items after the ones already present
                    for (i = length; i < protoItemArr.length - 1; i++) {
                        protoItemArr[i] = new ProtoItem();
                        codedInput.readMessage(protoItemArr[i]);
                        // Consumes the next item's tag, which the counting step showed is another
                        // tag 10. The last item skips this so the following tag is left for the
                        // outer loop.
                        codedInput.readTag();
                    }
                    // After the loop, i equals the last index, because the loop stops one short.
                    // With 2 old and 3 new items, i runs 2 and 3 in the loop and ends at 4.
                    protoItemArr[i] = new ProtoItem();
                    codedInput.readMessage(protoItemArr[i]);
                    this.items = protoItemArr;
                }
            } else {
                return this;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutput codedOutput) throws IOException {
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                ProtoItem protoItem = this.items[i];
                // Null slots are skipped, so they are neither written nor counted in
                // getSerializedSize.
                if (protoItem != null) {
                    codedOutput.writeMessage(1, protoItem);
                }
            }
        }
        super.writeTo(codedOutput);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RdMessageList)) {
            return false;
        }
        RdMessageList rdMessageList = (RdMessageList) obj;
        if (!ProtoUtil.arraysEqual(this.items, rdMessageList.items)) {
            return false;
        }
        // Null and empty unknown-field data count as equal, so a parsed message with no unknown
        // fields equals a freshly built one.
        if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
            return rdMessageList.unknownFieldData == null || rdMessageList.unknownFieldData.isEmpty();
        }
        return this.unknownFieldData.equals(rdMessageList.unknownFieldData);
    }

    @Override
    public final int getSerializedSize() {
        int serializedSize = super.getSerializedSize();
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                ProtoItem protoItem = this.items[i];
                if (protoItem != null) {
                    serializedSize += CodedOutput.computeMessageSize(1, protoItem);
                }
            }
        }
        return serializedSize;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 * 31. Mixing in the class name separates equal contents held by different
        // message types.
        int hash = (((527 + RdMessageList.class.getName().hashCode()) * 31) + ProtoUtil.arrayHashCode(this.items)) * 31;
        return hash + ((this.unknownFieldData == null || this.unknownFieldData.isEmpty()) ? 0 : this.unknownFieldData.hashCode());
    }
}
