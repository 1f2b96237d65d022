/*
 * One page of OrgBean records with its total, page number and page size, read through Gson;
 * parentOrgIndexCode defaults to an empty string.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrgList(
    @SerializedName("list")
    var list: List<OrgBean>? = null,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("pageNo")
    var pageNo: Int = 0,
    @SerializedName("pageSize")
    var pageSize: Int = 0,
    var parentOrgIndexCode: String = ""
)
