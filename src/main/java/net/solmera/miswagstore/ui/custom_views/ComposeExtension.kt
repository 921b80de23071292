/*
 * Helpers that bridge Compose into views: one renders a markdown string inside a MaterialTheme in
 * a ComposeView, the other turns a color string into a Compose Color.
 */
package net.solmera.miswagstore.ui.custom_views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import dev.jeziellago.compose.markdowntext.MarkdownText

fun ComposeView.loadMarkdown(markdown: String, margin: Int? = null) {
    // The composition is disposed when the view tree's lifecycle is destroyed, not when the view
    // is detached.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        MaterialTheme {
            MarkdownText(
                markdown = markdown,
                modifier = Modifier
                    .padding(horizontal = (margin ?: 0).dp)
                    .fillMaxWidth(),
                enableMarkdown = true,
            )
        }
    }
}

/**
 * Parses with android.graphics.Color.parseColor, so "#RRGGBB" or "#AARRGGBB" works and an
 * unrecognized string throws IllegalArgumentException.
 */
fun String.getColor(): Color {
    return Color(android.graphics.Color.parseColor(this))
}
