/*
 * Describes one captured face through attribute strings, face and background image links, a
 * capture time and a location. It also carries its own list of FaceMatchBean candidates.
 * FaceRecognitionResultBean holds a match list too, so code that reads matches may find them on
 * either object.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FaceSnapBean {
    private String ageGroup;
    private String bkgUrl;
    /**
     * faceTime is a String, so no parsing or time-zone handling happens here; callers decide its
     * format.
     */
    private String faceTime;
    private String faceUrl;
    private String gender;
    private String glass;
    /**
     * Null until set, so callers iterating it must check first.
     */
    private List<FaceMatchBean> faceMatch;
    private String snapLocation;

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGlass() {
        return glass;
    }

    public void setGlass(String glass) {
        this.glass = glass;
    }

    public List<FaceMatchBean> getFaceMatch() {
        return faceMatch;
    }

    public void setFaceMatch(List<FaceMatchBean> faceMatch) {
        this.faceMatch = faceMatch;
    }

    public String getSnapLocation() {
        return snapLocation;
    }

    public void setSnapLocation(String snapLocation) {
        this.snapLocation = snapLocation;
    }
}
