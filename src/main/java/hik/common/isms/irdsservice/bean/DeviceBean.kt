/*
 * Holds one device record read from JSON. Each field takes the JSON key named in its
 * SerializedName annotation, and every field is a nullable String that defaults to null, so keys
 * missing from the payload stay null. Port is kept as text, not a number. regionPathAvailableList
 * has no annotation, so Gson matches it by its property name. The class extends Resource, so a
 * device can be used wherever a Resource is expected.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, so Gson can still fill its
 * fields by reflection.
 */
@Keep
data class DeviceBean(
    @SerializedName("belongIndexCode")
    var belongIndexCode: String? = null,
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("deviceKeyVersion")
    var deviceKeyVersion: String? = null,
    @SerializedName("devSerialNum")
    var devSerialNum: String? = null,
    @SerializedName("deviceKey")
    var deviceKey: String? = null,
    @SerializedName("deviceType")
    var deviceType: String? = null,
    @SerializedName("deviceCode")
    var deviceCode: String? = null,
    @SerializedName("indexCode")
    var indexCode: String? = null,
    // 设备IP
    @SerializedName("ip")
    var ip: String? = null,
    @SerializedName("manufacturer")
    var manufacturer: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("netZoneId")
    var netZoneId: String? = null,
    // 设备端口
    @SerializedName("port")
    var port: String? = null,
    @SerializedName("regionIndexCode")
    var regionIndexCode: String? = null,
    // 区域路径
    @SerializedName("regionPath")
    var regionPath: String? = null,
    @SerializedName("resourceType")
    var resourceType: String? = null,
    @SerializedName("treatyType")
    var treatyType: String? = null,
    @SerializedName("updateTime")
    var updateTime: String? = null,
    @SerializedName("regionPathName")
    var regionPathName: String? = null,
    // 设备用户名
    @SerializedName("userName")
    var userName: String? = null,
    // 设备密码
    @SerializedName("password")
    var password: String? = null,
    var regionPathAvailableList: String? = null
) : Resource()
