/*
 * Carries a checkout city with an optional price. Gson builds it from JSON, and it is passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must agree
 * on the order: id, name, then a flag followed by the nested price.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel

data class CheckoutCity(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("price")
    val price: PriceModel? = null,
): Parcelable {
    /**
     * Reads fields in the same order writeToParcel wrote them. A flag of 0 gives a null price; any
     * other value hands the following bytes to PriceModel's creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else PriceModel.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // The flag comes first so the reader knows whether price bytes follow, which keeps every
        // later read aligned.
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckoutCity> {
        override fun createFromParcel(parcel: Parcel): CheckoutCity {
            return CheckoutCity(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutCity?> {
            return arrayOfNulls(size)
        }
    }
}
