/*
 * One photo entry of a person: index code, picture URI, server code and personId, all nullable;
 * its data-class equality drives PersonBean's photo comparison.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonPhoto(
    @SerializedName("personPhotoIndexCode")
    val personPhotoIndexCode: String? = null,
    @SerializedName("picUri")
    val picUri: String? = null,
    @SerializedName("serverIndexCode")
    val serverIndexCode: String? = null,
    @SerializedName("personId")
    val personId: String? = null
)
