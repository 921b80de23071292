/*
 * Carries a product id, size id and optional quantity between Android components as a Parcelable.
 * writeToParcel and the private constructor must read and write the same fields in the same order,
 * so any new field has to be added to both in step.
 */
package net.solmera.miswagstore.model.data_models.dto

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProductWebDTO(
    val productId: String?,
    val sizeId: String?,
    val quantity: Int?
): Parcelable {
    // A 0 flag stands for a null quantity; otherwise the flag is followed by the value.
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(sizeId)
        // For example, a quantity of 3 is written as 1 followed by 3, while a null quantity is
        // written as a single 0 with no value after it.
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductWebDTO> {
        override fun createFromParcel(parcel: Parcel): ProductWebDTO {
            return ProductWebDTO(parcel)
        }

        override fun newArray(size: Int): Array<ProductWebDTO?> {
            return arrayOfNulls(size)
        }
    }
}
