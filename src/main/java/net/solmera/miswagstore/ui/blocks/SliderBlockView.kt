/*
 * Shows a horizontally paged carousel of cards, with optional indicator dots and a timed
 * auto-advance. The init block puts the inherited recycler view into this constraint layout, snaps
 * it to pages, installs a slower smooth scroller and sets up the auto-advance loop and swipe
 * wrap-around. The auto-advance runnable runs on the main looper and reposts itself. ON_RESUME
 * starts it and ON_STOP clears it, so it only runs while this view is registered as a lifecycle
 * observer. Touches on the list set holdScrolling, which makes the loop skip its advance while a
 * finger is down.
 */
package net.solmera.miswagstore.ui.blocks

import android.animation.LayoutTransition
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderProperties
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.base.DynamicBlockView
import net.solmera.miswagstore.utilities.HorizontalSwipeGestureListener
import net.solmera.miswagstore.utilities.SliderIndicatorDots
import net.solmera.miswagstore.utilities.betterSmoothScrollToPosition
import net.solmera.miswagstore.utilities.isTouchedByEvent
import net.solmera.miswagstore.utilities.toDp

class SliderBlockView(
    context: Context,
    blockType: BlocksEnum,
    tempProperties: SliderProperties?,
) : DynamicBlockView(context, blockType, tempProperties), LifecycleEventObserver {

    /**
     * Derived from slideInterval in seconds. An interval of 3 gives 3000 ms, and a null interval
     * gives 1000 ms.
     */
    private var sliderTime: Long = 0 // milliseconds
    private var autoSliderHandler: Handler? = null
    private var autoSliderRunnable: Runnable? = null
    private val properties: SliderProperties = tempProperties ?: SliderProperties.defaultSliderProperties()

    /**
     * Makes each fling settle on a single card, like a pager.
     */
    private val snapHelper = PagerSnapHelper()

    private val isAutoScrollable: Boolean

    /**
     * Recomputed on every touch event in dispatchTouchEvent. It is true only while a down or move
     * event lands on the list.
     */
    private var holdScrolling = false

    init {

        // auto loop/pager
        sliderTime = 1000 * (properties.slideInterval ?: 1).toLong() // millisecond
        // Auto-advance is on only when slideInterval is set and nonzero. Null or 0 turns it off,
        // though sliderTime still gets a value.
        isAutoScrollable = properties.slideInterval?.let {
            it != 0
        } ?: false

        // move recycle view inside of this parent constraint layout
        recyclerView.id = View.generateViewId()
        // The recycler view needs an id before it is added, because ConstraintSet.clone reads
        // constraints by child id.
        addView(recyclerView)

        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        recyclerView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutTransition = LayoutTransition()

        // snap to page
        snapHelper.attachToRecyclerView(recyclerView)

        // add indicator dots
        if (properties.hasIndicator == true) {
            // Must run before the padding below, which depends on the same hasIndicator flag.
            addSliderIndicatorDots()
        }

        val layoutManager = setup(recyclerView, adapter)
        setupScrollingHandler(layoutManager)

        // add padding top bottom
        recyclerView.setPadding(
            0,
            properties.getTopBottomMargins().toDp(resources),
            0,
            if (properties.hasIndicator == true) {
                // With dots, the bottom padding is dropped. The dot decoration is given the same
                // margin instead.
                0
            } else {
                properties.getTopBottomMargins().toDp(resources)
            }
        )
        // Lets cards scroll through the padded strip instead of being clipped at its edge.
        recyclerView.clipToPadding = false

        val set = ConstraintSet()
        set.clone(this)
        set.applyTo(this)
    }

    private fun addSliderIndicatorDots() {
        recyclerView.addItemDecoration(
            SliderIndicatorDots(
                ResourcesCompat.getColor(resources, R.color.slider_indicator_inactive, null),
                ResourcesCompat.getColor(resources, R.color.slider_indicator_active, null),
                resources.getBoolean(R.bool.is_right_to_left),
                properties.getTopBottomMargins().toDp(resources)
            )
        )
    }

    /**
     * Generic over the card type only so it accepts the base class adapter.
     */
    private fun <T> setup(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<BaseCardAdapter<T>.Holder>
    ): LinearLayoutManager {
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        val layoutManager = object : LinearLayoutManager(
            recyclerView.context, LinearLayoutManager.HORIZONTAL, false
        ) {
            // Every smoothScrollToPosition call on the list goes through this override, so the
            // auto-advance step uses the slower speed below.
            override fun smoothScrollToPosition(
                view: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // Milliseconds per pixel. At 420 dpi this is about 0.238 ms, so a 1080 px
                        // page takes about 257 ms. That is four times slower than the library
                        // default of 25 / densityDpi.
                        return 100f / displayMetrics.densityDpi
                    }
                }

                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
        recyclerView.layoutManager = layoutManager
        return layoutManager
    }

    private fun setupScrollingHandler(
        layoutManager: LinearLayoutManager
    ) {
        if (isAutoScrollable) {
            autoSliderHandler = Handler(Looper.getMainLooper())
            // Each run waits sliderTime and then advances. It then posts itself again, which
            // starts the next wait, so one cycle lasts one sliderTime. With 4 cards at position 3,
            // the list goes back to 0. At any lower position it moves to the next card.
            autoSliderRunnable = Runnable {
                autoSliderHandler?.postDelayed(
                    {
                        // While held, the advance is skipped but the repost below still runs, so
                        // the loop keeps going.
                        if (!holdScrolling) {
                            val currentPosition =
                                (layoutManager.findFirstVisibleItemPosition())
                            if (currentPosition
                                == adapter.size() - 1
                            ) {
                                recyclerView.betterSmoothScrollToPosition(0)
                            } else {
                                recyclerView.smoothScrollToPosition(
                                    currentPosition + 1
                                )
                            }
                        }
                        autoSliderRunnable?.let { autoSliderHandler?.post(it) }
                    }, sliderTime
                )
            }
        }

        val swipeGesture = object : HorizontalSwipeGestureListener.OnSwipeListener {
            override fun onSwipeStart() {
                // If only the last card is visible when a swipe starts, the list jumps to the
                // first card without animation, so the swipe continues from the start.
                val currentIndex = layoutManager.findFirstVisibleItemPosition()
                if (
                    currentIndex == layoutManager.findLastVisibleItemPosition() &&
                    currentIndex == adapter.itemCount - 1
                ) {
                    recyclerView.scrollToPosition(0)
                }
            }

            override fun onSwipeEnd() {
                // If only the first card is visible when a swipe ends, the list jumps to the last
                // card.
                val currentIndex = layoutManager.findFirstVisibleItemPosition()
                if (
                    currentIndex == layoutManager.findLastVisibleItemPosition() &&
                    currentIndex == 0
                ) {
                    recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }

        recyclerView.addOnItemTouchListener(
            HorizontalSwipeGestureListener(context, recyclerView, swipeGesture)
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            // Up, cancel, and touches outside the list set this to false, so auto-advance resumes
            // on the next tick.
            holdScrolling =
                recyclerView.isTouchedByEvent(this) && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (isAutoScrollable) {
                    // Clearing the queue before posting keeps a repeated resume from running two
                    // loops at once.
                    autoSliderHandler?.removeCallbacksAndMessages(null)
                    autoSliderRunnable?.let { autoSliderHandler?.post(it) }
                }
            }

            // Removing the handler's queued callbacks ends the auto-slide loop until the next
            // resume posts the runnable again.
            Lifecycle.Event.ON_STOP -> {
                if (isAutoScrollable) {
                    autoSliderHandler?.removeCallbacksAndMessages(null)
                }
            }

            else -> {}
        }
    }
}
