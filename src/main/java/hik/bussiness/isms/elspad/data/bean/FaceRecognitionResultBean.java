/*
 * Groups the match candidates, the snapshot record and a source event id for one recognition
 * result.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FaceRecognitionResultBean {
    /**
     * The field is faceMatch but its accessors are getFaceMatchBeans and setFaceMatchBeans, so
     * binding by field name and by property name see different names.
     */
    private List<FaceMatchBean> faceMatch;
    private FaceSnapBean snap;
    private String srcEventId;

    public List<FaceMatchBean> getFaceMatchBeans() {
        return faceMatch;
    }

    public void setFaceMatchBeans(List<FaceMatchBean> faceMatchBeans) {
        this.faceMatch = faceMatchBeans;
    }

    public FaceSnapBean getSnap() {
        return snap;
    }

    public void setSnap(FaceSnapBean snap) {
        this.snap = snap;
    }

    public String getSrcEventId() {
        return srcEventId;
    }

    public void setSrcEventId(String srcEventId) {
        this.srcEventId = srcEventId;
    }
}
