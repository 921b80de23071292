/*
 * Gathers what starting a checkout returns: the price breakdown, location information, payment
 * methods and a meta block, each of them optional. writeToParcel emits four blocks in a fixed
 * order, each led by a 0 or 1 presence int. createFromParcel reads them back in that same order
 * and hands each nested object to its own parcel code.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StartCheckoutInfo(
        @SerializedName("price_break_down")
        val priceBreakDown: PriceBreakdown? = null,
        @SerializedName("location_information")
        val locationInfo: LocationInfo? = null,
        @SerializedName("payment_methods")
        val paymentMethods: ArrayList<PaymentMethod>? = null,
        @SerializedName("meta")
        val meta: CheckoutStartMeta? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (priceBreakDown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            priceBreakDown.writeToParcel(parcel, flags)
        }

        if (locationInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            locationInfo.writeToParcel(parcel, flags)
        }

        // After its flag, the payment list also writes its size. Its elements have no null
        // markers, so every entry must be non-null.
        if (paymentMethods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentMethods.size)
            paymentMethods.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartCheckoutInfo> {

        override fun createFromParcel(parcel: Parcel): StartCheckoutInfo {

            // Each read consumes exactly what the matching write produced. Reading a block out of
            // order would shift every later field.
            var breakDown: PriceBreakdown? = null
            if (parcel.readInt() != 0) {
                breakDown = PriceBreakdown.CREATOR.createFromParcel(parcel)
            }

            var locationInfo: LocationInfo? = null
            if (parcel.readInt() != 0) {
                locationInfo = LocationInfo.CREATOR.createFromParcel(parcel)
            }

            var paymentMethods: ArrayList<PaymentMethod>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                paymentMethods = ArrayList(size)
                // For example, three methods are written as 1, 3, then each method in turn, and
                // they are read back in the same list order.
                repeat(size) {
                    paymentMethods.add(
                            PaymentMethod.CREATOR.createFromParcel(parcel)
                    )
                }
            }

            // Meta is read last, matching its place as the final block written.
            var meta: CheckoutStartMeta? = null
            if (parcel.readInt() != 0) {
                meta = CheckoutStartMeta.CREATOR.createFromParcel(parcel)
            }

            // The constructor argument order breakDown, locationInfo, paymentMethods, meta matches
            // the declared properties.
            return StartCheckoutInfo(breakDown, locationInfo, paymentMethods, meta)
        }

        override fun newArray(size: Int): Array<StartCheckoutInfo?> {
            return arrayOfNulls(size)
        }
    }
}
