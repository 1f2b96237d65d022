/*
 * Holds one filter of key, integer operator and string values, with equality and hashing rewritten
 * so the values array counts by content.
 */
package hik.common.isms.irdsservice.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 搜索请求中的过滤表达式
 */
@Keep
data class ExpressionBean(
    @SerializedName("key") val key: String,
    @SerializedName("operator") val operator: Int,
    @SerializedName("values") val values: Array<String>
) {
    /**
     * A data class's generated equals would compare the values arrays by reference; contentEquals
     * makes beans with equal elements in the same order equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExpressionBean

        if (key != other.key) return false
        if (operator != other.operator) return false
        if (!values.contentEquals(other.values)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + operator
        result = 31 * result + values.contentHashCode()
        return result
    }
}
