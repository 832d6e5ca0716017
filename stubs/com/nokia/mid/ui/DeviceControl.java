/*
 * Plain stand-in for the Nokia UI API's DeviceControl: the emulated phone has no backlight, so
 * setLights only keeps the level it was given.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lightLevel = 0;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }
}
