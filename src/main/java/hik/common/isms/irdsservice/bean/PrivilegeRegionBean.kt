/*
 * Holds one region entry read from JSON, with each key mapped to a property; names and codes
 * default to null, statuses default to 0, and cascadeCode has no default.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PrivilegeRegionBean(
    @SerializedName("regionName") val regionName: String? = null,
    @SerializedName("parentIndexCode") val parentIndexCode: String? = null,
    @SerializedName("regionIndexCode") val regionIndexCode: String? = null,
    @SerializedName("regionPath") val regionPath: String? = null,
    @SerializedName("cascadeCode") val cascadeCode: Int,
    @SerializedName("regionStatus") val regionStatus: Int = 0,
    @SerializedName("childRegionStatus") val childRegionStatus: Int = 0
)
