/*
 * Shows the items from NavigationManager in a list. The credential-recovery item opens
 * ForgotPasswordActivity with the configured recovery URL and an offering header, and then
 * finishes the host. Every other item is launched by NavigationManager, with the host activity as
 * its controller.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.banking.R;
import com.banking.activities.ForgotPasswordActivity;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSActivityController;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.navigation.NavigationAdapter;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;

import java.util.HashMap;

public class MoreOptionsFragment extends BaseScreenFragment {

    private ListView listView;
    private NavigationAdapter optionsAdapter;

    /**
     * The tapped row's tag is read as its NavigationItem, so rows must carry their item as a tag.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long parentId) {
            final NavigationItem navItem = (NavigationItem) view.getTag();
            // The destination's title is compared, ignoring case, with the item's id to spot
            // credential recovery.
            if (NavigationManager.NavigationDestination.RECOVER_CREDENTIALS.title.equalsIgnoreCase(navItem.getId())) {
                String forgetPasswordURL = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class)
                    .getCredentialRecovery().getUrl();
                final HashMap<String, String> customHeaders = new HashMap<String, String>();
                // The header map is sent as an intent extra, so it must be serializable, as a
                // HashMap is.
                customHeaders.put("offering_id", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
                Intent forgotPasswordIntent = new Intent(context, ForgotPasswordActivity.class);
                forgotPasswordIntent.putExtra("WEBVIEW_REQUEST_URL", forgetPasswordURL);
                forgotPasswordIntent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", customHeaders);
                // Tells the recovery screen that it was opened from the more-options screen.
                forgotPasswordIntent.putExtra("key_launch_screen", "more_screen");
                startActivity(forgotPasswordIntent);
                // The host is finished after the recovery activity starts, so returning from it
                // does not come back to this list.
                finishHost();
            } else {
                // The host activity must implement IFSActivityController, or this cast fails.
                final IFSActivityController controller = (IFSActivityController) getActivity();
                NavigationManager.getInstance().launchItem(controller, navItem);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments here, the view is inflated against its container without
        // being attached, so the container's layout parameters apply.
        rootView = inflater.inflate(R.layout.more_options_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) findViewInHost(R.id.more_options);
        // The adapter gets the app context and the item list as it is when the fragment is
        // created.
        optionsAdapter = new NavigationAdapter(DeviceUtils.getContext(), NavigationManager.getInstance().getItems());
        listView.setAdapter(optionsAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }
}
