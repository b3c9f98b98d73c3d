/*
 * Outer response wrapper whose required Payee child holds the parsed payee.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PayeeWrapperTag{

	@Element(name="Payee")
	public PayeeResponseTag payee;
}
