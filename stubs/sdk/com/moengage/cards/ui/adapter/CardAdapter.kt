// Stand-in for the MoEngage cards UI SDK adapters: the app's CardAdapter draws each card, and
// CardListAdapter is the RecyclerView adapter that hands the rows to it.
package com.moengage.cards.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.moengage.cards.core.model.Card

abstract class CardAdapter {
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    abstract fun onBindViewHolder(holder: ViewHolder, position: Int, card: Card, cardListAdapter: CardListAdapter)
    abstract fun getItemViewType(position: Int, card: Card): Int
}

open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

class CardListAdapter(private val cards: List<Card>, private val cardAdapter: CardAdapter) :
    RecyclerView.Adapter<ViewHolder>() {
    override fun getItemCount() = cards.size
    override fun getItemViewType(position: Int) = cardAdapter.getItemViewType(position, cards[position])
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cardAdapter.onCreateViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        cardAdapter.onBindViewHolder(holder, position, cards[position], this)
}
