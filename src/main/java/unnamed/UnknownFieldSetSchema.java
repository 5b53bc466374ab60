/*
 * Abstract bridge between a wire reader and an unknown-field set, where B is a builder that
 * collects fields and T the finished set. mergeOneFieldFrom reads one tag and routes its value to
 * the add method for its wire type. For groups it recurses and builds the nested set once the
 * group closes. Subclasses supply storage, sizing and writing.
 */
package unnamed;

import java.io.IOException;

public abstract class UnknownFieldSetSchema<T, B> {

  public abstract boolean shouldDiscard(Reader reader);

  public abstract B newBuilder();

  public abstract B toBuilder(Object message);

  public abstract void setBuilder(Object message, B builder);

  public abstract void addFixed32Field(B unknownFields, int number, int value);

  public abstract void addFixed64Field(B unknownFields, int number, long value);

  public abstract void addVarintField(B unknownFields, int number, long value);

  public abstract void addLengthDelimited(B unknownFields, int number, ByteString bytes);
  
  public abstract void addGroupField(B unknownFields, int number, T subFieldSet);

  public abstract T buildMessage(B m);

  public abstract void setField(Object message, T unknownFields);

  public abstract void makeImmutable(Object message);

  public abstract int getSerializedSizeAsMessageSet(T unknownFields);
  
  public abstract int getSerializedSize(T unknownFields);

  public abstract void writeTo(T unknownFields, Writer writer) throws IOException;

  public abstract void writeAsMessageSetTo(T unknownFields, Writer writer) throws IOException;
  
  public abstract T getFromMessage(Object message);
  
  public abstract T merge(T destination, T source);

  public final boolean mergeOneFieldFrom(B unknownFields, Reader reader) throws IOException {
    int tag = reader.getTag();
    // upper bits hold the field number, the low three bits the wire type
    int fieldNumber = tag >>> 3;
    switch (tag & 7) {
      case 0: // varint
        addVarintField(unknownFields, fieldNumber, reader.readInt64());
        return true;
      case 1: // fixed64
        addFixed64Field(unknownFields, fieldNumber, reader.readFixed64());
        return true;
      case 2: // length delimited
        addLengthDelimited(unknownFields, fieldNumber, reader.readBytes());
        return true;
      // Tag 11 is field 1 with wire type 3, so the group must close with tag 1 << 3 | 4 = 12.
      // Nested fields merge until the reader reports Integer.MAX_VALUE as the field number or a
      // nested call returns false on an end-group tag; any closing tag other than 12 throws.
      case 3: // start group
        {
          B subFields = newBuilder();
          int endGroupTag = fieldNumber << 3 | 4;
          do {
            if (reader.getFieldNumber() == Integer.MAX_VALUE || !mergeOneFieldFrom(subFields, reader)) {
              break;
            }
          } while (true);
          if (endGroupTag != reader.getTag()) {
            throw InvalidProtocolBuffer.invalidEndTag();
          }
          addGroupField(unknownFields, fieldNumber, buildMessage(subFields));
          return true;
        }
      // Returning false tells the enclosing group loop that its group has ended.
      case 4: // end group
        return false;
      case 5: // fixed32
        addFixed32Field(unknownFields, fieldNumber, reader.readFixed32());
        return true;
      default:
        throw InvalidProtocolBuffer.invalidWireType();
    }
  }
}
