/*
 * Models an extra channel read from JSON and makes it Parcelable. writeToParcel and Creator must
 * handle the fields in the same order. Each nullable Action or Int is preceded by an int marker, 0
 * for null and 1 for present, while strings are written directly.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.parcelableCreator
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class ExtraChannel(
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("hint")
    val hint: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("heading")
    val heading: String? = null,
    @SerializedName("trails")
    val trails: Int? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("ttl")
    val ttl: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 marker stands for null; a 1 is followed by the Action's own parcel data, which
        // Creator reads back with Action's parcelable creator.
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            action.writeToParcel(parcel, flags)
        }
        parcel.writeString(hint)
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(heading)
        // Example: trails = 3 writes 1 then 3, while trails = null writes only 0.
        if (trails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(trails)
        }
        parcel.writeString(value)
        if (ttl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ttl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Reads fields in the same order and with the same null markers as writeToParcel
    class Creator : Parcelable.Creator<ExtraChannel> {
        override fun createFromParcel(parcel: Parcel): ExtraChannel {
            return ExtraChannel(
                if (parcel.readInt() == 0) null else parcelableCreator<Action>().createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls with the requested size.
         */
        override fun newArray(size: Int): Array<ExtraChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when it recreates the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExtraChannel> = Creator()
    }

}
