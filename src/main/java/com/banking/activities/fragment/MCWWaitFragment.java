/*
 * Shows a waiting screen with an animated row of dots while a cardless withdrawal is authenticated
 * or initiated. A Handler subclass posts message 100 to itself every 500 milliseconds. On each
 * tick it disables every dot, enables the one at dotIndex and advances the index, so one dot at a
 * time appears lit. showAuthenticating and showInitiating start the loop and set the wait text,
 * while hideWait, onPause and onDestroy stop it. The dot position is saved and restored when the
 * fragment is recreated.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.utils.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * MCWWaitFragment is the container fragment responsible for displaying the waiting animation for the MCW use case.
 */
public class MCWWaitFragment extends BaseScreenFragment
{
    /**
     * Created in onCreateView and set to null in onDestroy; the null checks guard calls made
     * outside that span.
     */
    private DotAnimationHandler dotAnimationHandler;
    private int dotIndex;
    /**
     * Eight ids that run from dot0 up to dot4 and back down to dot1. Cycling the index therefore
     * moves the lit dot forward and back instead of jumping from the last dot to the first.
     */
    private int[] dotIds;

    @Override
    public View onCreateView ( final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState )
    {
        super.onCreateView( inflater, container, savedInstanceState );

        // Inflate the layout for this fragment.
        this.rootView = inflater.inflate( R.layout.mcw_wait_layout, container, false );

        this.dotIds = new int[] { R.id.dot0, R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot3, R.id.dot2, R.id.dot1 };
        this.dotIndex = 0;
        if ( null != savedInstanceState )
        {
            // Resumes the animation at the saved position rather than at the first dot.
            this.dotIndex = savedInstanceState.getInt( "LOCAL_INDEX", 0 );
        }

        final Context context = inflater.getContext();
        final int actionBarAccentColor = ContextCompat.getColor( context, R.color.action_bar_accent_color );

        // Style the phone and ATM icons on the header area of the screen.
        final ImageView phoneIcon = ( ImageView ) this.findViewInHost( R.id.icon_phone );
        if ( null != phoneIcon )
        {
            phoneIcon.setColorFilter( actionBarAccentColor, PorterDuff.Mode.SRC_ATOP );
        }

        final ImageView atmIcon = ( ImageView ) this.findViewInHost( R.id.icon_atm );
        if ( null != atmIcon )
        {
            atmIcon.setColorFilter( actionBarAccentColor, PorterDuff.Mode.SRC_ATOP );
        }

        // All dots start disabled, and the first tick enables one.
        this.disableDots();

        // Create an instance of the inner class handler for the repeated events.
        this.dotAnimationHandler = new DotAnimationHandler();
        // The handler reaches the fragment only through this weak reference, so a queued message
        // does not by itself keep the fragment alive.
        this.dotAnimationHandler.fragmentRef = new WeakReference<MCWWaitFragment>( this );

        return this.rootView;
    }

    @Override
    protected final Dialog createDialog ( final int id )
    {
        return null;
    }

    @Override
    public void onSaveInstanceState ( final Bundle bundleToSave )
    {
        super.onSaveInstanceState( bundleToSave );
        bundleToSave.putInt( "LOCAL_INDEX", this.dotIndex );
    }

    @Override
    public void onPause()
    {
        // First prevent repeating.
        super.onPause();
        if ( null != this.dotAnimationHandler )
        {
            // Clearing running and removing queued ticks stops the loop. Because handleMessage
            // checks running, a tick already being delivered also stops.
            this.dotAnimationHandler.running = false;
            this.dotAnimationHandler.removeMessages( 100 );
        }
    }

    @Override
    public void onDestroy()
    {
        if ( null != this.dotAnimationHandler )
        {
            // running is cleared before the field is nulled. A tick that still arrives therefore
            // returns at the running check instead of reaching the nulled handler field through
            // the fragment.
            this.dotAnimationHandler.running = false;
            this.dotAnimationHandler.removeMessages( 100 );
            this.dotAnimationHandler = null;
        }

        super.onDestroy();
    }

    @Override
    protected final boolean isReady ()
    {
        return false;
    }

    public final void showAuthenticating()
    {
        // The running flag keeps repeated show calls from queueing a second tick chain. Two chains
        // would each tick every 500 ms, so the dots would advance twice as fast.
        if ( null != this.dotAnimationHandler && false == dotAnimationHandler.running )
        {
            this.dotAnimationHandler.running = true;
            this.dotAnimationHandler.sendEmptyMessageDelayed( 100, 500 );
        }

        if ( null != this.rootView )
        {
            // hideWait may have set rootView to GONE, so it is shown again here.
            this.rootView.setVisibility( View.VISIBLE );
        }

        final TextView waitText = ( TextView ) this.findViewInHost( R.id.wait_text );
        if ( null != waitText )
        {
            waitText.setText( DeviceUtils.getStringResource( R.string.mcw_please_wait_authenticate ) );
        }
    }

    public final void showInitiating()
    {
        // Uses the same start guard as showAuthenticating; only the wait text differs.
        if ( null != this.dotAnimationHandler && false == this.dotAnimationHandler.running )
        {
            this.dotAnimationHandler.running = true;
            this.dotAnimationHandler.sendEmptyMessageDelayed( 100, 500 );
        }

        if ( null != this.rootView )
        {
            this.rootView.setVisibility( View.VISIBLE );
        }

        final TextView waitText = ( TextView ) this.findViewInHost( R.id.wait_text );
        if ( null != waitText )
        {
            waitText.setText( DeviceUtils.getStringResource( R.string.mcw_please_wait_initiate ) );
        }

    }

    public final void hideWait()
    {
        // First prevent repeating.
        if ( null != this.dotAnimationHandler )
        {
            // Stops the tick loop before hiding the view. dotIndex is kept, so the next show
            // continues from the same dot.
            this.dotAnimationHandler.running = false;
            this.dotAnimationHandler.removeMessages( 100 );
        }

        if ( null != this.rootView )
        {
            this.rootView.setVisibility( View.GONE );
        }
    }

    private void disableDots()
    {
        for ( final int dotId : this.dotIds )
        {
            // Each id must be present in the layout; ids that repeat in dotIds are simply disabled
            // twice.
            this.findViewInHost( dotId ).setEnabled( false );
        }
    }

    private static final class DotAnimationHandler extends Handler
    {
        /**
         * Assigned by the fragment right after construction. handleMessage reads it without a null
         * check, so it must be set before any message is sent.
         */
        WeakReference<MCWWaitFragment> fragmentRef;
        /**
         * True while a tick chain is scheduled; only the fragment sets and clears it.
         */
        boolean running;

        DotAnimationHandler ()
        {
            this.running = false;
        }

        @Override
        public final void handleMessage ( final Message msg )
        {
            final MCWWaitFragment fragment = this.fragmentRef.get();
            // Ends the chain without scheduling another tick when the fragment is gone or the loop
            // was stopped.
            if ( null == fragment || false == running )
            {
                return;
            }

            if ( 100 == msg.what )
            {
                fragment.disableDots();
                final View dot = fragment.findViewInHost( fragment.dotIds[fragment.dotIndex] );
                if ( null != dot )
                {
                    dot.setEnabled( true );
                }
                // Wraps after the last slot: with eight ids, index 7 lights dot1 and then resets
                // to 0, which lights dot0 on the next tick.
                if ( fragment.dotIndex < fragment.dotIds.length - 1 )
                {
                    ++fragment.dotIndex;
                }
                else
                {
                    fragment.dotIndex = 0;
                }

                // Repeat another event in 500 milliseconds.
                fragment.dotAnimationHandler.sendEmptyMessageDelayed( 100, 500 );
            }
        }
    }
}

/* end of class MCWWaitFragment */
