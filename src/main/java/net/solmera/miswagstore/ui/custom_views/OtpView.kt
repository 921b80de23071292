/*
 * Renders a one-time-code input as a row of boxes, one per expected digit, all driven by a single
 * text field whose value lives in remembered composition state. Typed edits pass a length check
 * before they update that state and notify the caller. SMS autofill writes the code straight into
 * the same state through an autofill node registered in the autofill tree. The node's window
 * bounds and the field's focus changes decide when system autofill is requested or cancelled. A
 * ComposeView extension hosts the composable in view-based screens, resolving color resources and
 * tying disposal to the view tree lifecycle.
 */
package net.solmera.miswagstore.ui.custom_views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import net.solmera.miswagstore.R

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OtpView(
    modifier: Modifier = Modifier,
    text: String,
    charColor: Color,
    charBackground: Color,
    charSize: TextUnit,
    containerSize: Dp,
    otpCount: Int,
    enabled: Boolean,
    keyboardOptions: KeyboardOptions,
    onOtpTextChange: ((String) -> Unit)?,
    onFill: ((String) -> Unit)?
) {
    // The initial text is read only once, because remember has no key; later changes to the text
    // argument do not reset what is shown.
    val otpText = remember { mutableStateOf(text) }
    // The autofill path sets the whole value at once and then calls onFill; onOtpTextChange is not
    // called here.
    val onFillCallback: (String) -> Unit = remember(otpText, onFill) {
        { otp: String ->
            otpText.value = otp
            onFill?.invoke(otp)
        }
    }

    // Lets the system offer SMS one-time codes for this field
    val node = remember(onFillCallback) {
        AutofillNode(
            autofillTypes = listOf(AutofillType.SmsOtpCode),
            onFill = onFillCallback,
        )
    }
    val autofill = LocalAutofill.current
    val autofillTree = LocalAutofillTree.current
    // Keying on both tree and node removes the node when the composable leaves or the node is
    // rebuilt, so the tree never keeps an old callback.
    DisposableEffect(autofillTree, node) {
        autofillTree += node
        onDispose { autofillTree.children.remove(node.id) }
    }

    // The bounds are stored on every layout so autofill knows where the field sits. Gaining focus
    // requests autofill and losing focus cancels it. When LocalAutofill is null, focus changes do
    // nothing.
    val modifier = modifier
        .onGloballyPositioned { node.boundingBox = it.boundsInWindow() }
        .onFocusChanged { focusState ->
            autofill?.run {
                if (focusState.isFocused) {
                    requestAutofillForNode(node)
                } else {
                    cancelAutofillForNode(node)
                }
            }
        }

    // An edit longer than otpCount is dropped whole and the previous value stays. For example,
    // with otpCount 4 and "1234" shown, typing gives "12345", which is ignored. Pasting "123456"
    // is likewise rejected, not cut short.
    val onOtpTextChangeCallback = remember(otpCount, otpText, onOtpTextChange) {
        { otp: String ->
            if (otp.length <= otpCount) {
                otpText.value = otp
                onOtpTextChange?.invoke(otp)
            }
        }
    }

    BasicTextField(
        value = otpText.value,
        onValueChange = onOtpTextChangeCallback,
        modifier = modifier,
        enabled = enabled,
        keyboardOptions = keyboardOptions,
        decorationBox = { _ ->
            // Digits are always laid out left to right, also in RTL locales
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Row(
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    // The inner field given to decorationBox is never placed, so only these slots
                    // are drawn. Each slot has 2 dp of space on both sides.
                    repeat(otpCount) { index ->
                        Spacer(Modifier.width(2.dp))
                        // Slots past the typed length show an empty string. For example, "12" with
                        // otpCount 4 shows 1, 2, blank, blank.
                        val char = when {
                            index >= otpText.value.length -> ""
                            else -> otpText.value[index].toString()
                        }
                        CharView(
                            char,
                            charColor,
                            charSize,
                            containerSize,
                            charBackground
                        )
                        Spacer(Modifier.width(2.dp))
                    }
                }
            }
        }
    )
}

/**
 * Draws one slot: a rounded, elevated card holding a single centered character.
 */
@Composable
private fun CharView(
    char: String,
    charColor: Color,
    charSize: TextUnit,
    containerSize: Dp,
    charBackground: Color = colorResource(id = R.color.white)
) {
    // Size is applied before padding, so the 4 dp bottom padding comes out of containerSize and
    // the background fills only the area above it.
    val modifier: Modifier = Modifier
        .size(containerSize)
        .padding(bottom = 4.dp)
        .background(charBackground)

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            shape = RoundedCornerShape(10.dp), elevation = 3.dp
        ) {
            Text(
                text = char,
                modifier = modifier.wrapContentHeight(),
                color = charColor,
                fontSize = charSize,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

@Preview
@Composable
fun PreviewOtpView() {
    // Preview with all four slots filled.
    OtpView(
        text = "0000",
        charColor = colorResource(id = R.color.text_black),
        charBackground = colorResource(id = R.color.transparent),
        charSize = 16.sp,
        containerSize = 48.dp,
        otpCount = 4,
        enabled = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onOtpTextChange = null,
        onFill = null
    )
}

/**
 * Lets view-based layouts host the OTP field inside a ComposeView. Colors are passed as resource
 * ids, and the field defaults to six numeric slots.
 */
fun ComposeView.setupOtpView(
    text: String = "",
    charColorRes: Int = R.color.text_black,
    charBackgroundRes: Int = R.color.transparent,
    charSize: TextUnit = 16.sp,
    containerSize: Dp = 48.dp,
    otpCount: Int = 6,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    onOtpTextChange: (String) -> Unit,
    onFill: (String) -> Unit
) {
    // The composition is disposed only when the view tree's lifecycle owner is destroyed, not on
    // every detach from the window.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        // Resource ids are turned into colors inside the composition because colorResource needs a
        // composable context.
        OtpView(
            text = text,
            charColor = colorResource(id = charColorRes),
            charBackground = colorResource(id = charBackgroundRes),
            charSize = charSize,
            containerSize = containerSize,
            otpCount = otpCount,
            enabled = enabled,
            keyboardOptions = keyboardOptions,
            onOtpTextChange = onOtpTextChange,
            onFill = onFill
        )
    }
}
