/*
 * Protocol-buffer-style message with four optional fields: a nested md0 (field 1), a nested kd0
 * (field 2), a Boolean (field 3) and a String (field 4). a reads tagged fields from zj0 until tag
 * 0 or a tag it cannot handle. d writes each non-null field and then calls super.d, and f sums
 * their encoded sizes. equals and hashCode compare the four fields plus the inherited b, treating
 * a null b the same as one whose b() is true.
 */
package unnamed;

import java.io.IOException;

public final class SettingsMessage extends ck0<SettingsMessage> {
    public static volatile SettingsMessage[] emptyCache;
    public md0 deviceInfo = null;

    public kd0 appInfo = null;

    public Boolean enabled = null;

    public String label = null;

    public SettingsMessage() {
        this.b = null;
        this.a = -1;
    }

    /**
     * @return the shared empty array of this message
     */
    public static SettingsMessage[] emptyArray() {
        // Double-checked creation under the gk0.c lock: the volatile field lets the unlocked read
        // see a fully built array, and the second check keeps two threads that both saw null from
        // each creating one.
        if (emptyCache == null) {
            synchronized (gk0.c) {
                if (emptyCache == null) {
                    emptyCache = new SettingsMessage[0];
                }
            }
        }
        return emptyCache;
    }


    @Override
    public final ik0 a(zj0 codedInput) throws IOException {
        while (true) {
            // Tags are the field number shifted left by 3, joined with the wire type: 10 is field
            // 1 length-delimited, 18 is field 2 length-delimited, 24 is field 3 varint and 34 is
            // field 4 length-delimited. A tag of 0 ends the input.
            int tag = codedInput.g();
            if (tag == 0) {
                return this;
            } else if (tag == 10) {
                // An existing nested object is reused rather than replaced when the field appears
                // again.
                if (deviceInfo == null) {
                    deviceInfo = new md0();
                }
                codedInput.d(deviceInfo);
            } else if (tag == 18) {
                if (appInfo == null) {
                    appInfo = new kd0();
                }
                codedInput.d(appInfo);
            } else if (tag == 24) {
                enabled = codedInput.h();
            } else if (tag == 34) {
                label = codedInput.b();
            } else if (!super.i(codedInput, tag)) {
                return this;
            }
        }
    }

    @Override
    public final void d(ak0 codedOutput) throws IOException {
        if (deviceInfo != null) {
            codedOutput.b(1, deviceInfo);
        }
        if (appInfo != null) {
            codedOutput.b(2, appInfo);
        }

        if (enabled != null) {
            codedOutput.i(3, enabled);
        }

        if (label != null) {
            codedOutput.h(4, label);
        }
        // Inherited content is written after the four known fields.
        super.d(codedOutput);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SettingsMessage)) {
            return false;
        }

        SettingsMessage other = (SettingsMessage) o;
        if (deviceInfo == null) {
            if (other.deviceInfo != null) {
                return false;
            }
        } else if (!deviceInfo.equals(other.deviceInfo)) {
            return false;
        }


        if (appInfo == null) {
            if (other.appInfo != null) {
                return false;
            }
        } else if (!appInfo.equals(other.appInfo)) {
            return false;
        }

        if (enabled == null) {
            if (other.enabled != null) {
                return false;
            }
        } else if (!enabled.equals(other.enabled)) {
            return false;
        }


        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }


        // A null b and one whose b() is true count as equal, so a message that never had b set
        // equals one whose b reports true.
        if (b == null || b.b()) {
            return other.b == null || other.b.b();
        } else {
            return b.equals(other.b);
        }
    }

    @Override
    public final int f() {
        int size = super.f();
        if (deviceInfo != null) {
            size += ak0.f(1, deviceInfo);
        }
        if (appInfo != null) {
            size += ak0.f(2, appInfo);
        }
        if (enabled != null) {
            // The boolean's value does not change the size: a bool takes one varint byte, so this
            // adds the tag size for field 3 plus 1.
            enabled.booleanValue();
            size += ak0.c(3) + 1;
        }


        if (label != null) {
            size += ak0.m(4, label);
        }
        return size;
    }

    @Override
    public final int hashCode() {
        int unknownFieldsHash = 0;
        // Seeds the hash with 17 * 31 plus the class name's hash, then folds in each field with a
        // multiply by 31, counting a null field as 0.
        int hashCode = (17 * 31) + SettingsMessage.class.getName().hashCode();
        int accumulated = ((deviceInfo == null ? 0 : deviceInfo.hashCode()) + (hashCode * 31)) * 31;
        int next = appInfo == null ? 0 : appInfo.hashCode();
        next = (((accumulated + next) * 31) + (enabled == null ? 0 : enabled.hashCode())) * 31;
        accumulated = label == null ? 0 : label.hashCode();
        accumulated = (next + accumulated) * 31;
        // b adds to the hash only when it is non-null and b() is false, matching the rule in
        // equals.
        if (!(b == null || b.b())) {
            unknownFieldsHash = b.hashCode();
        }
        return accumulated + unknownFieldsHash;
    }

}
