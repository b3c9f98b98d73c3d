/*
 * Lets the owner of a view switch it between checked and unchecked.
 */
package com.banking.components.checkable;

public interface Checkable {
	public void setChecked(boolean checked);
}
