package com.priretro.sinong.a5dapp.sunmiprinter;

import s5.AppBase;
import v5.PrinterManager;

/**
 * Base application
 */
public class BaseApp extends AppBase {

    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        // Runs AppBase setup first, then sets the flag and starts the printer manager once per
        // process.
        super.onCreate();
        initialized = true;
        PrinterManager.getInstance().init(this);
    }
}
