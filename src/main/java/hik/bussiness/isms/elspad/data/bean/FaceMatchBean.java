/*
 * Holds one match candidate for a face: group code and name, the matched entry's code, name and
 * sex, a picture link, a similarity score and a certificate string. Lists of these hang off both
 * FaceRecognitionResultBean and FaceSnapBean. The class only stores what its setters receive and
 * does no checking of its own.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * 描述 人脸识别结果匹配对象
 */
@Keep
public class FaceMatchBean {
    private String faceGroupCode;
    private String faceGroupName;
    private String faceInfoCode;
    private String faceInfoName;
    /**
     * Sex is a free String rather than an enum, so any code value passes through unchecked.
     */
    private String faceInfoSex;
    private String facePicUrl;
    /**
     * A primitive double, so an absent score reads as 0.0; the scale of the number is not fixed
     * here and comes from whoever fills it.
     */
    private double similarity;
    private String certificate;

    public String getFaceGroupCode() {
        return faceGroupCode;
    }

    public void setFaceGroupCode(String faceGroupCode) {
        this.faceGroupCode = faceGroupCode;
    }

    public String getFaceGroupName() {
        return faceGroupName;
    }

    public void setFaceGroupName(String faceGroupName) {
        this.faceGroupName = faceGroupName;
    }

    public String getFaceInfoCode() {
        return faceInfoCode;
    }

    public void setFaceInfoCode(String faceInfoCode) {
        this.faceInfoCode = faceInfoCode;
    }

    public String getFaceInfoName() {
        return faceInfoName;
    }

    public void setFaceInfoName(String faceInfoName) {
        this.faceInfoName = faceInfoName;
    }

    public String getFaceInfoSex() {
        return faceInfoSex;
    }

    public void setFaceInfoSex(String faceInfoSex) {
        this.faceInfoSex = faceInfoSex;
    }

    public String getFacePicUrl() {
        return facePicUrl;
    }

    public void setFacePicUrl(String facePicUrl) {
        this.facePicUrl = facePicUrl;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
