/*
 * Phone categories used as the type element of the phone tags.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

public enum  PhoneType 
{
	WORK("WORK"),
	HOME("HOME"),
	MOBILE("MOBILE");
	
	private String label;
	PhoneType(String label)
	{
		this.label =label;
	}
}
