// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served; crash reporting is not rebuilt).
package io.fabric.sdk.android;

public abstract class Kit {
}
