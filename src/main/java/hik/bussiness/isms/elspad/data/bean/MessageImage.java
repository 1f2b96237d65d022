/*
 * Describes one media item: a picture, video or preview type, a path, a service index code and
 * optional record or live parameter beans. The five-argument constructor fills all of these. The
 * empty constructor leaves them null for filling through setters.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

@Keep
public class MessageImage {

    private String mServiceIndexCode;

    /**
     * The accessor keeps the m prefix of its field; likewise getmType/getType and setmType/setType
     * are two pairs over the same mType field.
     */
    public String getmServiceIndexCode() {
        return mServiceIndexCode;
    }

    public void setmServiceIndexCode(String mServiceIndexCode) {
        this.mServiceIndexCode = mServiceIndexCode;
    }

    public MessageImage(ImageType type, String imagePath, String serviceIndexCode, ChainRecordBean chainRecordBean, ChainLiveBean chainLiveBean) {
        this.mType = type;
        this.mImagePath = imagePath;
        this.mServiceIndexCode = serviceIndexCode;
        this.chainRecordBean = chainRecordBean;
        this.chainLiveBean = chainLiveBean;
    }

    private ImageType mType;

    public ImageType getmType() {
        return mType;
    }

    public void setmType(ImageType mType) {
        this.mType = mType;
    }

    private ChainRecordBean chainRecordBean;
    private ChainLiveBean chainLiveBean;

    public ChainRecordBean getChainRecordBean() {
        return chainRecordBean;
    }

    public void setChainRecordBean(ChainRecordBean chainRecordBean) {
        this.chainRecordBean = chainRecordBean;
    }

    public ChainLiveBean getChainLiveBean() {
        return chainLiveBean;
    }

    public void setChainLiveBean(ChainLiveBean chainLiveBean) {
        this.chainLiveBean = chainLiveBean;
    }

    public MessageImage() {

    }

    /**
     * Which of chainRecordBean or chainLiveBean applies to each type is left to callers; nothing
     * here enforces it.
     */
    public enum ImageType {
        PICTURE, VIDEO, PREVIEW
    }

    public ImageType getType() {
        return mType;
    }

    public void setType(ImageType type) {
        mType = type;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    private String mImagePath;
}
