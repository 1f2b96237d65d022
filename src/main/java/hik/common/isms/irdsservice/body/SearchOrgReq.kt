package hik.common.isms.irdsservice.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 搜索组织请求实体
 */
@Keep
data class SearchOrgReq(
    @SerializedName("userId") val userId: String,
    @SerializedName("orgName") val orgName: String, // 组织节点名称
    @SerializedName("pageNo") val pageNo: Int, // 页码
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("expressions") val expressions: List<ExpressionBean> // 组织节点表达式过滤
)
