/*
 * Logout screen that shows cross-sell HTML and logs the user out once it is closed. onCreate sends
 * a messages request for the logout location, carrying the institution ID and user ID.
 * onDialogDismissed then loads any logout content into the web view, or logs out straight away if
 * there is none. Closing, back, pausing, a page load error, a second resume and a messages-type
 * response all go through dismiss, which logs out only while the session is still logged in.
 */
package com.banking.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.banking.R;
import com.banking.components.XSellWebView;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.DismissListener;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.MessagesInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MessageContent;
import com.banking.utils.MobileAction;

public class XSellFragment extends BaseScreenFragment {

    /**
     * XSell视图首次按Resume
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request targets the MOBILE_LOGOUT location, the same key onDialogDismissed later
        // reads content for.
        final MessagesInfoObj messagesInfoObj = new MessagesInfoObj();
        messagesInfoObj.setMessageLocation(MobileAction.MOBILE_LOGOUT);
        messagesInfoObj.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)));
        messagesInfoObj.setFICustomerId(SessionState.getInstance().userId);
        sendRequest(messagesInfoObj);
    }

    @Override
    public void onResume() {
        DeviceUtils.checkLogEnabled();

        super.onResume();
        // The first resume is the screen opening; any later resume means the user came back after
        // leaving, so the session is ended and the host closed.
        if (firstResume) {
            firstResume = false;
        } else {
            dismiss();
            finishHost();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.fragment_xsell, null);
        ((ImageView) findViewInHost(R.id.closeButtonImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only logs out; it does not finish the host itself.
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * 用于加载登出时的XSell内容，如果没有内容则登出
     */
    @Override
    public final void onDialogDismissed() {
        final MessageContent logMessageContent = new MessageContent(MobileAction.MOBILE_LOGOUT);
        // Without logout content there is nothing to show, so the user is logged out immediately.
        if (logMessageContent.hasMessage) {
            final String content = logMessageContent.getContent();
            String.format("Displayed content: %s", content);
            DeviceUtils.checkLogEnabled();

            final XSellWebView xSellWebView = (XSellWebView) findViewInHost(R.id.xsell_browser);
            // A failed page load logs out instead of leaving an empty browser.
            xSellWebView.setOnErrorListener(new DismissListener() {
                @Override
                public void onLoadError() {
                    XSellFragment.this.dismiss();
                }
            });

            xSellWebView.loadData(content, "text/html", "utf-8");

            //hide the logout txt message
            findViewInHost(R.id.xsellLogoutTextView).setVisibility(View.INVISIBLE);
        } else {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        DeviceUtils.checkLogEnabled();

        super.onPause();
        // Leaving the screen in any way logs the user out.
        dismiss();
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Reads the key code from the event rather than the keyCode argument; back logs out and is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    /**
     * Logs the user out if logged in.
     */
    final void dismiss() {
        if (SessionState.getInstance().loggedIn) {
            DeviceUtils.checkLogEnabled();

            logoutUser(false, false);
        }
    }

    /**
     * 用于根据消息类型结束页面
     *
     * @param message {@link Message}
     */
    @Override
    public final void handleResponseMessage(Message message) {
        // Response code 2005 closes the host, after which the base class still handles the message
        // as usual.
        if (message.arg1 == 2005) {
            finishHost();
        }
        super.handleResponseMessage(message);
    }

    @Override
    protected final void onMessage(Message message) {
        // Responses to the messages request are not passed to the base class; they only trigger
        // dismiss.
        if (message.arg2 != BaseRequestCreator.REQUEST_MESSAGES) {
            super.onMessage(message);
        } else {
            dismiss();
        }
    }

}
