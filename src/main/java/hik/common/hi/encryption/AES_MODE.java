/*
 * Lists the AES key size, cipher mode and padding combinations, each tied to the integer code that
 * the native encryption layer expects.
 */
package hik.common.hi.encryption;

public enum AES_MODE {

    /**AES128 CFB模式，NOPadding填充*/
    AES128_CFB_NOPADING(1),
    /**AES128 CFB模式，PKCSPadding填充*/
    AES128_CFB_PKCSPADING(2),
    /**AES256 CBC模式，PKCSPadding填充*/
    AES256_CBC_PKCSPADING(3),
    /**AES128 ECB模式，PKCSPadding填充*/
    AES128_ECB_PKCSPADING(4),
    /**AES128 ECB模式，NOPadding填充*/
    AES128_ECB_NOPADING(5);

    /**
     * This code, not the ordinal, is what EncryptionUtil passes as the type argument to the native
     * calls.
     */
    private int value;

    AES_MODE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
