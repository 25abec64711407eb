/*
 * Closes a Closeable, doing nothing for null and discarding any IOException thrown by close.
 */
package com.jalrelia.adsdk.core.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
