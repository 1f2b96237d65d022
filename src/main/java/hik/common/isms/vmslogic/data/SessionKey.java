/*
 * Extends the inherited key pair with a token, filling the private, public, p and g fields from a
 * DHKeyParams.
 */
package hik.common.isms.vmslogic.data;

import hik.common.isms.security.DHKeyPair;
import hik.common.isms.security.DHKeyParams;

/**
 * token和会话密钥扩展
 */
public class SessionKey extends DHKeyPair {

    public String token;

    /**
     * The key argument must be non-null, because its fields are read directly.
     */
    public SessionKey(String token, DHKeyParams key) {
        this.token = token;
        this.privateKey = key.privateKey;
        this.publicKey = key.publicKey;
        this.p = key.p;
        this.g = key.g;
    }


}
