/*
 * Carries the text, colour and font weight of a checkout price label from JSON, and copies these
 * three nullable strings through a Parcel.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PriceLabel(@SerializedName("value")
val value: String? = null,
                      @SerializedName("color")
                      val color: String? = null,
                      @SerializedName("font_weight")
                      val fontWeight: String? = null) : Parcelable {

    /**
     * The write order value, color, fontWeight must match the three readString calls in
     * createFromParcel, because those calls fill the constructor arguments by position.
     */
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(value)
        parcel.writeString(color)
        parcel.writeString(fontWeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceLabel> {
        override fun createFromParcel(parcel: Parcel): PriceLabel {
            return PriceLabel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PriceLabel?> {
            return arrayOfNulls(size)
        }
    }
}
