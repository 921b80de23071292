/*
 * Pairs an optional PriceModel with a display colour and font weight parsed from JSON. It parcels
 * them as a presence int, then the nested PriceModel when present, then two strings.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel

data class PriceValue(
    @SerializedName("price")
    val price: PriceModel? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("font_weight")
    val fontWeight: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null price writes only 0, so the reader skips PriceModel and goes straight to the two
        // strings.
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        }
        parcel.writeString(color)
        parcel.writeString(fontWeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceValue> {
        override fun createFromParcel(parcel: Parcel): PriceValue {
            var price: PriceModel? = null
            if (parcel.readInt() != 0) {
                // This read must run before the readString calls in the constructor arguments
                // below, because the price data sits before the strings in the parcel.
                price = PriceModel.CREATOR.createFromParcel(parcel)
            }
            return PriceValue(
                price,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PriceValue?> {
            return arrayOfNulls(size)
        }
    }
}
