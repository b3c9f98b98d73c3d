/*
 * Shows the end state of a cardless withdrawal: an initiated layout and an error layout, which
 * callers toggle through the public view fields, plus spoken announcements when accessibility is
 * on. onCreateView must run first, because it looks up every view that hideLayouts and the
 * announce methods use. Logging out from this screen also posts an account-list refresh event.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.AccountListRefreshEvent;
import com.banking.utils.DeviceUtils;

/**
 * MCWTerminalFragment shows the initiated and error states of a Mobile Cardless Withdrawal
 * and announces them for accessibility.
 */

public class MCWTerminalFragment extends BaseScreenFragment
{
    /**
     * Looked up in onCreateView and public so a host can show a layout or fill the error texts
     * directly. They stay null until the view is created.
     */
    public View initiatedLayout;
    public View errorLayout;
    public TextView errorTitle;
    public TextView errorText;
    private View waitingText;

    @Override
    public View onCreateView ( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment.
        this.rootView = inflater.inflate( R.layout.mcw_terminal_layout, container, false );
        
        final Context context = inflater.getContext();
        // The warning icon is tinted with the error colour only when the layout contains it.
        final ImageView warningIcon = ( ImageView ) this.findViewInHost( R.id.warning_icon );
        if ( null != warningIcon )
        {
            final int errorColor = ContextCompat.getColor( context, R.color.mcw_error_color );
            warningIcon.setColorFilter( errorColor, PorterDuff.Mode.SRC_ATOP );
        }
        
        this.errorLayout = this.findViewInHost( R.id.error_layout );
        this.initiatedLayout = this.findViewInHost( R.id.initiated_layout );
        this.errorTitle = ( TextView ) this.findViewInHost( R.id.error_title );
        this.errorText = ( TextView ) this.findViewInHost( R.id.error_text );
        
        this.waitingText = this.findViewInHost( R.id.waiting_text );
        
        return this.rootView;
    }
    
    @Override
    public final void logout ( final boolean isTimeout )
    {
        // The event is posted ahead of the base logout, so any logout from this screen, timed out
        // or not, also requests an account-list refresh.
        DeviceUtils.getEventBus().post( new AccountListRefreshEvent() );
        super.logout( isTimeout );
    }
    
    public final void hideLayouts ()
    {
        // Hides both layouts with GONE so that neither takes layout space until a caller shows one
        // again.
        this.initiatedLayout.setVisibility( View.GONE );
        this.errorLayout.setVisibility( View.GONE );
    }
    
    public final void announceTransactionStatus()
    {
        // Does nothing before onCreateView sets rootView, or when the accessibility service is
        // missing or disabled.
        if ( null != this.rootView )
        {
            final Context context = this.rootView.getContext();
            final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if ( null != am && am.isEnabled() )
            {
                // Joins three message strings with single spaces into one announcement, for
                // example "A B C" from parts A, B and C. The waiting text view speaks it.
                final StringBuilder builder = new StringBuilder();
                builder.append( DeviceUtils.getStringResource ( R.string.mcw_initiated_transaction_message ) );
                builder.append( " " );
                builder.append( DeviceUtils.getStringResource ( R.string.mcw_consult_atm_message ) );
                builder.append( " " );
                builder.append( DeviceUtils.getStringResource ( R.string.mcw_ok_to_logout_message ) );
                
                this.waitingText.announceForAccessibility( builder.toString() );                
            }
        }
    }
    
    public final void announceMessage( String message )
    {
        if ( null != this.rootView )
        {
            final Context context = this.rootView.getContext();
            final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if ( null != am && am.isEnabled() )
            {
                // The message comes from the caller and is only spoken; the text shown in
                // errorText is not changed.
                this.errorText.announceForAccessibility( message );
            }
        }
    }

}

/* end of class MCWTerminalFragment */
