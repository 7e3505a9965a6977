/*
 * Renders a fixed-size clickable promotional banner with a rounded icon, a bold title line and a
 * message line, and fills it from one entry picked at random from a notes string.
 * RandomCustomBanner parses AdsNetworkList.adNetworkNotes into field lists and keeps only
 * well-formed entries. It turns the colour fields into opaque Colors and passes everything to
 * CustomBanner, and it shows a hardcoded banner when no entry survives. Tapping anywhere on the
 * banner hands its url to UCommonFunctions.openUrl with the current context.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import coil.compose.AsyncImage

/**
 * The caller's modifier comes ahead of the fixed 320 by 50 dp size, the clip and the click
 * handler, so anything it adds wraps all of them; title and message are each cut to one line.
 */
@Composable
fun CustomBanner(
    modifier: Modifier = Modifier,
    iconUrl: String,
    title: String,
    message: String,
    url: String,
    backgroundColor: Color,
    titleColor: Color,
    messageColor: Color
) {
    // Read here during composition because the click lambda runs later, outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Clip is applied before background and clickable, so the fill and the click ripple both stay
    // inside the 6 dp rounded corners.
    Box(
        modifier = modifier
            .width(320.dp)
            .height(50.dp)
            .padding(0.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)
            .clickable {
                UCommonFunctions.openUrl(context, url)
            }
    ) {
        // With 6 dp side and 4 dp top and bottom padding inside the 50 dp box, the icon and text
        // share an area 308 dp wide and 42 dp high.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads iconUrl asynchronously, and the icon is clipped to the same 6 dp corner
            // radius as the banner.
            AsyncImage(
                model = iconUrl,
                contentDescription = "Icon",
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(6.dp))
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Title and message stack from the top of the full row height, and maxLines = 1
            // truncates longer text instead of growing the banner.
            Column(modifier = Modifier.fillMaxHeight()) {
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                Text(
                    text = message,
                    color = messageColor,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Parsing and the random pick are not remembered, so each recomposition redoes both and may show a
 * different entry. Because entries are split on commas first, no field can contain a comma, and an
 * extra "|" inside a field shifts the later fields.
 */
@Composable
fun RandomCustomBanner() {
    // Entries are comma separated; each entry is "icon|title|message|url|backgroundHex|textHex"
    val banners = AdsNetworkList.adNetworkNotes.takeIf { it.isNotBlank() }
        ?.split(",")
        ?.filter { it.isNotBlank() }
        ?.mapNotNull { line ->
            val parts = line.split("|")
            // Entries with fewer than six fields or a non-hex colour field are dropped, and fields
            // past the sixth are ignored.
            if (parts.size >= 6 &&
                ("FF" + parts[4]).toLongOrNull(16) != null &&
                ("FF" + parts[5]).toLongOrNull(16) != null
            ) parts else null
        } ?: emptyList()

    // With exactly one valid entry, that entry is always shown.
    if (banners.isNotEmpty()) {
        // Each surviving entry has the same chance of being picked.
        val banner = banners.random()
        // Prefixing "FF" makes the six-digit hex fully opaque, e.g. "11249F" becomes 0xFF11249F;
        // non-hex fields were dropped above.
        val bg = Color(("FF" + banner[4]).toLong(16))
        // Title and message share this one text colour, e.g. "F2F21E" becomes 0xFFF2F21E.
        val txt = Color(("FF" + banner[5]).toLong(16))
        CustomBanner(
            iconUrl = banner[0],
            title = banner[1],
            message = banner[2],
            url = banner[3],
            backgroundColor = bg,
            titleColor = txt,
            messageColor = txt
        )
    } else {
        // Used when the notes string is blank or none of its entries has six fields and hex colours.
        CustomBanner(
            iconUrl = "https://cdn-icons-png.flaticon.com/128/8521/8521245.png",
            title = "Ğ (256*256)",
            message = "cszm 256*256",
            url = "https://play.google.com/store/apps/details?id=com.example.app",
            backgroundColor = Color(0xFF11249F),
            titleColor = Color(0xFFF2F21E),
            messageColor = Color(0xFFF2F21E)
        )
    }
}
