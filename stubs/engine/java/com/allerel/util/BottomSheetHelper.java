/*
 * Stand-in for a helper of the native vector-map engine's Java side (the engine is a renderer and is not
 * rebuilt here). The engine kept a bottom sheet menu; the stand-in shows none, so there is nothing to free.
 */
package com.allerel.util;

public final class BottomSheetHelper {

    private BottomSheetHelper() {
    }

    public static void free() {
    }
}
