/*
 * Shows the details of the offer stored in the session as an OfferRedemption. Its post message
 * goes into a web view and its image comes through the shared OfferImageLoader; merchant, expiry
 * and offer-id texts are set, and one callout is chosen by offer type. Everything is filled in
 * onActivityCreated from that session container. The fragment registers itself as the loader's
 * StringResultListener, so onResult can redraw the image once it is ready, and onDestroy detaches
 * it again. Back returns to PRListActivity and asks it to keep its list position.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.PRListActivity;
import com.banking.components.OfferImageLoader;
import com.banking.listeners.StringResultListener;
import com.banking.model.datacontainer.useroffers.OfferRedemption;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.di.mobilesdk.util.DeviceCapabilities;

public class PROfferDetailFragment extends AccountSelectFragment implements StringResultListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.offer_detail_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        // The container is used without a null check, so an OfferRedemption must already be stored
        // under its class name when this fragment reaches onActivityCreated.
        final OfferRedemption offerRedemption = (OfferRedemption) SessionState.getInstance().getDataContainer(OfferRedemption.class.getName());

        // Load web view
        ((WebView) findViewInHost(R.id.webview)).loadData(Uri.encode("<?xml version='1.0' encoding='utf-8'?><html><body>" +
                                                                                offerRedemption.getPostMessage() + " " +
                                                                                "</body></html>"), "text/html", "utf-8");
        // Load image
        final ImageView offerImage = (ImageView) findViewInHost(R.id.pr_image_box);
        offerImage.setVisibility(View.VISIBLE);

        final OfferImageLoader offerImageLoader = OfferImageLoader.getInstance();
        // The listener is set before display is called, so an image that becomes available later
        // is reported back through onResult.
        offerImageLoader.setListener(this);
        // The offer id is passed as the third argument here, while the redraw in onResult passes
        // null.
        offerImageLoader.display(offerRedemption.getImageId(), offerImage, offerRedemption.getId());

        // Merchant name
        ((TextView) findViewInHost(R.id.txt_merchant_name)).setText(offerRedemption.getMerchantName());
        // Copy
        ((TextView) findViewInHost(R.id.txt_offer_added_detail)).setText(DeviceUtils.getString(R.string.added_card,
                                                                                             DeviceUtils.getStringResource(R.string.card_type)));
        ((TextView) findViewInHost(R.id.txt_left_header)).setText(DeviceUtils.getStringResource(R.string.offer_detail));
        ((TextView) findViewInHost(R.id.txt_right_header)).setText(DateUtils.formatExpiration(offerRedemption.getExpiryDate(),
                                                                                              offerRedemption.getDaysLeft()));

        // Offer ID
        ((TextView) findViewInHost(R.id.txt_footer_detail)).setText(DeviceUtils.getString(R.string.offer_id, offerRedemption.getId()));

        LinearLayout calloutLayout = null;

        // Store location for normal offers when maps are available
        final OfferRedemption storeRedemption = (OfferRedemption) SessionState.getInstance().getDataContainer(OfferRedemption.class.getName());
        // offerType drives both blocks below. A case-insensitive NORMAL on a device with the maps
        // API gets the store-location link, and NORMAL or ONLINE_ONLY gets the normal callout. For
        // example, "normal" on a device without maps shows the normal callout but no location
        // link.
        final String offerType = storeRedemption.getOfferType();
        if ("NORMAL".equalsIgnoreCase(offerType) && DeviceCapabilities.hasMapsApi()) {

            // Changes background
            ((RelativeLayout) findViewInHost(R.id.layout_detail)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_pr_detail_store));

            // Shows Location link
            ((RelativeLayout) findViewInHost(R.id.layout_find_location)).setVisibility(View.VISIBLE);

            ((Button) findViewInHost(R.id.btn_find_location)).setOnClickListener((new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    // Initiate the maps activity using the merchant name
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                                                     Uri.parse("geo:0,0+?q=" +  Uri.encode(storeRedemption.getMerchantName())));
                    // The geo URI uses 0,0 as coordinates and the encoded merchant name as the
                    // query, so the search is handed to whichever app handles ACTION_VIEW for geo
                    // links.
                    startActivity(intent);
                }
            }));
        }

        // NORMAL and ONLINE_ONLY share the normal callout. Every other type, including unexpected
        // or missing ones, gets the linkbase callout.
        if ("NORMAL".equalsIgnoreCase(offerType) || "ONLINE_ONLY".equalsIgnoreCase(offerType)) {
            calloutLayout = (LinearLayout) findViewInHost(R.id.layout_normal);

            // Callout text including the card type
            ((TextView) findViewInHost(R.id.txt_normal)).setText(DeviceUtils.getString(R.string.normal_callout_text,
                                                                               DeviceUtils.getStringResource(R.string.card_type)));

        } else { // LINKBASE
            calloutLayout = (LinearLayout) findViewInHost(R.id.layout_linkbase);

            // Callout text including the card type
            ((TextView) findViewInHost(R.id.txt_linkbase)).setText(DeviceUtils.getString(R.string.linkbase_callout_text,
                                                                               DeviceUtils.getStringResource(R.string.card_type)));
        }

        // Both branches assign calloutLayout, so it is set by this point, and only the chosen
        // callout is made visible here.
        calloutLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {

        // Only the back key is consumed here, checked on the event rather than the keyCode
        // argument. The host is finished and the list activity is started with retainposition set.
        // Other keys fall through to the parent handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            final Intent i = new Intent(context, PRListActivity.class);
            i.putExtra("retainposition", true);
            startActivity(i);
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Clears this fragment as the shared loader's listener, undoing the registration made in
        // onActivityCreated, and drops the image view's drawable.
        OfferImageLoader.getInstance().setListener(null);
        ((ImageView) findViewInHost(R.id.pr_image_box)).setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public final void onResult(final String imageId) {
        final OfferRedemption redemption = (OfferRedemption) SessionState.getInstance().getDataContainer(
                OfferRedemption.class.getName());

        // The reported id is compared with the current offer's image id, so an image for some
        // other offer is ignored. TextUtils.equals also counts two null ids as equal.
        if (TextUtils.equals(redemption.getImageId(), imageId)) {
            final ImageView img = (ImageView) findViewInHost(R.id.pr_image_box);
            OfferImageLoader.getInstance().display(imageId, img, null);
        }
    }
}
