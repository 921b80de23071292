/*
 * Gson-mapped key/value string pair, made Parcelable by @Parcelize; either field may be null.
 */
package net.solmera.miswagstore.model.data_models.responses.web

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Param(
  @SerializedName("key")
  val key:String? = null,
  @SerializedName("value")
  val value:String? = null
) : Parcelable
