/*
 * Plays one looping video in a constraint-laid card with its own ExoPlayer, starting muted, and
 * overlays a cover image, a loading spinner and play, mute and fullscreen buttons. The constructor
 * builds and constrains every view with the play button centred, and bind loads the media once
 * through setupVideo, then either autoplays or shows the cover. While the playback position is
 * still zero, tapping play moves the play button to the bottom-start corner and reveals the other
 * buttons; after that, taps on the card toggle them. isPlayedByUser is shared by bind, the click
 * handlers and window attach, so only video that autoplay or the user started resumes on reattach.
 * Detaching always pauses, and the host lifecycle pauses the player on pause and releases it on
 * destroy.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.dialogs.showPlayerDialog
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.heightByRatio
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class VideoCard(context: Context, properties: MediaProperties?): BaseCard(context), Player.Listener {
    /**
     * Owned by this card; only the lifecycle observer that setupVideo registers releases it.
     */
    private val exoPlayer = ExoPlayer.Builder(context).build()
    private val playerView = StyledPlayerView(context)
    private val playButton = AppCompatImageView(context)
    private val muteButton = AppCompatImageView(context)
    private val coverImageView = AppCompatImageView(context)
    private val fullScreenButton = AppCompatImageView(context)

    private val playerProgressBar = ProgressBar(context)

    /**
     * Passed to heightByRatio to size the player view; a null properties or ratio gives 1.0.
     */
    private val ratio = properties?.ratio?.toDouble() ?: 1.0


    private val drawableFullscreen: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_fullscreen)
    private val drawableVolMuted: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_vol_muted)
    private val drawablePause: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_pause)
    private val drawablePlay: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_play)
    private val drawableVol: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_vol)

    init {

        // Each view needs an ID before the ConstraintSet below can connect it.
        playButton.id = generateViewId()
        muteButton.id = generateViewId()
        playerView.id = generateViewId()
        coverImageView.id = generateViewId()
        fullScreenButton.id = generateViewId()
        playerProgressBar.id = generateViewId()


        // A fixed 200 by 200 pixel box for the centred play button; reConstraintPlayButton later
        // switches it to wrap content.
        playButton.layoutParams = ConstraintLayout.LayoutParams(200,200)
        muteButton.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        playerView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT)
        // A size of 0 means match constraints, so with all four sides tied to the parent the cover
        // fills the card.
        coverImageView.layoutParams = ConstraintLayout.LayoutParams(0,0)
        fullScreenButton.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        playerProgressBar.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)


        // Add order is draw order: the player at the bottom, the cover over it, and the buttons
        // and spinner on top.
        addView(playerView)
        addView(coverImageView)
        addView(playButton)
        addView(muteButton)
        addView(fullScreenButton)
        addView(playerProgressBar)

        // The play button reappears through onPlaybackStateChanged once the media is ready; the
        // other two appear only after user interaction.
        playButton.gone()
        muteButton.gone()
        fullScreenButton.gone()


        playButton.setImageDrawable(drawablePlay)
        muteButton.setImageDrawable(drawableVolMuted)
        fullScreenButton.setImageDrawable(drawableFullscreen)

        playButton.background = ContextCompat.getDrawable(context, R.drawable.button_player)
        muteButton.background = ContextCompat.getDrawable(context, R.drawable.button_player)
        fullScreenButton.background = ContextCompat.getDrawable(context, R.drawable.button_player)

        muteButton.setPlayerButtonPadding()
        fullScreenButton.setPlayerButtonPadding()

        // Starts silent to match the muted icon given to muteButton, and REPEAT_MODE_ONE loops the
        // single item.
        exoPlayer.volume = 0F
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE

        playerView.heightByRatio(ratio)

        playerView.player = exoPlayer
        // The stock controller is off, so only the card's own buttons drive the player.
        playerView.useController = false

        coverImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE


        setPlayerListener()

        // Cloned from the current children so that these connections add to them; zero margins on
        // all four sides centre the cover, play button and spinner.
        val constraintSet = ConstraintSet().apply {
            clone(this@VideoCard)

            connect(coverImageView.id,TOP,ConstraintSet.PARENT_ID,TOP,0.toDp(coverImageView.resources))
            connect(coverImageView.id,END,ConstraintSet.PARENT_ID,END,0.toDp(coverImageView.resources))
            connect(coverImageView.id,START,ConstraintSet.PARENT_ID,START,0.toDp(coverImageView.resources))
            connect(coverImageView.id,BOTTOM,ConstraintSet.PARENT_ID,BOTTOM,0.toDp(coverImageView.resources))


            connect(playButton.id,TOP,ConstraintSet.PARENT_ID,TOP,0.toDp(playButton.resources))
            connect(playButton.id,END,ConstraintSet.PARENT_ID,END,0.toDp(playButton.resources))
            connect(playButton.id,START,ConstraintSet.PARENT_ID,START,0.toDp(playButton.resources))
            connect(playButton.id,BOTTOM,ConstraintSet.PARENT_ID,BOTTOM,0.toDp(playButton.resources))


            connect(playerProgressBar.id,TOP,ConstraintSet.PARENT_ID,TOP,0.toDp(playerProgressBar.resources))
            connect(playerProgressBar.id,END,ConstraintSet.PARENT_ID,END,0.toDp(playerProgressBar.resources))
            connect(playerProgressBar.id,START,ConstraintSet.PARENT_ID,START,0.toDp(playerProgressBar.resources))
            connect(playerProgressBar.id,BOTTOM,ConstraintSet.PARENT_ID,BOTTOM,0.toDp(playerProgressBar.resources))

            // Mute sits 16 dp in from the top-end corner, and fullscreen 16 dp in from the
            // bottom-end corner.
            connect(muteButton.id,END,ConstraintSet.PARENT_ID,END,16.toDp(muteButton.resources))
            connect(muteButton.id,TOP,ConstraintSet.PARENT_ID,TOP,16.toDp(muteButton.resources))

            connect(fullScreenButton.id,END,ConstraintSet.PARENT_ID,END,16.toDp(fullScreenButton.resources))
            connect(fullScreenButton.id,BOTTOM,ConstraintSet.PARENT_ID,BOTTOM,16.toDp(fullScreenButton.resources))
        }

        constraintSet.applyTo(this)
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            exoPlayer.release()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            exoPlayer.pause()
        }
    }


    /**
     * True while playback was last started by autoplay or the play button and has not been paused
     * by that button; onAttachedToWindow resumes only then.
     */
    private var isPlayedByUser = false
    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        if (content is MediaContent) {
            setupVideo(content.image)
            // Autoplay skips the first-tap path of the play button, so it moves that button to the
            // corner itself; mute and fullscreen stay hidden until the card is tapped.
            if (content.autoPlay == true){
                exoPlayer.play()
                playButton.setImageDrawable(drawablePause)
                coverImageView.gone()
                isPlayedByUser = true
                reConstraintPlayButton()
            }else if (!content.cover.isNullOrEmpty()){
                coverImageView.visible()
                coverImageView.loadCoil(content.cover)
            }
        }
    }

    private fun setPlayerListener(){
        muteButton.setOnClickListener {
            // Toggles between 0 and 1, swapping the icon to match the new volume.
            exoPlayer.volume = if (exoPlayer.volume == 0F){
                muteButton.setImageDrawable(drawableVol)
                1F
            }else{
                muteButton.setImageDrawable(drawableVolMuted)
                0F
            }
        }

        playButton.setOnClickListener {
            // A zero position means playback has not advanced yet, so this tap also moves play to
            // the corner and shows all three buttons.
            if (exoPlayer.currentPosition == 0L){
                reConstraintPlayButton()
                muteButton.visible()
                playButton.visible()
                fullScreenButton.visible()
            }
            if (exoPlayer.isPlaying) {
                exoPlayer.pause()
                isPlayedByUser = false
                playButton.setImageDrawable(drawablePlay)
            } else {
                exoPlayer.play()
                isPlayedByUser = true
                playButton.setImageDrawable(drawablePause)
            }
        }

        // Taps before playback has moved are ignored; after that, one tap shows or hides all three
        // buttons together, keyed on the play button's current visibility.
        setOnClickListener {
            if (exoPlayer.currentPosition == 0L){
                return@setOnClickListener
            }
            if (playButton.isVisible){
                muteButton.gone()
                playButton.gone()
                fullScreenButton.gone()
            }else{
                muteButton.visible()
                playButton.visible()
                fullScreenButton.visible()
            }
        }
        fullScreenButton.setOnClickListener {
            // Hands the same player to the dialog; the callback sets playerView.player to null and
            // back, which binds the player to this view again.
            context.showPlayerDialog(exoPlayer) {
                playerView.player = null
                playerView.player = exoPlayer
            }
        }


    }


    private fun setupVideo(url: String?) {
        // currentMediaItem stays null only until setMediaItem runs, so rebinding the card adds no
        // second media item, observer or listener.
        if (exoPlayer.currentMediaItem == null) {
            exoPlayer.prepare()
            getLifecycleOwner(context)?.lifecycle?.addObserver(lifecycleObserver)
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.addListener(this)
        }
    }

    /**
     * New layout params drop the earlier centring constraints, so the cloned set keeps only the
     * start and bottom links made here, placing the button 16 dp in from the bottom-start corner.
     */
    private fun reConstraintPlayButton() {
        playButton.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        playButton.background = ContextCompat.getDrawable(context, R.drawable.button_player)

        coverImageView.gone()
        playButton.setPlayerButtonPadding()
        val constraintSet = ConstraintSet().apply {
            clone(this@VideoCard)
            connect(playButton.id,START,ConstraintSet.PARENT_ID,START,16.toDp(playButton.resources))
            connect(playButton.id,BOTTOM,ConstraintSet.PARENT_ID,BOTTOM,16.toDp(playButton.resources))
        }
        constraintSet.applyTo(this@VideoCard)

    }

    /**
     * Leaving the window always pauses, whatever isPlayedByUser says.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        exoPlayer.pause()
    }

    /**
     * Playback resumes only if isPlayedByUser is set, and any position past zero keeps the cover
     * hidden.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isPlayedByUser){
            exoPlayer.play()
        }
        if (exoPlayer.currentPosition != 0L){
            coverImageView.gone()
        }
    }

    //Helpers

    private fun getLifecycleOwner(ctx: Context?): LifecycleOwner? {
        // Walks ContextWrapper base contexts until one is a LifecycleOwner, and returns null if
        // the chain ends first.
        var cnt = ctx
        while (cnt !is LifecycleOwner) {
            val base = (cnt as? ContextWrapper)?.baseContext ?: break
            // A wrapper that wraps itself ends the search
            if (base == cnt) break
            cnt = base
        }
        return cnt as? LifecycleOwner
    }

    private fun View.setPlayerButtonPadding(){
        // Gives 5 dp of vertical and 10 dp of horizontal padding around the icon.
        val p = 5.toDp(resources)
        val ph = 10.toDp(resources)
        setPadding(ph,p,ph,p)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        // The spinner shows in every state except ready, and the play button shows only when the
        // player is ready but not playing.
        val isReady = playbackState == Player.STATE_READY
        playButton.isVisible = isReady && !exoPlayer.isPlaying
        playerProgressBar.isVisible = !isReady
    }

}
