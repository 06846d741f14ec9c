/*
 * Custom permission names the app declares, kept as string constants in a nested class.
 */
package com.renmevia.mm;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.renmevia.mm.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.renmevia.mm.permission.RECEIVE_MSG";
    }
}
