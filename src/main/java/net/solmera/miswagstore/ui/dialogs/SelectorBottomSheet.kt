/*
 * Shows a titled bottom sheet with one radio button per option and reports which option was
 * tapped. newInstance puts the title and a parcelable Option list into the fragment arguments.
 * onViewCreated reads both back, sets the title label and adds the buttons in list order. A tap
 * hands the option and its position to clickListener, then dismisses the sheet.
 */
package net.solmera.miswagstore.ui.dialogs

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.RadioButton
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.airbnb.paris.extensions.style
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetSelectorBinding
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.utilities.UserUtils

class SelectorBottomSheet :
    BaseDialogFragment<BottomSheetSelectorBinding>(R.layout.bottom_sheet_selector) {
    /**
     * Implements Parcelable so an option can travel from newInstance to onViewCreated inside the
     * arguments bundle.
     */
    data class Option(
        val id: String,
        val title: String
    ) : Parcelable {
        /**
         * Reads the fields in the order writeToParcel writes them, id then title; a null string
         * fails the non-null assertion and throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option {
                return Option(parcel)
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * The keys "title" and "items" must match the ones onViewCreated reads; clickListener is
         * not part of the arguments, so callers set it on the returned instance.
         */
        fun newInstance(title: String, options: ArrayList<Option>) =
            SelectorBottomSheet().apply {
                arguments = bundleOf(
                    "title" to title,
                    "items" to options
                )
            }
    }

    var items: ArrayList<Option> = ArrayList()
    var clickListener: ((Option, Int) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        binding?.apply {
            if (UserUtils.selectedLanguageName == "English")
                container.layoutDirection = View.LAYOUT_DIRECTION_RTL
            else if (UserUtils.selectedLanguageName == "العربية")
                container.layoutDirection = View.LAYOUT_DIRECTION_LTR

            val titleS = arguments?.getString("title") ?: ""
            titleLabel.text = titleS

            // A missing list gives an empty sheet, and the result replaces any earlier contents of
            // items.
            items = arguments?.getParcelableArrayList<Option>("items") ?: arrayListOf()

            items.forEachIndexed { index, option ->
                addRadioButton(option, index)
            }
        }
    }

    private fun addRadioButton(option: Option, index: Int) {
        val radioButton = RadioButton(context)
        radioButton.text = option.title
        radioButton.tag = option.id
        radioButton.style(R.style.SelectorRadioGroupStyle)

        // The index is the option's position in items, so tapping the second option reports 1;
        // each button is added on its own, outside any RadioGroup.
        radioButton.setOnClickListener {
            clickListener?.invoke(option, index)
            dismiss()
        }

        binding?.optionsContainer?.addView(radioButton)
    }


}
