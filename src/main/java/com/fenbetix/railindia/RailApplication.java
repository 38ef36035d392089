/*
 * Runs once when the app process starts. It initializes the shared Volley request manager, then
 * replaces the MONOSPACE and SANS default typefaces with bundled fonts, then starts Crashlytics
 * through Fabric.
 */
package com.fenbetix.railindia;

import android.app.Application;

import com.android.volley.manager.RequestManager;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class RailApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Default Settings

        RequestManager.getInstance().init(this);

        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/ApexRounded-Medium.otf");
        FontsOverride.setDefaultFont(this, "SANS", "fonts/ApexRounded-Book.otf");

        Fabric.with(this, new Crashlytics());
    }
}
