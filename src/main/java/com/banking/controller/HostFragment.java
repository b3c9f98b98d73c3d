package com.banking.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.banking.services.UnSecuredConfigService;
import com.banking.utils.DeviceUtils;
import com.banking.utils.ConfigStorage;

import java.io.File;

/**
 * Base class for fragments hosted by a {@link FragmentHost}.
 */
public abstract class HostFragment extends Fragment {
    /**
     * Should be used by children to interact with its host.
     */
    public interface FragmentHost {
        void setLogoutVisibility(int visibility);

        void showDialogWithArgs(int dialogId, Bundle args);

        void removeDialog(int dialogId);

        void finish();

        void onRefreshRequested();

        Object getSystemService(String serviceClassName);

        Context getApplicationContext();

        View getCurrentFocus();

        Intent getIntent();
        
    }

    /**
     * Service should not be started immediately after startup. We should
     * determine if data is stale first before starting it. This is
     * accomplished by scheduling the startup of the UnSecuredConfigService via
     * a Handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // A message delivered after onDetach finds no host and starts nothing.
            if (getHostContext() == null) {
                // The fragment is no longer attached to its host
                return;
            }

            final Intent intent = new Intent(getHostContext(),
                    UnSecuredConfigService.class);

            startHostService(intent);
        }
    };

    public View rootView;
    private FragmentHost host;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host is set only when the activity implements FragmentHost. Otherwise every host call
        // below does nothing or returns null.
        if (activity instanceof FragmentHost) {
            host = (FragmentHost) activity;
        }
    }

    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder("--------------> onCreate of Fragment").append(this);

        DeviceUtils.checkLogEnabled();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the intent of the host.
     * 
     * @return The host's intent or null
     */
    protected final Intent getHostIntent() {
        return ((host != null) ? host.getIntent() : null);
    }

    public final Context getHostContext() {
        return ((host != null) ? host.getApplicationContext() : null);
    }

    public final Object getHostSystemService(String serviceClassName) {
        return ((host != null) ? host.getSystemService(serviceClassName) : null);
    }

    public final View getHostFocus() {
        return ((host != null) ? host.getCurrentFocus() : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DeviceUtils.checkLogEnabled();

        // The view is reused across view recreations. It is first removed from its old parent,
        // because a view with a parent cannot be added to another.
        if (rootView != null) {
            final ViewParent parent = rootView.getParent();
            if (parent != null) {
                final ViewGroup group = (ViewGroup) parent;
                group.removeView(rootView);
            }
            return rootView;
        }
        // Reached only when no root view was kept.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void showHostDialog(int dialogId) {
        if (host != null) {
            final Bundle data = new Bundle();
            // The caller's class name is passed under "Caller Fragment".
            data.putString("Caller Fragment", getClass().getName());
            host.showDialogWithArgs(dialogId, data);
        }
    }

    public final void removeHostDialog(int dialogId) {
        if (host != null) {
            host.removeDialog(dialogId);
        }
    }

    public void finishHost() {
        if (host != null) {
            host.finish();
        }
    }

    /**
     * Passes dialog ID 1 to {@link #handleDialogId(int)}.
     * 
     * @return the result of {@link #handleDialogId(int)}
     */
    public boolean canGoBack() {
        // The base handleDialogId returns false, so this is false unless a subclass overrides it.
        return handleDialogId(1);
    }

    /**
     * Delays service start by 500ms
     */
    private void scheduleServiceStart() {
        // Messages are not merged. Each call queues its own start 500 ms later.
        handler.sendEmptyMessageDelayed(0, 500L);
    }

    /**
     * Starts the service through the hosting activity.
     */
    public final ComponentName startHostService(Intent service) {
        // Uses getActivity() rather than the host, so the fragment must be attached.
        return getActivity().startService(service);
    }

    public final boolean stopHostService(Intent name) {
        return getActivity().stopService(name);
    }

    /**
     * Find a view that was identified by the specified ID. If the view is not
     * found in the activity, an attempt will be made to locate the child view 
     * within the fragment's root view.
     * 
     * @param id the ID to search for
     * 
     * @return The view if found, otherwise <code>null</code>
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInHost(int id) {
        View view = (getActivity() != null) ? getActivity().findViewById(id) : null;
        if (null == view) {
            // Requires rootView to be set whenever the activity does not contain the ID.
            view = this.rootView.findViewById(id);
        }
        return (T) view;
    }
    
    // Get the file stream.
    public final File getHostFileStreamPath(String name) {
        return getActivity().getFileStreamPath(name);
    }

    public boolean handleDialogId(int dialogId) {
        return false;
    }

    /**
     * Schedules the UnSecuredConfigService when no config timestamp exists
     * or when the config is stale.
     */
    public void startNetworkCheck() {
        DeviceUtils.checkLogEnabled();

        // The service is scheduled when there is no timestamp or the config is stale.
        boolean flag = ConfigStorage.hasConfigTimestamp();
        if (!flag) {
            // Original timestamp doesnt exist so run Unsecure config
            scheduleServiceStart();
        } else {
            // Original timestamp exists so verify staleness
            flag = ConfigStorage.isConfigStale();
            if (flag) {
                scheduleServiceStart();
            }
            // else do nothing; config is not stale.
        }
    }

    /**
     * Called with a new intent sent to the host.
     * 
     * @param intent the new intent
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * Determines if the flow is ready to do business.
     * 
     * @return <code>true</code> if this flow can do business.
     */
    protected abstract boolean isReady();

    /**
     * A flow should override ths method, when it has to update its view.
     */
    public void onPrepareFragment() {
    }

    protected void onDialogPrepared(int id, Dialog dialog) {
	}


    /**
     * Asks the host to set its logout button's visibility
     * @param visibility a View visibility constant
     */
    protected void requestLogoutVisibility(int visibility) {
    	if (this.host != null) {
      	  this.host.setLogoutVisibility(visibility);
        }
    }

    /**
     * Each Fragment should override this method to create a dialog.
     * 
     * @param id The identifier for the dialog to create.
     * @return the created dialog
     */
    protected abstract Dialog createDialog(final int id);

    /**
     * Handles the keyDown event and then returns boolean value.
     * 
     * @param id Dialog identifier
     * @param event The event
     * @return True if you have consumed the event, false if you haven't.
     */
    public boolean onKeyDownHandled(final int id, final KeyEvent event) {
        return false;
    }

    /**
     * Each fragment should get interested in what kind of KeyEvent it wants to
     * handle.
     * 
     * @param event Key event
     * @return True if handled
     */
    public boolean onKeyEvent(final KeyEvent event) {
        return false;
    }

    /**
     * If there is a motion event that a fragment is interest in, it should pick
     * up this motion event.
     * 
     * @param me the motion event
     * @return True if handled
     */
    public boolean onMotionEvent(final MotionEvent me) {
        return false;
    }

    /**
     * Request host to refresh
     */
    protected final void requestHostRefresh() {
		if (this.host != null) {
      	  this.host.onRefreshRequested();
        }
	}

    /**
     * Return true if the current Fragment can handle the passed in Intent action.
     * @param intent the intent to handle
     * @return True if handled
     */
    public boolean handleIntent(final Intent intent) {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

}
