/*
 * Lets a component expose one Android Button to code that needs it.
 */
package com.elnoren.mobile.contacts;

import android.widget.Button;

public interface ButtonHolder
{
	public Button getButton();
}
