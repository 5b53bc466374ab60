/*
 * Integer-valued flag: m, the ge0 conversion hook, turns a raw stored value into an Integer
 * through toInteger.
 */
package unnamed;

import android.util.Log;

/**
 * Flag whose value is an integer.
 */
public final class IntegerFlag extends ge0 {
    public IntegerFlag(me0 phenotypeFlagFactory, String name, Integer defaultValue) {
        super(phenotypeFlagFactory, name, defaultValue, null);
    }

    @Override
    public final Object m(Object obj) {
        return toInteger(obj);
    }

    /**
     * Converts an object into an integer or null if it can't be converted.
     */
    public final Integer toInteger(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        // A Long is narrowed with intValue, which keeps only the low 32 bits: 4294967297L becomes
        // 1.
        if (obj instanceof Long) {
            return ((Long) obj).intValue();
        } else if (obj instanceof String) {
            // A string that does not parse falls through to the log-and-null path below.
            try {
                return Integer.valueOf(Integer.parseInt((String) obj));
            } catch (NumberFormatException e) {
                // not a number: reported below
            }
        }
        // Every other value, including null, is logged under the tag "PhenotypeFlag" with the flag
        // name from p(), and the method returns null.
        String str = super.p();
        String valueOf = String.valueOf(obj);
        // The 24 extra characters are the fixed text: 22 for "Invalid int value for " plus 2 for
        // ": ".
        StringBuilder stringBuilder = new StringBuilder(((String.valueOf(str).length() + 24) + valueOf.length()));
        stringBuilder.append("Invalid int value for ");
        stringBuilder.append(str);
        stringBuilder.append(": ");
        stringBuilder.append(valueOf);
        Log.e("PhenotypeFlag", stringBuilder.toString());
        return null;
    }
}
