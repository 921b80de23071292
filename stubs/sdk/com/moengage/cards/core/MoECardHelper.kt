// Stand-in for the MoEngage cards SDK: cards are synced from the MoEngage servers in the real SDK;
// here they are a local list, and shown/clicked marks and the unclicked count work on it.
package com.moengage.cards.core

import android.content.Context
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.UnClickedCountData
import com.moengage.core.MoEngage

object MoECardHelper {
    val cards: MutableList<Card> = mutableListOf()

    fun cardShown(context: Context, card: Card) {
        card.isShown = true
    }

    fun cardClicked(context: Context, card: Card, widgetId: Int) {
        card.isClicked = true
    }

    /** null while MoEngage is not initialised. */
    fun getUnClickedCardCount(context: Context): UnClickedCountData? =
        MoEngage.defaultInstance?.let { UnClickedCountData(cards.count { !it.isClicked }.toLong()) }
}
