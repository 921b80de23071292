/*
 * Carries the city, address and phone number of a checkout location parsed from JSON, and parcels
 * them as a flagged CheckoutCity followed by two nullable strings, which CREATOR reads back in the
 * same order.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LocationInfo(
    @SerializedName("city")
    val city: CheckoutCity? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("phone_number")
    val phoneNumber: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The city is preceded by a presence flag (0 = null, 1 = present)
        if (city == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The city's fields follow its flag directly, and createFromParcel hands the parcel to
            // CheckoutCity.CREATOR at that point, so CheckoutCity's own write and read must also
            // match.
            city.writeToParcel(parcel, flags)
        }
        parcel.writeString(address)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationInfo> {
        override fun createFromParcel(parcel: Parcel): LocationInfo {
            return LocationInfo(
                if (parcel.readInt() == 0) null else CheckoutCity.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<LocationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
