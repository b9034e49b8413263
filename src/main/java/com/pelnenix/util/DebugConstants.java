package com.pelnenix.util;

/**
 * Debug logging switches; all off in builds.
 */
public class DebugConstants {
    public static final boolean DEBUG_CONTACT_LIST = false;
    public static final boolean DEBUG_SMART_CONTENT = false;
}
