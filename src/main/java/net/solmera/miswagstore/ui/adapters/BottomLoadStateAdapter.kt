/*
 * Renders the paging load state as a footer row. Each holder wraps a RecyclerItemLoadingView built
 * in code, and bind switches it between a loading display and an error display with a retry button
 * that calls the constructor's retry callback.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.ui.custom_views.RecyclerItemLoadingView

//adapter for recyclerView error to retry & load
class BottomLoadStateAdapter(private val retry: (Boolean) -> Unit) :
    LoadStateAdapter<BottomLoadStateAdapter.LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoadStateViewHolder {
        // No layout is inflated; the custom view is made straight from the parent's context.
        val loadingView = RecyclerItemLoadingView(parent.context)
        return LoadStateViewHolder(loadingView)
    }

    inner class LoadStateViewHolder(private val view: RecyclerItemLoadingView) :
        RecyclerView.ViewHolder(view) {
        fun bind(loadState: LoadState) {
            // NotLoading states match neither branch, so the view keeps whatever it last showed.
            if (loadState is LoadState.Loading) {
                view.loading()
            } else if (loadState is LoadState.Error) {
                // The error message may be null when the throwable has none.
                view.error(loadState.error.message)
                view.retryButtonClicked(retry)
            }
        }
    }
}
