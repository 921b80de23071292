/*
 * Holds the top and bottom price-row lists of a checkout breakdown, read from JSON keys "top" and
 * "bottom", and copies them through an Android Parcel. writeToParcel and createFromParcel must
 * follow the same layout in the same order.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PriceBreakdown(@SerializedName("top")
                          val topList: ArrayList<CheckoutPrice>? = null,
                          @SerializedName("bottom")
                          val bottomList: ArrayList<CheckoutPrice>? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is written as 0 when null, or as 1, then its size, then its elements. For example,
     * two rows give 1, 2, row, row.
     */
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        if (topList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(topList.size)
            // Elements carry no null marker of their own, so every entry must be non-null. The
            // reader must call CheckoutPrice.CREATOR the same number of times.
            topList.forEach { it.writeToParcel(parcel, parcelableFlags) }
        }

        if (bottomList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bottomList.size)
            bottomList.forEach { it.writeToParcel(parcel, parcelableFlags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<PriceBreakdown> {

        override fun createFromParcel(parcel: Parcel): PriceBreakdown {

            var topList: ArrayList<CheckoutPrice>? = null

            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                topList = ArrayList(size)

                repeat(size) {
                    // Indices run from 0 up to size in order, so inserting at it appends. A size
                    // of 0 gives an empty list, not null.
                    topList!!.add(it, CheckoutPrice.CREATOR.createFromParcel(parcel))
                }

            }

            var bottomList: ArrayList<CheckoutPrice>? = null

            // This block is read after the top block, matching the write order. Swapping the two
            // blocks would misread the parcel.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                bottomList = ArrayList(size)

                repeat(size) {
                    bottomList!!.add(it, CheckoutPrice.CREATOR.createFromParcel(parcel))
                }

            }

            return PriceBreakdown(topList, bottomList)
        }

        override fun newArray(size: Int): Array<PriceBreakdown?> = arrayOfNulls(size)
    }

}
