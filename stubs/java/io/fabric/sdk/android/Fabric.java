/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), not served by any registry this build reaches.
 * Only the member the app calls; it starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
