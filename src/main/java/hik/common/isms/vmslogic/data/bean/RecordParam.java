/*
 * Parameters for playing back recorded video: a URL prefix and a list of RecordSegment entries,
 * read from the JSON keys "prefix" and "list". It also holds a token, an optional validate code
 * and an optional resource privilege. It has the same shape as PreviewParam, with a segment list
 * in place of a single URL.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

@Keep
public class RecordParam {
    @SerializedName("prefix")
    private String mPrefix;
    /**
     * Declared as LinkedList rather than List, so Gson builds a LinkedList and getSegmentList
     * returns one.
     */
    @SerializedName("list")
    private LinkedList<RecordSegment> mSegmentList;
    /**
     * Like mToken in PreviewParam, it has no SerializedName and is matched only by its field name.
     */
    private String mToken;
    @Nullable
    private String validateCode;
    @Nullable
    private ResourcePrivilege resourcePrivilege;


    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's segments.
     */
    public LinkedList<RecordSegment> getSegmentList() {
        return mSegmentList;
    }

    public void setSegmentList(LinkedList<RecordSegment> segmentList) {
        mSegmentList = segmentList;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }

    @Nullable
    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(@Nullable String validateCode) {
        this.validateCode = validateCode;
    }
}
