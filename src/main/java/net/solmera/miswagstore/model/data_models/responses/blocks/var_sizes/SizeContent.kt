/*
 * Holds one size option as Gson reads it from JSON, and lets it be passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order. Strings are written as they are, and every other nullable value
 * gets an int presence flag first. The selected flag sits outside the constructor, so parceling
 * and data-class equality both ignore it.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.parcelableCreator
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.product.ProductButton
import net.solmera.miswagstore.model.data_models.responses.product.ProductShape

/**
 * Every field is nullable because any key may be missing from the JSON; the key "style" fills
 * shape.
 */
data class SizeContent(

    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("is_available")
    val isAvailable: Boolean? = null,

    @SerializedName("availability")
    val availability: String? = null,

    @SerializedName("is_limited")
    val isLimited: Boolean? = null,

    @SerializedName("disabled")
    val disabled: Boolean? = null,

    @SerializedName("style")
    val shape: ProductShape? = null,

    @SerializedName("max_qty")
    var maxQty: Int? = null,

    @SerializedName("in_cart_qty")
    var inCartQty: Int? = null,

    @SerializedName("label_group")
    var labelGroup: String? = null,

    @SerializedName("buttons")
    var buttons: List<ProductButton>? = null
) : BaseContent, Parcelable {
    /**
     * It is kept out of the primary constructor, so equals, hashCode, copy and the parcel format
     * all ignore it; a SizeContent rebuilt from a Parcel starts with selected false.
     */
    var selected: Boolean? = false

    companion object {
        /**
         * These strings do not all match the JSON names above: TITLE and BUTTONS differ from
         * "title" and "buttons".
         */
        const val TITLE = "var_title"
        const val MAX_QTY = "max_qty"
        const val CART_QTY = "in_cart_qty"
        const val BUTTONS = "footer_buttons"

        @JvmField
        val CREATOR: Parcelable.Creator<SizeContent> =
            object : Parcelable.Creator<SizeContent> {
                override fun createFromParcel(parcel: Parcel): SizeContent {
                    return SizeContent(parcel)
                }

                // The array starts all null; the caller fills it.
                override fun newArray(size: Int): Array<SizeContent?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // Each nullable value is preceded by a flag telling whether it is present
    private constructor(parcel: Parcel) : this(
        id = parcel.readString(),
        action = if (parcel.readInt() != 0) parcelableCreator<Action>().createFromParcel(parcel) else null,
        title = parcel.readString(),
        isAvailable = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        availability = parcel.readString(),
        isLimited = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        disabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        shape = if (parcel.readInt() != 0) ProductShape.CREATOR.createFromParcel(parcel) else null,
        maxQty = if (parcel.readInt() != 0) parcel.readInt() else null,
        inCartQty = if (parcel.readInt() != 0) parcel.readInt() else null,
        labelGroup = parcel.readString(),
        buttons = if (parcel.readInt() != 0) {
            // The element count is read first, then that many ProductButtons in order, matching
            // the size-then-items writes in writeToParcel.
            val buttons = Array(parcel.readInt()) { parcelableCreator<ProductButton>().createFromParcel(parcel) }
            ArrayList(buttons.asList())
        } else null
    )

    /**
     * Adding or reordering a field means changing both this method and the constructor. For
     * example, isAvailable=false writes 1 then 0, while null writes only 0, so the reader consumes
     * one or two ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (action != null) 1 else 0)
        if (action != null) {
            action.writeToParcel(parcel, flags)
        }
        parcel.writeString(title)
        parcel.writeInt(if (isAvailable != null) 1 else 0)
        if (isAvailable != null) {
            parcel.writeInt(if (isAvailable) 1 else 0)
        }
        parcel.writeString(availability)
        parcel.writeInt(if (isLimited != null) 1 else 0)
        if (isLimited != null) {
            parcel.writeInt(if (isLimited) 1 else 0)
        }
        parcel.writeInt(if (disabled != null) 1 else 0)
        if (disabled != null) {
            parcel.writeInt(if (disabled) 1 else 0)
        }
        parcel.writeInt(if (shape != null) 1 else 0)
        if (shape != null) {
            shape.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (maxQty != null) 1 else 0)
        if (maxQty != null) {
            // The !! is needed because maxQty is a var, so the null check above cannot smart-cast
            // it.
            parcel.writeInt(maxQty!!)
        }
        parcel.writeInt(if (inCartQty != null) 1 else 0)
        if (inCartQty != null) {
            parcel.writeInt(inCartQty!!)
        }
        parcel.writeString(labelGroup)
        parcel.writeInt(if (buttons != null) 1 else 0)
        if (buttons != null) {
            parcel.writeInt(buttons!!.size)
            buttons!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    /**
     * Zero, because none of these fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
