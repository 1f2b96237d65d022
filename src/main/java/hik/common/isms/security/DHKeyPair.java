/*
 * Adds nothing to DHKeyParams; the four-argument constructor passes the private key, public key, p
 * and g to it.
 */
package hik.common.isms.security;

/**
 * The key pair with its DH group as the DH callers name it; the fields are DHKeyParams'.
 */
public class DHKeyPair extends DHKeyParams {
    public DHKeyPair() {
    }

    public DHKeyPair(byte[] privateKey, String publicKey, String p, String g) {
        super(privateKey, publicKey, p, g);
    }
}
