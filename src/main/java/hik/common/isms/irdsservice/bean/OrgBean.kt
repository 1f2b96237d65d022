/*
 * Organization records parsed from JSON by Gson, each field bound to its JSON key through
 * @SerializedName, usable wherever a Resource is expected.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrgBean(
  @SerializedName("orgIndexCode")
  val orgIndexCode: String?=null,
  @SerializedName("organizationCode")
  val organizationCode: String?=null,
  @SerializedName("orgName")
  val orgName: String?=null,
  @SerializedName("orgPath")
  val orgPath: String?=null,
  @SerializedName("parentOrgIndexCode")
  val parentOrgIndexCode: String?=null,
  @SerializedName("available")
  val available: Boolean = false,
  @SerializedName("leaf")
  val leaf: Boolean = false,
  @SerializedName("sort")
  val sort: Int,
  @SerializedName("updateTime")
  val updateTime: String?=null,
  @SerializedName("createTime")
  val createTime: String?=null,
  var orgPathName: String?=null

):Resource()
