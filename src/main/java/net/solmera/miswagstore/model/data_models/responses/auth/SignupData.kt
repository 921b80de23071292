/*
 * Gson-mapped signup response carrying the customer id from "cust_id", or null if missing.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class SignupData(@SerializedName("cust_id") val customerId: String? = null)
