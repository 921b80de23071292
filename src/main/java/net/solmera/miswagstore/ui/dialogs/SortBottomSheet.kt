/*
 * Shows a sort bottom sheet whose options are radio buttons in a single RadioGroup, and reports
 * the final choice when the sheet closes. onViewCreated builds the group and buttons from the
 * constructor arguments and records the starting choice in lastClickedIndex. Each tap moves the
 * semi-bold font to the tapped button and updates lastClickedIndex. onDismiss then passes the text
 * and index stored there to click.
 */
package net.solmera.miswagstore.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetSelectorBinding
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.toDp

class SortBottomSheet(
    private var options: ArrayList<String> = arrayListOf(),
    private val selectedIndex: Int = -1,
    private val click: (String, Int) -> Unit = { _, _ -> }
) :
    BaseDialogFragment<BottomSheetSelectorBinding>(R.layout.bottom_sheet_selector) {
    // Index of the checked option, or -1 while none is checked; each tap uses it to find the
    // button that goes back to the regular font, and onDismiss uses it to decide what to report.
    private var lastClickedIndex: Int = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        binding?.apply {
            titleLabel.text = getString(R.string.sort)


            val radioGroup = RadioGroup(context)
            val id = View.generateViewId()
            radioGroup.id = id
            val paramsS = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            paramsS.setMargins(0, 16.toDp(radioGroup.resources), 0, 0)
            radioGroup.layoutParams = paramsS
            optionsContainer.addView(radioGroup)

            for ((i, option) in options.withIndex()) {
                val radio = RadioButton(requireContext())
                // Every button gets a generated id so the RadioGroup can keep only one of them
                // checked at a time.
                val radioId = View.generateViewId()
                radio.id = radioId
                radio.text = option
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 0, 0, 16.toDp(radio.resources))
                radio.layoutParams = params
                radio.textSize = 15f
                FontResourcesHolder.fontRegular(radio)
                radio.setPadding(8.toDp(radio.resources), 0, 8.toDp(radio.resources), 0)
                if (radio.resources.getBoolean(R.bool.is_right_to_left)) {
                    radio.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    radio.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                } else {
                    radio.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    radio.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                }
                // With no preselection the first option starts checked, so closing the sheet
                // without a tap still reports index 0.
                if (lastClickedIndex == -1 && i == 0 && selectedIndex == -1) {
                    lastClickedIndex = 0
                    radio.isChecked = true
                    FontResourcesHolder.fontSemiBold(radio)
                }
                // A valid selectedIndex wins, but an out-of-range one, such as 5 with three
                // options, checks nothing and leaves lastClickedIndex at -1, so onDismiss reports
                // nothing.
                if (options.size > selectedIndex && selectedIndex >= 0 && i == selectedIndex) {
                    lastClickedIndex = selectedIndex
                    radio.isChecked = true
                    FontResourcesHolder.fontSemiBold(radio)
                }
                radioGroup.addView(radio)
                radio.setOnClickListener {
                    // After an out-of-range preselection, the first tap finds lastClickedIndex at
                    // -1, getChildAt returns null, and only the tapped button's font changes.
                    val checkedRadio = radioGroup.getChildAt(lastClickedIndex) as? RadioButton
                    checkedRadio?.let { FontResourcesHolder.fontRegular(it) }
                    FontResourcesHolder.fontSemiBold(radio)
                    lastClickedIndex = i
                    cancelDialog()
                }

            }


        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, tapped or not, and passes the option text together with
        // its index when some option is checked.
        if (lastClickedIndex in options.indices) click(options[lastClickedIndex], lastClickedIndex)
    }


}
