/*
 * Holds two schemas built once at class load: the lite one is always created, while the full one
 * is loaded by reflection and stays null if that class cannot be found or constructed.
 */
package unnamed;

public final class SchemaProvider {

  public static final MessageSchema fullSchema = loadFullSchema();
  public static final MessageSchema liteSchema = new LiteMessageSchema();

  public static MessageSchema getFullSchema() {
    return fullSchema;
  }

  public static MessageSchema getLiteSchema() {
    return liteSchema;
  }

  public static MessageSchema loadFullSchema() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
      return (MessageSchema) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
