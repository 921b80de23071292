package net.solmera.miswagstore.model.data_models.responses.blocks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * value and origValue are numeric strings; origValue is the price before a discount, or null.
 */
data class PriceModel(
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("orig_value")
    val origValue: String? = null,
    @SerializedName("currency")
    val currency: String? = null
) : Parcelable {

    // Three strings in a fixed order; createFromParcel reads them back in the same order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(origValue)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceModel> {
        override fun createFromParcel(parcel: Parcel): PriceModel {
            return PriceModel(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PriceModel?> {
            return arrayOfNulls(size)
        }
    }
}
