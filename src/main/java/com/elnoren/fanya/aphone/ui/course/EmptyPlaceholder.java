/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elnoren.fanya.aphone.ui.course;

class EmptyPlaceholder {

}
