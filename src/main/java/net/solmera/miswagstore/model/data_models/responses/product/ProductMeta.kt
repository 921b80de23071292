/*
 * Holds a product's summary fields as Gson reads them from the JSON keys named in each annotation,
 * and lets the object travel between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel form a pair that must agree on field order, since a Parcel has no field
 * names. The CREATOR field exposes the reader to the platform.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductMeta(
    @SerializedName("product_id")  val productId: String? = null,
    @SerializedName("name")  val name: String? = null,
    @SerializedName("brand")  val brand: String? = null,
    @SerializedName("discount") val discount: Int? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("original_price") val originalPrice: Int? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("url")  val url: String? = null,
    @SerializedName("category")  val category: String? = null,
    @SerializedName("cart_id") val cartId: Int? = null,
) : Parcelable{
    /**
     * Order is three strings, three flagged ints, three strings, then flagged cartId, and
     * createFromParcel reads in exactly this order, so any added or moved field must change in
     * both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(name)
        parcel.writeString(brand)
        // A null int is written as a lone 0 flag and a present one as 1 then the value; discount
        // 15 writes 1, 15, while discount 0 writes 1, 0 and so stays distinct from null.
        if (discount == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(discount) }
        if (price == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(price) }
        if (originalPrice == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(originalPrice) }
        parcel.writeString(imageUrl)
        parcel.writeString(url)
        parcel.writeString(category)
        if (cartId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(cartId) }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields in the order written by writeToParcel; nullable ints are prefixed by a presence flag.
    class Creator : Parcelable.Creator<ProductMeta> {
        override fun createFromParcel(parcel: Parcel): ProductMeta {
            return ProductMeta(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ProductMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductMeta> = Creator()
    }
}
