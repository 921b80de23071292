/*
 * Plays a given ExoPlayer full screen inside a titleless dialog with a black background, and calls
 * onDismiss whenever that dialog is dismissed.
 */
package net.solmera.miswagstore.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import net.solmera.miswagstore.R

fun Context.showPlayerDialog(exoPlayer: ExoPlayer, onDismiss: () -> Unit) {
    val playerView = StyledPlayerView(this)
    val nDialog = Dialog(this)
    nDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    playerView.player = null
    playerView.player = exoPlayer

    nDialog.setContentView(playerView)
    nDialog.window?.setBackgroundDrawableResource(R.color.black)
    // Set after setContentView so the window fills the whole screen instead of wrapping the player
    // view.
    nDialog.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    nDialog.show()
    nDialog.setOnDismissListener {
        onDismiss()
    }
}
