package com.banking.model.datacontainer.p2p;

/**
 * This enum is used to determine the different options for each header in the
 * activities screen.
 */
public enum P2PActivitiesSubHeaderEnum {
	/**
	 * The declaration order fixes the order of ordinal() and values().
	 */
	TODO, PENDING, HISTORY;
}
