/*
 * Runs the phone-entry step of authentication and an auto-advancing image slider above it. The
 * view model is shared with the activity: edits go into its phone field, the continue button calls
 * checkPhone, and checkPhoneResult decides the screen. Success navigates to login, NOT_FOUND
 * navigates to signup with shared-element extras, and other errors show a toast. The slider starts
 * from cached SessionManager images, gets more images once settings load, and is driven by a
 * main-looper handler that onResume starts and onPause clears. A scroll listener sets
 * holdScrolling so dragging pauses the automatic advance.
 */
package net.solmera.miswagstore.ui.fragments_auth.phone_check

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionInflater
import android.util.DisplayMetrics
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthPhoneCheckBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.AuthSliderAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.SliderIndicatorDots
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.betterSmoothScrollToPosition
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.openIntercom
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhoneCheckFragment : BaseFragment<FragmentAuthPhoneCheckBinding>(R.layout.fragment_auth_phone_check) {

    /**
     * Scoped to the activity, so the phone, finish action and results are shared by every auth
     * fragment that uses this owner.
     */
    private val viewModel: AuthViewModel by sharedViewModel(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })
    private val adapter = AuthSliderAdapter()
    private val snapHelper = PagerSnapHelper()

    private var autoSliderHandler: Handler? = null
    private var autoSliderRunnable: Runnable? = null
    private var holdScrolling = false
    /**
     * Milliseconds each slide waits before the automatic advance.
     */
    private var sliderTime = 3000L
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The move transition animates the views that the signup navigation passes as shared
        // elements.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    /**
     * Runs before listener(), so setting the saved phone here does not trigger the watcher that
     * writes back into viewModel.phone.
     */
    private fun init() {
        screenName = "auth"
        viewModel.apply {
            clear()
            binding.phoneLayout.phoneEditText.setText(phone)
            // Passes null when the fragment was opened without an "action" argument.
            setFinishAction(arguments?.getParcelable<Action>("action"))
            getSetting()
            resetCheckResult()
        }
        snapHelper.attachToRecyclerView(binding.authImagesRV)
        addSliderIndicatorDots()
        // setup returns the custom LinearLayoutManager, which the auto-scroll code uses to read
        // the current position.
        setupScrollingHandler(binding.authImagesRV.setup(adapter))
        // A null cache becomes an empty list, so the adapter always receives a list.
        adapter.addAll(ArrayList(SessionManager.authImages ?: emptyList()))
    }

    private fun observe() {
        viewModel.checkPhoneResult.observe(viewLifecycleOwner) {
            // Maps each view to a transition name; only the signup navigation uses these extras.
            val extras = FragmentNavigatorExtras(
                binding.continueButton to "authButtonTransition",
                binding.continueButton.textView to "textView",
                binding.continueButton.progressBar to "progressBar"
            )
            // While loading, the button shows progress and the phone field is locked so the number
            // cannot change mid-request.
            binding.continueButton.inProgress = it is Results.Loading
            binding.phoneLayout.phoneEditText.isEnabled = it !is Results.Loading
            // Login is opened without shared elements; only the animation options apply.
            if (it is Results.Success) findNavController().navigate(R.id.actionLogin, null, animationOptions)
            if (it is Results.Error) {
                when (it.state) {
                    RequestState.NO_INTERNET -> activity?.toast(getString(R.string.error_connection),
                        state = ToastState.STATE_ERROR
                    )
                    RequestState.NOT_FOUND -> findNavController().navigate(
                        R.id.actionSignup, null, animationOptions, extras
                    )
                    else -> it.error.specificMessage?.let { errorMessage ->
                        activity?.toast(errorMessage, state = ToastState.STATE_ERROR)
                    }
                }
            }
        }

        // Only a successful settings result updates the slider; a missing info, auth or images
        // value passes an empty list.
        viewModel.settingResult.observe(viewLifecycleOwner) {
            if (it is Results.Success) adapter.addAll(ArrayList(it.data.info?.auth?.images ?: emptyList()))
        }
    }

    private fun listener() {
        binding.phoneLayout.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { viewModel.phone = s.toString() }
        })
        binding.continueButton.setOnClickListener { view ->
            viewModel.checkPhone(view)
            hideKeyboard(view)
        }
        binding.needHelpButton.setOnClickListener { openIntercom() }
    }

    private fun addSliderIndicatorDots() {
        binding.authImagesRV.addItemDecoration(
            SliderIndicatorDots(
                ResourcesCompat.getColor(resources, R.color.slider_indicator_inactive, null),
                ResourcesCompat.getColor(resources, R.color.slider_indicator_active, null),
                resources.getBoolean(R.bool.is_right_to_left), 30.toDp(), true
            )
        )
    }

    /**
     * The let block ends with the layout manager's also, so the extension returns that layout
     * manager.
     */
    private fun RecyclerView.setup(adapter: AuthSliderAdapter) = let {
        it.adapter = adapter
        it.setHasFixedSize(true)
        object : LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView, state: RecyclerView.State, position: Int
            ) {
                object : LinearSmoothScroller(this@setup.context) {
                    /**
                     * Milliseconds per pixel: at 420 dpi this is about 0.238 ms, so a 1000 px
                     * scroll takes roughly 238 ms.
                     */
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                        100f / displayMetrics.densityDpi

                }.apply {
                    targetPosition = position
                }.also {
                    startSmoothScroll(it)
                }
            }
        }.also { layoutManager ->
            it.layoutManager = layoutManager
        }
    }

    private fun setupScrollingHandler(layoutManager: LinearLayoutManager) {
        autoSliderHandler = Handler(Looper.getMainLooper())
        // Advances the slider every sliderTime ms unless the user is dragging, wrapping back to the first image
        autoSliderRunnable = Runnable {
            // Each tick waits sliderTime before moving, then reposts itself. The chain stops once
            // onPause clears the pending callbacks of autoSliderHandler.
            autoSliderHandler?.postDelayed({
                // The flag is read when the delay ends, so a drag that starts during the wait
                // skips that tick.
                holdScrolling.let { isUserScrolling ->
                    if (!isUserScrolling) {
                        // Wraps from the last index to 0: with 4 images, position 3 goes to 0.
                        // With no items, both sides are -1 (NO_POSITION), so this branch is taken.
                        if (layoutManager.findFirstVisibleItemPosition() == adapter.size() - 1)
                            binding.authImagesRV.betterSmoothScrollToPosition(0)
                        else
                            binding.authImagesRV.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1)
                    }
                }
                // Posts the runnable again right away; its inner postDelayed adds the next
                // sliderTime wait.
                autoSliderRunnable?.also {
                    autoSliderHandler?.post(it)
                }
            }, sliderTime)
        }
        binding.authImagesRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING leaves the flag unchanged, so after a fling the advance resumes only
                // once scrolling reaches IDLE.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> holdScrolling = true
                    RecyclerView.SCROLL_STATE_IDLE -> holdScrolling = false
                }
            }
        })
    }

    override fun onResume() {
        // Each resume starts a new chain, whose first move comes after a full sliderTime.
        autoSliderRunnable?.also {
            autoSliderHandler?.post(it)
        }
        super.onResume()
    }

    override fun onPause() {

        // A null token removes both a pending delayed move and a queued runnable, so no chain is
        // left running while the fragment is paused.
        autoSliderHandler?.removeCallbacksAndMessages(null)

        super.onPause()
    }

}
