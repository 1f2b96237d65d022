package hik.common.isms.security;

public class KeyAndIv {
    public byte[] key;
    public byte[] iv;

    public KeyAndIv() {
    }

    public KeyAndIv(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

}
