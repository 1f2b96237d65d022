/*
 * Gathers the face data for one source event: a recognition result, a capture record and a list of
 * FaceResInfoBean entries, keyed by srcEventId. Any part stays null when never set.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MessageFaceDataBean {
    private String srcEventId;
    /**
     * The field is faceRecognitionResult but its accessors add a Bean suffix, so field-name and
     * property-name binding see different names.
     */
    private FaceRecognitionResultBean faceRecognitionResult;
    private HighCaptureBean highCapture;
    private List<FaceResInfoBean> resInfo;

    public FaceRecognitionResultBean getFaceRecognitionResultBean() {
        return faceRecognitionResult;
    }

    public void setFaceRecognitionResultBean(FaceRecognitionResultBean faceRecognitionResultBean) {
        this.faceRecognitionResult = faceRecognitionResultBean;
    }

    public String getSrcEventId() {
        return srcEventId;
    }

    public void setSrcEventId(String srcEventId) {
        this.srcEventId = srcEventId;
    }

    public List<FaceResInfoBean> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<FaceResInfoBean> resInfo) {
        this.resInfo = resInfo;
    }

    public HighCaptureBean getHighCapture() {
        return highCapture;
    }

    public void setHighCapture(HighCaptureBean highCapture) {
        this.highCapture = highCapture;
    }
}
