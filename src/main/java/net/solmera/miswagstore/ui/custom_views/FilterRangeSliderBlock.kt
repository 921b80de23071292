/*
 * Shows a price filter with a bold title, two chips for the selected lower and upper bounds, and a
 * Material range slider between min and max. The selected range is held in local remembered state,
 * so dragging updates the chips on every move. The caller's callback fires only when a drag ends,
 * and gets whole-number bounds. A preview renders the block with its default range.
 */
package net.solmera.miswagstore.ui.custom_views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RangeSlider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.formatPrice

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterRangeSliderBlock(
    modifier: Modifier = Modifier,
    min: Float = 0f,
    max: Float = 100f,
    onValueChange: (Int, Int) -> Unit,
) {
    val titlePrice = stringResource(id = R.string.price)
    // Starts at the full min..max span and is kept across recompositions, so the chips and the
    // slider read the same value.
    var sliderPosition by remember { mutableStateOf(min..max) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        Text(
            text = titlePrice,
            color = colorResource(id = R.color.text_black),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(id = R.dimen.margin_half)),
            verticalAlignment = Alignment.Top
        ) {
            // Both chips read sliderPosition, so they re-render on each drag step before the
            // caller is told anything.
            PriceTextView(text = sliderPosition.start.formatPrice())
            Spacer(Modifier.weight(1f))
            PriceTextView(text = sliderPosition.endInclusive.formatPrice())
        }
        // With steps = 0 the thumbs move continuously inside valueRange rather than snapping to
        // ticks.
        RangeSlider(
            value = sliderPosition,
            onValueChange = { it -> sliderPosition = it },
            modifier = Modifier.fillMaxWidth(),
            valueRange = min..max,
            steps = 0,
            onValueChangeFinished = {
                onValueChange(sliderPosition.start.toInt(), sliderPosition.endInclusive.toInt())
            }
        )
    }
}

/**
 * Renders the text as a gray chip with rounded corners and 8dp padding.
 */
@Composable
private fun PriceTextView(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .background(
                color = colorResource(id = R.color.disable_chips_gray),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(8.dp),
        color = colorResource(id = R.color.text_black),
        fontSize = 14.sp,
    )
}

@Preview(name = "slider")
@Composable
fun PreviewSliderView() {
    // Uses the default 0..100 range and ignores the reported values.
    FilterRangeSliderBlock(onValueChange = { start, end ->

    })
}
