/*
 * A bare holder of two public byte arrays; the empty constructor leaves key and iv null.
 */
package hik.common.isms.security;

/**
 * A negotiated AES key and IV.
 */
public class DHSecret {
    public byte[] key;
    public byte[] iv;

    public DHSecret() {
    }

    public DHSecret(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

}
