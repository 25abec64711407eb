package com.zhy.autolayout.config;

/**
 * A stand-in for AutoLayout's configuration singleton (the library is not served by any
 * registry). It only records the choice made at start-up: measure against the device's full
 * screen size.
 */
public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }
}
