/*
 * Ports for one address, one int per protocol: cluster, RTSP, web, HTTP and ehome, each mapped
 * from the matching JSON key. A key absent from the JSON leaves its port at 0, which cannot be
 * told apart from an explicit 0.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryPort {
    /**
     * The fields are plain ints with no range check, so values outside 0 to 65535 are stored as
     * given.
     */
    @SerializedName("clusterPort")
    private int mClusterPort;
    @SerializedName("rtspPort")
    private int mRtspPort;
    @SerializedName("webPort")
    private int mWebPort;
    @SerializedName("httpPort")
    private int mHttpPort;
    @SerializedName("ehomePort")
    private int mEhomePort;

    public int getClusterPort() {
        return mClusterPort;
    }

    public void setClusterPort(int clusterPort) {
        mClusterPort = clusterPort;
    }

    public int getRtspPort() {
        return mRtspPort;
    }

    public void setRtspPort(int rtspPort) {
        mRtspPort = rtspPort;
    }

    public int getWebPort() {
        return mWebPort;
    }

    public void setWebPort(int webPort) {
        mWebPort = webPort;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public void setHttpPort(int httpPort) {
        mHttpPort = httpPort;
    }

    public int getEhomePort() {
        return mEhomePort;
    }

    public void setEhomePort(int ehomePort) {
        mEhomePort = ehomePort;
    }
}
