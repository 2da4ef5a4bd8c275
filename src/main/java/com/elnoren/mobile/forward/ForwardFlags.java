/*
 * Holds two integer mode constants, 0 and 1, and nothing else.
 */
package com.elnoren.mobile.forward;

public class ForwardFlags {
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
}
