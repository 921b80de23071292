/*
 * Shows a placeholder over a screen's content that reflects a request's state. While loading it
 * shows a centered progress bar. For empty, unauthorized, offline or error results it shows an
 * image, title, note and button, and on success it hides itself. The constructor reads per-state
 * texts and drawables from XML attributes, falling back to app string and drawable resources, then
 * builds the five child views in code and lays them out with a ConstraintSet. Three setState
 * overloads accept a Paging CombinedLoadStates, a RequestState or a Results value; the first and
 * last map their input onto a RequestState and pass it to the middle one, which stores it and
 * toggles the children. performClick and the state click listener read that stored state, so a
 * click reports whichever state was last applied.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.ContentResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.paging.ResponseException
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.visible

/**
 * The children are created in field initializers, which run after the super call but before the
 * constructor body, so they already exist when the body configures and adds them.
 */
class StateView : ConstraintLayout {


    //State Views
    private val stateProgressBarView = ProgressBar(context)
    private val stateTitleTextView = AppCompatTextView(context)
    private val stateNoteTextView = AppCompatTextView(context)
    private val stateButtonView = ButtonView(context)
    private val stateImageView = AppCompatImageView(context)

    /**
     * Last applied state, starting at NONE so the view stays hidden until a caller sets something
     * else; performClick and setOnStateClickListener both read it.
     */
    private var state = RequestState.NONE

    //View Attributes For Custom View ==> Value
    private var backColor = ContextCompat.getColor(context, R.color.background)

    /**
     * A color resource id, not a color value; it is resolved with ContextCompat.getColor when the
     * text views are styled, so the XML attribute must point at a color resource.
     */
    private var textColorId = R.color.profile_gray

    /**
     * Each title, note, button text and image below is a default that the matching StateView XML
     * attribute overrides when present; server error and "something wrong" share the same default
     * title and note strings.
     */
    private var titleNoInternet = context.getString(R.string.state_title_connection)

    private var titleEmptyResult = context.getString(R.string.state_title_empty)

    private var titleServerError = context.getString(R.string.state_title_unknown)

    private var titleNotAuthorized = context.getString(R.string.state_title_unauthorized)

    private var titleSomethingWrong = context.getString(R.string.state_title_unknown)

    private var noteNoInternet  = context.getString(R.string.state_note_connection)

    private var noteEmptyResult = context.getString(R.string.state_note_empty)

    private var noteServerError = context.getString(R.string.state_note_unknown)

    private var noteNotAuthorized = context.getString(R.string.state_note_unauthorized)

    private var noteSomethingWrong = context.getString(R.string.state_note_unknown)

    /**
     * All five button texts default to the same retry string.
     */
    private var buttonTextNoInternet = context.getString(R.string.retry)

    private var buttonTextEmptyResult = context.getString(R.string.retry)

    private var buttonTextServerError = context.getString(R.string.retry)

    private var buttonTextNotAuthorized = context.getString(R.string.retry)

    private var buttonTextSomethingWrong = context.getString(R.string.retry)

    /**
     * Server error, unauthorized and "something wrong" default to the same error drawable.
     */
    private var imageNoInternet = ContextCompat.getDrawable(context, R.drawable.image_state_connection)

    private var imageEmptyResult =  ContextCompat.getDrawable(context, R.drawable.image_state_empty)

    private var imageServerError = ContextCompat.getDrawable(context, R.drawable.image_state_error)

    private var imageNotAuthorized = ContextCompat.getDrawable(context, R.drawable.image_state_error)

    private var imageSomethingWrong = ContextCompat.getDrawable(context, R.drawable.image_state_error)


    /**
     * Even when true, only the EMPTY state upper-cases the title and note; see the check in
     * setState.
     */
    private var allCaps = false

    /**
     * Hides the image in every visible state and is also the only case in which the progress bar
     * gets explicit layout params.
     */
    private var hideImage = false


    /**
     * This is the only constructor, and it takes an AttributeSet, so the view is built through XML
     * inflation or with an explicit attribute set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // Makes the whole placeholder take clicks, so a tap anywhere on it reaches performClick
        // and the state click listener, not just a tap on the button.
        isClickable = true

        // The TypedArray is recycled near the end of the constructor, after every attribute has
        // been read.
        val styledAttributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StateView)

        // getDimension returns pixels, which is why both sizes are later applied with
        // COMPLEX_UNIT_PX.
        val textSize22 = resources.getDimension(R.dimen.text_size_20)
        val textSize14 = resources.getDimension(R.dimen.text_size_16)

        // If resolving the attribute's id as a color fails, the exception is swallowed and
        // backColor keeps its R.color.background default.
        try {
            backColor   = ContextCompat.getColor(context, styledAttributes.getResourceId(R.styleable.StateView_background_color, R.attr.colorSurface))
        }catch (ex : Exception){ }

        allCaps         = styledAttributes.getBoolean(R.styleable.StateView_allCaps, allCaps)

        hideImage       = styledAttributes.getBoolean(R.styleable.StateView_hideImage, hideImage)

        textColorId     = styledAttributes.getResourceId(R.styleable.StateView_textColorId, textColorId)

        // The elvis fallbacks keep the resource defaults only when an attribute is absent; an
        // attribute set to an empty string is kept, and setState then hides that title or note.
        buttonTextNoInternet     = styledAttributes.getString(R.styleable.StateView_buttonTextNoInternet) ?: buttonTextNoInternet

        buttonTextServerError    = styledAttributes.getString(R.styleable.StateView_buttonTextServerError) ?: buttonTextServerError

        buttonTextEmptyResult    = styledAttributes.getString(R.styleable.StateView_buttonTextEmptyResult) ?: buttonTextEmptyResult

        buttonTextNotAuthorized  = styledAttributes.getString(R.styleable.StateView_buttonTextNotAuthorized) ?: buttonTextNotAuthorized

        buttonTextSomethingWrong = styledAttributes.getString(R.styleable.StateView_buttonTextSomethingWrong) ?: buttonTextSomethingWrong

        titleNoInternet          = styledAttributes.getString(R.styleable.StateView_titleNoInternet) ?: titleNoInternet

        titleServerError         = styledAttributes.getString(R.styleable.StateView_titleServerError) ?: titleServerError

        titleEmptyResult         = styledAttributes.getString(R.styleable.StateView_titleEmptyResult) ?: titleEmptyResult

        titleNotAuthorized       = styledAttributes.getString(R.styleable.StateView_titleNotAuthorized) ?: titleNotAuthorized

        titleSomethingWrong      = styledAttributes.getString(R.styleable.StateView_titleSomethingWrong) ?: titleSomethingWrong


        noteNoInternet           = styledAttributes.getString(R.styleable.StateView_noteNoInternet) ?: noteNoInternet

        noteServerError          = styledAttributes.getString(R.styleable.StateView_noteServerError) ?: noteServerError

        noteEmptyResult          = styledAttributes.getString(R.styleable.StateView_noteEmptyResult) ?: noteEmptyResult

        noteNotAuthorized        = styledAttributes.getString(R.styleable.StateView_noteNotAuthorized) ?: noteNotAuthorized

        noteSomethingWrong       = styledAttributes.getString(R.styleable.StateView_noteSomethingWrong) ?: noteSomethingWrong


        // getDrawable returns null for a missing attribute, so the default drawables survive
        // unless XML supplies one.
        imageNoInternet          = styledAttributes.getDrawable(R.styleable.StateView_imageNoInternet) ?: imageNoInternet

        imageServerError         = styledAttributes.getDrawable(R.styleable.StateView_imageServerError) ?: imageServerError

        imageEmptyResult         = styledAttributes.getDrawable(R.styleable.StateView_imageEmptyResult) ?: imageEmptyResult

        imageNotAuthorized       = styledAttributes.getDrawable(R.styleable.StateView_imageNotAuthorized) ?: imageNotAuthorized

        imageSomethingWrong      = styledAttributes.getDrawable(R.styleable.StateView_imageSomethingWrong) ?: imageSomethingWrong


        stateImageView.apply {
            // Generated ids are needed because ConstraintSet addresses children by id, and these
            // views are created in code rather than inflated with ids.
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Height 0 lets the constraints size the image: it spans the width minus the two 80
            // margins, and the 1:1 ratio below makes it square.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            // This sets only the initial visibility; every visible state re-applies the same
            // hideImage rule.
            visibility = if (!hideImage) View.VISIBLE else View.GONE
        }

        stateTitleTextView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize22)
            setTextColor(ContextCompat.getColor(context, textColorId))
            FontResourcesHolder.fontMedium(this)
        }

        stateNoteTextView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize14)
            setTextColor(ContextCompat.getColor(context, textColorId))
            FontResourcesHolder.fontRegular(this)
        }


        stateButtonView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            textAlignment = TEXT_ALIGNMENT_CENTER
            setBlueBackground()
            // The button forwards its click to this view's performClick, so the login redirect and
            // the state click listener behave the same for a button tap as for a tap on the
            // background.
            setOnClickListener {
                this@StateView.performClick()
            }
        }

        stateProgressBarView.id = generateViewId()

        // Only with hideImage does the progress bar get its own layout params, a height of
        // toDp(200, resources); otherwise it keeps the params addView assigns.
        if (hideImage) {
            val mHeight = toDp(200, resources)

            stateProgressBarView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, mHeight)
        }

        // Views must be added before the ConstraintSet clones this layout, or clone would not
        // include them.
        addView(stateProgressBarView)
        addView(stateImageView)
        addView(stateTitleTextView)
        addView(stateNoteTextView)
        addView(stateButtonView)







        ConstraintSet().also {
            // Cloning copies each child's current layout params, so the connect calls below only
            // add the edges.
            it.clone(this)

            // Constraining all four sides to the parent centers the progress bar in the view.
            it.connect(stateProgressBarView.id, TOP, ConstraintSet.PARENT_ID, TOP, toDp(0, stateProgressBarView.resources))
            it.connect(stateProgressBarView.id, END, ConstraintSet.PARENT_ID, END, toDp(0, stateProgressBarView.resources))
            it.connect(stateProgressBarView.id, START, ConstraintSet.PARENT_ID, START, toDp(0, stateProgressBarView.resources))
            it.connect(stateProgressBarView.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM, toDp(0, stateProgressBarView.resources))


            // Image, title, note and button form one vertical chain from parent top to parent
            // bottom; each BOTTOM link below is matched by a TOP link back, which a chain needs in
            // both directions.
            it.connect(stateImageView.id, TOP, ConstraintSet.PARENT_ID, TOP, toDp(16, stateImageView.resources))
            it.connect(stateImageView.id, END, ConstraintSet.PARENT_ID, END, toDp(80, stateImageView.resources))
            it.connect(stateImageView.id, START, ConstraintSet.PARENT_ID, START, toDp(80, stateImageView.resources))
            it.connect(stateImageView.id, BOTTOM, stateTitleTextView.id, TOP, toDp(0, stateImageView.resources))
            it.setDimensionRatio(stateImageView.id, "1:1")
            // Packed style keeps the chain members together and centers the group vertically; when
            // a state makes members GONE, the remaining ones close up.
            it.setVerticalChainStyle(stateImageView.id, CHAIN_PACKED)

            it.connect(stateTitleTextView.id, START, ConstraintSet.PARENT_ID, START, toDp(16, stateTitleTextView.resources))
            it.connect(stateTitleTextView.id, END, ConstraintSet.PARENT_ID, END, toDp(16, stateTitleTextView.resources))
            it.connect(stateTitleTextView.id, TOP, stateImageView.id, BOTTOM, toDp(30, stateTitleTextView.resources))
            it.connect(stateTitleTextView.id, BOTTOM, stateNoteTextView.id, TOP, toDp(0, stateTitleTextView.resources))
            it.setVerticalChainStyle(stateTitleTextView.id, CHAIN_PACKED)

            it.connect(stateNoteTextView.id, START, ConstraintSet.PARENT_ID, START, toDp(16, stateNoteTextView.resources))
            it.connect(stateNoteTextView.id, END, ConstraintSet.PARENT_ID, END, toDp(16, stateNoteTextView.resources))
            it.connect(stateNoteTextView.id, TOP, stateTitleTextView.id, BOTTOM, toDp(10, stateNoteTextView.resources))
            it.connect(stateNoteTextView.id, BOTTOM, stateButtonView.id, TOP, toDp(0, stateNoteTextView.resources))
            it.setVerticalChainStyle(stateNoteTextView.id, CHAIN_PACKED)

            it.connect(stateButtonView.id, START, ConstraintSet.PARENT_ID, START, toDp(16, stateButtonView.resources))
            it.connect(stateButtonView.id, END, ConstraintSet.PARENT_ID, END, toDp(16, stateButtonView.resources))
            // This gives 24 of margin above the button and 30 below it before the parent bottom;
            // every margin goes through toDp.
            it.connect(stateButtonView.id, TOP, stateNoteTextView.id, BOTTOM, toDp(24, stateButtonView.resources))
            it.connect(stateButtonView.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM, toDp(30, stateButtonView.resources))
            it.setVerticalChainStyle(stateButtonView.id, CHAIN_PACKED)



            // applyTo replaces the children's constraints with the set built here.
            it.applyTo(this)
        }

        setBackgroundColor(backColor)


















        // Every attribute has been read by this point; the TypedArray must not be used after
        // recycling.
        styledAttributes.recycle()

        // The layout editor preview shows NO_INTERNET so the image, texts and button are visible;
        // at runtime the initial NONE hides the view.
        if (isInEditMode) {
            setState(RequestState.NO_INTERNET)
        } else {
            setState(state)
        }
    }








    /**
     * The when result is the click result: START returns false without calling super, so no click
     * listener runs while loading.
     */
    override fun performClick(): Boolean {

        return when(state){
            RequestState.START->false
            // With no logged-in session, the auth dialog opens instead of the click listener and
            // the click reports false. If findNavController or the dialog throws, the stack trace
            // is printed and nothing else happens.
            RequestState.NOT_AUTHORIZED->{
                if(!SessionManager.isLoggedIn) {
                    try {
                        context.showAuthDialog(findNavController())
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                    false
                }else{
                    // When the user is logged in but the state is still NOT_AUTHORIZED, the normal
                    // listener runs and receives NOT_AUTHORIZED.
                    super.performClick()
                }
            }
            else->super.performClick()
        }
    }


    /*
    * Runs onClick with the current state whenever this view, or its button, is clicked
    * */
    fun setOnStateClickListener(onClick : (state: RequestState)->Unit){
        // A View keeps a single click listener, so this replaces any listener set earlier through
        // setOnClickListener.
        setOnClickListener {
            onClick(state)
        }
    }


    /**
     * Maps a Paging refresh state onto a RequestState; isEmpty comes from the caller.
     * stopProgress, when given, runs once loading ends with data or an error, never when loading
     * starts.
     */
    fun setState(loadState: CombinedLoadStates, isEmpty: Boolean, isFirstPage: Boolean = true, stopProgress: (()-> Unit)? = null){

        // Pages after the first never show this view: the call hides it and stores NONE.
        if(!isFirstPage){
            setState(RequestState.NONE)
            return
        }

        // Only the PagingSource refresh state is read, so append and prepend loads never change
        // this view.
        when(loadState.source.refresh){
            is LoadState.Loading->{
                setState(RequestState.START)
            }
            is LoadState.NotLoading->{
                // Example: refresh finishes and the caller passes isEmpty true, so EMPTY shows the
                // empty title, note and image; with isEmpty false, SUCCESS hides the view.
                stopProgress?.invoke()
                if(isEmpty) {
                    setState(RequestState.EMPTY)
                }else{
                    setState(RequestState.SUCCESS)
                }
            }
            is LoadState.Error -> {
                stopProgress?.invoke()
                // The error's own state is applied when the error is a ResponseException wrapping a
                // Results.Error with a non-null state. Otherwise SOMETHING_WRONG is shown. Any
                // exception while applying it also falls back to SOMETHING_WRONG.
                val error = (loadState.source.refresh as? LoadState.Error) ?: (loadState.refresh as? LoadState.Error)
                try {
                    val state = ((error?.error as? ResponseException)?.error as? Results.Error)?.state
                    if(state != null){
                        setState(state)
                    }else{
                        setState(RequestState.SOMETHING_WRONG)
                    }
                }catch (ex: Exception){
                    setState(RequestState.SOMETHING_WRONG)

                }
            }
        }

    }


    // A transparent state hides this view and shows its note as a toast instead
    fun setState(state: RequestState, isTransparent : Boolean = false, isFirstPage: Boolean = true){
        // With isFirstPage false, the stored state becomes NONE but the branches below still
        // render the passed state, so later clicks report NONE.
        if(isFirstPage) {
            this.state = state
        }else{
            this.state = RequestState.NONE
        }


        // Example: allCaps true in XML with state EMPTY upper-cases the title and note, while
        // NOT_FOUND shares the EMPTY branch but stays mixed case. The flag is reset on each call,
        // so a later error state is not left upper-cased.
        val isAllCaps = allCaps && (state==RequestState.EMPTY)

        stateTitleTextView.isAllCaps = isAllCaps

        stateNoteTextView.isAllCaps = isAllCaps


        // Every branch sets the visibility of this view and of all five children, so the outcome
        // does not depend on the previous state.
        when (state) {

            // Loading shows only the centered progress bar and makes the view visible even when
            // isTransparent is true.
            RequestState.START -> {
                visible(this)
                gone(stateNoteTextView)
                gone(stateTitleTextView)
                gone(stateImageView)
                gone(stateButtonView)
                visible(stateProgressBarView)
            }

            RequestState.NOT_AUTHORIZED->{

                // A transparent call hides the whole view, but the children are still filled and
                // the note is shown as an error toast at the end of the branch.
                this.visibility = if (isTransparent) View.GONE else View.VISIBLE

                stateImageView.visibility = if (hideImage)  View.GONE else View.VISIBLE

                visible(stateButtonView)
                gone(stateProgressBarView)

                // An empty configured note or title hides only that text view; its text is still
                // assigned below.
                stateNoteTextView.visibility =if  (noteNotAuthorized.isNotEmpty())   View.VISIBLE else View.GONE
                stateTitleTextView.visibility =if (titleNotAuthorized.isNotEmpty())  View.VISIBLE else View.GONE
                stateNoteTextView.text = noteNotAuthorized
                stateTitleTextView.text = titleNotAuthorized
                stateImageView.setImageDrawable(imageNotAuthorized)
                // Example: with no session the button reads the login string and a tap opens the
                // auth dialog through performClick; with a session it reads
                // buttonTextNotAuthorized and the tap reaches the state listener.
                stateButtonView.text = if(SessionManager.isLoggedIn)  buttonTextNotAuthorized else context.getString(R.string.login)
                if (isTransparent) context.toast(noteNotAuthorized, state = ToastState.STATE_ERROR)
            }

            // SUCCESS and NONE both hide the view and every child, uncovering the content beneath.
            RequestState.SUCCESS -> {
                gone(this)
                gone(stateNoteTextView)
                gone(stateTitleTextView)
                gone(stateImageView)
                gone(stateButtonView)
                gone(stateProgressBarView)
            }

            RequestState.NONE ->{
                gone(this)
                gone(stateNoteTextView)
                gone(stateTitleTextView)
                gone(stateImageView)
                gone(stateButtonView)
                gone(stateProgressBarView)
            }

            // NOT_FOUND is displayed exactly like EMPTY, with the empty-result texts and image.
            RequestState.EMPTY,
            RequestState.NOT_FOUND ->{

                this.visibility = if (isTransparent) View.GONE else View.VISIBLE

                stateImageView.visibility = if (hideImage)  View.GONE else View.VISIBLE

                // Unlike the error branches, the button here is hidden when buttonTextEmptyResult
                // is an empty string.
                gone(stateProgressBarView)

                //No Result
                stateButtonView.visibility = if (buttonTextEmptyResult.isNotEmpty())   View.VISIBLE else View.GONE
                stateNoteTextView.visibility =if  (noteEmptyResult.isNotEmpty())   View.VISIBLE else View.GONE
                stateTitleTextView.visibility =if (titleEmptyResult.isNotEmpty())  View.VISIBLE else View.GONE
                stateButtonView.text = buttonTextEmptyResult
                stateNoteTextView.text = noteEmptyResult
                stateTitleTextView.text = titleEmptyResult
                stateImageView.setImageDrawable(imageEmptyResult)
                // The toast uses the default toast state, while the error branches pass
                // STATE_ERROR.
                if (isTransparent) context.toast(noteEmptyResult)
            }
            RequestState.NO_INTERNET -> {

                visibility = if (isTransparent) View.GONE else View.VISIBLE

                stateImageView.visibility = if (hideImage)  View.GONE else View.VISIBLE

                visible(stateButtonView)
                gone(stateProgressBarView)

                //Cannot connect to Internet
                stateNoteTextView.visibility =if  (noteNoInternet.isNotEmpty())   View.VISIBLE else View.GONE
                stateTitleTextView.visibility =if (titleNoInternet.isNotEmpty())  View.VISIBLE else View.GONE
                stateButtonView.text = buttonTextNoInternet
                stateNoteTextView.text = noteNoInternet
                stateTitleTextView.text = titleNoInternet
                stateImageView.setImageDrawable(imageNoInternet)
                if (isTransparent) context.toast(noteNoInternet, state = ToastState.STATE_ERROR)
            }
            RequestState.SERVER_ERROR -> {

                visibility = if (isTransparent) View.GONE else View.VISIBLE

                stateImageView.visibility = if (hideImage)  View.GONE else View.VISIBLE

                visible(stateButtonView)
                gone(stateProgressBarView)

                //Server Error
                stateNoteTextView.visibility =if  (noteServerError.isNotEmpty())   View.VISIBLE else View.GONE
                stateTitleTextView.visibility =if (titleServerError.isNotEmpty())  View.VISIBLE else View.GONE
                stateButtonView.text = buttonTextServerError
                stateNoteTextView.text = noteServerError
                stateTitleTextView.text = titleServerError
                stateImageView.setImageDrawable(imageServerError)
                if (isTransparent) context.toast(noteServerError, state = ToastState.STATE_ERROR)
            }
            else -> {
                // This branch covers SOMETHING_WRONG and any other RequestState not matched above,
                // always showing the button and the generic texts and image.
                visibility = if (isTransparent) View.GONE else View.VISIBLE
                gone(stateProgressBarView)

                stateImageView.visibility = if (hideImage)  View.GONE else View.VISIBLE

                visible(stateButtonView)

                stateNoteTextView.visibility =if  (noteSomethingWrong.isNotEmpty())   View.VISIBLE else View.GONE
                stateTitleTextView.visibility =if (titleSomethingWrong.isNotEmpty())  View.VISIBLE else View.GONE
                stateButtonView.text = buttonTextSomethingWrong
                stateNoteTextView.text = noteSomethingWrong
                stateTitleTextView.text = titleSomethingWrong
                stateImageView.setImageDrawable(imageSomethingWrong)
                if (isTransparent) context.toast(noteSomethingWrong, state = ToastState.STATE_ERROR)
            }
        }
    }




    /**
     * An Error uses its own state, or SOMETHING_WRONG when that is null; Loading shows the
     * progress bar; Success becomes EMPTY or SUCCESS through the isEmpty extension below. A result
     * that matches none of these checks leaves the view unchanged.
     */
    fun setState(result : Results<out Any?>, isFirstPage: Boolean = true){

        if(!isFirstPage){
            setState(RequestState.NONE)
            return
        }

        if (result is Results.Error){
            if(result.state!=null) setState(result.state) else setState(RequestState.SOMETHING_WRONG)
        }

        if(result is Results.Loading){
            setState(RequestState.START)
        }


        if(result is Results.Success){
            val data = result.data
            // Only a true result counts as empty. Example: Success whose data is a PagingResponse
            // with empty content gives true, so EMPTY is shown; Success with null data gives null,
            // and since null is not true, SUCCESS is shown.
            if(result.isEmpty() == true){
                setState(RequestState.EMPTY)
            }else{
                setState(RequestState.SUCCESS)
            }
        }

    }


    /**
     * As a member extension it can be called only within StateView's scope. It returns null when
     * the receiver is not a Success or its data is null. Otherwise it returns true only when one
     * of the four listed response types has null or empty content.
     */
    fun Results<*>.isEmpty() : Boolean?{

        val data = (this as? Results.Success)?.data ?: return null


        // The type checks are independent; a data object matching several of these types returns
        // true at the first one whose content is null or empty.
        if(data is PagingInfoResponse<*>){
            if(data.content.isNullOrEmpty()) return true
        }
        if(data is ContentResponse<*>){
            if(data.content.isNullOrEmpty()) return true
        }
        if(data is PagingResponse<*>){
            if(data.content.isNullOrEmpty()) return true
        }
        if(data is BrandPagingResponse){
            if(data.content.isNullOrEmpty()) return true
        }

        // Any other data type, such as a single object or a plain list, counts as non-empty.
        return false
    }






}
