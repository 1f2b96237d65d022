package hik.bussiness.isms.vmspad.data.bean

import androidx.annotation.Keep

/**
 * @Describe 用于表示网络访问的三种状态
 */
@Keep
enum class Status {
    /**
     * 网络访问进行时
     */
    RUNNING,
    /**
     * 网络访问成功
     */
    SUCCESS,
    /**
     * 网络访问失败
     */
    FAILED
}
