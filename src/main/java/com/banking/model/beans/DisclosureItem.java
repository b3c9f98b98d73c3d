/*
 * Holds a disclosure kind and a rank, and can order items by the declaration order of their kind.
 */
package com.banking.model.beans;

import java.util.Comparator;

public final class DisclosureItem {
	public DisclosureType type;
	public int rank;

	public DisclosureItem(DisclosureType type) {
		super();
		this.type = type;
	}
	
	public static final class Priority {
		public static final int LOW = 1;
		public static final int MEDIUM = 2;
		public static final int HIGH = 3;
	}
	
	public static enum DisclosureType {
		SECONDARY_DISCLOSURE, E_SIGN, E_SIGN_NEW, TCPA, TCPA_NEW, PIN, EMAIL, PERMISSION_PRIMING
	}
	
	/**
	 * Ordering follows enum declaration order, so SECONDARY_DISCLOSURE sorts first and
	 * PERMISSION_PRIMING last. Neither rank nor Priority is used here, and both arguments must be
	 * DisclosureItem or the casts throw.
	 */
	public static final class DisclosureComparator implements Comparator {

		@Override
		public final int compare(Object lhs, Object rhs) {
			DisclosureItem lhsItem = (DisclosureItem) lhs;
			DisclosureItem rhsItem = (DisclosureItem) rhs;
			return lhsItem.type.compareTo(rhsItem.type);
		}
		
	}
	
}
