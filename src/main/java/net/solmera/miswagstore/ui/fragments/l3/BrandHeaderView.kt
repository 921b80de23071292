/*
 * Draws a brand page header from a possibly null BrandProfile, in one of two layouts chosen by
 * whether the profile has a non-empty cover. With a cover, a cropped 2:1 cover image spans the
 * width, a 64dp logo straddles its bottom edge, and the name and then the badges stack below the
 * logo. Without a cover, nothing is drawn for the cover, a 28dp logo sits at the top start, the
 * name is vertically centered beside it, and the badges go under the logo. BrandHeader makes that
 * choice once through hasBan and passes each non-null badge to BrandBadge, which draws a rounded
 * pill with an icon and text. Two previews render the header with and without a cover.
 */
package net.solmera.miswagstore.ui.fragments.l3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.brands.header.Badge
import net.solmera.miswagstore.model.data_models.responses.brands.header.BrandProfile
import net.solmera.miswagstore.ui.custom_views.getColor

@Composable
fun BrandHeader(profile: BrandProfile?) {
    ConstraintLayout(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(bottom = 16.dp)
    ) {
        // The bg reference is only placed when hasBan is true, and the logo, title and badges link
        // to it only in that same case.
        val (bg, logo, title, badges) = createRefs()

        // A null profile, a null cover or an empty cover all give false here, which selects the
        // compact layout with no cover image.
        val hasBan = !profile?.cover.isNullOrEmpty()

        // Both painters are remembered on every composition, even when there is no cover, using an
        // empty model for a null field; the placeholder drawable is shown while an image loads.
        val bgPainter = rememberAsyncImagePainter(
            model = profile?.cover ?: "",
            placeholder = painterResource(id = R.drawable.ic_placeholder)
        )
        val logoPainter = rememberAsyncImagePainter(
            model = profile?.image ?: "",
            placeholder = painterResource(id = R.drawable.ic_placeholder)
        )

        if (hasBan) {
            Image(
                painter = bgPainter,
                contentDescription = "",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(bg) {
                        top.linkTo(parent.top)
                    }
                    .fillMaxWidth()
                    .aspectRatio(2f)
            )
        }

        val logoSize = if (hasBan) 64.dp else 28.dp

        Image(
            painter = logoPainter,
            contentDescription = "",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .constrainAs(logo) {
                    // With a cover, the logo is centered on the cover's bottom edge
                    if (hasBan) bottom.linkTo(bg.bottom)
                    start.linkTo(parent.start, margin = 16.dp)
                    // Linking both top and bottom to bg.bottom centers the logo on that edge, so a
                    // 64dp logo reaches 32dp into the cover and 32dp below it; without a cover the
                    // logo simply sits 16dp in from the top.
                    if (hasBan)
                        top.linkTo(bg.bottom)
                    else
                        top.linkTo(parent.top, margin = 16.dp)
                }
                .size(logoSize)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
        )

        Text(
            text = profile?.name ?: "", style = TextStyle(
                color = colorResource(id = R.color.text_black),
                fontSize = 18.sp,
                fontWeight = FontWeight.W700,
                fontFamily = FontFamily(Font(R.font.vazirmatn_extra_bold)),
                textAlign = TextAlign.Start
            ), modifier = Modifier.constrainAs(title) {
                // With a cover, the name starts on the logo's 16dp margin below it; without one,
                // linking it to both the logo's top and bottom centers it vertically beside the
                // 28dp logo, 14dp from its end.
                if (hasBan) {
                    top.linkTo(logo.bottom)
                    start.linkTo(parent.start, margin = 16.dp)
                } else {
                    top.linkTo(logo.top)
                    start.linkTo(logo.end, margin = 14.dp)
                    bottom.linkTo(logo.bottom)
                }
            }
        )


        // The row's 8dp start content padding plus each badge's own 8dp start padding puts the
        // first badge 16dp in, in line with the logo.
        LazyRow(
            Modifier
                .fillMaxWidth()
                .constrainAs(badges) {
                    if (hasBan) top.linkTo(title.bottom, margin = 10.dp)
                    else top.linkTo(logo.bottom, margin = 10.dp)
                },
            contentPadding = PaddingValues(start = 8.dp, end = 16.dp),
        ) {
            // A null list gives an empty row, and a null entry still takes an item slot but draws
            // nothing.
            items(profile?.badges ?: listOf()) {
                if (it != null) BrandBadge(it)
            }
        }
    }
}

@Composable
fun BrandBadge(it: Badge) {
    // Modifier order matters: the outer 8dp start padding spaces the badges, then the clip (null
    // radius becomes 0, giving square corners) and the background apply, and only then the inner
    // 6dp by 2dp padding, so the badge color also fills that inset.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .padding(start = 8.dp)
            .clip(RoundedCornerShape((it.radius ?: 0).dp))
            .background(it.bgColor?.let { color -> color.getColor() } ?: colorResource(id = R.color.white))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    ) {
        Image(
            painter = rememberAsyncImagePainter(
                model = it.icon ?: "",
                placeholder = painterResource(id = R.drawable.ic_placeholder)
            ),
            contentDescription = "",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(24.dp)
                .aspectRatio(1f)
        )
        // The text color is parsed from fgColor by getColor when present, and otherwise falls back
        // to the green resource.
        Text(
            text = it.text ?: "",
            style = TextStyle(
                color = it.fgColor?.let { color -> color.getColor() } ?: colorResource(id = R.color.green),
                fontFamily = FontFamily(Font(R.font.vazirmatn_regular)),
                fontSize = 13.sp,
                textAlign = TextAlign.Start
            ),
            modifier = Modifier
                .padding(start = 8.dp)
        )
    }
}

/**
 * Passes a non-empty third constructor argument where BrandNoCoverPreview passes null, while the
 * badge and name are the same in both previews.
 */
@Preview(backgroundColor = 0xFFFFFFFF)
@Composable
fun BrandCoverPreview() {
    BrandHeader(
        BrandProfile(
            "",
            listOf(
                Badge(
                    bgColor = "#DDDDDD",
                    fgColor = "#000000",
                    icon = null,
                    radius = 10,
                    text = "Badge here"
                )
            ),
            "a",
            null,
            "a",
            "Brand Name",
        )
    )
}

@Preview(backgroundColor = 0xFFFFFFFF)
@Composable
fun BrandNoCoverPreview() {
    BrandHeader(
        BrandProfile(
            "",
            listOf(
                Badge(
                    bgColor = "#DDDDDD",
                    fgColor = "#000000",
                    icon = null,
                    radius = 10,
                    text = "Badge here"
                )
            ),
            null,
            null,
            "a",
            "Brand Name",
        )
    )
}
