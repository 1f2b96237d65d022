package hik.common.isms.security;

/**
 * A reply bean base under the name some beans extend; the same as SecureBean.
 */
public class a_2 extends SecureBean {
}
