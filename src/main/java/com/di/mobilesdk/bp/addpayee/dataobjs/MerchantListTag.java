/*
 * Maps a response that holds a Merchants list element into MerchantTag entries. The root is
 * non-strict, so elements it does not map are ignored.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MerchantListTag {
	@ElementList(name = "Merchants")
	public List<MerchantTag> merchants;
	public MerchantListTag(){}
}
