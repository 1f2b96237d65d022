/*
 * Carries a camera's index code and name, a decode tag, a from/to/seek time triple, a treatyType
 * string and two integer type codes. It is a plain mutable holder with setters and getters only.
 * MessageImage keeps one of these next to its image type and path. Nothing here checks that the
 * times are ordered or that the codes are in range.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

@Keep
public class ChainRecordBean {
    private String cameraIndexCode;
    private String cameraName;
    private String decodeTag;
    /**
     * The three times are boxed Long, so each stays null until set; unboxing an unset getter
     * result into a long throws NullPointerException.
     */
    private Long formTime;
    private Long toTime;
    private Long seekTime;
    private String treatyType;
    /**
     * streamType and recordType are primitive ints, so an unset value reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    private int streamType;

    private int recordType;

    /**
     * The accessor keeps the field's "Form" spelling, so name-based binding sees formTime rather
     * than any other spelling.
     */
    public Long getFormTime() {
        return formTime;
    }

    public void setFormTime(Long formTime) {
        this.formTime = formTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(Long seekTime) {
        this.seekTime = seekTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordType() {
        return recordType;
    }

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

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
