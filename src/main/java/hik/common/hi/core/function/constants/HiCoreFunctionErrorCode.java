/*
 * Groups error constants: string type keys under a hi.core prefix, and integer codes. Nothing here
 * ties a code to a type, so the two are separate values.
 */
package hik.common.hi.core.function.constants;

public class HiCoreFunctionErrorCode {

    /**
     * 日志相关
     */
    public static final String ERROR_TYPE_LOG = "hi.core.log";
    /**
     * 输入参数无效
     */
    public static final int ERROR_PARAM_INVALID = 101;
    /**
     * 发起请求时没有网络连接（网络是断开状态）
     */
    public static final int ERROR_NO_NETWORK = 102;
    /**
     * 打开或创建文件失败
     */
    public static final int ERROR_FILE_CREATE_FAIL = 200;


    /**
     * 媒体相关
     */
    public static final String ERROR_TYPE_MEDIA = "hi.core.media";
    /**
     * 消息相关
     */
    public static final String ERROR_TYPE_MSG = "hi.core.msg";
}
