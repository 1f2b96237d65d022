/*
 * Maps one key-value config entry of a service node from JSON, with an integer encrypt flag that
 * isEncrypt turns into a boolean.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiServiceConfig {
    @SerializedName("key")
    private String mKey;

    @SerializedName("value")
    private String mValue;

    @SerializedName("encrypt")
    private int mIsEncrypt = 0;

    public int getIsEncrypt() {
        return mIsEncrypt;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Only the exact value 1 counts as encrypted; 0, which is the default when the key is absent,
     * and any other number such as 2 read as not encrypted.
     */
    public boolean isEncrypt() {
        return mIsEncrypt == 1;
    }

    public void setIsEncrypt(int isEncrypt) {
        mIsEncrypt = isEncrypt;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString(){
       return new StringBuilder()
                .append("mKey: ").append(mKey).append("\n")
                .append(" mValue: ").append(mValue).append("\n")
                .append(" mIsEncrypt: ").append(mIsEncrypt).toString();
    }
}
