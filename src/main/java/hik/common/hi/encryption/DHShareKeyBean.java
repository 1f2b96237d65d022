/*
 * Holds the result of a native key agreement: the raw shared secret, the derived key and its iv.
 * Getters and setters pass the arrays through without copying.
 */
package hik.common.hi.encryption;

public class DHShareKeyBean {
    private byte[] shareKeyOriginal;
    private byte[] shareKey;
    private byte[] shareIv;

    public DHShareKeyBean() {

    }

    public byte[] getShareKeyOriginal() {
        return shareKeyOriginal;
    }

    public void setShareKeyOriginal(byte[] shareKeyOriginal) {
        this.shareKeyOriginal = shareKeyOriginal;
    }

    public byte[] getShareKey() {
        return shareKey;
    }

    public void setShareKey(byte[] shareKey) {
        this.shareKey = shareKey;
    }

    public byte[] getShareIv() {
        return shareIv;
    }

    public void setShareIv(byte[] shareIv) {
        this.shareIv = shareIv;
    }
}
