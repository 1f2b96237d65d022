/*
 * Holds DH key material as public mutable fields: the encoded private key bytes, plus the public
 * key, p and g as strings. DHUtils has the native generateKey fill these fields, then parses p as
 * hexadecimal and g as decimal.
 */
package hik.common.isms.security;

import java.util.Arrays;

/**
 * DH协商密钥参数
 */
public class DHKeyParams {
    /**
     * DH私钥编码
     */
    public byte[] privateKey;
    /**
     * DH公钥
     */
    public String publicKey;
    /**
     * p参数
     */
    public String p;
    /**
     * g参数
     */
    public String g;

    public DHKeyParams() {
    }

    public DHKeyParams(byte[] privateKey, String publicKey, String p, String g) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.p = p;
        this.g = g;
    }

    @Override
    public String toString() {
        // Renders every field, with the private key shown as its list of signed byte values.
        final StringBuffer sb = new StringBuffer("DHKeyParams{");
        sb.append("privateKey=").append(Arrays.toString(privateKey));
        sb.append(", publicKey='").append(publicKey).append('\'');
        sb.append(", p='").append(p).append('\'');
        sb.append(", g='").append(g).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
