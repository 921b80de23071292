// Stand-in for compose-markdown: shows markdown as text with light formatting: "#" heading lines
// and **bold** spans are bold, [text](url) links show their text. With enableMarkdown false the
// text is shown as it is.
package dev.jeziellago.compose.markdowntext

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

@Composable
fun MarkdownText(markdown: String, modifier: Modifier = Modifier, enableMarkdown: Boolean = true) {
    Text(text = if (enableMarkdown) format(markdown) else AnnotatedString(markdown), modifier = modifier)
}

private fun format(markdown: String) = buildAnnotatedString {
    val bold = SpanStyle(fontWeight = FontWeight.Bold)
    markdown.replace(Regex("""\[([^]]*)]\([^)]*\)"""), "$1").lines().forEachIndexed { i, line ->
        if (i > 0) append('\n')
        val heading = Regex("^#+\\s*").find(line)
        if (heading != null) withStyle(bold) { append(line.substring(heading.range.last + 1)) }
        else line.split("**").forEachIndexed { j, part -> if (j % 2 == 1) withStyle(bold) { append(part) } else append(part) }
    }
}
