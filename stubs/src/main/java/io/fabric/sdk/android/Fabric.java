// Stand-in for Fabric, a crash-reporting service that can't be had here. Starting it needs no
// work: each kit reports on its own.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
