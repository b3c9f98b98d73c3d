/*
 * Holds a public, mutable array whose single entry is the ampersand.
 */
package com.di.mobilesdk.bp.addpayee;

public final class XmlEscapes{
	public static String[] entities = new String[] {"&"};
}
