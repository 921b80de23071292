/*
 * Builds the app's Koin dependency graph: API services, repositories and SharedPreferences are
 * registered as singles, and each screen's ViewModel through the viewModel DSL. Koin creates each
 * instance lazily on first request, so the order of declarations here does not matter. Every get()
 * is resolved by the constructor parameter's type. The module needs a Koin start that was given
 * the Android context.
 */
package net.solmera.miswagstore.di

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.BrandMerchantRepository
import net.solmera.miswagstore.model.repository.ClearRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.repository.NotificationRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.ui.activities.main.MainViewModel
import net.solmera.miswagstore.ui.fragments.account.AccountEditViewModel
import net.solmera.miswagstore.ui.fragments.all_brands.AllBrandsViewModel
import net.solmera.miswagstore.ui.fragments.cart.CartViewModel
import net.solmera.miswagstore.ui.fragments.categories.CategoriesViewModel
import net.solmera.miswagstore.ui.fragments.checkout.CheckoutViewModel
import net.solmera.miswagstore.ui.fragments.extra.ExtraViewModel
import net.solmera.miswagstore.ui.fragments.home.HomeViewModel
import net.solmera.miswagstore.ui.fragments.l3.ItemsViewModel
import net.solmera.miswagstore.ui.fragments.l_categories.LevelCategoriesViewModel
import net.solmera.miswagstore.ui.fragments.more.MoreViewModel
import net.solmera.miswagstore.ui.fragments.order_details.SingleOrderViewModel
import net.solmera.miswagstore.ui.fragments.orders.OrdersViewModel
import net.solmera.miswagstore.ui.fragments.preset.PresetViewModel
import net.solmera.miswagstore.ui.fragments.product.ProductViewModel
import net.solmera.miswagstore.ui.fragments.search.SearchViewModel
import net.solmera.miswagstore.ui.fragments.wishlist.CoreViewModel
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A single gives one shared instance for the container's lifetime. A viewModel definition goes
 * through the Android ViewModel store, so its instance lives as long as the owning activity or
 * fragment.
 */
val koinModule = module{

    //common
    single{ NetworkModule.provideMainApiService() }
    single{ NetworkModule.provideAuthApiService() }
    single{ NetworkModule.provideClearApiService() }
    single{ NetworkModule.provideTransactionApiService() }

    // If no loaded module defines a requested type, resolution throws when the instance is first
    // requested, not when the module loads.
    single{ AuthRepository(get()) }
    single { MainRepository(get(), get()) }
    single { ClearRepository(get(), get()) }
    single { BrandMerchantRepository(get(), get()) }
    single { NotificationRepository(get(), get()) }
    single { TransactionRepository(get(), get()) }

    // androidApplication() throws if Koin was started without an Android context.
    single { provideSharedPref(androidApplication()) }

    viewModel { MainViewModel(get(), get()) }
    viewModel { ExtraViewModel(get()) }
    viewModel { CartViewModel(get()) }
    viewModel { AuthViewModel(get(), get()) }
    viewModel { ItemsViewModel(get()) }
    viewModel { OrdersViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { PresetViewModel(get(), get()) }
    viewModel { CheckoutViewModel(get()) }
    viewModel { CoreViewModel(get(), get()) }
    viewModel { AllBrandsViewModel(get()) }
    viewModel { CategoriesViewModel(get()) }
    viewModel { MoreViewModel(get(), get()) }
    viewModel { AccountEditViewModel(get()) }
    viewModel { SingleOrderViewModel(get()) }
    // Each of the three get() calls is resolved on its own, matched by its parameter type.
    viewModel { ProductViewModel(get(), get(), get()) }
    viewModel { LevelCategoriesViewModel(get()) }
    viewModel { HomeViewModel(get(), get()) }
}



/**
 * Returns the default preferences file for the application's package, the same file that androidx
 * preference screens read and write.
 */
fun provideSharedPref(app: Application): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(app.applicationContext)
}
