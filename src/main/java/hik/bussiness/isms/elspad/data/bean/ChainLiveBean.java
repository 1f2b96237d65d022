/*
 * Getter-and-setter holder for a linked camera; @Keep keeps its members from being stripped or
 * renamed by code shrinking. All five fields are null until set, and decodeTag and treatyType are
 * carried as plain strings with no checks.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import hik.common.isms.player.bean.StreamType;

/**
 * A camera linked for live view. The stream type is chosen by the client, not sent.
 */
@Keep
public class ChainLiveBean {
    private String cameraIndexCode;
    private String cameraName;
    private String decodeTag;
    private String treatyType;
    /**
     * A StreamType from the player package, which ties this bean to that package; it stays null
     * until setStreamType is called.
     */
    private StreamType streamType;

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDecodeTag() {
        return decodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        this.decodeTag = decodeTag;
    }

    public String getTreatyType() {
        return treatyType;
    }

    public void setTreatyType(String treatyType) {
        this.treatyType = treatyType;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }
}
