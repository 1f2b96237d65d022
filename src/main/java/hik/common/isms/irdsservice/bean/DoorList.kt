/*
 * One page of DoorBean results together with its paging counters.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DoorList(
  @SerializedName("list")
  var list: List<DoorBean>?=null,
  @SerializedName("total")
  var total: Int = 0,
  @SerializedName("pageNo")
  var pageNo: Int = 0,
  @SerializedName("pageSize")
  var pageSize: Int = 0,
  var parentRegionIndexCode:String=""
)
