package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which no package registry serves. The app only hands it to
 * {@link io.fabric.sdk.android.Fabric#with}; it reports nothing.
 */
public class Crashlytics {
}
