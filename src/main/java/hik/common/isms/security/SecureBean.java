package hik.common.isms.security;

/**
 * Base of reply beans that carry values encrypted for this client, with the key pair and DH group
 * that decrypt them.
 */
public class SecureBean extends DHKeyPair {
}
