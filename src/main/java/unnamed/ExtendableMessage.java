/*
 * Base for messages that keep fields the parser does not recognise and write them back out.
 * storeUnknownField copies each skipped field's raw bytes into unknownFieldData, grouped by field
 * number, and writeTo and getSerializedSize walk the same map, so written output and reported size
 * match. Cloning copies these unknown fields onto the clone.
 */
package unnamed;

import java.io.IOException;

public abstract class ExtendableMessage<M extends ExtendableMessage<M>> extends MessageBase {

    public UnknownFieldData unknownFieldData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        ExtendableMessage<M> clonedMessage = (ExtendableMessage<M>) super.cloneMessage();
        ProtoUtil.copyUnknownFields(this, clonedMessage);
        return clonedMessage;
    }

    /**
     * Returns false, storing nothing, when skipField declines the tag; the saved bytes are what
     * skipField consumed from startPos. A tag of 26 gives field number 3, and repeated occurrences
     * of field 3 append to one value in arrival order.
     */
    public final boolean storeUnknownField(CodedInput input, int tag) throws IOException {
        int startPos = input.getPosition();
        if (!input.skipField(tag)) {
            return false;
        }

        int fieldNumber = tag >>> 3;

        int endPos = input.getPosition();
        byte[] bytes = input.getData(startPos, endPos - startPos);
        UnknownFieldRaw unknownField = new UnknownFieldRaw(tag, bytes);
        UnknownFieldValue unknownFieldValue = null;

        if(unknownFieldData == null){
            unknownFieldData = new UnknownFieldData();
        } else {
            unknownFieldValue = unknownFieldData.get(fieldNumber);
        }

        if (unknownFieldValue == null) {
            unknownFieldValue = new UnknownFieldValue();
            unknownFieldData.put(fieldNumber, unknownFieldValue);
        }

        unknownFieldValue.add(unknownField);

        return true;
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (unknownFieldData == null) {
            return;
        }
        for (int i = 0; i < unknownFieldData.size(); i++) {
            unknownFieldData.valueAt(i).writeTo(output);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (unknownFieldData != null) {
            for (int i = 0; i < unknownFieldData.size(); i++) {
                size += unknownFieldData.valueAt(i).getSerializedSize();
            }
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final MessageBase cloneMessage() throws CloneNotSupportedException {
        return (M) clone();
    }
}
