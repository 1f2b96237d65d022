/*
 * Holds one page of region entries parsed from JSON: the overall total, the page number and size,
 * and the PrivilegeRegionBean items on that page.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PrivilegeRegionList(
    @SerializedName("total") val total: Int,
    @SerializedName("pageNo") val pageNo: Int,
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("list") val list: List<PrivilegeRegionBean>
)
