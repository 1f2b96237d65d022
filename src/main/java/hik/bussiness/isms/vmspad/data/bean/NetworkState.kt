/*
 * Describes the state of a load as one of three Status values with an optional message and code.
 * Because the constructor is private, instances come only from the companion.
 */
package hik.bussiness.isms.vmspad.data.bean

import androidx.annotation.Keep

@Keep
data class NetworkState private constructor(
        /**
         * 状态：进行中、成功、失败
         */
        val status: Status,
        /**
         * 失败时的信息
         */
        val msg: String? = null,
        /**
         * 错误码
         */
        val code: Int? = null) {

    companion object {
        /**
         * 加载中、加载完成两种状态的共享实例
         */
        val LOADING = NetworkState(Status.RUNNING)
        val LOADED = NetworkState(Status.SUCCESS)

        /**
         * Builds a new FAILED instance on each call; msg and code may be null.
         */
        fun error(msg: String?, code: Int?): NetworkState {
            return NetworkState(Status.FAILED, msg, code)
        }
    }
}
