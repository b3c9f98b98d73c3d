/*
 * Holds one contact row for lists and sorting, combining names, a contact token's id and display
 * info, a category, a token type and a link to a P2PToken. It travels between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor use the same field order, and each
 * writes "-1" in place of a null category, type or token link and turns it back into null when
 * read. The token link is not parcelled itself: only its contact id and token id are written, and
 * reading looks the token up again through P2PUtils. equals and hashCode use the same eight
 * identity fields, and compareTo orders entries by category, then recency, then names and token
 * info.
 */
package com.banking.model.datacontainer.p2p;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.p2p.P2PUtils;

/**
 * Class used as data provider in list adapters or custom elements with lists.
 */
public class P2PContactEntry implements Parcelable, Comparable<P2PContactEntry> {

    /**
     * Sentinel written in place of a null category, type or token link. A token whose contact id
     * is itself "-1" would therefore read back as no token.
     */
    private static final String NO_TOKEN = "-1";

    /**
     * Required by Parcelable so Android can rebuild entries from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<P2PContactEntry> CREATOR = new Creator<P2PContactEntry>() {

        @Override
        public final P2PContactEntry createFromParcel(Parcel source) {
            return new P2PContactEntry(source);
        }

        @Override
        public final P2PContactEntry[] newArray(int size) {
            return new P2PContactEntry[size];
        }
    };

    private String mId;
    private String mFirstName;
    private String mLastName;

    private String mContactTokenId;
    private String mContactTokenInfo;
    private String mExtendedContactTokenInfo;
    private String mLocalLookup;
    private P2PContactCategoryEnum mCategory;
    private P2PContactTokenTypeEnum mType;
    private String mImageUri;

    /**
     * Written to a parcel only as its contact id and token id, and rebuilt by lookup when read.
     */
    private P2PToken mTokenReference = null;
    /**
     * A lower value means more recently used. The default MAX_VALUE sorts entries that were never
     * given a recent index after all entries in the same category that have one.
     */
    private int mRecentIndex = Integer.MAX_VALUE;
    private boolean mIsEdited = false;

    // ---------------------------------------------------------------------
    // CONSTRUCTORS
    // ---------------------------------------------------------------------

    public P2PContactEntry() {

        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side without the other shifts every later read.
     */
    public P2PContactEntry(Parcel source) {

        super();

        mId = source.readString();
        mFirstName = source.readString();
        mLastName = source.readString();
        mContactTokenId = source.readString();
        mContactTokenInfo = source.readString();
        mExtendedContactTokenInfo = source.readString();
        mLocalLookup = source.readString();

        String value = source.readString();

        // "-1" marks a null category on write. Any other string must be a constant name, since
        // fromValue uses valueOf and throws IllegalArgumentException for anything else.
        if (!NO_TOKEN.equals(value)) {

            mCategory = P2PContactCategoryEnum.fromValue(value);

        } else {

            mCategory = null;
        }

        value = source.readString();

        if (!NO_TOKEN.equals(value)) {

            mType = P2PContactTokenTypeEnum.fromValue(value);

        } else {

            mType = null;
        }

        mImageUri = source.readString();

        // Both strings are always read, even when there is no token, so the parcel position stays
        // aligned with the two strings writeToParcel always writes.
        String tokenContactId = source.readString();
        String tokenId = source.readString();

        // Only the contact id is checked; when it is "-1", the token id read alongside it is
        // ignored.
        if (NO_TOKEN.equals(tokenContactId)) {

            mTokenReference = null;

        } else {

            // The token object is looked up again from the two ids rather than restored from the
            // parcel, so the result depends on what P2PUtils can find at read time.
            mTokenReference = P2PUtils.findContactToken(tokenContactId, tokenId);
        }

        mRecentIndex = source.readInt();
        // Any value other than 1 reads as false; writeToParcel writes only 1 or 0.
        mIsEdited = (1 == source.readInt()) ? true : false;
    }

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * @return the id
     */
    public String getId() {

        return mId;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {

        mId = id;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {

        return mFirstName;
    }

    /**
     * @param firstName
     *            the firstName to set
     */
    public void setFirstName(String firstName) {

        mFirstName = firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {

        return mLastName;
    }

    /**
     * @param lastName
     *            the lastName to set
     */
    public void setLastName(String lastName) {

        mLastName = lastName;
    }

    /**
     * @return the tokenContactId
     */
    public String getContactTokenId() {

        return mContactTokenId;
    }

    /**
     * @param tokenContactId
     *            the tokenContactId to set
     */
    public void setContactTokenId(String tokenContactId) {

        mContactTokenId = tokenContactId;
    }

    /**
     * @return the tokenContactInfo
     */
    public String getContactTokenInfo() {

        return mContactTokenInfo;
    }

    /**
     * @param tokenContactInfo
     *            the tokenContactInfo to set
     */
    public void setContactTokenInfo(String tokenContactInfo) {

        mContactTokenInfo = tokenContactInfo;
    }

    /**
     * @param extendedTokenContactInfo
     *            the extendedTokenContactInfo to set
     */
    public void setExtendedContactTokenInfo(String extendedTokenContactInfo) {

        mExtendedContactTokenInfo = extendedTokenContactInfo;
    }

    /**
     * @return the extendedTokenContactInfo
     */
    public String getExtendedContactTokenInfo() {

        return mExtendedContactTokenInfo;
    }

    /**
     * @return the localLookup
     */
    public String getLocalLookup() {

        return mLocalLookup;
    }

    /**
     * @param localLookup
     *            the localLookup to set
     */
    public void setLocalLookup(String localLookup) {

        mLocalLookup = localLookup;
    }

    /**
     * @return the category
     */
    public P2PContactCategoryEnum getCategory() {

        return mCategory;
    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(P2PContactCategoryEnum category) {

        mCategory = category;
    }

    /**
     * @return the type
     */
    public P2PContactTokenTypeEnum getType() {

        return mType;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(P2PContactTokenTypeEnum type) {

        mType = type;
    }

    /**
     * @return the imageUri
     */
    public String getImageUri() {

        return mImageUri;
    }

    /**
     * @param imageUri
     *            the imageUri to set
     */
    public void setImageUri(String imageUri) {

        mImageUri = imageUri;
    }

    /**
     * @return the tokenReference
     */
    public P2PToken getTokenReference() {

        return mTokenReference;
    }

    /**
     * @param tokenReference
     *            the tokenReference to set
     */
    public void setTokenReference(P2PToken tokenReference) {

        mTokenReference = tokenReference;
    }

    /**
     * @param recentIndex
     *            the recentIndex to set
     */
    public void setRecentIndex(int recentIndex) {

        mRecentIndex = recentIndex;
    }

    /**
     * @return the isEdited
     */
    public boolean isEdited() {

        return mIsEdited;
    }

    /**
     * @param isEdited
     *            the isEdited to set
     */
    public void setEdited(boolean isEdited) {

        mIsEdited = isEdited;
    }

    /**
     * Helper.
     * 
     * @return firstName PLUS lastName with proper separator
     */
    public String getFullName() {

        // Each part is added only when non-empty, with a single space before the last name. For
        // example, "Ann" and "Lee" give "Ann Lee", "Ann" with a null last name gives "Ann", and
        // two empty names give "".
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(mFirstName)) {

            builder.append(mFirstName);
        }

        if (!TextUtils.isEmpty(mLastName)) {

            builder.append(' ').append(mLastName);
        }

        return builder.toString();
    }

    // ---------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------

    @Override
    public String toString() {

        // Leaves out the token link, recent index and edited flag.
        return "P2PContactEntry [id=" + mId + ", firstName=" + mFirstName + ", lastName=" + mLastName + ", tokenContactId="
                + mContactTokenId + ", tokenContactInfo=" + mContactTokenInfo + ", extendedContactTokenInfo="
                + mExtendedContactTokenInfo + ", category=" + mCategory + ", type=" + mType + ", localLookup="
                + mLocalLookup + ", imageUri=" + mImageUri + "]";
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // Uses the same eight fields as equals, so equal entries always hash alike. Both methods
        // ignore the local lookup, image, token link, recent index and edited flag.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
        result = prime * result + ((mContactTokenId == null) ? 0 : mContactTokenId.hashCode());
        result = prime * result + ((mContactTokenInfo == null) ? 0 : mContactTokenInfo.hashCode());
        result = prime * result + ((mExtendedContactTokenInfo == null) ? 0 : mExtendedContactTokenInfo.hashCode());
        result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals a
        // P2PContactEntry.
        if (getClass() != obj.getClass()) {
            return false;
        }

        P2PContactEntry other = (P2PContactEntry) obj;

        // Enum constants are singletons, so a reference comparison is enough and also handles null
        // on either side.
        if (mCategory != other.mCategory) {
            return false;
        }

        // Each string field is compared null-safely: two nulls match, while a null and a non-null
        // do not.
        if (mContactTokenId == null) {

            if (other.mContactTokenId != null) {

                return false;
            }

        } else if (!mContactTokenId.equals(other.mContactTokenId)) {

            return false;
        }

        if (mContactTokenInfo == null) {

            if (other.mContactTokenInfo != null) {

                return false;
            }

        } else if (!mContactTokenInfo.equals(other.mContactTokenInfo)) {

            return false;
        }

        if (mExtendedContactTokenInfo == null) {

            if (other.mExtendedContactTokenInfo != null) {

                return false;
            }

        } else if (!mExtendedContactTokenInfo.equals(other.mExtendedContactTokenInfo)) {

            return false;
        }

        if (mFirstName == null) {

            if (other.mFirstName != null) {

                return false;
            }

        } else if (!mFirstName.equals(other.mFirstName)) {

            return false;
        }

        if (mId == null) {

            if (other.mId != null) {

                return false;
            }

        } else if (!mId.equals(other.mId)) {

            return false;
        }

        if (mLastName == null) {

            if (other.mLastName != null) {

                return false;
            }

        } else if (!mLastName.equals(other.mLastName)) {

            return false;
        }

        if (mType != other.mType) {

            return false;
        }

        return true;
    }

    /**
     * The idea is to sort the entries from most important (the lowest possible position of
     * in a sorted collection) to less important.
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(P2PContactEntry another) {

        // Entries that are equal by the eight identity fields return 0 at once, so two equal
        // entries compare as 0 even when fields used below are null.
        if (this.equals(another)) {

            return 0;
        }

        // Lower category ordinals sort first, and both categories must be non-null because
        // ordinal() is called on each. For example, ordinals 0 and 2 give -2, which places this
        // entry first.
        int result = this.mCategory.ordinal() - another.mCategory.ordinal();

        if (0 != result) {

            return result;
        }
        
        // Add a level of comparison and that is the item recent index, the
        // lesser the index the more recently used it was.
        result = this.mRecentIndex - another.mRecentIndex;
        
        // The subtraction stays in int range while both indexes are non-negative. For example, 3
        // against the default MAX_VALUE gives a negative result, so the recently used entry comes
        // first.
        if (0 != result) {
            
            return result;
        }

        // FirstName
        result = this.mFirstName.compareTo(another.mFirstName);

        // Ties fall through to last name and then to token info. Each String.compareTo is
        // case-sensitive and throws NullPointerException if either value is null.
        if (0 != result) {

            return result;
        }

        // Last Name
        result = this.mLastName.compareTo(another.mLastName);

        if (0 != result) {

            return result;
        }

        // Contact token info
        result = this.mContactTokenInfo.compareTo(another.mContactTokenInfo);

        if (0 != result) {

            return result;
        }

        return 0;
    }

    // ---------------------------------------------------------------------
    // INHERITED/OVERRIDEN METHODS
    // ---------------------------------------------------------------------

    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {

        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mId);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mContactTokenId);
        dest.writeString(mContactTokenInfo);
        dest.writeString(mExtendedContactTokenInfo);
        dest.writeString(mLocalLookup);
        // A null enum is written as "-1" so the reader can tell it apart; otherwise the constant
        // name is written, which fromValue can parse back.
        if (null != mCategory) {

            dest.writeString(mCategory.value());
        } else {

            dest.writeString(NO_TOKEN);
        }

        if (null != mType) {

            dest.writeString(mType.value());
        } else {

            dest.writeString(NO_TOKEN);
        }

        dest.writeString(mImageUri);

        // Two strings are written in both branches so the reader's fixed layout always matches.
        if (null != mTokenReference) {

            dest.writeString(mTokenReference.getContactId());
            dest.writeString(mTokenReference.getId());

        } else {

            dest.writeString(NO_TOKEN);
            dest.writeString(NO_TOKEN);
        }

        // Written after all the strings, matching the read order in the Parcel constructor.
        dest.writeInt(mRecentIndex);

        // The boolean is stored as an int: 1 for true and 0 for false.
        dest.writeInt(mIsEdited ? 1 : 0);
    }
}
