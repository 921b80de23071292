/*
 * Row-scoped composable that shows the continue_ string in white; it can only be called inside a
 * RowScope content lambda, such as a button's.
 */
package net.solmera.miswagstore.ui.dialogs.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import net.solmera.miswagstore.R

@Composable
fun RowScope.ContinueButtonText() {
    Text(
        text = stringResource(id = R.string.continue_),
        color = colorResource(id = R.color.white)
    )
}
