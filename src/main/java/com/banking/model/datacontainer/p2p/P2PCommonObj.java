/*
 * Abstract base for P2P objects that binds the shared id, deleted flag, provider id and revision
 * from XML and defines equality over exactly those four fields. hashCode folds the same four
 * fields with multiplier 31, so equal objects also hash alike. Subclasses supply hasValidData.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class P2PCommonObj extends BaseDataContainer {

	/**
	 * Identifies the object.
	 */
	@Element(name = "id", required = false)
	private String mId;

	/** Stores a flag whether the resource is deleted or not */
	@Element(name = "deleted", required = false)
	private boolean mIsDeleted;

	/** Stores the provider ID */
	@Element(name = "providerId", required = false)
	private String mProviderId;

	/** Stores the revision number */
	@Element(name = "revision", required = false)
	private String mRevision;

	/**
	 * @return The ID of the object.
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Set the ID of the object.
	 *
	 * @param id
	 *            the new ID to set.
	 */
	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * @return the provider ID.
	 */
	public String getProviderId() {
		return mProviderId;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// 1231 and 1237 match Boolean.hashCode for true and false.
		result = PRIME * result + ((mIsDeleted) ? 1231 : 1237);
		result = PRIME * result + ((mId == null) ? 0 : mId.hashCode());
		result = PRIME * result + ((mProviderId == null) ? 0 : mProviderId.hashCode());
		result = PRIME * result + ((mRevision == null) ? 0 : mRevision.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing runtime classes instead of using instanceof means an account and a contact
		// with the same id, revision and provider never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		P2PCommonObj other = (P2PCommonObj) obj;
		if (mIsDeleted != other.mIsDeleted) {
			return false;
		}
		// Two null ids are equal, while null against non-null is not; provider id and revision
		// follow the same rule.
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		if (mProviderId == null) {
			if (other.mProviderId != null) {
				return false;
			}
		} else if (!mProviderId.equals(other.mProviderId)) {
			return false;
		}
		if (mRevision == null) {
			if (other.mRevision != null) {
				return false;
			}
		} else if (!mRevision.equals(other.mRevision)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("P2PCommonObj [id=");
		builder.append(mId);
		builder.append(", revision=");
		builder.append(mRevision);
		builder.append(", deleted=");
		builder.append(mIsDeleted);
		builder.append(", providerId=");
		builder.append(mProviderId);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The account and contact containers return true here only when their status field was set.
	 */
	public abstract boolean hasValidData();
}
