package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK's entry point, which no package registry serves. It starts no
 * crash-reporting service: it only logs which kits the app asked for.
 */
public class Fabric {

    private static final String TAG = Fabric.class.getSimpleName();

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "Crash reporting stand-in, not started: " + kit.getClass().getSimpleName());
        }
    }
}
