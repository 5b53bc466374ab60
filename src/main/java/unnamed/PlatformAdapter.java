/*
 * Picks the implementation once, at construction: Api28Impl on API level 28 or higher, otherwise
 * LegacyImpl, and passes the name and both ids to it. Equality and hashing delegate entirely to
 * impl, so two adapters are equal exactly when their implementations are.
 */
package unnamed;

import android.os.Build;

public final class PlatformAdapter {
    public PlatformImpl impl;

    public PlatformAdapter(String name, int firstId, int secondId) {
        if (Build.VERSION.SDK_INT >= 28) {
            impl = new Api28Impl(name, firstId, secondId);
        } else {
            impl = new LegacyImpl(name, firstId, secondId);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlatformAdapter)) {
            return false;
        }
        return impl.equals(((PlatformAdapter) obj).impl);
    }

    @Override
    public final int hashCode() {
        return impl.hashCode();
    }
}
