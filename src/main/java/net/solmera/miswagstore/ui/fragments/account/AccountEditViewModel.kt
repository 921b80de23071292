/*
 * Holds the profile edit form's fields and compares them with the loaded userInfo, so a screen can
 * check sameInfo() and then call updateUserInfo(). The caller fills name, email, gender and
 * birthdate first. An empty string or a gender of 0 means "not edited". The update sends only the
 * changed fields, under the server's key names, to authRepository.updateProfile. The outcome is
 * published through updateResult as Loading and then the repository's result.
 */
package net.solmera.miswagstore.ui.fragments.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.loading

class AccountEditViewModel(private val authRepository: AuthRepository) : BaseViewModel() {

    /**
     * Its current value doubles as the busy flag checked at the start of updateUserInfo.
     */
    private val _update = MutableLiveData<Results<Any>>()
    val updateResult: LiveData<Results<Any>> = _update

    var userInfo: UserInfo? = null
    var name = ""
    var email = ""
    var gender = 0
    var birthdate = ""

    fun sameName(): Boolean {
        return (name.isEmpty() || name == userInfo?.name)
    }

    fun sameEmail() = (email.isEmpty() || email == userInfo?.email)

    /**
     * Gender 0 means not chosen. When userInfo is null, any chosen gender counts as a change,
     * which matches how updateUserInfo builds its map.
     */
    fun sameGender() = (gender == 0 || (userInfo != null && gender == userInfo?.gender))

    fun sameBirthdate(): Boolean {
        return (birthdate.isEmpty() || birthdate == userInfo?.birthdate)
    }

    /**
     * True when the update would send an empty map. For example, name equal to userInfo.name with
     * email and birthdate empty and gender 0 returns true.
     */
    fun sameInfo(): Boolean = sameName() && sameEmail() && sameGender() && sameBirthdate()

    fun updateUserInfo() {
        // Ignore the request while a previous update is still in progress
        if (_update.value is Results.Loading) return
        _update.loading()
        viewModelScope.launch(Dispatchers.IO){
            // Only fields that differ from userInfo are added. For example, gender 2 against a
            // stored gender 1 adds cust_gender = "female".
            val map = mutableMapOf<String, Any?>()
            if (name.isNotEmpty() && name != userInfo?.name) map["cust_name"] = name
            if (email.isNotEmpty() && email != userInfo?.email) map["cust_email"] = email
            if (gender != 0){
                if (userInfo != null){
                    if (gender != userInfo!!.gender)
                        map["cust_gender"] = genderString(gender)
                }else {
                    map["cust_gender"] = genderString(gender)
                }
            }
            if (birthdate.isNotEmpty() && birthdate != userInfo?.birthdate)
                map["cust_dob"] = birthdate
            // postValue is needed because this runs on the IO dispatcher, not the main thread.
            _update.postValue(authRepository.updateProfile(map))
        }
    }

    /**
     * Codes other than 1 or 2 map to an empty string.
     */
    private fun genderString(gender: Int) = when(gender){
        1 -> "male"
        2 -> "female"
        else -> ""
    }

}
