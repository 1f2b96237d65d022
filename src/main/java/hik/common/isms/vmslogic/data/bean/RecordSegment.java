/*
 * One recorded segment: begin and end times as strings, a record type int, a URL and a size as a
 * long, which Gson binds from the matching JSON keys. The times are not parsed or checked for
 * order here.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RecordSegment {

    @SerializedName("beginTime")
    private String mBeginTime;
    @SerializedName("endTime")
    private String mEndTime;
    @SerializedName("recordType")
    private int mRecordType;
    @SerializedName("url")
    private String mUrl;
    /**
     * A long, so sizes above 2147483647 fit.
     */
    @SerializedName("size")
    private long mSize;

    public String getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
