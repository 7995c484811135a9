package com.sunmi.peripheral.printer;

import android.os.SystemProperties;

/** Stand-in for the built-in printer library's system-property reader (not served by any registry). */
public final class SystemPropertyUtil {
    public static String getProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }
}
