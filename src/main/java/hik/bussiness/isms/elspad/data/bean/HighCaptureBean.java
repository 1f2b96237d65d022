/*
 * Holds one capture record made of face and background image links, a time, a location and an
 * occurrence count. MessageFaceDataBean carries it as its highCapture part.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * 描述 实时抓拍
 */
@Keep
public class HighCaptureBean {
    private String bkgUrl;
    /**
     * Time is kept as a String with no format enforced here.
     */
    private String faceTime;
    private String faceUrl;
    /**
     * Primitive int, so a missing count reads as 0 rather than null.
     */
    private int occurrences;
    private String snapLocation;

    public String getBkgUrl() {
        return bkgUrl;
    }

    public void setBkgUrl(String bkgUrl) {
        this.bkgUrl = bkgUrl;
    }

    public String getFaceTime() {
        return faceTime;
    }

    public void setFaceTime(String faceTime) {
        this.faceTime = faceTime;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(int occurrences) {
        this.occurrences = occurrences;
    }

    public String getSnapLocation() {
        return snapLocation;
    }

    public void setSnapLocation(String snapLocation) {
        this.snapLocation = snapLocation;
    }
}
