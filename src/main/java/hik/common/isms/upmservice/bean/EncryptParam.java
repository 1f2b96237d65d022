/*
 * Holds four values carried as JSON under the keys codeId, pwEncrypt, salt and vCode; Gson fills
 * the private fields through their SerializedName keys, so renaming a field does not change the
 * wire format.
 */
package hik.common.isms.upmservice.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EncryptParam {
    @SerializedName("codeId")
    private String mCodeId;
    /**
     * A primitive int, so it reads 0 when the JSON omits pwEncrypt, while the String fields read
     * null.
     */
    @SerializedName("pwEncrypt")
    private int mPwEncrypt;
    @SerializedName("salt")
    private String mSalt;
    @SerializedName("vCode")
    private String mVCode;

    public EncryptParam() {
    }

    public String getCodeId() {
        return this.mCodeId;
    }

    public void setCodeId(String codeId) {
        this.mCodeId = codeId;
    }

    public int getPwEncrypt() {
        return this.mPwEncrypt;
    }

    public void setPwEncrypt(int pwEncrypt) {
        this.mPwEncrypt = pwEncrypt;
    }

    public String getSalt() {
        return this.mSalt;
    }

    public void setSalt(String salt) {
        this.mSalt = salt;
    }

    public String getVCode() {
        return this.mVCode;
    }

    public void setVCode(String VCode) {
        this.mVCode = VCode;
    }
}
