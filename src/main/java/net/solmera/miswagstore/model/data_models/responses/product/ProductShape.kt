/*
 * Describes a shape style with type, corner value, text and background colors, and border, read by
 * Gson and made Parcelable. It uses the same scheme as the other models, with a presence flag
 * before each nullable int. cornerValue turns the type and value into a corner radius as a float.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductShape(
    @SerializedName("weight") val weight: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: Int? = null,
    @SerializedName("text_color") val textColor: String? = null,
    @SerializedName("background") val background: String? = null,
    @SerializedName("border_color") val borderColor: String? = null,
    @SerializedName("border_width") val borderWidth: Int? = null,
) : Parcelable {
    /**
     * "circle" maps to Int.MAX_VALUE and "rectangle" to 0. Any other type, including null, uses
     * value, or 10 when value is null; type "rounded" with value 6 gives 6f, and with no value
     * gives 10f.
     */
    fun cornerValue(): Float {
        return when(type) {
            "circle" -> Int.MAX_VALUE
            "rectangle" -> 0
            else -> value ?: 10
        }.toFloat()
    }
    /**
     * Writes weight, type, flagged value, the three color strings, then flagged borderWidth;
     * Creator reads them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(weight)
        parcel.writeString(type)
        if (value == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(value) }
        parcel.writeString(textColor)
        parcel.writeString(background)
        parcel.writeString(borderColor)
        if (borderWidth == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(borderWidth) }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields in the order written by writeToParcel; nullable ints are prefixed by a presence flag.
    class Creator : Parcelable.Creator<ProductShape> {
        override fun createFromParcel(parcel: Parcel): ProductShape {
            return ProductShape(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ProductShape?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductShape> = Creator()
    }
}
