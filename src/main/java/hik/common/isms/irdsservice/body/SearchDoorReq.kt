/*
 * Carries a paged door search with the same fields as the device request, and equals and hashCode
 * rewritten so the region array compares by content.
 */
package hik.common.isms.irdsservice.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 搜索门禁点请求实体
 */
@Keep
data class SearchDoorReq(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("regionIndexCodes") val regionIndexCodes: Array<String>? = null,
    @SerializedName("pageNo") val pageNo: Int,
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("resourceType") val resourceType: String,
    @SerializedName("cascadeFlag") val cascadeFlag: Int,
    @SerializedName("expressions") val expressions: List<ExpressionBean>? = null
) {
    /**
     * cascadeFlag takes no part in this equality or in the hash below, keeping the two consistent:
     * requests that differ only in it are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchDoorReq

        if (userId != other.userId) return false
        if (name != other.name) return false
        if (regionIndexCodes != null) {
            if (other.regionIndexCodes == null) return false
            if (!regionIndexCodes.contentEquals(other.regionIndexCodes)) return false
        } else if (other.regionIndexCodes != null) return false
        if (pageNo != other.pageNo) return false
        if (pageSize != other.pageSize) return false
        if (resourceType != other.resourceType) return false
        // List equality calls ExpressionBean.equals on each pair, so expressions compare by
        // content down to their value arrays.
        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        // A null userId hashes to 0; with hash 0 so far and pageNo 2, the pageNo step gives 31 * 0
        // + 2 = 2.
        var result = userId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (regionIndexCodes?.contentHashCode() ?: 0)
        result = 31 * result + pageNo
        result = 31 * result + pageSize
        result = 31 * result + resourceType.hashCode()
        result = 31 * result + expressions.hashCode()
        return result
    }
}
