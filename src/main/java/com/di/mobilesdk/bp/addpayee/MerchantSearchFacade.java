/*
 * Builds one MerchantSearch from the given context and Bus and exposes it through the public
 * search field.
 */
package com.di.mobilesdk.bp.addpayee;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * Holds the merchant search
 */
public final class MerchantSearchFacade {
	
	public MerchantSearch search;

    public MerchantSearchFacade(
            Context context, Bus callback) {
        search = new MerchantSearch(context, callback);
        
    }





}
