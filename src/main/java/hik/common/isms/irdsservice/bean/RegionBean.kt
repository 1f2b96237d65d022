/*
 * Describes a region node parsed from JSON, with its codes, parent links, path, leaf and
 * availability flags, quantities and timestamps, and it extends Resource. The regionPath field and
 * the last two fields are var and can be reassigned after construction.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RegionBean(
    @SerializedName("catalogType") val catalogType: Int,
    @SerializedName("externalIndexCode") val externalIndexCode: String? = null,
    @SerializedName("available") val available: Boolean = false,
    @SerializedName("leaf") val leaf: Boolean = false,
    @SerializedName("cascadeType") val cascadeType: Int,
    @SerializedName("cascadeCode") val cascadeCode: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("sort") val sort: Int,
    @SerializedName("parentIndexCode") val parentIndexCode: String? = null,
    @SerializedName("indexCode") val regionIndexCode: String? = null,
    @SerializedName("regionCode") val regionCode: String? = null,
    @SerializedName("regionPath") var regionPath: String? = null,
    @SerializedName("parentExternalIndexCode") val parentExternalIndexCode: String? = null,
    @SerializedName("localQuantity") val localQuantity: Int,
    @SerializedName("totalQuantity") val totalQuantity: Int,
    @SerializedName("createTime") val createTime: String? = null,
    @SerializedName("updateTime") val updateTime: String? = null,
    var regionPathName: String? = null,
    var regionPathAvailableList: String? = null
) : Resource()
