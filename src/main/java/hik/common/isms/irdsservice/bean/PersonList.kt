/*
 * One page of PersonBean records with total, page number and page size read through Gson;
 * parentOrgIndexCode defaults to empty.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonList(
    @SerializedName("list")
    var list: List<PersonBean>? = null,
    @SerializedName("total")
    val total: Int,
    @SerializedName("pageNo")
    val pageNo: Int,
    @SerializedName("pageSize")
    val pageSize: Int,
    var parentOrgIndexCode: String = ""
)
