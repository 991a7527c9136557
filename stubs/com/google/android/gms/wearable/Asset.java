// Stand-in for Google Play services' com.google.android.gms.wearable.Asset: a blob carried with a data item.
package com.google.android.gms.wearable;

import java.security.MessageDigest;
import java.util.Arrays;

public class Asset {
    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        if (assetData == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(assetData);
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Here the digest is a SHA-1 hex string of the bytes, while Play services leaves getDigest
     * null for an asset made by createFromBytes.
     */
    public String getDigest() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(mData)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(Arrays.hashCode(mData));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asset && Arrays.equals(mData, ((Asset) o).mData);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mData);
    }

    @Override
    public String toString() {
        return "Asset[@" + getDigest() + "]";
    }
}
