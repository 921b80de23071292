/*
 * Renders one product card for a Glance app widget: a tappable outer box that runs the
 * ActionProduct callback with the product target and id, a bordered rounded card, a 100dp image,
 * the title and one or two prices. The image starts as a placeholder and is swapped for the bitmap
 * Coil loads inside a LaunchedEffect. Both the image state and the effect are keyed on
 * content.image, so a new image URL restarts the load from the placeholder. Prices come from
 * formatPriceModel, and a struck-through line is added only when haveDiscount reports a discount.
 */
package net.solmera.miswagstore.ui.widgets.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.wrapContentWidth
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextDecoration
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import coil.Coil
import coil.request.ImageRequest
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.widgets.actions.ActionProduct
import net.solmera.miswagstore.ui.widgets.resizeBitmap
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.haveDiscount
import net.solmera.miswagstore.utilities.toDp

@Composable
fun GlanceProduct(content: GridProductContent) {
    // Keyed on content.image so that a new product image starts again from the placeholder instead
    // of keeping the previous bitmap.
    var state by remember(content.image) { mutableStateOf(ImageProvider(R.drawable.ic_placeholder)) }
    val cntx = LocalContext.current
    val secondColor = Color(0xFF585252)
    val primaryColor = Color.LightGray
    val colorBackground = Color(0xFFF3F3F3)
    // A missing id is still passed to the action as an empty string rather than being left out of
    // the parameters.
    val id = content.id ?: ""
    // The whole card, padding included, is the click target; tapping it runs ActionProduct with
    // ActionType.PRODUCT.target and this id.
    Box(
        modifier = GlanceModifier.clickable(
            actionRunCallback<ActionProduct>(
                parameters = actionParametersOf(
                    ActionProduct.actionTypeKey to ActionType.PRODUCT.target, ActionProduct.actionIdKey to id,
                )
            )
        )
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
    ) {
        // The light gray background with 1dp padding around the inner row shows as a 1dp border,
        // because both boxes share the 25dp corner radius.
        Box(
            modifier = GlanceModifier
                .cornerRadius(25.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(primaryColor)
                .padding(1.dp)
        ) {
            Row(
                modifier = GlanceModifier
                    .wrapContentWidth()
                    .cornerRadius(25.dp)
                    .background(colorBackground)
                    .padding(8.dp)
            ) {
                // Loads the product image and replaces the placeholder once it is available
                LaunchedEffect(key1 = content.image) {
                    // A null image is requested as an empty string; whenever the result has no
                    // drawable, bitmap stays null and the placeholder is kept.
                    val request = ImageRequest.Builder(cntx).data(content.image ?: "").build()
                    val loader = Coil.imageLoader(cntx)
                    // execute suspends until the load ends, which is why this runs inside
                    // LaunchedEffect rather than directly in the composable body.
                    val result = loader.execute(request)
                    var bitmap = result.drawable?.toBitmap()
                    bitmap = bitmap?.run {
                        // Passes the same value, 100.toDp, for both sides to resizeBitmap, so the
                        // widget carries a small square bitmap instead of the full download.
                        resizeBitmap(100.toDp(cntx.resources), 100.toDp(cntx.resources))
                    }
                    if (bitmap != null) {
                        // Writing state triggers recomposition with the loaded image; a failed
                        // load never reaches this line.
                        state = ImageProvider(bitmap)
                    }
                }
                // Crop fills the 100 by 100dp slot without distortion, trimming whatever
                // overflows, and the 18dp radius rounds the picture inside the card.
                Image(
                    provider = state,
                    contentDescription = "",
                    modifier = GlanceModifier
                        .width(100.dp)
                        .height(100.dp)
                        .cornerRadius(18.dp),
                    contentScale = ContentScale.Crop,
                )
                // defaultWeight gives the column the width left after the image, and fillMaxHeight
                // lets the empty weighted box below push the prices to the bottom.
                Column(modifier = GlanceModifier.fillMaxHeight().defaultWeight().padding(start = 8.dp)) {
                    // A null title shows empty text; longer titles are cut after two lines.
                    Text(
                        text = content.title?.titleTranslated()?.toString() ?: "",
                        style = TextStyle(
                            color = ColorProvider(
                                Color.Black
                            ),
                            fontSize = 16.sp
                        ),
                        modifier = GlanceModifier.fillMaxWidth(),
                        maxLines = 2
                    )

                    // Takes the remaining height so the prices stay at the bottom
                    Box(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {

                    }
                    // The struck-through price appears only when a price exists and
                    // haveDiscount(it) is true, so an undiscounted item shows just the bold price
                    // below.
                    content.price?.let {
                        if (haveDiscount(it))
                            Text(
                                text = content.price.formatPriceModel(true).toString(),
                                style = TextStyle(
                                    color = ColorProvider(secondColor),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    textDecoration = TextDecoration.LineThrough
                                ),
                                modifier = GlanceModifier.fillMaxWidth()
                                    .wrapContentHeight()
                            )
                    }
                    // Always drawn, even when price is null, in which case the text is empty.
                    Text(
                        text = content.price?.formatPriceModel()?.toString() ?: "",
                        style = TextStyle(
                            color = ColorProvider(Color.Black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = GlanceModifier.fillMaxWidth()
                            .wrapContentHeight()
                    )
                }
            }
        }
    }
}
