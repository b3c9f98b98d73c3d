package com.banking.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Factory to create and observe views.
 */
public interface ViewFactory {

    /**
     * Creates the associated view.
     * @param parent the context the view is created in
     * @return the view observed
     */
    View createView(Context parent);

    /**
     * Binds the view to the given parent.
     * @param view the view to bind to the parent
     * @param parent the context the view is bound in
     * @return the bound view
     */
    View bindView(View view, Context parent);

    /**
     * Notifies the factory of activity binding.
     * @param activity the activity this factory is attached to
     */
    void attach(Activity activity);

    /**
     * Gets the unique identifier for the view.
     * @return the view's identifier
     */
    long getItemId();

}
