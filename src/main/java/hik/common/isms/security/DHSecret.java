package hik.common.isms.security;

/**
 * A negotiated AES key (a) and IV (b).
 */
public class DHSecret {
    public byte[] a;
    public byte[] b;

    public DHSecret() {
    }

    public DHSecret(byte[] key, byte[] iv) {
        this.a = key;
        this.b = iv;
    }

}
