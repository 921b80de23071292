// Stand-in for the Intercom SDK content that can be presented (see Intercom.presentContent).
package io.intercom.android.sdk

sealed class IntercomContent {
    data class Survey(val surveyId: String) : IntercomContent()
    data class Conversation(val id: String) : IntercomContent()
    data class HelpCenterCollections(val ids: List<String>) : IntercomContent()
}
