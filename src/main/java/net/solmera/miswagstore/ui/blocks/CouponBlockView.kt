/*
 * Builds a coupon-entry card in code: a title, a description, a text field with a button beside
 * it, and a message line below, all placed with a ConstraintSet in the constructor. bind fills
 * these views from the first content item of a Block when that item is a CouponContent. It styles
 * the message as an error or a hint, and switches the button between apply and cancel depending on
 * whether a coupon value is already present. A click turns the field's text into a local Action
 * and hands it to the listener passed to bind.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.coupon.CouponContent
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.custom_views.ButtonView
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.setBackDrawable
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState

/**
 * attrs defaults to null, so the view can be created from code with only a Context.
 */
class CouponBlockView(context: Context, attrs: AttributeSet? = null) : BaseBlock(context, attrs) {

    /**
     * The children are created in code, not inflated, so each one gets a generated id in init
     * before any constraint refers to it.
     */
    private val applyButton: ButtonView = ButtonView(context)
    private val titleTextView: AppCompatTextView = AppCompatTextView(context)
    private val errorTextView: AppCompatTextView = AppCompatTextView(context)
    private val couponEditText: AppCompatEditText = AppCompatEditText(context)
    private val descriptionTextView: AppCompatTextView = AppCompatTextView(context)

    /**
     * Colors are resolved once per view; bind swaps the message line between the red on red_back
     * pair and the green on white pair.
     */
    private var colorRed = ContextCompat.getColor(context, R.color.red)
    private var colorBack = ContextCompat.getColor(context, R.color.color_counter_indicator)
    private var colorTitle = ContextCompat.getColor(context, R.color.profile_gray)
    private var colorGreen = ContextCompat.getColor(context, R.color.green)
    private var colorWhite = ContextCompat.getColor(context, R.color.white)
    private var colorRedBack = ContextCompat.getColor(context, R.color.red_back)
    private var colorDescription = ContextCompat.getColor(context, R.color.text_black)




    init {

        // getDimension returns pixels, which is why the text sizes below are applied with
        // COMPLEX_UNIT_PX rather than being scaled a second time.
        val titleTextViewSize = resources.getDimension(R.dimen.text_size_16)
        val descriptionTextViewSize = resources.getDimension(R.dimen.text_size_12)
        val applyButtonHeight = 40.toDp(resources)
        val applyButtonHorizontalPadding = 40.toDp(resources)
        val basePadding = 16.toDp(resources)
        val paddingSmall = 8.toDp(resources)
        val paddingTiny = 4.toDp(resources)

        setBackgroundColor(colorBack)

        // ConstraintSet.clone(this) below requires a ConstraintLayout, so these LayoutParams are
        // ConstraintLayout params: full width, height following content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)


        setPadding(basePadding, basePadding, basePadding, basePadding)

        // Title
        titleTextView.id = View.generateViewId()
        titleTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        titleTextView.setTextColor(colorTitle)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextViewSize)


        // Description
        descriptionTextView.id = View.generateViewId()
        descriptionTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        descriptionTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        descriptionTextView.setTextColor(colorDescription)
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextViewSize)


        // Error / hint
        errorTextView.id = View.generateViewId()
        errorTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        errorTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        errorTextView.backgroundTintList = colorRedBack.toColorStateList()
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextViewSize)
        errorTextView.setTextColor(colorRed)
        errorTextView.setPadding(paddingSmall, paddingTiny, paddingSmall, paddingTiny)
        errorTextView.setBackDrawable(R.drawable.corner_5dp)


        // Coupon input
        couponEditText.id = View.generateViewId()
        // Cap-characters asks the keyboard for upper-case input; in the editable state bind also
        // sets isAllCaps on the field.
        couponEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // A width of 0 means match constraints: the field stretches from the parent's start to 10
        // short of the button's start.
        couponEditText.layoutParams = LayoutParams(0, applyButtonHeight)
        couponEditText.backgroundTintList = colorWhite.toColorStateList()
        couponEditText.setPadding(
            basePadding,
            0,
            basePadding,
            0
        )
        couponEditText.setBackDrawable(R.drawable.selector_action_button)


        // ApplyButton
        applyButton.id = View.generateViewId()
        applyButton.text = context.getString(R.string.apply)

        // The button shares the field's height, so the two line up in one row.
        applyButton.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, applyButtonHeight
        )
        applyButton.setWhiteBackground()
        // Only the horizontal padding is widened; the top and bottom padding the button already
        // has is kept.
        applyButton.setPadding(
            applyButtonHorizontalPadding,
            applyButton.paddingTop,
            applyButtonHorizontalPadding,
            applyButton.paddingBottom
        )
        applyButton.setClickableWithRippleEffect()

        // The children must be added before clone, because clone copies constraints only from the
        // children present at that moment.
        addView(applyButton)
        addView(titleTextView)
        addView(errorTextView)
        addView(couponEditText)
        addView(descriptionTextView)

        val set = ConstraintSet()
        set.clone(this)


        set.apply {

            //Title
            connect(titleTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(titleTextView.resources))
            connect(titleTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(titleTextView.resources))
            connect(titleTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(titleTextView.resources))


            // The description hangs 7 below the title and spans the full width.
            connect(descriptionTextView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM, 7.toDp(descriptionTextView.resources))
            connect(descriptionTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(descriptionTextView.resources))
            connect(descriptionTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(descriptionTextView.resources))


            //Coupon input
            connect(couponEditText.id, ConstraintSet.END, applyButton.id, ConstraintSet.START, 10.toDp(couponEditText.resources))
            connect(couponEditText.id, ConstraintSet.TOP, descriptionTextView.id, ConstraintSet.BOTTOM, 7.toDp(couponEditText.resources))
            connect(couponEditText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(couponEditText.resources))


            //Apply button
            connect(applyButton.id, ConstraintSet.TOP, couponEditText.id, ConstraintSet.TOP, 0.toDp(applyButton.resources))
            connect(applyButton.id, ConstraintSet.BOTTOM, couponEditText.id, ConstraintSet.BOTTOM, 0.toDp(applyButton.resources))
            connect(applyButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(applyButton.resources))


            //Error view
            connect(errorTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(errorTextView.resources))
            connect(errorTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(errorTextView.resources))
            // The message line sits 10 below the input row, and it has no bottom constraint.
            connect(errorTextView.id, ConstraintSet.TOP, couponEditText.id, ConstraintSet.BOTTOM, 10.toDp(errorTextView.resources))


        }.applyTo(this)



    }


    /**
     * Only the first content item is read. If content is null or empty, or the item is not a
     * CouponContent, nothing is updated, so a reused view keeps its previous texts and listener.
     */
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        block.content?.firstOrNull()?.let { content ->
            if (content as? CouponContent != null) {
                val couponContent = content as CouponContent
                titleTextView.text = couponContent.heading
                couponEditText.setText(couponContent.value)
                descriptionTextView.text = couponContent.description


                // The line is shown when either error or hint is non-empty. Error wins over hint:
                // with error "x" and hint "y" the line shows "x" in red.
                errorTextView.visibility = if (!couponContent.error.isNullOrEmpty() || !couponContent.hint.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (couponContent.error.isNullOrEmpty().not()) {
                    errorTextView.setTextColor(colorRed)
                    // The tint and color are set again on every bind because a reused view may
                    // have been showing a hint in green on white.
                    errorTextView.backgroundTintList = colorRedBack.toColorStateList()
                    errorTextView.text = couponContent.error

                } else if (couponContent.hint.isNullOrEmpty().not()) {
                    errorTextView.setTextColor(colorGreen)
                    errorTextView.backgroundTintList = colorWhite.toColorStateList()
                    errorTextView.text = couponContent.hint
                }


                // An applied coupon can only be cancelled; otherwise a new one can be entered
                if (!couponContent.value.isNullOrEmpty()) {
                    // The field is disabled but still holds couponContent.value, so a click sends
                    // the applied code for cancellation.
                    applyButton.setRedBorderBackground()
                    applyButton.text = context.getString(R.string.cancel)
                    couponEditText.isEnabled = false
                } else {
                    applyButton.setWhiteBackground()
                    applyButton.text = context.getString(R.string.apply)
                    couponEditText.isEnabled = true
                    couponEditText.isAllCaps = true
                }

                // The listener is replaced on every bind and captures this block and
                // couponContent, so clicks always refer to the latest binding.
                applyButton.setOnClickListener {
                    hideKeyboard(this)
                    val couponCode = couponEditText.text.toString()
                    // Only an empty string is rejected here; text made only of spaces passes and
                    // is sent.
                    if (couponCode.isEmpty())
                        context.toast(context.getString(R.string.enter_valid_coupon), state = ToastState.STATE_ERROR)
                    else {
                        // Apply or cancel is decided by the value captured at bind time, not by
                        // what is currently typed in the field.
                        val actionId = if (couponContent.value.isNullOrEmpty().not()) ActionType.LOCAL_CANCEL_COUPON.name else  ActionType.LOCAL_APPLY_COUPON.name
                        // The Action records the source block's id and the CART_COUPON type, and
                        // stores the code under the "APPLY_COUPON" key for both apply and cancel,
                        // then is passed to actionClickListener.
                        Action(target = actionId, localType = "LOCAL_ACTION").apply {
                            this.blockId = block.id
                            this.blockType = BlocksEnum.CART_COUPON.type
                            this.map["APPLY_COUPON"] = couponCode
                            actionClickListener(this)
                        }
                    }
                }
            }


        }
    }
}
