package com.di.mobilesdk.bp.addpayee.a;

/**
 * Holds one entry, the ampersand character.
 */
public final class XmlEscapes{
	public static String[] entities = new String[] {"&"};
}
