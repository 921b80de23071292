// Stand-in for the MoEngage cards SDK card model: a card's template holds containers of widgets.
package com.moengage.cards.core.model

import com.moengage.cards.core.model.enums.WidgetType

class Card(val cardId: String, val template: Template) {
    var isShown = false
    var isClicked = false
}

class Template(val containers: List<Container>)

class Container(val widgetList: List<Widget>)

class Widget(val id: Int, val widgetType: WidgetType, val content: String)

class UnClickedCountData(val count: Long?)
