/*
 * Builds an enrollment form view from its data, and saves and restores its state through a Bundle.
 */
package com.banking.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface EBillEnrollmentView {
    View createView(final Activity activity, BillPayEBillEnrollmentData formData);

    void restoreState(Bundle bundle);

    Bundle saveState();
}
