package com.priretro.sinong.a5dapp.sunmiprinter;

import com.priretro.sinong.a5dapp.app.AppController;
import printer.PrinterManager;

/**
 * Base application
 */
public class BaseApp extends AppController {

    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        // Runs AppController's setup first (its Volley queue), then sets the flag and starts the
        // printer manager once per process.
        super.onCreate();
        initialized = true;
        PrinterManager.getInstance().init(this);
    }
}
