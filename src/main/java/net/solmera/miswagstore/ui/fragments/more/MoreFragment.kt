/*
 * Builds the "more" screen: an account header, order, points and wishlist statistic cards,
 * server-driven groups of menu cells, and logout, language and app icon options. On creation it
 * calls clear on the activity-shared view model and requests user data and more info. It then
 * draws at once whatever more info SessionManager cached earlier, so the screen is filled before
 * network results arrive. The observers redraw from each successful result and store it back in
 * SessionManager. Cell and card taps hand their actions to the base fragment's
 * actionClickListener. All counts go through roundPoints, which shortens large numbers with a K, M
 * or B suffix.
 */
package net.solmera.miswagstore.ui.fragments.more

import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.moengage.cards.core.MoECardHelper
import java.math.RoundingMode
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentMoreBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.more.MoreCellGroup
import net.solmera.miswagstore.model.data_models.responses.more.MoreStatusGroup
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.custom_views.ProfileCellView
import net.solmera.miswagstore.ui.dialogs.ChangeLanguageBottomSheet
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.showOptionDialog
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MoreFragment : BaseFragment<FragmentMoreBinding>(R.layout.fragment_more) {
    /**
     * Koin's sharedViewModel takes the instance from the host activity, so its LiveData outlives
     * this fragment and replays the last value when the fragment is recreated.
     */
    private val viewModel: MoreViewModel by sharedViewModel()

    /**
     * init runs before observe, so cached session data is drawn first. Any result the LiveData
     * replays on observe then redraws over it. Click listeners are attached last.
     */
    override fun onCreateView() {
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "more"
        viewModel.apply {
            clear()
            getUserData()
            getMoreInfo(needRefresh, true)
        }
        bindStartViews()
        // moreInfo is only set by the moreResult observer, so while it is null the cells and
        // statistics stay empty until a result arrives.
        SessionManager.moreInfo?.let { moreStatusGroup ->
            addMoreCells(moreStatusGroup.tabs)
            moreStatusGroup.statistics?.let { bindStatistics(it) }
        }
    }

    private fun addMoreCells(moreCellGroups: List<MoreCellGroup>?) {
        // Clearing first matters because this runs from init and again on every successful result.
        // Without it, each refresh would append a second copy of every group.
        binding.cellsGroupLayout.removeAllViews()
        moreCellGroups?.forEach { moreCellGroup ->
            val content = moreCellGroup.content
            // A group with null or empty content is skipped entirely, including its title.
            if (!content.isNullOrEmpty()) {
                // Title
                if ((moreCellGroup.title ?: "").isNotEmpty()) {
                    createTitleTextView().also {
                        it.text = moreCellGroup.title
                        binding.cellsGroupLayout.addView(it)
                    }
                }
                // Cells
                // Cell group
                createCellsLayout().also { linearLayout ->
                    binding.cellsGroupLayout.addView(linearLayout)
                    // Example with three cells: index 0 and index 2 get the rounded background and
                    // index 1 gets none; lineEnabled is true for 0 and 1 and false for 2, so a
                    // divider follows every cell but the last. A single cell is both first and
                    // last, so it is rounded and has no divider.
                    content.forEachIndexed { index, moreCell ->
                        ProfileCellView(requireContext())
                            .apply {
                                text = moreCell.title ?: ""
                                countColor = moreCell.badge?.color ?: ""
                                elevation = 0f
                                lineEnabled = index < content.size - 1
                                loadIcon(moreCell.icon)
                                if (index == 0 || index == (content.size - 1)) {
                                    backDrawable = (
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.corner_10dp
                                        )
                                    )
                                } else {
                                    backDrawable = null
                                }
                                linearLayout.addView(this)
                            }.apply {
                                // The notifications cell takes its count from MoECardHelper's
                                // unclicked card count rather than the server badge, and leaves
                                // count unset when that is zero. Other cells use the badge count,
                                // else count converted with toInt, else "0".
                                if (moreCell.action?.target == ActionType.NOTIFICATIONS.target) {
                                    val unClickedCardCount =
                                        MoECardHelper.getUnClickedCardCount(requireContext())?.count?.toInt() ?: 0
                                    if (unClickedCardCount > 0) {
                                        count = unClickedCardCount.toString()
                                    }
                                } else
                                    count = (
                                        moreCell.badge?.count
                                            ?: (moreCell.count?.toInt()?.toString() ?: "0")
                                    )
                            }.setOnClickListener {
                                // A cell without an action does nothing when tapped.
                                moreCell.action?.let { actionClickListener.invoke(it) }
                            }
                    }
                }
            }
        }
    }

    /**
     * Builds a group heading with 16dp side margins and an 8dp gap below it.
     */
    private fun createTitleTextView(): AppCompatTextView =
        AppCompatTextView(requireContext()).apply {
            val layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            // getDimension already returns pixels, which is why the size is applied with
            // COMPLEX_UNIT_PX rather than scaled again.
            val textSize = resources.getDimension(R.dimen.text_size_14)
            val textColor = ContextCompat.getColor(requireContext(), R.color.profile_gray)
            val padding = 16.toDp()
            val paddingBottom = 8.toDp()
            layoutParams.setMargins(padding, 0, padding, paddingBottom)
            this.layoutParams = layoutParams
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(textColor); setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSize
        )
        }

    /**
     * Builds the card that holds one group's cells: vertical, 16dp side margins, a 24dp gap before
     * the next group, 3dp elevation and a rounded background tinted white.
     */
    private fun createCellsLayout(): LinearLayoutCompat =
        LinearLayoutCompat(requireContext()).also { linearLayout ->
            val padding = 16.toDp()
            val paddingBottom = 24.toDp()
            val elevation = 3.toDp()
            val layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(padding, 0, padding, paddingBottom)
            linearLayout.layoutParams = layoutParams
            linearLayout.orientation = LinearLayoutCompat.VERTICAL
            linearLayout.elevation = elevation.toFloat()
            linearLayout.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.corner_10dp)
            linearLayout.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.white)
        }

    private fun observe() {
        viewModel.userResult.observe(viewLifecycleOwner) { result ->
            if (result is Results.Success) {
                val user = result.data
                val name = user.name ?: ""
                // Falls back to the session phone number when the fetched user has no phone. The
                // name falls back to the generic account label.
                val phone = user.phone?.getValidPhone() ?: SessionManager.phoneNumber?.getValidPhone()
                binding.accountView.apply {
                    hint = phone ?: ""
                    text = name.ifEmpty { getString(R.string.account) }
                }
            }
        }
        viewModel.moreResult.observe(viewLifecycleOwner) { result ->
            if (result is Results.Success) {
                result.data.let { data ->
                    SessionManager.moreInfo = data.info
                    addMoreCells(data.info?.tabs)
                    data.info?.statistics?.let { bindStatistics(it) }
                }
                // Re-run so the header, logout button and statistics visibility match the current
                // login state.
                bindStartViews()
                if (result.isFirstPage) resetStartTime()
            }
        }
        viewModel.logoutResult.observe(viewLifecycleOwner) { result ->
            val isLoading = result is Results.Loading
            // The button is disabled and the spinner is shown only while the result is Loading. An
            // Error shows its specificMessage as an error toast.
            binding.logoutView.isEnabled = !isLoading
            binding.logoutProgressBar.visibility =
                if (isLoading) View.VISIBLE else View.GONE
            if (result is Results.Error) {
                with(result.error) {
                    activity?.toast(specificMessage, state = ToastState.STATE_ERROR)
                }
            }
        }
        // The live wishlist size sets the favourites count. Because bindStatistics fills that view
        // only when it is empty, the pool's value wins over the server statistic once it has been
        // set.
        SessionManager.wishlistPool.observe(viewLifecycleOwner) {
            binding.favCountTextView.text = it.size.toLong().roundPoints()
        }
    }

    private fun listener() {
        binding.logoutView.setOnClickListener {
            // Does nothing if the fragment has no context. logout runs only when the user accepts
            // the dialog.
            showOptionDialog(
                context ?: return@setOnClickListener,
                getString(R.string.are_you_sure_you_want_to_logout),
                getString(R.string.logout),
                getString(R.string.cancel),
                onClickAccept = { viewModel.logout() })
        }
        binding.accountView.setOnClickListener {
            // A logged-in user opens the account screen; anyone else goes to the auth navigation
            // graph.
            if (SessionManager.isLoggedIn) findNavController().navigate(
                R.id.actionAccount,
                null,
                animationOptions
            ) else
                findNavController().navigate(R.id.auth_navigation, null, animationOptions)
        }
        binding.languageView.setOnClickListener { changeLanguage() }
        binding.changeIconView.setOnClickListener {
            findNavController().navigate(R.id.navigation_change_icon, null, animationOptions)
        }
    }

    /**
     * Redraws the parts that depend only on session state. It is called from init and after each
     * more result.
     */
    private fun bindStartViews() {
        val isLoggedIn = SessionManager.isLoggedIn
        if (isLoggedIn) {
            val userInfo = SessionManager.userInfo
            val name = userInfo?.name ?: ""
            val phone = SessionManager.phoneNumber?.getValidPhone()
            binding.accountView.apply {
                hint = phone ?: ""
                text = name.ifEmpty { getString(R.string.account) }
            }
        } else
            binding.accountView.apply {
                hint = ""
                text = getString(R.string.login_or_create_new_account)
            }
        // Logout visible
        binding.logoutView.isVisible = isLoggedIn
        // Statistic
        binding.infoContainer.isVisible = isLoggedIn
        // App version
        binding.appVersionTextView.text = requireContext().packageManager
            .getPackageInfo(requireContext().packageName, 0).versionName
    }

    /**
     * The statistics cards are visible only when logged in, through infoContainer in
     * bindStartViews. Missing counts show as 0, and tapping a card with no action does nothing.
     */
    private fun bindStatistics(statistics: MoreStatusGroup) {
        val orders = statistics.orders?.count ?: 0L
        val points = statistics.points?.count ?: 0L
        val wishListItem = statistics.wishlistItems?.count ?: 0L
        binding.ordersCountTextView.text = orders.roundPoints()
        binding.pointsCountTextView.text = points.roundPoints()
        // Keeps a count already set by the wishlist pool observer from being replaced by the
        // server value.
        if (binding.favCountTextView.text.isEmpty())
            binding.favCountTextView.text = wishListItem.roundPoints()
        binding.ordersCard.setOnClickListener {
            statistics.orders?.action?.let { actionClickListener.invoke(it) }
        }
        binding.pointStoreCard.setOnClickListener {
            statistics.points?.action?.let { actionClickListener.invoke(it) }
        }
        binding.favCard.setOnClickListener {
            statistics.wishlistItems?.action?.let { actionClickListener.invoke(it) }
        }
    }

    private fun changeLanguage() {
        ChangeLanguageBottomSheet().show(childFragmentManager)
    }

    /**
     * Example: 999 gives "999", 1500 gives 1.5f and "1.5 K", and 2_345_678 gives 2.345678f,
     * rounded to "2.3 M". Values of a billion or more fall to the B branch, and negative values
     * print unchanged.
     */
    private fun Long.roundPoints(): String {
        return when {
            this < 1000 -> this.toString() // Numbers less than 1K
            this in 1000..999999 -> "${(this / 1000.0f).roundDecimal()} K" // Thousands
            this in 1000_000..999_999_999 -> "${(this / 1000_000f).roundDecimal()} M" // Millions
            else -> "${(this / 1000_000_000f).roundDecimal()} B"
        }
    }

    /**
     * Float.toBigDecimal goes through the float's string form, so 1.25f rounds HALF_UP to 1.3. The
     * result is returned as a Float, so whole values print with ".0", for example 2000 gives "2.0
     * K".
     */
    private fun Float.roundDecimal(decimalPlace: Int = 1): Float {
        var bigDecimal = this.toBigDecimal()
        bigDecimal = bigDecimal.setScale(decimalPlace, RoundingMode.HALF_UP)
        return bigDecimal.toFloat()
    }
}
