/*
 * Holds one contact token in a mutable, parcelable form. It is filled from a server token or a
 * contact entry, edited through its public fields, and written to and read from a Parcel in a
 * fixed field order.
 */
package com.banking.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PToken;

/**
 * A phone or email token of a contact as it is edited on the contact screen. New tokens carry a
 * negative temporary id until the server assigns one.
 */
public final class P2PEditableToken implements Parcelable {

    /**
     * Required by Parcelable; rebuilds a token through the private Parcel constructor.
     */
    public static final Creator<P2PEditableToken> CREATOR = new Creator<P2PEditableToken>() {
        @Override
        public final P2PEditableToken createFromParcel(Parcel source) {
            return new P2PEditableToken(source);
        }

        @Override
        public final P2PEditableToken[] newArray(int size) {
            return new P2PEditableToken[size];
        }
    };

    public String id;
    public String contactInfo;
    public P2PContactTokenTypeEnum tokenType;
    /**
     * The three flags start false from every public constructor.
     */
    public boolean preferred;
    public boolean changed;
    public boolean invalid;

    public P2PEditableToken(String id, P2PContactTokenTypeEnum tokenType) {
        this.id = id;
        this.tokenType = tokenType;
    }

    public P2PEditableToken(P2PToken token) {
        this(token.getId(), token.getTokenType());
        contactInfo = token.getContactInfo();
    }

    public P2PEditableToken(P2PContactEntry entry) {
        this(entry.getContactTokenId(), entry.getType());
        contactInfo = entry.getContactTokenInfo();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, contactInfo and the type
     * name, then preferred, changed and invalid as ints. A change to either side must be matched
     * on the other.
     */
    private P2PEditableToken(Parcel source) {
        id = source.readString();
        contactInfo = source.readString();
        String type = source.readString();
        // A null name stands for a null type. valueOf throws IllegalArgumentException for a name
        // that is not a constant of the enum.
        tokenType = (type != null) ? P2PContactTokenTypeEnum.valueOf(type) : null;
        // Any nonzero int reads as true, matching the 1 or 0 that was written.
        preferred = source.readInt() != 0;
        changed = source.readInt() != 0;
        invalid = source.readInt() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(contactInfo);
        dest.writeString((tokenType != null) ? tokenType.name() : null);
        dest.writeInt(preferred ? 1 : 0);
        dest.writeInt(changed ? 1 : 0);
        dest.writeInt(invalid ? 1 : 0);
    }
}
