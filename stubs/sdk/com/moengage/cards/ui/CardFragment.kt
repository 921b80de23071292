// Stand-in for the MoEngage cards UI SDK screen: a list of the cards in MoECardHelper drawn by the
// CardAdapter set on MoECardUiHelper (empty when none is set).
package com.moengage.cards.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.ui.adapter.CardListAdapter

class CardFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MoECardUiHelper.adapter?.let { CardListAdapter(MoECardHelper.cards.toList(), it) }
        }
}
