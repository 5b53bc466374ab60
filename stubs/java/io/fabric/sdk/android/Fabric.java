// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served; crash reporting is not rebuilt): accepts the calls.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    Fabric() {
    }

    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
