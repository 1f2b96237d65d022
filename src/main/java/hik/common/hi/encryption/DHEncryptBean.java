/*
 * Plain holder of one Diffie-Hellman key pair and its group parameters as strings. It is filled
 * through setters and read back through getters, with no checks or conversion.
 */
package hik.common.hi.encryption;

/**
 * A DH key pair with its group: hex public key, private key, prime P and generator G, as the
 * native key generation returns them in JSON.
 */
public class DHEncryptBean {
    private String publicKey;
    /**
     * Holds the private half as given; the bean neither copies nor clears it.
     */
    private String privateKey;
    private String DHP;
    private String DHG;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getDHP() {
        return DHP;
    }

    public void setDHP(String DHP) {
        this.DHP = DHP;
    }

    public String getDHG() {
        return DHG;
    }

    public void setDHG(String DHG) {
        this.DHG = DHG;
    }
}
