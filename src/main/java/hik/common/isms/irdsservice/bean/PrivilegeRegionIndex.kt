/*
 * Carries a total count and an array of region code strings, with equality and hashing written by
 * hand because the generated versions would compare the array by reference.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PrivilegeRegionIndex(
    @SerializedName("total") val total: Int,
    @SerializedName("list") val list: Array<String>
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PrivilegeRegionIndex

        if (total != other.total) return false
        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, total 2 and list ["a"] give 2*31 + (31 + 97) = 190, and equal contents
        // always give equal hashes.
        return total * 31 + list.contentHashCode()
    }
}
