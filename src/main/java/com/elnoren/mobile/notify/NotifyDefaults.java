/*
 * Declares an empty public class with no fields or methods.
 */
package com.elnoren.mobile.notify;

public class NotifyDefaults {
}
