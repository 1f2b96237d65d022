/*
 * Getter/setter bean that Gson maps to and from JSON under the capitalized keys given in
 * @SerializedName, so the m-prefixed Java names never appear in the JSON. Every value, including
 * P, G and PublicKey, is a plain string, so any number or key encoding is up to the caller.
 * Renaming a Java field is harmless, but changing a @SerializedName value changes the JSON.
 */
package hik.common.hi.core.server.client.main.entity.request;

import com.google.gson.annotations.SerializedName;

public class NegotiationRequest {

    @SerializedName("CurveType")
    private String mCurveType;

    @SerializedName("P")
    private String mP;

    @SerializedName("G")
    private String mG;

    @SerializedName("PublicKey")
    private String mPublicKey;

    /**
     * The key contains a hyphen, which no Java identifier can, so only the annotation can produce
     * it.
     */
    @SerializedName("AES-supports")
    private String mAESSupports;

    @SerializedName("SecuSID")
    private String mSecuSID;

    public String getAESSupports() {
        return mAESSupports;
    }

    public String getCurveType() {
        return mCurveType;
    }

    public String getG() {
        return mG;
    }

    public String getP() {
        return mP;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getSecuSID() {
        return mSecuSID;
    }

    public void setAESSupports(String aesSupports) {
        mAESSupports = aesSupports;
    }

    public void setCurveType(String curveType) {
        mCurveType = curveType;
    }

    public void setG(String g) {
        mG = g;
    }

    public void setP(String p) {
        mP = p;
    }

    public void setPublicKey(String publicKey) {
        mPublicKey = publicKey;
    }

    public void setSecuSID(String secuSID) {
        mSecuSID = secuSID;
    }
}
