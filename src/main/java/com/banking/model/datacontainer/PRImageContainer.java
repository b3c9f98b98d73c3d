package com.banking.model.datacontainer;

import android.graphics.Bitmap;

/**
 * Data container that holds bitmap object for PR offers
 */
public class PRImageContainer extends BaseDataContainer {

	/**
	 * Null until setOfferImage is called.
	 */
	private Bitmap offerImage;

	public Bitmap getOfferImage() {
		return offerImage;
	}

	public void setOfferImage(Bitmap offerImage) {
		this.offerImage = offerImage;
	}
}
