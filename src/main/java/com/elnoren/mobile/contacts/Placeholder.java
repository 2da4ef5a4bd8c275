/*
 * Declares an empty public class with no members.
 */
package com.elnoren.mobile.contacts;

public class Placeholder
{
}
