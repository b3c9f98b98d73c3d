/*
 * Declares an empty callback interface, so implementers take on no methods.
 */
package com.banking.tab.components.calendarcontrol.callbacks;

public interface CalendarSelectionCallback {
}
