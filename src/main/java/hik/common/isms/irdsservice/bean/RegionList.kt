package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 区域分页列表信息
 */
@Keep
data class RegionList(
    @SerializedName("list") var list: List<RegionBean>? = null,
    @SerializedName("total") val total: Int,
    @SerializedName("pageNo") val pageNo: Int,
    @SerializedName("pageSize") val pageSize: Int,
    /**
     * 列表所属父节点的编码，未加[SerializedName]注解
     */
    var parentIndexCode: String = ""
)
