/*
 * Pairs an optional label and value with a type string, built by Gson and moved across Android
 * components as a Parcelable. Each nested object is written as a presence flag followed by its own
 * parcel data. The layout is label, value, then type, and the parcel constructor reads it back in
 * exactly that order.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CheckoutPrice(
    @SerializedName("label")
    val label: PriceLabel? = null,
    @SerializedName("value")
    val value: PriceValue? = null,
    @SerializedName("type")
    val type: String? = null,
): Parcelable {
    /**
     * Each readInt consumes the flag for one nested object. On 0 the object is null and nothing
     * more is read for it; otherwise that type's creator reads its data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else PriceLabel.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else PriceValue.CREATOR.createFromParcel(parcel) },
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Label must be written before value, because the constructor reads label first. Swapping
        // the two would make each creator read the other's bytes.
        if (label == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            label.writeToParcel(parcel, flags)
        }
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
        // Type goes last, after both nested blocks, to match the final read in the constructor.
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckoutPrice> {
        override fun createFromParcel(parcel: Parcel): CheckoutPrice {
            return CheckoutPrice(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutPrice?> {
            return arrayOfNulls(size)
        }
    }
}
