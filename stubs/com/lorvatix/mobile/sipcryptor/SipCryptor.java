// Stands in for the secure keyboard's native crypto engine instance (not served): a handle to
// the typed characters that SipCryptorJni keeps.
package com.lorvatix.mobile.sipcryptor;

import android.os.Parcel;
import android.os.Parcelable;

public final class SipCryptor implements Parcelable {
    public long handle;

    private SipCryptor(long handle) {
        this.handle = handle;
    }

    public static SipCryptor newInstance() {
        return new SipCryptor(SipCryptorJni.create());
    }

    public void release() {
        SipCryptorJni.destroy(handle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(handle);
    }

    public static final Creator<SipCryptor> CREATOR = new Creator<SipCryptor>() {
        @Override
        public SipCryptor createFromParcel(Parcel in) {
            return new SipCryptor(in.readLong());
        }

        @Override
        public SipCryptor[] newArray(int size) {
            return new SipCryptor[size];
        }
    };
}
