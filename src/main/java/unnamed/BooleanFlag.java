/*
 * Turns a raw configuration value into a Boolean flag value. A Boolean passes through unchanged,
 * and a string is matched against the true and false patterns. Anything else is logged as invalid
 * and yields null.
 */
package unnamed;

import android.util.Log;

public final class BooleanFlag extends ConfigFlag {

    public BooleanFlag(FlagFactory factory, String str, Boolean bool) {
        super(factory, str, bool, null);
    }

    @Override
    public final Object parseValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if (ConfigPatterns.TRUE_PATTERN.matcher((String) value).matches()) {
                return Boolean.valueOf(true);
            }
            if (ConfigPatterns.FALSE_PATTERN.matcher((String) value).matches()) {
                return Boolean.valueOf(false);
            }
        }
        String key = super.getKey();
        String stringValue = String.valueOf(value);
        // The builder is sized as key length plus 28 for the fixed text plus value length, and a
        // null key prints as "null".
        Log.e("PhenotypeFlag", new StringBuilder(((String.valueOf(key).length() + 28) + stringValue.length())).append("Invalid boolean value for ").append(key).append(": ").append(stringValue).toString());
        return null;
    }
}
