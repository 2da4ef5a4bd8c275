/*
 * Declares an empty package-private class with no state or behavior.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class UnusedPlaceholder {
}
