/*
 * Bottom sheet that shows a title and description and closes when its close view is tapped.
 * newInstance puts the text into the fragment arguments, and onViewCreated reads it back from
 * there.
 */
package net.solmera.miswagstore.ui.dialogs

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetInfoBinding
import net.solmera.miswagstore.ui.base.BaseDialogFragment

class InfoBottomSheet : BaseDialogFragment<BottomSheetInfoBinding>(
    R.layout.bottom_sheet_info
) {
    companion object {
        fun newInstance(title: String, description: String): InfoBottomSheet {
            val sheet = InfoBottomSheet()
            // These keys must match the ones read in onViewCreated, or the sheet shows empty text.
            sheet.arguments = bundleOf(
                "title" to title,
                "description" to description
            )
            return sheet
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)

        binding?.let { binding->
            val title = arguments?.getString("title") ?: ""
            val description = arguments?.getString("description") ?: ""

            binding.titleTextView.text = title
            binding.descriptionTextView.text = description

            binding.closeButtonView.setOnClickListener { dismiss() }
        }
    }
}
