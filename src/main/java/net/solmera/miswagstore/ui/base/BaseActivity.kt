/*
 * Base activity that inflates a data-binding layout from the layout id given to its constructor,
 * then calls the no-argument onCreate hook so subclasses set up once binding exists. Before that,
 * attachBaseContext swaps in a context configured for UserUtils.selectedLanguageCode, with both
 * the locale and the layout direction set. It also makes that locale the default. Up navigation
 * goes through back handling.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import java.util.Locale
import net.solmera.miswagstore.utilities.UserUtils

open class BaseActivity<VDB : ViewDataBinding>(
    @LayoutRes private val layoutId: Int
) : AppCompatActivity() {
    /**
     * Reading this before setContentView in onCreate throws, so subclasses should touch it from
     * onCreate() on.
     */
    protected lateinit var binding: VDB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutId)
        // Runs after binding is assigned, so overrides can use it right away.
        onCreate()
    }

    inline fun <reified T : Any> start(block: Intent.() -> Unit = {}) {
        // The reified T lets callers write start<SomeActivity> { putExtra(...) }, and block
        // configures the intent before it is launched.
        startActivity(Intent(this, T::class.java).apply(block))
    }

    open fun onCreate() {
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            newBase?.run {
                // A null newBase is passed to super unchanged.
                setLocale(
                    this,
                    UserUtils.selectedLanguageCode
                )
            }
        )
    }

    private fun setLocale(context: Context, languageCode: String): Context {
        val locale: Locale = Locale(languageCode)
        Locale.setDefault(locale)
        val config = context.resources.configuration
        val conf = config
        conf.setLocale(locale)
        // Setting the direction from the locale mirrors layouts for right-to-left languages.
        conf.setLayoutDirection(locale)
        return context.createConfigurationContext(conf)
    }

}
