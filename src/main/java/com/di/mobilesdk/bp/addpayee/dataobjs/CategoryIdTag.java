package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Root;

/**
 * The id of a payee's category.
 */
@Root(strict = false)
public class CategoryIdTag extends IdTag {

	public CategoryIdTag() {}
}
