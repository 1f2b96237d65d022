/*
 * Defines the error type string and the integer error codes of the core server client as
 * constants, with no logic of its own.
 */
package hik.common.hi.core.server.client.main.constant;

public class HiCoreServerErrorCode {
    public static final String ERROR_TYPE_CORE_SERVER = "hi.core.server";

    public static final int HI_ERROR_UNKNOWN = 0x03001000;

    public static final int HI_ERROR_PARAM_INVALID = 0x03001001;


    public static final int HI_ERROR_UNLOGIN = 0x03001002;

    public static final int HI_ERROR_CONNECT_SERVICE_FAILED = 0x03001003;

    public static final int HI_ERROR_RESPONSE_NULL = 0x03001004;

    public static final int HI_ERROR_CERTIFICATE_EXCEPTION = 0x03001005;

    public static final int HI_ERROR_LICENSESERVER_NOT_FOUND = 0x03001006;

    public static final int HI_ERROR_ENCRYPTION_EXCEPTION = 0x03001007;





    /**
     * Unlike the other codes, this one lies outside the 0x03001000 block.
     */
    public static final int HI_ERROR_CS_CTGT_INVALID = 0x00232014;

}
