/*
 * Draws one search-suggestion row: an icon at the start, a title with an optional subtitle, an
 * optional tappable icon at the end, and a thin separator line at the bottom. The constructor
 * creates and constrains these views once. bind() fills them only when the block's content is a
 * SearchSuggestionTerm, and the term's type decides the icons, what is visible and which clicks
 * are wired. Every click goes back through the callback as an Action with target "LOCAL_ACTION"
 * and the term text as actionId. Its localType tells the caller whether the row, the arrow or the
 * close icon was tapped.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.loadGlide
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class SearchSuggestionBlockView(context: Context)
    : BaseBlock(context) {

     companion object {
         /**
          * Keeps the text after the last "> ", turns hyphens into spaces and upper-cases the first
          * character. For example, "Men > Watches > smart-watches" gives "Smart watches". Without
          * "> " the whole string is used, so "kids-toys" gives "Kids toys". An empty string stays
          * empty.
          */
         fun String.lastCategoryLevel(): String {
             return this.substringAfterLast("> ").replace("-", " ")
                 .replaceFirstChar { it.uppercase() }
         }
     }

    private val titleTextView = TextView(context)
    private val subTextView = TextView(context)
    private val startIcon = ImageView(context)
    private val endClickableIcon = ImageView(context)
    private val separatorView = View(context)

    /**
     * Sizes computed once from resources. dp2 is used by bind() for category padding, and the
     * others are used for margins, padding and the icon size in the constructor.
     */
    private val dp2 = 2.toDp(resources)
    private val dp8 = 8.toDp(resources)
    private val dp16 = 16.toDp(resources)
    private val dp24 = 24.toDp(resources)




    init {
        // Generate IDs for all views
        this.id = ConstraintLayout.generateViewId()
        // ConstraintSet refers to children by id, so each child needs a unique id before the
        // constraints are built.
        titleTextView.id = ConstraintLayout.generateViewId()
        subTextView.id = ConstraintLayout.generateViewId()
        startIcon.id = ConstraintLayout.generateViewId()
        endClickableIcon.id = ConstraintLayout.generateViewId()
        separatorView.id = ConstraintLayout.generateViewId()



        // Root layout
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.addView(titleTextView)
        this.addView(subTextView)
        this.addView(startIcon)
        this.addView(endClickableIcon)
        this.addView(separatorView)


        setClickableWithRippleEffect(false)


        // Title
        titleTextView.apply {
            FontResourcesHolder.fontRegular(this)
            // VIEW_START follows the layout direction, so the text starts on the right in
            // right-to-left layouts.
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }

        // Subtitle
        subTextView.apply {
            textSize = 12f
            FontResourcesHolder.fontRegular(this)
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }

        // Start Icon
        startIcon.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                dp24,
                dp24
            )
        }

        // End Icon
        endClickableIcon.apply {
            setClickableWithRippleEffect()
            // The 8dp padding around a wrap_content image makes the touch area larger than the
            // icon. Once bind() gives this icon its own listener, taps on it are handled here and
            // do not also fire the row's click.
            setPadding(dp8, dp8, dp8, dp8)
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // Separator
        separatorView.apply {
            val dpLineThickness = 0.25f.toDp(resources)
            // The height is the computed line thickness and the width is 0, so the width comes
            // from the start and end constraints below.
            layoutParams =
                ConstraintLayout.LayoutParams(0, dpLineThickness)
                    .apply {
                        setMargins(dp16, dp8, dp16, dp8)
                    }
            setBackgroundResource(R.color.separator_gray)
        }

        // Constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        // The start icon is tied to the parent top (8dp) and to the separator's top (8dp), so it
        // sits vertically between them, 24dp from the start edge.
        constraintSet.connect(
            startIcon.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            8.toDp(startIcon.resources)
        )
        constraintSet.connect(
            startIcon.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            24.toDp(startIcon.resources)
        )
        constraintSet.connect(
            startIcon.id, ConstraintSet.BOTTOM,
            separatorView.id, ConstraintSet.TOP,
            8.toDp(startIcon.resources)
        )

        // The title and subtitle are linked top-to-bottom both ways, forming a vertical chain from
        // the parent top down to the separator. When the subtitle is gone, the title alone fills
        // that chain.
        constraintSet.connect(
            titleTextView.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            0.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id, ConstraintSet.START,
            startIcon.id, ConstraintSet.END,
            8.toDp(titleTextView.resources)
        )
        // The title's width runs from the start icon to the end icon. When the end icon is gone,
        // this constraint resolves to the gone view's position, so the title stretches toward the
        // parent end.
        constraintSet.connect(
            titleTextView.id, ConstraintSet.END,
            endClickableIcon.id, ConstraintSet.START,
            8.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id, ConstraintSet.BOTTOM,
            subTextView.id, ConstraintSet.TOP,
            0.toDp(titleTextView.resources)
        )

        constraintSet.connect(
            subTextView.id, ConstraintSet.TOP,
            titleTextView.id, ConstraintSet.BOTTOM,
            0.toDp(subTextView.resources)
        )
        constraintSet.connect(
            subTextView.id, ConstraintSet.START,
            startIcon.id, ConstraintSet.END,
            8.toDp(subTextView.resources)
        )
        constraintSet.connect(
            subTextView.id, ConstraintSet.END,
            endClickableIcon.id, ConstraintSet.START,
            8.toDp(subTextView.resources)
        )
        constraintSet.connect(
            subTextView.id, ConstraintSet.BOTTOM,
            separatorView.id, ConstraintSet.TOP,
            0.toDp(subTextView.resources)
        )

        // The end icon is held 4dp from the top and 4dp above the separator, and 16dp from the
        // parent end.
        constraintSet.connect(
            endClickableIcon.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            4.toDp(endClickableIcon.resources)
        )
        constraintSet.connect(
            endClickableIcon.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END,
            16.toDp(endClickableIcon.resources)
        )
        constraintSet.connect(
            endClickableIcon.id, ConstraintSet.BOTTOM,
            separatorView.id, ConstraintSet.TOP,
            4.toDp(endClickableIcon.resources)
        )


        // The separator is pinned to both parent sides and the parent bottom. Every other view is
        // anchored to its top, which makes it the row's bottom edge.
        constraintSet.connect(
            separatorView.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            0.toDp(separatorView.resources)
        )
        constraintSet.connect(
            separatorView.id, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            0.toDp(separatorView.resources)
        )
        constraintSet.connect(
            separatorView.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END,
            0.toDp(separatorView.resources)
        )


        // This must run after all addView calls and all layout params are set, because it reads
        // them through the earlier clone.
        constraintSet.applyTo(this)
    }

    /**
     * bind block
     * @param block to bind views (data) from
     * @param actionClickListener is a callback for button clicks
     */
    override fun bind(block: Block, position: Int, actionClickListener: (action: Action) -> Unit) {
        // Nothing changes when contentItem is null or is another type. In that case the text,
        // icons and listeners from any earlier bind stay as they were.
        block.contentItem?.let { content ->
            if (content is SearchSuggestionTerm) {
                val term: SearchSuggestionTerm = content
                // The raw term text is set first, and the CATEGORY and BRAND branches overwrite
                // it.
                titleTextView.text  = term.text
                // A tap on the whole row sends the term text, with the suggestion type's name as
                // localType.
                setOnClickListener {
                    actionClickListener.invoke(
                        Action(target = "LOCAL_ACTION", actionId = content.text, localType = term.type.name)
                    )
                }

                // Types not listed fall into an empty branch, which leaves visibility, icons and
                // padding as they were before.
                when (term.type) {
                    SuggestionEnum.SUGGESTION, SuggestionEnum.SUGGESTION_IN_HISTORY -> {
                        startIcon.visible()
                        endClickableIcon.visible()
                        subTextView.gone()
                        titleTextView.setPadding(0,0,0,0)
                        subTextView.setPadding(0,0,0,0)

                        // Tapping the arrow sends "PUT_ON_TOP" with the term text, which is
                        // separate from the whole-row tap.
                        endClickableIcon.setOnClickListener {
                            actionClickListener.invoke(
                                Action(
                                    target = "LOCAL_ACTION", actionId = content.text, localType = "PUT_ON_TOP"
                                )
                            )
                        }

                        // A suggestion that is also in history gets the repeated-search icon, and
                        // a plain suggestion gets the search-history icon.
                        startIcon.setImageResource(
                            if (term.type == SuggestionEnum.SUGGESTION_IN_HISTORY)
                                R.drawable.ic_repeated_search
                            else
                                R.drawable.ic_search_history
                        )
                        endClickableIcon.setImageResource(R.drawable.ic_arrow_up_left)
                    }

                    SuggestionEnum.HISTORY -> {
                        startIcon.visible()
                        endClickableIcon.visible()
                        subTextView.gone()
                        titleTextView.setPadding(0,0,0,0)
                        subTextView.setPadding(0,0,0,0)

                        // The close icon sends "REMOVE" with the term text, so the caller can drop
                        // this history entry.
                        endClickableIcon.setOnClickListener{
                            actionClickListener.invoke(
                                Action(
                                    target = "LOCAL_ACTION", actionId = content.text, localType = "REMOVE"
                                )
                            )
                        }

                        startIcon.setImageResource(R.drawable.ic_repeated_search)
                        endClickableIcon.setImageResource(R.drawable.ic_close)

                    }

                    SuggestionEnum.CATEGORY -> {
                        startIcon.visible()
                        // Categories have no end icon, so only the whole-row tap is available.
                        endClickableIcon.gone()
                        subTextView.visible()
                        // The 2dp padding above the title and below the subtitle spaces the
                        // two-line layout, and the other branches reset both paddings to 0.
                        titleTextView.setPadding(0, dp2,0,0)
                        subTextView.setPadding(0,0,0,dp2)

                        // The title shows only the last level of the path, and the subtitle keeps
                        // the full path. For example, "Men > Watches > smart-watches" shows "Smart
                        // watches" over the original text.
                        titleTextView.text = term.text.lastCategoryLevel()
                        subTextView.text  = term.text
                        startIcon.setImageResource(R.drawable.ic_departments)
                    }

                    SuggestionEnum.BRAND -> {
                        // The text is expected as "name||image", so "Acme||logo.png" gives the
                        // name "Acme" and the image "logo.png". If there is no "||", both calls
                        // return the whole text, so the title and the image source are the same
                        // string.
                        val brandName = term.text.substringBefore("||")
                        val brandImageUrl = term.text.substringAfter("||")
                        startIcon.visible()
                        endClickableIcon.gone()
                        subTextView.gone()
                        titleTextView.setPadding(0,0,0,0)
                        subTextView.setPadding(0,0,0,0)

                        titleTextView.text = brandName
                        startIcon.loadGlide(brandImageUrl)
                    }
                    else -> {}
                }

            }

        }
    }




}
