// Stand-in for the MoEngage cards SDK widget kinds.
package com.moengage.cards.core.model.enums

enum class WidgetType { IMAGE, TEXT }
