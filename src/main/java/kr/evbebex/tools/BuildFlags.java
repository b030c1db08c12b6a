/*
 * Holds a compile-time DEBUG switch, fixed at false.
 */
package kr.evbebex.tools;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}
