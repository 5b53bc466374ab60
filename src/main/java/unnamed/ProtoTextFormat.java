/*
 * Renders a protobuf-lite message as indented text by reflecting over its generated accessor
 * methods. toDebugString writes a "# prefix" header and calls printFields, which collects
 * zero-argument get methods. For each one it decides whether the getter is a list, a map or a
 * single field, checks whether the field is set, and passes it to appendField. appendField expands
 * lists and maps into one entry per element, escapes strings and bytes, and recurses into nested
 * messages and map entries with two more spaces of indent. toSnakeCase turns the camel-case
 * accessor suffix back into a field name.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ProtoTextFormat {
  public static String toDebugString(MessageLite message, String prefix) {
    StringBuilder sb = new StringBuilder();
    sb.append("# ").append(prefix);
    printFields(message, sb, 0);
    return sb.toString();
  }

  public static void printFields(MessageLite message, StringBuilder sb, int indentLevel) {

    // builderMap keys every declared method by name, so overloads overwrite each other. messageMap
    // keeps only zero-argument methods. fieldNames is a TreeSet, so fields print in sorted
    // getter-name order rather than field-number order.
    Map<String, Method> messageMap = new HashMap<>();
    Map<String, Method> builderMap = new HashMap<>();
    Set<String> fieldNames = new TreeSet<>();
    for (Method method : message.getClass().getDeclaredMethods()) {
      builderMap.put(method.getName(), method);
      if (method.getParameterTypes().length == 0) {
        messageMap.put(method.getName(), method);
        if (method.getName().startsWith("get")) {
          fieldNames.add(method.getName());
        }
      }
    }

    for (String name : fieldNames) {
      // Strips the leading get, e.g. getFooBarList becomes FooBarList.
      String suffix = name.replaceFirst("get", "");

      // List
      if (suffix.endsWith("List") && !suffix.endsWith("OrBuilderList") && !suffix.equals("List")) {
        // Lower-cases the first character and drops the four-character List suffix: FooBarList
        // gives fooBar, which toSnakeCase turns into foo_bar.
        String listName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 4);
        Method getter = messageMap.get(name);
        // Only a getter declared to return List counts as repeated; any other getter whose name
        // ends in List falls through to the map and single-field checks.
        if (getter != null && getter.getReturnType().equals(List.class)) {
          appendField(sb, indentLevel, toSnakeCase(listName), GeneratedMessageLite.invokeOrDie(getter, message));
          continue;
        }
      }

      // Map
      if (suffix.endsWith("Map") && !suffix.equals("Map")) {
        String mapName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 3);
        Method getter = messageMap.get(name);
        // A map getter is printed only if it returns Map, is public and is not marked @Deprecated;
        // otherwise the name falls through to the single-field path.
        if (getter != null
            && getter.getReturnType().equals(Map.class)
            && !getter.isAnnotationPresent(Deprecated.class)
            && Modifier.isPublic(getter.getModifiers())) {
          appendField(sb, indentLevel, toSnakeCase(mapName), GeneratedMessageLite.invokeOrDie(getter, message));
          continue;
        }
      }

      // Field
      Method setter = builderMap.get("set" + suffix);
      if (setter == null) {
        continue;
      }

      // Skips an accessor such as getNameBytes when getName also exists, so a string field is not
      // printed a second time as bytes.
      if (suffix.endsWith("Bytes") && messageMap.containsKey("get" + suffix.substring(0, suffix.length() - "Bytes".length()))) {
        continue;
      }

      // Keeps camel case here; it becomes snake case only when passed to appendField.
      String field = suffix.substring(0, 1).toLowerCase() + suffix.substring(1);
      Method getter = messageMap.get("get" + suffix);
      Method hasser = messageMap.get("has" + suffix);
      if (getter != null) {
        Object value = GeneratedMessageLite.invokeOrDie(getter, message);
        boolean visible;
        if (hasser == null) {
          // Without a has-method, only non-default values are printed
          if (value instanceof Boolean) {
            visible = (Boolean) value;
          } else if (value instanceof Integer) {
            visible = ((Integer) value) != 0;
          } else if (value instanceof Float) {
            visible = ((Float) value) != 0;
          } else if (value instanceof Double) {
            visible = ((Double) value) != 0;
          } else if (value instanceof String) {
            visible = !((String) value).equals("");
          } else if (value instanceof ByteString) {
            visible = !value.equals(ByteString.EMPTY);
          } else if (value instanceof MessageLite) {
            // Identity comparison: only the default instance object itself counts as unset.
            visible = (value != ((MessageLite) value).getDefaultInstanceForType());
          } else if (value instanceof Enum<?>) {
            visible = (((Enum<?>) value).ordinal() != 0);
          } else {
            // Types not listed above, such as Long, are always printed, even when zero.
            visible = true;
          }
        } else {
          // With a has-method, its result alone decides, so an explicitly set default value still
          // prints.
          visible = (Boolean) GeneratedMessageLite.invokeOrDie(hasser, message);
        }
        if (visible) {
          appendField(sb, indentLevel, toSnakeCase(field), value);
        }
      }
    }


    // Extension fields cannot be printed; fail if any are present
    if (message instanceof GeneratedMessageLite.ExtendableMessage) {
      Iterator<?> iterator = ((GeneratedMessageLite.ExtendableMessage) message).extensions.iterator();
      if (iterator.hasNext()) {
        ((Map.Entry<?, ?>) iterator.next()).getKey();
        throw new NoSuchMethodError();
      }
    }

    // The cast requires every message passed in to be a GeneratedMessageLite. Unknown fields print
    // after all known ones, at the same indent.
    UnknownFieldSetLite unknownFields = ((GeneratedMessageLite) message).unknownFields;
    if (unknownFields != null) {
      unknownFields.printWithIndent(sb, indentLevel);
    }
  }

  /**
   * Lists and maps recurse once per element under the same key. A repeated field therefore prints
   * one line per item, an empty collection prints nothing, and each map entry becomes a key { key
   * ... value ... } block.
   */
  public static final void appendField(StringBuilder sb, int indentLevel, String key, Object value) {
    if (value instanceof List<?>) {
      for (Object elem : (List<?>) value) {
        appendField(sb, indentLevel, key, elem);
      }
      return;
    } else if (value instanceof Map<?, ?>) {
      for (Object elem : ((Map<?, ?>) value).entrySet()) {
        appendField(sb, indentLevel, key, elem);
      }
      return;
    }

    // Each entry starts on a new line indented by indentLevel spaces. For example, key name with
    // value x at indent 2 gives a newline, two spaces, then name: "x".
    sb.append('\n');
    for (int i = 0; i < indentLevel; i++) {
      sb.append(' ');
    }

    sb.append(key);
    if (value instanceof String) {
      // Strings are UTF-8 encoded and then escaped as bytes, so text and bytes fields share one
      // escaping path.
      sb.append(": \"").append(TextFormatEscaper.escapeBytes(ByteString.copyFromUtf8((String) value))).append('"');
    } else if (value instanceof ByteString) {
      sb.append(": \"").append(TextFormatEscaper.escapeBytes((ByteString) value)).append('"');
    } else if (value instanceof GeneratedMessageLite) {
      sb.append(" {");
      // A nested message prints its fields at indentLevel + 2 inside braces, and the closing brace
      // returns to the outer indent.
      printFields((GeneratedMessageLite) value, sb, indentLevel + 2);
      sb.append("\n");
      for (int i = 0; i < indentLevel; i++) {
        sb.append(' ');
      }
      sb.append("}");
    } else if (value instanceof Map.Entry<?, ?>) {
      sb.append(" {");
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
      appendField(sb, indentLevel + 2, "key", entry.getKey());
      appendField(sb, indentLevel + 2, "value", entry.getValue());
      sb.append("\n");
      for (int i = 0; i < indentLevel; i++) {
        sb.append(' ');
      }
      sb.append("}");
    } else {
      // Numbers, booleans and enums print through toString; a null value would throw a
      // NullPointerException here.
      sb.append(": ").append(value.toString());
    }
  }

  /**
   * Inserts an underscore before each uppercase character and lower-cases it, so fooBar becomes
   * foo_bar. FooBar would become _foo_bar, which is why callers lower-case the first character
   * before calling.
   */
  public static final String toSnakeCase(String text) {
    StringBuilder snakeCase = new StringBuilder();
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (Character.isUpperCase(ch)) {
        snakeCase.append("_");
      }
      snakeCase.append(Character.toLowerCase(ch));
    }
    return snakeCase.toString();
  }
}
