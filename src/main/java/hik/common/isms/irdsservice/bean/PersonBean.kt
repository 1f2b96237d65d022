/*
 * Describes one person from the service: organisation, name, certificate, phone, timestamps and an
 * array of PersonPhoto records, on top of Resource. A data class compares array properties by
 * reference. So equals and hashCode are written out by hand to keep both methods consistent over
 * the same eleven fields.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonBean(
    @SerializedName("orgIndexCode")
    val orgIndexCode: String? = null,
    @SerializedName("personId")
    val personId: String? = null,
    @SerializedName("orgPathName")
    var orgPathName: String? = null,
    @SerializedName("orgPath")
    val orgPath: String? = null,
    @SerializedName("personName")
    val personName: String? = null,
    @SerializedName("certificateType")
    val certificateType: Int,
    @SerializedName("certificateNo")
    val certificateNo: String? = null,
    @SerializedName("personPhoto")
    var personPhoto: Array<PersonPhoto>,
    @SerializedName("phoneNo")
    val phoneNo: String? = null,
    @SerializedName("updateTime")
    val updateTime: String? = null,
    @SerializedName("createTime")
    val createTime: String? = null
) : Resource() {

    // personPhoto is compared by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class instead of an is-check, so an instance of a
        // subclass never equals a PersonBean.
        if (javaClass != other?.javaClass) return false

        other as PersonBean

        if (orgIndexCode != other.orgIndexCode) return false
        if (personId != other.personId) return false
        if (orgPathName != other.orgPathName) return false
        if (orgPath != other.orgPath) return false
        if (personName != other.personName) return false
        if (certificateType != other.certificateType) return false
        if (certificateNo != other.certificateNo) return false
        // Element by element, using PersonPhoto's data-class equals, so two beans parsed from
        // identical JSON compare equal even though their arrays are distinct objects.
        if (!personPhoto.contentEquals(other.personPhoto)) return false
        if (phoneNo != other.phoneNo) return false
        if (updateTime != other.updateTime) return false
        if (createTime != other.createTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 each step; a null field
        // adds 0, so equal beans always produce equal hashes.
        var result = orgIndexCode?.hashCode() ?: 0
        result = 31 * result + (personId?.hashCode() ?: 0)
        result = 31 * result + (orgPathName?.hashCode() ?: 0)
        result = 31 * result + (orgPath?.hashCode() ?: 0)
        result = 31 * result + (personName?.hashCode() ?: 0)
        result = 31 * result + certificateType
        result = 31 * result + (certificateNo?.hashCode() ?: 0)
        // Must mirror contentEquals above; the array's own hashCode would give two equal beans
        // different hashes.
        result = 31 * result + personPhoto.contentHashCode()
        result = 31 * result + (phoneNo?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        return result
    }
}
