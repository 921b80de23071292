/*
 * Describes one payment option returned by the server, with its label, icon, disabled state and an
 * optional PriceBreakdown. It parcels them as three strings, a flagged Boolean and a flagged
 * nested breakdown. createFromParcel reads that sequence back, so the field order in writeToParcel
 * and in the constructor call must stay aligned.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("is_disabled")
    val isDisabled: Boolean? = null,

    @SerializedName("price_break_down")
    val priceBreakDown: PriceBreakdown? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(icon)
        // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present)
        if (isDisabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present value takes two ints, so isDisabled = false writes 1, 0, while null writes
            // only 0.
            parcel.writeInt(if (isDisabled) 1 else 0)
        }
        if (priceBreakDown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // After the 1 flag the breakdown writes its own fields inline. The reader tests for a
            // nonzero flag and then hands the parcel to PriceBreakdown.CREATOR at that same spot.
            priceBreakDown.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            return PaymentMethod(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) PriceBreakdown.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
