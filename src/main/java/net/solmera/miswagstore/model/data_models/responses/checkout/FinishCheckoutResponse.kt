/*
 * Holds the server's reply to finishing a checkout, filled from JSON by Gson through the
 * SerializedName keys, and lets it travel between Android components as a Parcelable.
 * writeToParcel flattens the twelve fields in declaration order and CREATOR.createFromParcel reads
 * them back in exactly that order, so the two methods form one layout that must change together. A
 * JSON key that is absent leaves its field null, and null survives the parcel round trip for every
 * field.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.parcelableCreator
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class FinishCheckoutResponse(
    @SerializedName("action")
    val action: Action? = null,

    @SerializedName("first_purchase")
    val firstPurchase: Boolean? = null,

    @SerializedName("requires_payment")
    val requiresPayment: Boolean? = null,

    @SerializedName("checkout_id")
    val checkoutId: String? = null,

    @SerializedName("value")
    val value: Int? = null,

    @SerializedName("grand_total_usd")
    val grandTotalUSD: Int? = null,

    @SerializedName("grand_total_iqd")
    val grandTotalIQD: Int? = null,

    @SerializedName("discount")
    val discount: Int? = null,

    @SerializedName("currency")
    val currency: String? = null,

    @SerializedName("coupon")
    val coupon: String? = null,

    @SerializedName("payment_method")
    val paymentMethod: String? = null,

    @SerializedName("order_id")
    val orderId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present)
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested Action writes its own fields right after the flag, and createFromParcel
            // hands the parcel to Action's creator at that same position, so Action's write and
            // read must also stay in step.
            action.writeToParcel(parcel, flags)
        }
        if (firstPurchase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present Boolean takes two ints: true writes 1, 1 and false writes 1, 0, while null
            // writes a single 0 and the reader skips the second readInt.
            parcel.writeInt(if (firstPurchase) 1 else 0)
        }
        if (requiresPayment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (requiresPayment) 1 else 0)
        }
        // Strings need no separate flag because writeString records null itself and readString
        // returns it.
        parcel.writeString(checkoutId)
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, value = 250 writes 1 then 250, and reading gets the flag 1 and then
            // 250.
            parcel.writeInt(value)
        }
        if (grandTotalUSD == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(grandTotalUSD)
        }
        if (grandTotalIQD == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(grandTotalIQD)
        }
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(discount)
        }
        parcel.writeString(currency)
        parcel.writeString(coupon)
        parcel.writeString(paymentMethod)
        parcel.writeString(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FinishCheckoutResponse> {
        override fun createFromParcel(parcel: Parcel): FinishCheckoutResponse {
            // Kotlin evaluates these arguments left to right, so each read consumes the parcel in
            // the sequence writeToParcel produced; reordering the parameters or these expressions
            // would shift every later field.
            return FinishCheckoutResponse(
                if (parcel.readInt() == 0) null else parcelableCreator<Action>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<FinishCheckoutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
