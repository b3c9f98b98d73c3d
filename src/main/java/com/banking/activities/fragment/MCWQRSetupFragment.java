/*
 * Builds the setup screen for a cardless withdrawal. It shows the chosen account and amount, wires
 * the scan-QR control and the receipt switch, and reports user actions over the app event bus. The
 * account id and amount come from a pending transaction held by MobileCashUtils when there is one,
 * and otherwise from saved instance state; onSaveInstanceState writes the same keys back. Tapping
 * scan QR locks both QR views until onResume unlocks them again.
 */
package com.banking.activities.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.FlagEvent;
import com.banking.events.HideKeyboardEvent;
import com.banking.model.datacontainer.common.Account;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;

/**
 * MCWQRSetupFragment shows the selected account and amount, the scan QR control and the receipt switch
 * for the Mobile Cardless Withdrawal use case.
 */

public class MCWQRSetupFragment extends BaseScreenFragment
{
    /**
     * Set only when the id resolves to an account, and written back under KEY_ACCOUNT_ID on save.
     */
    private String accountId;
    /**
     * Set only when a positive amount is shown, and written back under KEY_WITHDRAWAL_AMOUNT on
     * save.
     */
    private float withdrawalAmount;
    private MobileCashUtils qrStore = new MobileCashUtils();

    @Override
    public View onCreateView ( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment.
        this.rootView = inflater.inflate( R.layout.mcw_qr_setup_layout, container, false );
        
        String id = null;
        float amount = 0.0f;

        // A pending transaction takes priority, so the restored bundle is read only when none is
        // pending.
        if ( MobileCashUtils.hasPendingMcwTransaction() )
        {
            id = MobileCashUtils.getMcwId();
            amount = MobileCashUtils.getMcwAmount();
        }

        else if ( null != savedInstanceState )
        {
            id = savedInstanceState.getString( "KEY_ACCOUNT_ID" );
            amount = savedInstanceState.getFloat( "KEY_WITHDRAWAL_AMOUNT" );
        }

        // Details show only with a non-empty id and an amount above zero. An amount left at the
        // default 0.0f because no source supplied one takes the else branch, which hides both text
        // views.
        if ( !TextUtils.isEmpty( id ) && 0.0f < amount )
        {
            final Account account = MobileCashUtils.findAccountByIdentifier( id );
            final TextView accountName = ( TextView ) this.findViewInHost( R.id.account_name );
            // An id that matches no account hides the account line, but the amount is still shown.
            if ( null != account )
            {
                accountName.setText( DeviceUtils.getString(R.string.mcw_withdraw_account_title, new Object[]{account.getNickName(), account.getDisplayAccNumber()} ) );
                this.accountId = id;
            }

            else
            {
                accountName.setVisibility( View.INVISIBLE );
            }

            // The float is turned into text before formatting; for example, 25.5f becomes "25.5",
            // which formatCurrencyString then formats for the amount string.
            final String format = MobileCashUtils.formatCurrencyString( Float.toString( amount ) );
            ((TextView) this.findViewInHost(R.id.amount_text))
                    .setText(DeviceUtils.getString(R.string.mcw_withdraw_amount,new Object[]{format}));
            this.withdrawalAmount = amount;
        }
        
        else
        {
            this.findViewInHost(R.id.account_name).setVisibility(View.INVISIBLE);
            this.findViewInHost(R.id.amount_text).setVisibility(View.INVISIBLE);
        }
        
        final View scanQrButton = this.findViewInHost( R.id.scan_qr_background );
        // One listener instance serves both the background and the foreground graphic, so a tap on
        // either takes the same locking path.
        final View.OnClickListener qrListener = new ScanQrClickListener();
        scanQrButton.setOnClickListener( qrListener );
        final ImageView scanQrGraphic  = ( ImageView ) this.findViewInHost( R.id.scan_qr_foreground );
        if ( null != scanQrGraphic )
        {
            // The foreground graphic is tinted with the accent colour. The null checks here and
            // for the switch let a layout without these views still load.
            final int accentColor = ContextCompat.getColor( this.getActivity(), R.color.action_bar_accent_color );
            scanQrGraphic.setColorFilter( accentColor, PorterDuff.Mode.SRC_ATOP);
            scanQrGraphic.setOnClickListener( qrListener );
        }
        
        final Switch receiptSwitch = ( Switch ) this.findViewInHost( R.id.receipt_switch );
        if ( null != receiptSwitch )
        {
            // The switch starts from the stored receipt preference, and its listener posts each
            // change as a FlagEvent.
            receiptSwitch.setChecked( MobileCashUtils.shouldPrintMcwReceipt() );
            receiptSwitch.setOnClickListener( new ReceiptSwitchListener() );
        }
        
        return this.rootView;
    }
    
    @Override
    public void onResume()
    {
        // Re-enables the QR controls and clears the selected state that a scan tap set, so
        // returning to this screen allows another scan.
        super.onResume();
        this.findViewInHost(R.id.scan_qr_foreground).setClickable( true );
        final View scanQrButton = this.findViewInHost( R.id.scan_qr_background );
        scanQrButton.setSelected( false );
        scanQrButton.setClickable( true );
    }
    
    @Override
    public void onSaveInstanceState( final Bundle bundleToSave )
    {
        bundleToSave.putString( "KEY_ACCOUNT_ID", this.accountId );
        bundleToSave.putFloat( "KEY_WITHDRAWAL_AMOUNT", this.withdrawalAmount );
    }
    
    private final class ReceiptSwitchListener implements View.OnClickListener
    {
        private ReceiptSwitchListener ()
        {
        }
        
        @Override
        public final void onClick ( final View v )
        {
            // The listener is attached only to the receipt switch, so the cast holds. A Switch
            // toggles before its click listener runs, so isChecked already gives the new position.
            final Switch receiptSwitch = ( Switch ) v;            
            DeviceUtils.getEventBus().post( new FlagEvent( receiptSwitch.isChecked() ) );
        }
    }

    private final class ScanQrClickListener implements View.OnClickListener
    {
        private ScanQrClickListener ()
        {
        }

        @Override
        public final void onClick ( final View v )
        {
            // Disabling both views and marking the background selected blocks repeat taps until
            // onResume; a HideKeyboardEvent is then posted on the event bus.
            findViewInHost( R.id.scan_qr_foreground ).setClickable( false );
            final View scanQrButton = findViewInHost( R.id.scan_qr_background );
            scanQrButton.setSelected( true );
            scanQrButton.setClickable( false );
            DeviceUtils.getEventBus().post( new HideKeyboardEvent() );
        }
    }

}

/* end of class MCWQRSetupFragment */
