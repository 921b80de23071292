/*
 * Fragment base that inflates its data-binding layout only once and returns the same root view on
 * later onCreateView calls. Subclasses set up views in the no-argument onCreateView hook, which
 * runs after the view is ready.
 */
package net.solmera.miswagstore.ui.base

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

open class BaseFragment2<VDB : ViewDataBinding>(private val layoutId: Int) : Fragment() {
    private var _binding: VDB? = null
    /**
     * The !! throws if binding is read before the first inflation.
     */
    protected val binding get() = _binding!!

    var rootView: View? = null
    var hasInitializedRootView = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = getPersistentView(inflater, container)

        onCreateView()
        return view
    }

    open fun onCreateView() {

    }

    // inflates the layout once and reuses the same root view afterwards
    private fun getPersistentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        if (rootView == null) {
            _binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
            rootView = binding.root
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }

        return rootView
    }

    /**
     * This converts dp to pixels using the fragment's display density and truncates toward zero;
     * for example, 10 at density 2.5 gives 25.
     */
    fun Int.toDp(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            resources.displayMetrics
        ).toInt()
}
