/*
 * Helpers for the remote check deposit screens: pinch distance for zoom gestures, a status label
 * and status color for each deposit, and a comparator that orders deposit transactions. The label
 * and color lookups cover different sets of statuses. SPLIT gets a label but color 0, and statuses
 * matched by neither switch get an empty label and color 0.
 */
package com.banking.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.banking.R;
import com.banking.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.model.datacontainer.RDC.RemoteDepositTransaction;

import java.util.Comparator;

public final class RemoteDepositUtils {

    /**
     * Returns the straight-line distance between the first two pointers, or 0 with fewer than two
     * touches. Example: pointers at (0,0) and (3,4) give 5.
     */
    public static float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        else {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x*x + y*y);
        }
    }

    public static String getStatusText(RemoteDepositStatus status) {
        String text = "";

        switch (status) {
            case SUBMITTED:
                text = DeviceUtils.getStringResource(R.string.RDC_check_status_pending);
                break;

            case APPROVED:
                text = DeviceUtils.getStringResource(R.string.RDC_check_status_accepted);
                break;

            case REJECTED:
                text = DeviceUtils.getStringResource(R.string.RDC_check_status_rejected);
                break;

            case CANCELLED:
                text = DeviceUtils.getStringResource(R.string.RDC_check_status_cancelled);
                break;

            case SPLIT:
                text = DeviceUtils.getStringResource(R.string.RDC_check_status_split);
                break;

            default:
                //  Nothing
                break;
        }

        return text;
    }


    public static int getStatusColor(Context context, RemoteDepositStatus status) {
        int color = 0;

        // CANCELLED shares the blue used for SUBMITTED; SPLIT and any other status stay at 0, a
        // fully transparent color int.
        switch (status) {
            case SUBMITTED:
                color = ContextCompat.getColor(context, R.color.transaction_status_blue);
                break;

            case APPROVED:
                color = ContextCompat.getColor(context, R.color.transaction_status_green);
                break;

            case REJECTED:
                color = ContextCompat.getColor(context, R.color.transaction_status_red);
                break;

            case CANCELLED:
                color = ContextCompat.getColor(context, R.color.transaction_status_blue);
                break;

            default:
                //  Nothing
                break;
        }

        return  color;
    }


    /**
     * Raw Comparator: both arguments must be RemoteDepositTransaction, or the casts throw
     * ClassCastException.
     */
    public static final class TransactionComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            RemoteDepositTransaction trx1 = (RemoteDepositTransaction)obj1;
            RemoteDepositTransaction trx2 = (RemoteDepositTransaction)obj2;

            // A negative result puts trx1 first. Example: a SUBMITTED deposit compared with an
            // APPROVED one gives -1, so the submitted one comes first whatever the dates.
            int result;

            //  Pending transactions are sorted to the top of the list ...
            if (trx1.getStatus() == RemoteDepositStatus.SUBMITTED && trx2.getStatus() != RemoteDepositStatus.SUBMITTED) {
                result = -1;

            } else if (trx1.getStatus() != RemoteDepositStatus.SUBMITTED && trx2.getStatus() == RemoteDepositStatus.SUBMITTED) {
                result = 1;

            } else {
                //  ... otherwise sort on the transaction date, newest first, missing dates last
                if (trx2.getTransactionDate() == null || trx1.getTransactionDate() == null) {
                    // At least one date is null here: a dated transaction sorts before an undated
                    // one, and two undated ones compare equal.
                    if (trx2.getTransactionDate() == null && trx1.getTransactionDate() != null) {
                        result = -1;
                    } else if (trx2.getTransactionDate() != null && trx1.getTransactionDate() == null) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else {
                    // The arguments are swapped so later dates come first. Example: if trx1 is
                    // older than trx2, the result is positive and trx2 sorts ahead.
                    result = trx2.getTransactionDate().compareTo(trx1.getTransactionDate());
                }
            }

            return result;
        }
    }

}
