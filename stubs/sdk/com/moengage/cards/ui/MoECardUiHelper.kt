// Stand-in for the MoEngage cards UI SDK: holds the custom CardAdapter the card list is drawn with.
package com.moengage.cards.ui

import com.moengage.cards.ui.adapter.CardAdapter

object MoECardUiHelper {
    var adapter: CardAdapter? = null
}
