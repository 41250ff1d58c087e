/*
 * Holds one process-wide Context in a static field, and each setContext call replaces it.
 */
package org.bradero.lib;

import android.content.Context;

public class GF2Bitmap {
    // Kept for the engine.
    private static Context context;

    public static void setContext(Context context) {
        GF2Bitmap.context = context;
    }
}
