/*
 * Bottom-sheet dialog base that inflates a given layout and opens the sheet fully expanded with a
 * transparent container. onCreateDialog keeps the BottomSheetDialog, and its show listener
 * captures the sheet's behavior. onDestroyView drops both the binding and the dialog reference.
 */
package net.solmera.miswagstore.ui.base

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.solmera.miswagstore.R

open class BaseDialogFragment<T : ViewDataBinding?>(private val layoutRes: Int) :
        BottomSheetDialogFragment() {
    private var bottomSheetDialog: BottomSheetDialog? = null
    protected var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var binding: T? = null
        protected set

    fun cancelDialog() {
        bottomSheetDialog?.cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is kept so that cancelDialog can reach it later; it is null again after
        // onDestroyView.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog?.dismissWithAnimation = true
        bottomSheetDialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            // design_bottom_sheet is the Material container that wraps the inflated layout; the
            // behavior can only be looked up once the dialog is showing.
            val bottomSheetInternal = d.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
                bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT)
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                // skipCollapsed makes a downward drag hide the sheet instead of stopping at the
                // collapsed height.
                bottomSheetBehavior?.skipCollapsed = true
            }
        }
        return bottomSheetDialog as BottomSheetDialog
    }

    fun show(fragmentManager: FragmentManager) {
        // The isAdded check stops a second tap from adding the same fragment twice while it is
        // already attached.
        if (!isAdded)
            show(fragmentManager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        bottomSheetDialog = null
    }


}
