package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemLoadingBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.inflateBinding
import net.solmera.miswagstore.utilities.visible

/**
 * Loading row and footer of the lists: a spinner while a page loads, or the error text with a
 * retry button. A NOT_AUTHORIZED error without a session turns the button into a login button,
 * which the click listener is told through its Boolean.
 */
class RecyclerItemLoadingView(context: Context) : FrameLayout(context) {

    private val binding = inflateBinding<ItemLoadingBinding>(R.layout.item_loading)
    private var isLoginButton = false

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun loading() {
        binding.progressBar.visible()
        binding.errorTextView.gone()
        binding.retryButton.gone()
    }

    fun error(error: Results.Error?) {
        isLoginButton = error?.state == RequestState.NOT_AUTHORIZED && !SessionManager.isLoggedIn
        showError(error?.error?.specificMessage, if (isLoginButton) R.string.login else R.string.retry)
    }

    fun error(message: String?) {
        isLoginButton = false
        showError(message, R.string.retry)
    }

    private fun showError(message: String?, buttonText: Int) {
        binding.progressBar.gone()
        binding.errorTextView.text = message ?: context.getString(R.string.state_note_unknown)
        binding.errorTextView.visible()
        binding.retryButton.text = context.getString(buttonText)
        binding.retryButton.visible()
    }

    fun retryButtonClicked(listener: (isLoginButton: Boolean) -> Unit) {
        binding.retryButton.setOnClickListener { listener(isLoginButton) }
    }
}
