package hik.bussiness.isms.vmspad.data.bean

/**
 * @Description 记录目标的加载状态
 */
data class TargetNetworkState(
        var networkState: NetworkState,
        /**
         * 目标数据的父目录编号
         */
        var parentIndexCode: String = ""
)
