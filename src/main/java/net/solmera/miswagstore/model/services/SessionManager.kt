/*
 * Keeps session state in Hawk storage and exposes counters and signals through LiveData. Stored
 * values such as the token, user and settings are read from Hawk on each property access. The
 * wishlist, cart count, new-session and GrowthBook signals are posted for observers instead. clear
 * and setToken are the main transitions: clear wipes user data, empties the cart and wishlist and
 * logs out analytics, then calls setToken. setToken drops stored experiments and posts a
 * new-session signal.
 */
package net.solmera.miswagstore.model.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import net.solmera.miswagstore.model.data_models.responses.ABExperiment
import net.solmera.miswagstore.model.data_models.responses.auth.TokenData
import net.solmera.miswagstore.model.data_models.responses.configuration.Algolia
import net.solmera.miswagstore.model.data_models.responses.main.ExtraTabs
import net.solmera.miswagstore.model.data_models.responses.main.SettingInfo
import net.solmera.miswagstore.model.data_models.responses.more.MoreInfo
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo
import net.solmera.miswagstore.utilities.Signature

object SessionManager {
    private val wishlistLiveData = MutableLiveData<ArrayList<String>>()
    val cartCountLiveData = MutableLiveData(0)
    /**
     * postValue updates cartCountLiveData later on the main thread, so this field holds the
     * current total. Back-to-back increments each build on the last one, not on a stale LiveData
     * value.
     */
    private var cartCount = 0
    val newSessionLiveData = MutableLiveData(false)
    val growthBookLiveData = MutableLiveData<Boolean>()
    fun setToken(token: String?, isAnonymous: Boolean){
        Hawk.put("TOKEN", token)
        Hawk.put("IS_ANONYMOUS", isAnonymous)
        // Stored experiments belong to the previous session and are cleared on every token change.
        abExperiment = null
        refreshSessionLiveData()
    }

    fun setToken(data: TokenData, isAnonymous: Boolean = false){
        Hawk.put("TOKEN", data.token)
        Hawk.put("IS_ANONYMOUS", isAnonymous)
        setUserInfo(data.user)
        abExperiment = null
        refreshSessionLiveData()
    }

    val token: String?
        get() = Hawk.get("TOKEN")

    var phoneNumber: String?
        get() = Hawk.get("PHONE")
        set(value) { Hawk.put("PHONE", value) }

    var notificationGranted: Boolean?
        get() = Hawk.get("NOTIFICATION_GRANTED")
        set(value) { Hawk.put("NOTIFICATION_GRANTED", value) }

    /**
     * This keeps the text between the first and last "|" of the decoded value, so "a|b|c" yields
     * "b". With a single "|", as in "a|b", substringBeforeLast leaves "a"; substringAfter finds no
     * "|" and returns "a" unchanged.
     */
    fun deviceId(): String{
        val signedDeviceId = signedDeviceId
        val decoded = Signature.decode(signedDeviceId.toByteArray())
        return decoded.substringBeforeLast("|").substringAfter("|")
    }

    val signedDeviceId: String
        get(){
            val currentSession = Hawk.get<String>("DEVICE_ID")

            // A stored value longer than 80 characters is replaced. Before a new id is signed,
            // clear() wipes the whole session, including the token.
            val shouldReset = currentSession != null && currentSession.length > 80

            if (currentSession.isNullOrEmpty() || shouldReset){
                if (shouldReset)
                    clear()
                val signature = Signature.signedDeviceId()
                setDeviceId(signature)
                return signature
            }
            return currentSession
        }

    private fun setDeviceId(deviceId: String){
        Hawk.put("DEVICE_ID",deviceId)
    }

    fun setWishlistPool(list: ArrayList<String>) {
        wishlistLiveData.postValue(list)
    }

    fun getWishlistPool(): MutableLiveData<ArrayList<String>> {
        return wishlistLiveData
    }

    // Read-only view of the pool; the JVM name keeps it apart from getWishlistPool().
    val wishlistPool: LiveData<ArrayList<String>>
        @JvmName("wishlistPoolLiveData") get() = wishlistLiveData

    /**
     * The counter and the post are updated together under the object's lock, so concurrent callers
     * cannot lose a change.
     */
    @Synchronized
    fun increaseCartCountLiveData() {
        cartCount += 1
        cartCountLiveData.postValue(cartCount)
    }

    @Synchronized
    fun decreaseCartCountLiveData() {
        // No lower bound is applied, so more decreases than increases give a negative count.
        cartCount -= 1
        cartCountLiveData.postValue(cartCount)
    }

    @Synchronized
    fun setCartCountLiveData(count: Int) {
        cartCount = count
        cartCountLiveData.postValue(count)
    }

    fun refreshSessionLiveData() {
        newSessionLiveData.postValue(true)
    }

    fun setRefreshSessionLiveData(refresh: Boolean) {
        newSessionLiveData.postValue(refresh)
    }

    /**
     * Only true refreshes the SDK cache. Both values are posted and wake
     * GrowthBook.performGrowthBookFeature observers.
     */
    fun setGrowthBookLiveData(refresh: Boolean) {
        if (refresh) GrowthBook.instance?.refreshCache()
        growthBookLiveData.postValue(refresh)
    }

    val isLoggedIn: Boolean
        get() = !(Hawk.get<Boolean>("IS_ANONYMOUS") ?: true)

    fun setTokenExchanged(){
        Hawk.put("TOKEN_EXCHANGED", true)
    }

    fun isTokenExchanged(): Boolean{
        return Hawk.get<Boolean>("TOKEN_EXCHANGED") ?: false
    }

    fun getAbExperimentJson(): String {
        // With no stored experiments, this serializes an empty list, "[]", never null.
        return GsonBuilder().create().toJson(abExperiment ?: listOf<ABExperiment>())
    }

    val authImages: List<String>?
        get() = Hawk.get("AUTH_IMAGES")

    var moreInfo: MoreInfo?
        get() = Hawk.get("MORE_INFO")
        set(value) { Hawk.put("MORE_INFO", value) }

    var abExperiment: List<ABExperiment>?
        get() = Hawk.get("AB_EXPERIMENT")
        set(value) { Hawk.put("AB_EXPERIMENT", value) }

    fun setAlgoliaKeys(list: Algolia) {
        Hawk.put("ALGOLIA_KEYS", list)
    }

    fun getAlgoliaKeys(): Algolia? {
        return Hawk.get("ALGOLIA_KEYS")
    }

    fun increaseSessionCount(){
        val currentCount = getSessionCount() ?: 0
        val newCount = currentCount + 1
        // This caps the stored count at 9. At 9, newCount is 10 and is not written, so the count
        // stays 9.
        if (newCount < 10)
            Hawk.put("SESSION_COUNT", newCount)
    }

    fun getSessionCount(): Int?{
        return Hawk.get("SESSION_COUNT", 0)
    }

    fun setUserInfo(info : UserInfo?){
        // Passing null also blanks the phone number, and Analytics identity is only set for a real
        // user.
        Hawk.put("USER_INFO",info)
        phoneNumber = info?.phone
        info?.let { Analytics.setIdentity(it) }
    }

    val userInfo: UserInfo?
        get(){
            val user :UserInfo? = Hawk.get("USER_INFO")
            return user
        }

    fun setSettingInfo(info : SettingInfo?, ignoreImage: Boolean = false){
        Hawk.put("USER_SETTING",info)
        // clear passes ignoreImage = true, so the auth images survive a logout while settings are
        // removed.
        if (!ignoreImage) Hawk.put("AUTH_IMAGES", info?.auth?.images)
    }

    val settingInfo: SettingInfo?
        get(){
            val settings :SettingInfo? = Hawk.get("USER_SETTING")
            return settings
        }

    var extraTabs: ExtraTabs?
        get() = Hawk.get("EXTRA_TABS")
        set(value) { Hawk.put("EXTRA_TABS", value) }

    val growthMap: MutableMap<String, String>?
        get() = Hawk.get("GROWTH_MAP")

    fun getGrowthMapValue(key: GrowthBook.GrowthFeatureId): String? {
        return growthMap?.get(key.key)
    }

    fun setGrowthMapValue(key: GrowthBook.GrowthFeatureId, value: String) {
        // This creates the map when none is stored, then writes the whole map back under
        // GROWTH_MAP.
        val map = growthMap ?: mutableMapOf()
        map[key.key] = value
        Hawk.put("GROWTH_MAP", map)
    }

    fun setIsFirstSearch(firstSearch: Boolean?) {
        Hawk.put("IS_FIRST_SEARCH", firstSearch)
    }

    fun getIsFirstSearch(): Boolean? {
        return Hawk.get("IS_FIRST_SEARCH")
    }

    fun setIsFirstCheckout(firstCheckout: Boolean?) {
        Hawk.put("IS_FIRST_CHECKOUT", firstCheckout)
    }

    fun getIsFirstCheckout(): Boolean? {
        return Hawk.get("IS_FIRST_CHECKOUT")
    }

    fun setIsFirstAddToCart(firstAddToCart: Boolean?) {
        Hawk.put("IS_FIRST_ADD_TO_CART", firstAddToCart)
    }

    fun getIsFirstAddToCart(): Boolean? {
        return Hawk.get("IS_FIRST_ADD_TO_CART")
    }

    /**
     * This shares the IS_FIRST_ADD_TO_CART key with the two functions above.
     */
    var isFirstAddToCart: Boolean?
        get() = getIsFirstAddToCart()
        set(value) = setIsFirstAddToCart(value)

    fun setIsFirstAddToWishlist(firstAddToWishlist: Boolean?) {
        Hawk.put("IS_FIRST_ADD_TO_WISHLIST", firstAddToWishlist)
    }

    fun getIsFirstAddToWishlist(): Boolean? {
        return Hawk.get("IS_FIRST_ADD_TO_WISHLIST")
    }

    /**
     * setToken runs last and overwrites IS_ANONYMOUS with the isAnonymous argument, so the earlier
     * put only holds in between. It also stores newToken, an empty string by default, and posts
     * the new-session signal.
     */
    fun clear(newToken: String = "", isAnonymous: Boolean = true){
        phoneNumber = ""
        moreInfo = null
        setUserInfo(null)
        setSettingInfo(null,true)
        extraTabs = null
        abExperiment = null
        Hawk.put("IS_ANONYMOUS", true)
        setWishlistPool(arrayListOf())
        setCartCountLiveData(0)
        Analytics.trackEvent("Log Out", mapOf())
        Analytics.reset()
        setToken(newToken,isAnonymous)
    }
}
