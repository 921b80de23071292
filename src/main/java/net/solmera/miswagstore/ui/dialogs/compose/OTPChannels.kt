/*
 * Renders a dialog sheet where the user picks how a confirmation code is sent to a phone number,
 * then confirms that choice. OTPChannels holds the selected index in remembered state and draws
 * one OTPOption row per channel. Taps flow up through each row's callback into that index, and the
 * index flows back down as each row's checked flag. Each row shows the channel's icon, title and
 * hint, with a CircleCheck on the right. The confirm button reports the selected channel's value
 * through onSelection.
 */
package net.solmera.miswagstore.ui.dialogs.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.auth.OTPChannel

@Composable
fun OTPChannels(
    phone: String,
    channels: List<OTPChannel>,
    onSelection: (String) -> Unit = {},
    onDismissDialog: () -> Unit = {}
) {
    // This holds a position in channels, not a channel value, and starts at 0 so the first channel
    // is preselected. remember keeps it across recompositions of this composable.
    var selectedOtp by remember { mutableStateOf(0) }

    // Only the top corners are rounded. The 16dp padding is applied after the background, so it
    // insets the content inside the white area.
    Column(
        modifier = Modifier
            .background(
                Color.White,
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Clicking the close icon calls onDismissDialog. clickable comes after size(24) and
            // padding(2), so the click area is the inner 20dp square rather than the full 24dp
            // circle.
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .background(
                        colorResource(id = R.color.light_blue_back),
                        RoundedCornerShape(20.dp)
                    )
                    .size(24.dp)
                    .padding(2.dp)
                    .clickable {
                        onDismissDialog()
                    },
                tint = colorResource(id = R.color.text_blue_action)
            )
            Text(
                text = stringResource(id = R.string.confirm_phone_number),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.profile_gray),
                fontSize = 20.sp,
                textAlign = TextAlign.Center
            )
        }

        // The phone number is appended after a space to the localized sentence, so it always
        // follows the text whatever the language.
        Text(
            text = stringResource(id = R.string.the_confirmation_code_will_be_sent_to_the_number) + " $phone",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            color = colorResource(id = R.color.profile_gray),
            fontSize = 14.sp
        )

        Text(
            text = stringResource(id = R.string.select_how_to_receive_the_confirmation_code),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            color = colorResource(id = R.color.profile_gray),
            fontSize = 14.sp
        )

        Spacer(
            modifier = Modifier
                .height(12.dp)
        )

        // Each row compares its own index with selectedOtp, and tapping a row writes that index.
        // Because all rows read the same state, at most one row is checked at a time. With an
        // empty list no rows appear, and isLast leaves the divider off after the final row.
        channels.forEachIndexed { index, channel ->
            OTPOption(
                channel = channel,
                isLast = index == channels.lastIndex,
                checked = selectedOtp == index,
                onSelection = {
                    selectedOtp = index
                }
            )
        }

        // getOrNull covers an empty list or an index past the end, and a null value is also sent
        // as "". For example, with two channels where the second was tapped, selectedOtp is 1 and
        // channels[1].value is passed on.
        Button(
            onClick = {
                onSelection(channels.getOrNull(selectedOtp)?.value ?: "")
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.text_blue_action)
            )
        ) {
            Text(text = stringResource(id = R.string.confirm))
        }
    }
}

/**
 * This draws one channel row plus an optional divider. clickable is applied before the padding, so
 * the 12dp gap above each row also responds to taps.
 */
@Composable
fun OTPOption(
    channel: OTPChannel,
    isLast: Boolean,
    checked: Boolean,
    onSelection: () -> Unit,
) {
    Column {
        Row(
            modifier = Modifier
                .clickable {
                    onSelection()
                }
                .fillMaxWidth()
                .padding(top = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads the icon asynchronously and shows the placeholder drawable while loading.
            // A null icon is passed as an empty string model.
            Image(
                painter = rememberAsyncImagePainter(
                    model = channel.icon ?: "",
                    placeholder = painterResource(id = R.drawable.ic_placeholder)
                ),
                contentDescription = channel.title.toString(),
                modifier = Modifier.size(24.dp)
            )

            // weight(1f) gives the text column all the width left between the 24dp icon and the
            // check mark.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = channel.title ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.profile_gray),
                    fontSize = 14.sp
                )

                Text(
                    text = channel.hint ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    color = colorResource(id = R.color.profile_gray),
                    fontSize = 12.sp
                )
            }

            CircleCheck(checked)
        }

        // The divider is a Spacer drawn by its background. Padding comes before height, so the row
        // gets a 12dp gap followed by a 1dp coloured line, 13dp in all.
        if (!isLast) {
            Spacer(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(id = R.color.background))
            )
        }
    }
}

@Composable
fun CircleCheck(
    checked: Boolean,
) {
    // Both states start as a 16dp blue circle, since an 8dp radius is half of 16dp. Inside it, a
    // 1.5dp inset leaves a 13dp white disc. When checked, a further 1.5dp inset draws a 10dp blue
    // dot inside the white disc, giving a ring-and-dot look.
    val builtModifier = if (checked) {
        Modifier
            .size(16.dp)
            .background(
                colorResource(id = R.color.text_blue_action),
                RoundedCornerShape(8.dp)
            )
            .padding(1.5.dp)
            .background(
                colorResource(id = R.color.white),
                RoundedCornerShape(8.dp)
            )
            .padding(1.5.dp)
            .background(
                colorResource(id = R.color.text_blue_action),
                RoundedCornerShape(8.dp)
            )
    } else {
        Modifier
            .size(16.dp)
            .background(
                colorResource(id = R.color.text_blue_action),
                RoundedCornerShape(8.dp)
            )
            .padding(1.5.dp)
            .background(
                colorResource(id = R.color.white),
                RoundedCornerShape(8.dp)
            )
    }

    // The Spacer has no content of its own, so the modifier chain alone draws the indicator.
    Spacer(modifier = builtModifier)
}

@Preview
@Composable
fun OTPChannelPreview() {
    // The preview passes two sample channels and relies on the default no-op callbacks, so neither
    // dismissing nor confirming has any effect here.
    OTPChannels(
        "07000000000",
        listOf(
            OTPChannel(
                "سيتم إرسال الرمز من خلال واتس اب",
                "",
                "واتساب",
                "واتساب"
            ),
            OTPChannel(
                "سيتم إرسال الرمز من خلال رسالة نصية",
                "",
                "رسالة نصية (SMS)",
                "رسالة نصية (SMS)"
            )
        )
    )
}
