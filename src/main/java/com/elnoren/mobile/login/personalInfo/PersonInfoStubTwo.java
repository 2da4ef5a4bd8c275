/*
 * Declares Stub2, an empty package-private class with no members.
 */
package com.elnoren.mobile.login.personalInfo;

class Stub2 
{
	
}
