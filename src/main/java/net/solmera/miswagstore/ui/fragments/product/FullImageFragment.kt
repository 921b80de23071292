/*
 * Shows the media items passed in the arguments as a full-screen gallery that the user swipes one
 * page at a time. It opens at a requested index and reports the page the user settles on to the
 * previous back-stack entry. onCreateView runs init before listener, so the adapter, snap helper
 * and first jump are in place before the scroll listener is added.
 */
package net.solmera.miswagstore.ui.fragments.product

import android.os.Build
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentFullImageBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.ui.adapters.gallery.GalleryAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.currentScrollPosition

class FullImageFragment :
    BaseFragment<FragmentFullImageBinding>(R.layout.fragment_full_image) {

    /** --------------------------------- Override Fun --------------------------------- */
    override fun onCreateView() {
        super.onCreateView()
        init()
        listener()
    }

    /** --------------------------------- Variables --------------------------------- */
    private val galleryAdapter = GalleryAdapter(blocksEnum = BlocksEnum.PRODUCT_GALLERY)
    private val snapHelper = PagerSnapHelper()

    /** --------------------------------- SetUp Fun --------------------------------- */
    private fun init() {

        // A missing key yields getInt's default of 0, and missing arguments also give 0.
        val position = arguments?.getInt("scrollPosition") ?: 0
        // On API 33 and above the typed overload is used, and older versions fall back to the
        // deprecated call; a missing list becomes an empty one.
        val images =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments?.getParcelableArrayList("images", MediaContent::class.java)
            else
                @Suppress("DEPRECATION")
                arguments?.getParcelableArrayList<MediaContent>("images"))
                ?: arrayListOf()

        // The adapter receives a new ArrayList copy rather than the list held by the arguments
        // bundle.
        galleryAdapter.addAll(ArrayList(images))

        binding.rv.apply {
            adapter = galleryAdapter
            // PagerSnapHelper makes each fling settle on a single item, which gives the
            // page-by-page feel.
            snapHelper.attachToRecyclerView(this)
        }

        // This guards against an index past the end: with 3 images and position 5, no scroll
        // happens and the gallery stays on the first item.
        if (position < images.size)
            binding.rv.scrollToPosition(position)
    }

    private fun listener() {
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state is handled, so one position is posted after each snap
                // finishes, not many during a drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If the position is null, the elvis return exits without posting; if there is
                    // no previous entry, the safe-call chain posts nothing.
                    val integer = currentScrollPosition(recyclerView)
                    // ارسال رقم الصورة إلى الـ backStack
                    findNavController()
                        .previousBackStackEntry
                        ?.savedStateHandle
                        ?.getLiveData<Int>("scrollPosition")
                        ?.postValue(integer ?: return)
                }
            }
        })
    }


}
