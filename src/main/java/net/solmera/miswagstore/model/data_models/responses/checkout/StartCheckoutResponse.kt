/*
 * Wraps the optional checkout start info from JSON key "info". It parcels it as a presence int,
 * followed, when present, by StartCheckoutInfo's own layout.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StartCheckoutResponse(
        @SerializedName("info")
        val info: StartCheckoutInfo? = null)
    : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null info writes just 0, and createFromParcel then returns a response whose info is
        // null.
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartCheckoutResponse> {

        override fun createFromParcel(parcel: Parcel): StartCheckoutResponse {

            var info: StartCheckoutInfo? = null
            if (parcel.readInt() != 0) {
                // Hands the rest of the parcel to StartCheckoutInfo's reader, which consumes all
                // four of its blocks.
                info = StartCheckoutInfo.CREATOR.createFromParcel(parcel)
            }
            return StartCheckoutResponse(info)
        }

        override fun newArray(size: Int): Array<StartCheckoutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
