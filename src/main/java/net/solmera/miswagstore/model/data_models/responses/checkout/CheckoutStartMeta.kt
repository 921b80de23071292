/*
 * Carries the data that starts a checkout (ids, coupon, discount, value, currency), parsed by Gson
 * and passed around as a Parcelable. Strings are written directly, while each nullable int is
 * preceded by a flag. The writer and reader share one fixed field order.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CheckoutStartMeta(
    @SerializedName("checkout_id")
    val checkoutId: String? = null,
    @SerializedName("coupon")
    val coupon: String? = null,
    @SerializedName("discount")
    val discount: Int? = null,
    @SerializedName("value")
    val value: Int? = null,
    @SerializedName("currency")
    val currency: String? = null,
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // a presence flag precedes each nullable int
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString())

    /**
     * The write order is checkoutId, coupon, discount, value, currency, and each step must match a
     * read in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkoutId)
        parcel.writeString(coupon)
        // Example: discount 15 and value null write 1, 15, then 0. The reader sees flag 1 and
        // reads 15, then sees flag 0 and returns null without reading further.
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(discount)
        }
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
        // Currency is read last, so nothing may be written after it unless the constructor also
        // reads it.
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckoutStartMeta> {
        override fun createFromParcel(parcel: Parcel): CheckoutStartMeta {
            return CheckoutStartMeta(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutStartMeta?> {
            return arrayOfNulls(size)
        }
    }
}
