package com.banking.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Factory to create and observe views.
 */
public interface ViewFactory {

    /**
     * Creates the row view.
     * @param parent the context the view is created in
     * @return the row view
     */
    View createView(Context parent);

    /**
     * Binds the header of the row's section, reusing the given view where possible.
     * @param view the recycled header view, or <code>null</code>
     * @param parent the context the view is created in
     * @return the header view
     */
    View bindHeaderView(View view, Context parent);

    /**
     * Opens the details of the row, as a tap on it does.
     * @param activity the activity that shows the details
     */
    void openDetails(Activity activity);

    /**
     * Gets the identifier of the row's section, shared by all rows under one header.
     * @return the section identifier
     */
    long getSectionId();

}
