/*
 * Turns a JSON array of screen blocks into ListView rows. Each element's "type" string picks a
 * layout, and a matching builder method fills that layout from the element's "header" and
 * "content" and wires its taps to Intents built by Amr.route and started on the adapter's context.
 * getView does the dispatch. Each of the first 70 positions is its own view type, so a row is
 * built once and handed back unbound when ListView recycles it. Many builders parse content into
 * model lists and pass them to a child adapter inside a horizontal TwoWayView or a full-height
 * grid or list. Several builders also write static state on other classes, such as the filter
 * groups, the selected size, colour or thumbnail index and flags on ItemActivity.
 */
package net.solmera.miswagstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightGridView;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.make.dots.dotsindicator.DotsIndicator;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.solmera.miswagstore.adapters.ArrowListAdapter;
import net.solmera.miswagstore.adapters.BlocksAdapter;
import net.solmera.miswagstore.adapters.DemoInfiniteAdapter;
import net.solmera.miswagstore.adapters.HorizontalTilesAdapter;
import net.solmera.miswagstore.adapters.ItemCheckoutAdapter;
import net.solmera.miswagstore.adapters.L4Adapter;
import net.solmera.miswagstore.adapters.PointsItemsAdapter;
import net.solmera.miswagstore.adapters.PointsOffersAdapter;
import net.solmera.miswagstore.adapters.VerticalTilesAdapter;
import net.solmera.miswagstore.models.Blocks;
import net.solmera.miswagstore.models.Colors;
import net.solmera.miswagstore.models.Filter;
import net.solmera.miswagstore.models.FilterParent;
import net.solmera.miswagstore.models.Item;
import net.solmera.miswagstore.models.PointsOffers;
import net.solmera.miswagstore.models.Sizes;
import net.solmera.miswagstore.models.Thumbs;
import net.solmera.miswagstore.models.Tiles;
import net.solmera.miswagstore.models.Visit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Holds the whole block array plus per-call parse state. resultp and type are overwritten by every
 * getView call, so they describe only the row currently being built.
 */
public class DynamicAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Static, so each new DynamicAdapter replaces it for every reader of DynamicAdapter.bold. The
     * builders use it for headers, nav buttons, points buttons and prices.
     */
    public static Typeface bold;
    /**
     * Loaded from the asset root rather than the fonts folder, and applied only to the large
     * figure in the points header.
     */
    private final Typeface bold2;
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;
    /**
     * Element being bound by the current getView call. Each builder receives it as a parameter,
     * and that parameter shadows this field inside the builder.
     */
    private JSONObject resultp;
    /**
     * type is the dispatch key of the element getView parsed last. token is read from preferences
     * once, in the constructor, and sent with every rating submission, so a token saved later is
     * not seen by this instance.
     */
    String type, token;
    private List<Item> compactgrid;
    /**
     * When non-null, replaces the parsed squares in adj-image-grid rows. Null means each row uses
     * its own JSON content.
     */
    private List<SquareBlock> adjImgGrid;
    private JSONArray dataArray;
    private Context mContext;
    private int op = 0;
    /**
     * Index of the compact-grid row built most recently. With several compact-grid blocks it holds
     * whichever one getView built last, not necessarily the one lowest in the list.
     */
    private int compactgridposition = 0;
    private ListView dynamicView;

    public void setCompactgridposition(int compactgridposition) {
        this.compactgridposition = compactgridposition;
    }

    public int getCompactgridposition() {

        return compactgridposition;
    }

    public void setCompactgrid(List<Item> compactgrid) {

        this.compactgrid = compactgrid;
    }

    public void setAdjImgGrid(List<SquareBlock> adjImgGrid) {
        this.adjImgGrid = adjImgGrid;
    }

    /**
     * Reads the metrics of the system Resources rather than the activity window. It is used as the
     * target height for the square main item image and as the base for the video block height.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Only reads preferences and loads typefaces. dataArray is not parsed here, so a malformed
     * element only shows up when getView reaches its position. The array is kept by reference.
     */
    public DynamicAdapter(Context context, JSONArray dataArray) {
        mContext = context;
        this.dataArray = dataArray;
        // The default preferences supply the token here and, later in getMiniBlocks, the stored
        // v2deviceid.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();
        token = prefs.getString("token", "");
        inflater = (LayoutInflater.from(context));

        bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/din_bold.ttf");
        bold2 = Typeface.createFromAsset(mContext.getAssets(), "droid_bold.ttf");
    }

    @Override
    public int getViewTypeCount() {
        // Ceiling on distinct view types. With 80 blocks, positions 0 to 69 each get their own
        // type, while positions 70 to 79 get IGNORE_ITEM_VIEW_TYPE from getItemViewType.
        return 70;
    }

    /**
     * Each position below the type count is its own view type, so ListView passes in as
     * convertView only a row built earlier for this same position. That is why getView can hand a
     * recycled row back without binding it again. Later positions are not recycled. Every type
     * returned here must stay below the count from getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {


        return position < getViewTypeCount() ? position : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // One row per JSON element, including elements whose type is unknown; those become the
        // default block.
        return dataArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows are driven straight from dataArray, so there is no model object to hand back, and
        // callers of getItem always get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. It stays tied to the same block only while no elements
        // are inserted or removed before it.
        return position;
    }

    /**
     * Dispatches on the element's type to one builder per block kind. Each builder gets the
     * freshly inflated layout and the element, fills the layout and returns that same view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            final View viewtp;
            // Parsing runs before the convertView check, so even a recycled row needs a readable
            // element with a string "type". A missing "type" throws JSONException and goes to the
            // catch below.
            resultp = dataArray.getJSONObject(position);
            type = resultp.getString("type");
            Logger.addLogAdapter(new AndroidLogAdapter());

            // A non-null convertView is a row already built for this same position, so building
            // happens only in this branch. A recycled row is never filled again, so later changes
            // to that element's JSON do not reach a row that is already cached.
            if (convertView == null) {


                if (type.equals("horizontal-items-scroller")) {
                    viewtp = inflater.inflate(R.layout.horizontal_items_scroller, parent, false);
                    return getHorizontalItemsScroller(viewtp, resultp);

                } else if (type.equals("square-blocks")) {
                    viewtp = inflater.inflate(R.layout.square_blocks_scroller, parent, false);
                    return getSquareBlocks(viewtp, resultp);

                } else if (type.equals("mini-blocks")) {
                    viewtp = inflater.inflate(R.layout.mini_blocks_scroller, parent, false);
                    return getMiniBlocks(viewtp, resultp);

                } else if (type.equals("vertical-miniblocks")) {
                    // Exactly two content entries pick the fixed two-image layout. Any other
                    // count, for example one or three, uses the expandable grid, so a content
                    // array of length 2 goes to vertical_two_miniblocks.
                    if (resultp.getJSONArray("content").length() == 2) {

                        Log.e("two vertic", " vertical");
                        viewtp = inflater.inflate(R.layout.vertical_two_miniblocks, parent, false);
                        return getTwoVerticalMiniBlocks(viewtp, resultp);

                    } else {

                        viewtp = inflater.inflate(R.layout.vertical_miniblocks, parent, false);
                        return getVerticalMiniBlocks(viewtp, resultp);
                    }

                } else if (type.equals("full-width-blocks")) {
                    viewtp = inflater.inflate(R.layout.full_width_blocks, parent, false);
                    return getFullWidthBlocks(viewtp, resultp);

                } else if (type.equals("arrow-list")) {
                    // arrow-list reuses the full-width list layout but fills it through
                    // ArrowListAdapter.
                    viewtp = inflater.inflate(R.layout.full_width_blocks, parent, false);
                    return getArrowList(viewtp, resultp);

                } else if (type.equals("vertical-items-list-checkout")) {
                    viewtp = inflater.inflate(R.layout.vertical_items_list_checkout, parent, false);

                    return getVerticalItemsCheckout(viewtp, resultp);

                } else if (type.equals("full-width-compact-blocks-withtitle")) {

                    viewtp = inflater.inflate(R.layout.full_width_blocks, parent, false);

                    return getFullWidthwithtitle(viewtp, resultp);

                } else if (type.equals("nav-bar")) {
                    viewtp = inflater.inflate(R.layout.nav_bar, parent, false);
                    return getNavBar(viewtp, resultp);

                } else if (type.equals("image-slider")) {
                    viewtp = inflater.inflate(R.layout.image_slider, parent, false);
                    return getImageSlider(viewtp, resultp);

                } else if (type.equals("sexy-block")) {
                    viewtp = inflater.inflate(R.layout.horizontal_sexy_scroller, parent, false);
                    return getSexyBlock(viewtp, resultp);

                } else if (type.equals("item-sizes")) {
                    viewtp = inflater.inflate(R.layout.item_sizes, parent, false);
                    // Records on a static of ItemActivity where the sizes block sits in this list,
                    // before the block is built.
                    ItemActivity.sizesposition = position;
                    return getSizesList(viewtp, resultp);

                } else if (type.equals("simple-grid")) {
                    viewtp = inflater.inflate(R.layout.simple_grid, parent, false);
                    return getSimpleGrid(viewtp, resultp);

                } else if (type.equals("notification-banner")) {
                    viewtp = inflater.inflate(R.layout.notification_banner, parent, false);
                    return getNotificationBanner(viewtp, resultp);

                } else if (type.equals("banner-img")) {
                    viewtp = inflater.inflate(R.layout.banner_img, parent, false);
                    return getBannerImg(viewtp, resultp);

                } else if (type.equals("compact-grid")) {
                    viewtp = inflater.inflate(R.layout.compact_grid, parent, false);
                    // Stored before building so getCompactgridposition reports this row's index.
                    setCompactgridposition(position);
                    return getCompactGrid(viewtp, resultp);

                } else if (type.equals("item-colors")) {
                    viewtp = inflater.inflate(R.layout.item_colors, parent, false);

                    return getColorsList(viewtp, resultp);

                } else if (type.equals("item-images")) {
                    viewtp = inflater.inflate(R.layout.item_images, parent, false);
                    return getItemImages(viewtp, resultp);

                } else if (type.equals("item-info")) {
                    viewtp = inflater.inflate(R.layout.item_info, parent, false);
                    return getItemInfo(viewtp, resultp);

                } else if (type.equals("item-points")) {
                    viewtp = inflater.inflate(R.layout.item_points, parent, false);
                    return getItemPoints(viewtp, resultp);

                } else if (type.equals("item-brand")) {
                    viewtp = inflater.inflate(R.layout.item_brand, parent, false);
                    return getItemBrand(viewtp, resultp);

                } else if (type.equals("item-highlight")) {
                    viewtp = inflater.inflate(R.layout.item_highlights, parent, false);

                    return getItemHighlights(viewtp, resultp);

                } else if (type.equals("item-rating-price")) {
                    viewtp = inflater.inflate(R.layout.item_rating_price, parent, false);
                    return getItemRatingPrice(viewtp, resultp);

                } else if (type.equals("text-box")) {
                    viewtp = inflater.inflate(R.layout.text_box, parent, false);
                    return getTextBox(viewtp, resultp);

                } else if (type.equals("item-rating")) {
                    viewtp = inflater.inflate(R.layout.item_rating, parent, false);
                    return getItemRating(viewtp, resultp);

                } else if (type.equals("item-rating-action")) {
                    viewtp = inflater.inflate(R.layout.item_rating_action, parent, false);
                    return getItemRatingAction(viewtp, resultp);

                } else if (type.equals("adj-image-grid")) {
                    // Shares the compact-grid layout and its Simple_Gridview id with compact-grid.
                    viewtp = inflater.inflate(R.layout.compact_grid, parent, false);
                    return getAdjImageGrid(viewtp, resultp);

                } else if (type.equals("filters")) {
                    viewtp = inflater.inflate(R.layout.filters, parent, false);
                    return getFilterss(viewtp, resultp);

                } else if (type.equals("l3-nav-bar-with-filters")) {
                    viewtp = inflater.inflate(R.layout.nav_bar_filters, parent, false);
                    return getNavBarWithFilters(viewtp, resultp);

                } else if (type.equals("l4-scroller")) {
                    viewtp = inflater.inflate(R.layout.alfour_list, parent, false);
                    return getElFour(viewtp, resultp);

                } else if (type.equals("youtube-block")) {
                    // No builder runs for youtube-block. The empty layout falls through to the
                    // shared return below unfilled.
                    viewtp = inflater.inflate(R.layout.empty_block, parent, false);


                } else if (type.equals("full-width-img")) {
                    viewtp = inflater.inflate(R.layout.full_width_img, parent, false);
                    return getFullWidthImg(viewtp, resultp);

                } else if (type.equals("points-header")) {
                    viewtp = inflater.inflate(R.layout.points_header, parent, false);
                    return getPointsHeader(viewtp, resultp);

                } else if (type.equals("points-offers-scroller")) {
                    viewtp = inflater.inflate(R.layout.points_offers_scroller, parent, false);
                    return getPointsOffersScroller(viewtp, resultp);

                } else if (type.equals("points-items-scroller")) {
                    // Points items and horizontal tiles reuse the points offers layout, and all
                    // three builders fill its items_scroller_1 TwoWayView.
                    viewtp = inflater.inflate(R.layout.points_offers_scroller, parent, false);
                    return getPointsItemsScroller(viewtp, resultp);

                } else if (type.equals("horizontal-tiles-scroller")) {
                    viewtp = inflater.inflate(R.layout.points_offers_scroller, parent, false);
                    return getHorizontalTilesGrid(viewtp, resultp);

                } else if (type.equals("vertical-tiles-grid")) {
                    viewtp = inflater.inflate(R.layout.tiles_grid, parent, false);
                    return getVeticalTilesGrid(viewtp, resultp);
                } else if (type.equals("shop-header")) {
                    viewtp = inflater.inflate(R.layout.shop_header, parent, false);
                    return getShopHeader(viewtp, resultp);
                } else if (type.equals("loading")) {
                    // As with youtube-block, the loading layout is returned with nothing bound.
                    viewtp = inflater.inflate(R.layout.loading, parent, false);

                } else {
                    // Any unrecognised type is logged with its name and shown as the default block
                    // with its store button.
                    Log.e("unknown block ", "" + type);
                    viewtp = inflater.inflate(R.layout.deafult_block, parent, false);
                    return getDefaultBlock(viewtp);
                }


            } else {
                // Recycled row, returned untouched because it was built for this exact position.
                viewtp = convertView;
            }
            return viewtp;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, for example an element without a string "type". The
        // row is an empty horizontal scroller layout. Parsing fails again before the convertView
        // check on later calls, so each call inflates a fresh one.
        View viewtp = inflater.inflate(R.layout.horizontal_items_scroller, parent, false);
        return viewtp;
    }

    /**
     * Fills the points banner with the figure from content.points and two buttons. The buttons
     * route to the fixed points-log and my-coupons destinations with an empty action string.
     */
    private View getPointsHeader(View viewtp, JSONObject resultp) {
        JSONObject header = resultp.optJSONObject("content");
        TextView pointsTxt = viewtp.findViewById(R.id.points_text);
        TextView pointstitleTxt = viewtp.findViewById(R.id.points_title_text);
        Button mycoupon_btn = viewtp.findViewById(R.id.my_coupons_btn);
        Button pointslog_btn = viewtp.findViewById(R.id.points_log_btn);
        pointsTxt.setText(header.optString("points"));
        pointsTxt.setTypeface(bold2);
        // Font padding is removed so the large bold2 figure fits its bounds without the font's
        // extra top and bottom space.
        pointsTxt.setIncludeFontPadding(false);
        pointstitleTxt.setTypeface(bold);
        mycoupon_btn.setTypeface(bold);
        pointslog_btn.setTypeface(bold);
        pointslog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(Amr.route(mContext, "points-log", ""));
            }
        });
        mycoupon_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(Amr.route(mContext, "my-coupons", ""));
            }
        });

        return viewtp;
    }

    /**
     * Loads the logo into the round header image and paints the header background.
     * background-color must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    private View getShopHeader(View viewtp, JSONObject resultp) {

        JSONObject result = resultp.optJSONObject("content");
        String bgcolor = result.optString("background-color");
        String logo = result.optString("logo");
        CircleImageView headerimg = viewtp.findViewById(R.id.header_img);
        RelativeLayout toolbar = viewtp.findViewById(R.id.collapsing_toolbar);
        Picasso.get().load(logo).into(headerimg);
        toolbar.setBackgroundColor(Color.parseColor(bgcolor));
        return viewtp;
    }

    /**
     * Builds the checkout item list under a titled header. Header and content are read inside one
     * try, so a missing required key stops before the adapter is set. That leaves an empty list
     * under whatever header text was already applied.
     */
    private View getVerticalItemsCheckout(View viewtp, JSONObject resultp) {
        final ArrayList<Item> items = new ArrayList<Item>();
        ExpandableHeightListView scroller;
        scroller = viewtp.findViewById(R.id.blocksRecyclerView);
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        TextView navbtn = viewtp.findViewById(R.id.navheadertxt);


        JSONObject header = null;
        try {
            header = resultp.getJSONObject("header");
            // Only the literal string "true" turns the nav button on. For any other value the
            // button keeps its layout defaults and gets no click handler. Its route is the
            // header's nav-button-action_type and nav-button-action, captured as finals for the
            // listener.
            if (header.getString("nav-button").equals("true")) {
                navbtn.setText(header.getString("nav-button-text"));
                final String actiontype = header.getString("nav-button-action_type");
                final String action = header.getString("nav-button-action");
                navbtn.setTypeface(bold);
                navbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myintent2 = Amr.route(mContext, actiontype, action);
                        mContext.startActivity(myintent2);
                    }
                });

            }
            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(bold);

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                // A missing "agg_reviews" object gives an empty review value. A missing required
                // field throws JSONException, which ends the loop before the adapter is set, so the
                // list stays empty.
                Item tb = new Item(jsonObj1.getString("title"),
                        jsonObj1.getString("alias"),
                        jsonObj1.getString("view_type"),
                        jsonObj1.getString("color_id"),
                        jsonObj1.getString("img"),
                        jsonObj1.getString("active_price"),
                        jsonObj1.getString("original_price"),
                        jsonObj1.getString("brand_name"),
                        jsonObj1.getBoolean("is_discounted"),
                        jsonObj1.getBoolean("is_new_arrival"),
                        jsonObj1.optString("discount_percentage"),
                        jsonObj1.optJSONObject("agg_reviews") == null ? "" : jsonObj1.optJSONObject("agg_reviews").optString("net"));

                items.add(tb);

            }

            ItemCheckoutAdapter sqrAdp = new ItemCheckoutAdapter(mContext, items, "small");

            scroller.setAdapter(sqrAdp);
            // Expanded after the adapter is set so the list measures all its rows and sits at full
            // height inside the outer list row instead of scrolling on its own.
            scroller.setExpanded(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Embeds the player for content.videoID in a WebView whose root is sized to 0.562 of the
     * display width. On a 1080-pixel-wide display the block is 606 pixels tall, since 606.96 is
     * truncated by the int cast.
     */
    private View getYoutubeBlock(View viewtp, JSONObject resultp) {
        try {


            JSONObject content = resultp.getJSONObject("content");
            String id = content.getString("videoID");
            int height = (int) (getScreenWidth() * 0.562);

            // Edits the root's existing LayoutParams in place, so the root must already have
            // params, which inflating with a parent provides.
            viewtp.getLayoutParams().height = height;
            WebView youtubeImg = viewtp.findViewById(R.id.videoView);

            // Initial scale 1, together with the overview mode and wide viewport set below, lays
            // the page out at full width and shrinks it to fit the view.
            youtubeImg.setInitialScale(1);
            youtubeImg.getSettings().setPluginState(WebSettings.PluginState.ON);
            WebViewClient mWebViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

            };
            youtubeImg.setWebViewClient(mWebViewClient);
            WebSettings ws = youtubeImg.getSettings();
            youtubeImg.setVisibility(View.VISIBLE);
            youtubeImg.requestFocus();
            ws.setJavaScriptEnabled(true);
            ws.setBuiltInZoomControls(true);
            ws.setAllowContentAccess(true);
            ws.setEnableSmoothTransition(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setLoadWithOverviewMode(true);
            ws.setSupportZoom(false);
            ws.setUseWideViewPort(true);
            ws.setAppCacheEnabled(true);
            ws.setSupportMultipleWindows(true);


            youtubeImg.loadUrl("http://www.youtube.com/embed/" + id);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewtp;
    }

    /**
     * Here content is the image URL string itself rather than an object, and the image gets no
     * click handling.
     */
    private View getFullWidthImg(View viewtp, JSONObject resultp) {
        final String imgsrc;

        try {
            imgsrc = resultp.getString("content");
            ImageView bannerImg = viewtp.findViewById(R.id.full_width_img);

            Picasso.get().load(imgsrc).into(bannerImg);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewtp;
    }

    /**
     * Loads content.img into the banner and makes it a link. The image load starts before action
     * and action_type are read, so a banner missing either still shows its picture but gets no
     * click handler.
     */
    private View getBannerImg(View viewtp, JSONObject resultp) {

        ImageView bannerImg = viewtp.findViewById(R.id.banner_img);
        try {
            JSONObject banner = resultp.getJSONObject("content");
            Picasso.get().load(banner.getString("img")).into(bannerImg);

            final String action = banner.getString("action");
            final String action_type = banner.getString("action_type");
            final String filter = banner.optString("filter","");
            final String filter_type = banner.optString("filter_type","");

            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An action of "false" or the empty string makes the tap do nothing. Any other
                    // action routes with filter and filter_type as well, each defaulting to the
                    // empty string when absent.
                    if (action.equals("false") || action.equals("")) {

                    } else {
                        mContext.startActivity(Amr.route(mContext, action_type, action,filter,filter_type));

                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Parses one element into two things: the l4 array becomes a horizontal chip row, and content
     * becomes filter groups, each holding its options. The groups are stored in the static
     * Amr.filterList, replacing whatever an earlier filters or l3-nav-bar-with-filters block put
     * there.
     */
    View getFilterss(View viewtp, JSONObject resultp) {
        ArrayList<Filter> alfours = new ArrayList<Filter>();

        try {
            JSONArray results = resultp.getJSONArray("content");
            JSONArray l4 = resultp.optJSONArray("l4");

            // Each l4 entry maps field for field onto a Filter. selected is kept as a string
            // rather than parsed to a boolean, and any missing field becomes an empty string
            // through optString.
            for (int i = 0; i < l4.length(); i++) {
                JSONObject jsonObj = l4.getJSONObject(i);
                Filter filter = new Filter();
                filter.setAlias(jsonObj.optString("alias"));
                filter.setImg(jsonObj.optString("img"));
                filter.setLabel(jsonObj.optString("label"));
                filter.setSelected(jsonObj.optString("selected"));
                alfours.add(filter);
            }

            ArrayList<FilterParent> parents = new ArrayList<FilterParent>();

            for (int i = 0; i < results.length(); i++) {
                JSONObject jsonObj = results.getJSONObject(i);
                FilterParent filterParent = new FilterParent();
                filterParent.setTitle(jsonObj.optString("title"));
                filterParent.setKeyname(jsonObj.optString("keyname"));
                filterParent.setType(jsonObj.optString("type"));

                // Inside a group only options is required: getJSONArray aborts the whole parse
                // when it is absent, while a missing title, keyname, type or option field becomes
                // an empty string.
                JSONArray r = jsonObj.getJSONArray("options");
                ArrayList<Filter> filters = new ArrayList<Filter>();
                for (int i2 = 0; i2 < r.length(); i2++) {
                    JSONObject jsonObj1 = r.getJSONObject(i2);
                    Filter filter = new Filter();
                    filter.setAlias(jsonObj1.optString("alias"));
                    filter.setImg(jsonObj1.optString("img"));
                    filter.setLabel(jsonObj1.optString("label"));
                    filter.setSelected(jsonObj1.optString("selected"));
                    filters.add(filter);
                }
                filterParent.setFilters(filters);
                parents.add(filterParent);

            }
            Amr.filterList = parents;
            ImageView brandsBtn = viewtp.findViewById(R.id.brands_filtertxt);
            // The brands button casts the context to SubdivisionActivity. It starts the filters
            // route for a result with request code 187 and slides the new screen up with no exit
            // animation.
            brandsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SubdivisionActivity) mContext).
                            startActivityForResult(Amr.route(mContext, "filters", "الماركات"), 187);
                    ((SubdivisionActivity) mContext).overridePendingTransition(R.anim.slide_up, 0);
                }
            });

            RecyclerView alfoursList = viewtp.findViewById(R.id.alfours);
            L4Adapter l4Adapter = new L4Adapter(mContext, alfours);
            // reverseLayout is true, so item 0 is laid out at the end of the row. In a
            // left-to-right layout the first chip sits at the right edge.
            alfoursList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
            alfoursList.setAdapter(l4Adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Same chip row as the l4 part of the filters block, fed from content instead. Missing option
     * fields become empty strings.
     */
    View getElFour(View viewtp, JSONObject resultp) {
        ArrayList<Filter> alfours = new ArrayList<Filter>();

        try {
            JSONArray results = resultp.optJSONArray("content");

            for (int i = 0; i < results.length(); i++) {
                JSONObject jsonObj = results.getJSONObject(i);
                Filter filter = new Filter();
                filter.setAlias(jsonObj.optString("alias"));
                filter.setImg(jsonObj.optString("img"));
                filter.setLabel(jsonObj.optString("label"));
                filter.setSelected(jsonObj.optString("selected"));
                alfours.add(filter);
            }

            RecyclerView alfoursList = viewtp.findViewById(R.id.alfours);
            L4Adapter l4Adapter = new L4Adapter(mContext, alfours);
            alfoursList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
            alfoursList.setAdapter(l4Adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Titled variant of the full-width list. Unlike getFullWidthBlocks, it reads name and alias
     * into the Blocks name and alias slots and passes true to BlocksAdapter. filter and
     * filter_type default to empty strings.
     */
    View getFullWidthwithtitle(View viewtp, JSONObject resultp) {
        final List<Blocks> blocks = new ArrayList<Blocks>();
        ExpandableHeightListView scroller = viewtp.findViewById(R.id.blocksRecyclerView);


        try {
            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;


            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                Blocks tb = new Blocks(jsonObj.getString("name"), jsonObj.getString("id"), jsonObj.getString("alias"), jsonObj.getString("action_type"), jsonObj.getString("img"), jsonObj.optString("filter", ""), jsonObj.optString("filter_type", ""));

                blocks.add(tb);

            }

            BlocksAdapter blockAdp = new BlocksAdapter(mContext, blocks, true);

            scroller.setAdapter(blockAdp);
            scroller.setClickable(false);
            scroller.setExpanded(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Fills a grid of image tiles whose column count comes from the columns string. Exactly 2
     * columns gives large tiles and any other count gives small ones, so "2" means large and "3"
     * means small.
     */
    View getAdjImageGrid(View viewtp, JSONObject resultp) {
        final List<SquareBlock> squares = new ArrayList<SquareBlock>();
        ExpandableHeightGridView gridView = viewtp.findViewById(R.id.Simple_Gridview);


        try {

            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;
            // columns is read as a string and converted with Integer.valueOf, so it must hold
            // whole-number digits such as "2".
            int cols = Integer.valueOf(resultp.getString("columns"));


            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                SquareBlock sqr = new SquareBlock(jsonObj.getString("img"), jsonObj.getString("action_type"), jsonObj.getString("action"));
                squares.add(sqr);

            }
            gridView.setNumColumns(cols);

            // A list passed to setAdjImgGrid replaces the parsed squares. content is still parsed
            // first, so a bad entry still aborts before any adapter is set.
            if (adjImgGrid != null) {
                if (cols == 2) {

                    SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, adjImgGrid, "large");

                    gridView.setAdapter(sqrAdp);

                } else {
                    SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, adjImgGrid, "small");

                    gridView.setAdapter(sqrAdp);

                }

            } else {

                if (cols == 2) {

                    SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, squares, "large");

                    gridView.setAdapter(sqrAdp);

                } else {
                    SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, squares, "small");

                    gridView.setAdapter(sqrAdp);

                }

            }
            gridView.setClickable(false);
            gridView.setExpanded(true);


        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        return viewtp;
    }

    /**
     * Parses content into Items and shows them in a large-cell grid expanded to full height. This
     * constructor reads no discount_percentage.
     */
    View getCompactGrid(View viewtp, JSONObject resultp) {
        final List<Item> items = new ArrayList<Item>();
        ExpandableHeightGridView gridView = viewtp.findViewById(R.id.Simple_Gridview);


        try {

            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;


            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                // Same "agg_reviews" fallback as the other item lists. This constructor takes
                // no discount_percentage, unlike the item scrollers.
                Item item = new Item(jsonObj.getString("title"),
                        jsonObj.getString("alias"),
                        jsonObj.getString("view_type"),
                        jsonObj.getString("color_id"),
                        jsonObj.getString("img"),
                        jsonObj.getString("active_price"),
                        jsonObj.getString("original_price"),
                        jsonObj.getString("brand_name"),
                        jsonObj.getBoolean("is_discounted"),
                        jsonObj.getBoolean("is_new_arrival"),
                        jsonObj.optJSONObject("agg_reviews") == null ? "" : jsonObj.optJSONObject("agg_reviews").optString("net"));
                items.add(item);

            }
            gridView.setAdapter(new ItemsAdapter(mContext, items, "large"));
            // setNestedScrollingEnabled exists on the view only from API 21, hence the version
            // check. Older devices rely on the expanded height alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                gridView.setNestedScrollingEnabled(true);
            }
            gridView.setExpanded(true);


        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Builds SexyBlock cards from text, title, img, action_type and action. They are shown in
     * content order, not reversed like the other scrollers, with an item margin of 20.
     */
    View getSexyBlock(View viewtp, JSONObject resultp) {
        final List<SexyBlock> sexyblocks = new ArrayList<SexyBlock>();
        TwoWayView scroller = viewtp.findViewById(R.id.sexy_scroller_1);


        try {

            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;

            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                SexyBlock sqr = new SexyBlock(jsonObj.getString("text"), jsonObj.getString("title"), jsonObj.getString("img"), jsonObj.getString("action_type"), jsonObj.getString("action"));
                sexyblocks.add(sqr);

            }


            SexyAdapter sqrAdp = new SexyAdapter(mContext, sexyblocks);

            scroller.setAdapter(sqrAdp);
            scroller.setItemMargin(20);

        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Same Blocks mapping as the titled full-width list (name, id, alias, action_type, img), shown
     * through SimpleGridAdapter in an expanded grid.
     */
    View getSimpleGrid(View viewtp, JSONObject resultp) {
        ArrayList<Blocks> blocks = new ArrayList<Blocks>();
        ExpandableHeightGridView gridView = viewtp.findViewById(R.id.Simple_Gridview);

        try {

            JSONArray results = (JSONArray) resultp.getJSONArray("content");
            JSONObject jsonObj;
            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                Blocks b = new Blocks(jsonObj.getString("name") , jsonObj.getString("id"), jsonObj.getString("alias"), jsonObj.getString("action_type"), jsonObj.getString("img"),jsonObj.optString("filter", ""), jsonObj.optString("filter_type", ""));


                blocks.add(b);

            }
            SimpleGridAdapter mygrid = new SimpleGridAdapter(mContext, blocks);
            gridView.setAdapter(mygrid);
            gridView.setExpanded(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Builds a looping pager of slides with a dots indicator. The pager's height is 0.8 of the
     * activity window width, so a 1080-pixel-wide window gives an 864-pixel-tall pager. The
     * context is cast to AppCompatActivity to read those window metrics.
     */
    View getImageSlider(View viewtp, JSONObject resultp) {
        LoopingViewPager looping_viewpager = (LoopingViewPager) viewtp.findViewById(R.id.pager);
        DotsIndicator dotsIndicator = (DotsIndicator) viewtp.findViewById(R.id.dots_indicator);

        final ArrayList<ImageSlider> imgslidesarray = new ArrayList<ImageSlider>();

        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {

                jsonObj1 = result.getJSONObject(i);
                // Only id is optional. A slide without img, action or action_type stops the parse,
                // and the pager is left without an adapter.
                ImageSlider img = new ImageSlider(jsonObj1.getString("img"), jsonObj1.optString("id"), jsonObj1.getString("action"), jsonObj1.getString("action_type"));
                imgslidesarray.add(img);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.widthPixels;
            ViewGroup.LayoutParams params = looping_viewpager.getLayoutParams();
            params.height = (int) (height * 0.8);
            Log.e("arrays", "AA " + imgslidesarray.size());
            looping_viewpager.setLayoutParams(params);
            DemoInfiniteAdapter mLoopingAdapter = new DemoInfiniteAdapter(imgslidesarray, true);
            looping_viewpager.setAdapter(mLoopingAdapter);
            dotsIndicator.setViewPager(looping_viewpager);
            // Registering the indicator's observer keeps the dot count in step if the pager
            // adapter's data changes later.
            looping_viewpager.getAdapter().registerDataSetObserver(dotsIndicator.getDataSetObserver());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewtp;
    }

    /**
     * Titled horizontal product scroller. Items are reversed and the last index selected, so the
     * row opens on the first JSON item: content A, B, C becomes C, B, A, and selection 2 shows A
     * with B and C laid out before it.
     */
    View getHorizontalItemsScroller(View viewtp, JSONObject resultp) {
        final ArrayList<Item> items = new ArrayList<Item>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        TextView navbtn = viewtp.findViewById(R.id.navheadertxt);


        JSONObject header = null;
        try {
            header = resultp.getJSONObject("header");
            if (header.getString("nav-button").equals("true")) {
                navbtn.setText(header.getString("nav-button-text"));
                final String actiontype = header.getString("nav-button-action_type");
                final String action = header.getString("nav-button-action");
                navbtn.setTypeface(bold);
                navbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myintent2 = Amr.route(mContext, actiontype, action);
                        mContext.startActivity(myintent2);
                    }
                });

            }
            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(bold);

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                // Same field rules as the checkout list.
                Item pd = new Item(jsonObj1.getString("title"),
                        jsonObj1.getString("alias"),
                        jsonObj1.getString("view_type"),
                        jsonObj1.getString("color_id"),
                        jsonObj1.getString("img"),
                        jsonObj1.getString("active_price"),
                        jsonObj1.getString("original_price"),
                        jsonObj1.getString("brand_name"),
                        jsonObj1.getBoolean("is_discounted"),
                        jsonObj1.getBoolean("is_new_arrival"),
                        jsonObj1.optString("discount_percentage"),
                        jsonObj1.optJSONObject("agg_reviews") == null ? "" : jsonObj1.optJSONObject("agg_reviews").optString("net"));

                items.add(pd);

            }
            Collections.reverse(items);
            ItemsAdapter pdAdp = new ItemsAdapter(mContext, items, "small");

            scroller.setAdapter(pdAdp);
            scroller.setItemMargin(20);
            scroller.setSelection(items.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Titled row of small square image links with an item margin of 20. It uses the same
     * reverse-and-select-last order as the product scroller, so the first JSON entry is the one in
     * view.
     */
    View getSquareBlocks(View viewtp, JSONObject resultp) {
        final ArrayList<SquareBlock> squares = new ArrayList<SquareBlock>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        TextView navbtn = viewtp.findViewById(R.id.navheadertxt);


        JSONObject header = null;
        try {
            header = resultp.getJSONObject("header");
            if (header.getString("nav-button").equals("true")) {
                navbtn.setText(header.getString("nav-button-text"));
                final String actiontype = header.getString("nav-button-action_type");
                final String action = header.getString("nav-button-action");
                navbtn.setTypeface(bold);
                navbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myintent2 = Amr.route(mContext, actiontype, action);
                        mContext.startActivity(myintent2);
                    }
                });

            }
            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(bold);

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                SquareBlock sqr = new SquareBlock(jsonObj1.getString("img"), jsonObj1.getString("action_type"), jsonObj1.getString("action"));
                squares.add(sqr);

            }
            Collections.reverse(squares);
            SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, squares, "small");

            scroller.setAdapter(sqrAdp);
            scroller.setItemMargin(20);
            scroller.setSelection(squares.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Untitled row of small image links, passing true as the adapter's extra flag, with an item
     * margin of 10. It is reversed and scrolled to the first JSON entry like the other scrollers.
     */
    View getMiniBlocks(View viewtp, JSONObject resultp) {
        final ArrayList<SquareBlock> squares = new ArrayList<SquareBlock>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);


        try {
            // When the element has an ads array, a seen-test visit is passed to Amr.viewTrack as
            // the row is built. The visit carries the raw ads JSON text, this block's type, the
            // stored v2deviceid (empty if none) and the context's simple class name. Recycled rows
            // skip the builder, so scrolling back to the row sends nothing more.
            if (resultp.has("ads")) {
                Visit visit = new Visit();
                visit.setAds(resultp.getJSONArray("ads").toString());
                visit.setBlock_type(resultp.getString("type"));
                visit.setDevice_id(prefs.getString("v2deviceid", ""));
                visit.setEvent_type("seen-test");
                visit.setView_source(this.mContext.getClass().getSimpleName());
                Amr.viewTrack(visit);
            }


            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                SquareBlock sqr = new SquareBlock(jsonObj1.getString("img"), jsonObj1.getString("action_type"), jsonObj1.getString("action"));
                squares.add(sqr);

            }
            Collections.reverse(squares);
            SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, squares, "small", true);

            scroller.setAdapter(sqrAdp);
            scroller.setItemMargin(10);
            scroller.setSelection(squares.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Points offers, reversed and scrolled to the first JSON entry, with no margin between cards.
     * Every field, including points and title, is required.
     */
    View getPointsOffersScroller(View viewtp, JSONObject resultp) {
        final ArrayList<PointsOffers> items = new ArrayList<PointsOffers>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);


        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                PointsOffers pd = new PointsOffers(jsonObj1.getString("img"),
                        jsonObj1.getString("action_type"),
                        jsonObj1.getString("action"),
                        jsonObj1.getString("points"),
                        jsonObj1.getString("title"));

                items.add(pd);

            }
            Collections.reverse(items);
            PointsOffersAdapter pdAdp = new PointsOffersAdapter(mContext, items);

            scroller.setAdapter(pdAdp);
            scroller.setItemMargin(0);
            scroller.setSelection(items.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Same parsing and order as the offers scroller, into the same PointsOffers model. Only the
     * adapter differs.
     */
    View getPointsItemsScroller(View viewtp, JSONObject resultp) {
        final ArrayList<PointsOffers> items = new ArrayList<PointsOffers>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);


        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                PointsOffers pd = new PointsOffers(jsonObj1.getString("img"),
                        jsonObj1.getString("action_type"),
                        jsonObj1.getString("action"),
                        jsonObj1.getString("points"),
                        jsonObj1.getString("title"));

                items.add(pd);

            }
            Collections.reverse(items);
            PointsItemsAdapter pdAdp = new PointsItemsAdapter(mContext, items);

            scroller.setAdapter(pdAdp);
            scroller.setItemMargin(0);
            scroller.setSelection(items.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Tile grid in content order, since nothing here is reversed. render and id are required for
     * every tile.
     */
    View getVeticalTilesGrid(View viewtp, JSONObject resultp) {
        final ArrayList<Tiles> items = new ArrayList<Tiles>();
        ExpandableHeightGridView scroller = viewtp.findViewById(R.id.Simple_Gridview);


        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                Tiles pd = new Tiles(jsonObj1.getString("img"),
                        jsonObj1.getString("action_type"),
                        jsonObj1.getString("action"),
                        jsonObj1.getString("render"),
                        jsonObj1.getString("id"));

                items.add(pd);

            }

            VerticalTilesAdapter pdAdp = new VerticalTilesAdapter(mContext, items);

            scroller.setAdapter(pdAdp);
            scroller.setExpanded(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Horizontal row of the same Tiles model, reversed and scrolled to the first JSON entry like
     * the other scrollers, with no margin.
     */
    View getHorizontalTilesGrid(View viewtp, JSONObject resultp) {
        final ArrayList<Tiles> items = new ArrayList<Tiles>();
        TwoWayView scroller = viewtp.findViewById(R.id.items_scroller_1);


        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                Tiles pd = new Tiles(jsonObj1.getString("img"),
                        jsonObj1.getString("action_type"),
                        jsonObj1.getString("action"),
                        jsonObj1.getString("render"),
                        jsonObj1.getString("id"));

                items.add(pd);

            }
            Collections.reverse(items);
            HorizontalTilesAdapter pdAdp = new HorizontalTilesAdapter(mContext, items);

            scroller.setAdapter(pdAdp);
            scroller.setItemMargin(0);
            scroller.setSelection(items.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Vertical grid of mini blocks, used whenever content has a count other than two. A parse
     * failure also logs its message under its own tag.
     */
    View getVerticalMiniBlocks(View viewtp, JSONObject resultp) {
        final ArrayList<SquareBlock> squares = new ArrayList<SquareBlock>();
        ExpandableHeightGridView scroller = viewtp.findViewById(R.id.vertical_miniblocks);


        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;

            for (int i = 0; i < result.length(); i++) {
                jsonObj1 = result.getJSONObject(i);
                SquareBlock sqr = new SquareBlock(jsonObj1.getString("img"), jsonObj1.getString("action_type"), jsonObj1.getString("action"));
                squares.add(sqr);

            }
            scroller.setExpanded(true);
            SquareBlocksAdapter sqrAdp = new SquareBlocksAdapter(mContext, squares, "vertical", true);


            scroller.setAdapter(sqrAdp);

        } catch (JSONException e) {
            Log.e("verticalminiblocks", "" + e.getMessage());
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Reached from getView only when content has exactly two entries, so indexes 0 and 1 exist.
     * Entry 0 goes to squareblockTwo and entry 1 to squareblock, each with its own captured route.
     * A missing field in entry 1 leaves entry 0 already bound.
     */
    View getTwoVerticalMiniBlocks(View viewtp, JSONObject resultp) {

        try {

            JSONArray result = resultp.getJSONArray("content");
            JSONObject jsonObj1;
            SquareBlock sqr;
            jsonObj1 = result.getJSONObject(0);
            sqr = new SquareBlock(jsonObj1.getString("img"), jsonObj1.getString("action_type"), jsonObj1.getString("action"));

            final String action, action_type;
            String imgsrc = sqr.getImg();
            action = sqr.getAction();
            action_type = sqr.getAction_type();


            ImageView bannerImg = viewtp.findViewById(R.id.squareblockTwo);

            Picasso.get().load(imgsrc).into(bannerImg);

            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mContext.startActivity(Amr.route(mContext, action_type, action));

                }
            });
            jsonObj1 = result.getJSONObject(1);
            sqr = new SquareBlock(jsonObj1.getString("img"), jsonObj1.getString("action_type"), jsonObj1.getString("action"));


            final String action2, action_type2;
            imgsrc = sqr.getImg();
            action2 = sqr.getAction();
            action_type2 = sqr.getAction_type();


            ImageView bannerImg2 = viewtp.findViewById(R.id.squareblock);

            Picasso.get().load(imgsrc).into(bannerImg2);

            bannerImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mContext.startActivity(Amr.route(mContext, action_type2, action2));

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Full-width image list. Its Blocks take img_name as the name and action as the alias, unlike
     * the titled variant, and it passes false to BlocksAdapter.
     */
    View getFullWidthBlocks(View viewtp, JSONObject resultp) {
        final List<Blocks> blocks = new ArrayList<Blocks>();
        ExpandableHeightListView scroller = viewtp.findViewById(R.id.blocksRecyclerView);


        try {
            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;


            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                Blocks tb = new Blocks(jsonObj.getString("img_name"), jsonObj.getString("id"), jsonObj.getString("action"), jsonObj.getString("action_type"), jsonObj.getString("img"),jsonObj.optString("filter", ""), jsonObj.optString("filter_type", ""));

                blocks.add(tb);

            }

            BlocksAdapter blockAdp = new BlocksAdapter(mContext, blocks, false);

            scroller.setAdapter(blockAdp);
            // The list itself is disabled, so it raises no item clicks of its own.
            scroller.setEnabled(false);
            scroller.setExpanded(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Arrow-list entries read action_type, alias and name with optString. Unlike the other lists,
     * a missing field becomes an empty string instead of aborting the parse.
     */
    View getArrowList(View viewtp, JSONObject resultp) {
        final List<Blocks> blocks = new ArrayList<Blocks>();
        ExpandableHeightListView scroller = viewtp.findViewById(R.id.blocksRecyclerView);


        try {
            JSONArray results = resultp.getJSONArray("content");
            JSONObject jsonObj;


            for (int i = 0; i < results.length(); i++) {
                jsonObj = results.getJSONObject(i);
                Blocks tb = new Blocks();

                tb.setAction_type(jsonObj.optString("action_type"));
                tb.setAlias(jsonObj.optString("alias"));
                tb.setName(jsonObj.optString("name"));


                blocks.add(tb);

            }

            ArrowListAdapter blockAdp = new ArrowListAdapter(mContext, blocks);

            scroller.setAdapter(blockAdp);
            scroller.setEnabled(false);
            scroller.setExpanded(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Product gallery made of a square main image, a full-height thumbnail list that swaps it, an
     * optional colour label, and a full-screen viewer opened by tapping the main image.
     */
    View getItemImages(View viewtp, JSONObject resultp) {
        final ArrayList<Thumbs> thumbs;
        ImageView bannerImg = viewtp.findViewById(R.id.item_main_img);

        try {
            JSONObject content = resultp.getJSONObject("content");
            JSONArray array = content.getJSONArray("extra-images");
            FrameLayout colorLabel;
            colorLabel = (FrameLayout) viewtp.findViewById(R.id.colorLabelBox);

            // The label shows only when show-color is the string "true". For any other value the
            // whole label box is hidden.
            if (content.optString("show-color").equals("true")) {
                String colorname = content.optString("color-name");
                String colorcode = content.optString("color-code");
                ImageView colorsimg;
                TextView colorsname;
                colorsimg = viewtp.findViewById(R.id.colors_item_img);
                colorsname = viewtp.findViewById(R.id.color_name);

                // If Color.parseColor rejects color-code, the swatch gets no tinted border, but
                // the colour name is still set below.
                try {
                    Drawable drawable = mContext.getResources().getDrawable(
                            R.drawable.color_item_border);
                    drawable.setColorFilter(Color.parseColor(colorcode),
                            PorterDuff.Mode.SRC_ATOP);
                    colorsimg.setImageDrawable((drawable));
                } catch (Exception e) {

                }

                colorsname.setText(colorname);
            } else {
                colorLabel.setVisibility(View.GONE);
            }


            thumbs = new ArrayList<Thumbs>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                thumbs.add(new Thumbs(object.getString("img"), object.getString("thumb_path")));

            }

            if (!thumbs.isEmpty()) {
                String src = thumbs.get(0).getImg();

                // Height is set to the display width so the main image is square before Picasso
                // fills it. With no thumbs, the image keeps its layout size and nothing is loaded.
                int height = getScreenWidth();

                bannerImg.getLayoutParams().height = height;
                Picasso.get()
                        .load(src)
                        .placeholder(R.drawable.placeholder_large)
                        .into(bannerImg);

            }

            android.widget.ListAdapter adapter = new ItemsThumbListViewAdapter(mContext,
                    thumbs);

            ExpandableHeightListView listView = viewtp
                    .findViewById(R.id.thumbList);
            listView.setAdapter(adapter);
            listView.setExpanded(true);
            // set click listener
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The static selectedthumb names the previously highlighted row, looked up as
                    // a child index. Both colour changes share one try, so if that child is
                    // missing the tapped row is not highlighted either, while the index and main
                    // image below still update.
                    View terv = parent.getChildAt(ItemsThumbListViewAdapter.selectedthumb);

                    try {
                        terv.setBackgroundColor(Color.parseColor("#000000"));
                        view.setBackgroundColor(Color.parseColor("#ed1c24"));
                    } catch (Exception e) {
                    }
                    // The index lives in a static field of the thumbnail adapter, not in this row.
                    ItemsThumbListViewAdapter.selectedthumb = position;
                    String src = thumbs.get(position).getImg();
                    Picasso.get()
                            .load(src)
                            .into(bannerImg);


                }
            });
            // The viewer always opens at the first image, whichever thumbnail is currently in the
            // main view.
            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new ImageViewer.Builder<>(mContext, thumbs)
                            .setFormatter(new ImageViewer.Formatter<Thumbs>() {
                                @Override
                                public String format(Thumbs customImage) {
                                    return customImage.getImg();
                                }
                            }).setStartPosition(0)
                            .hideStatusBar(false)
                            .show();


                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Size picker. It sets ItemActivity.sizelist once the list is built. A tap on an in-stock size
     * moves the highlight to that row and stores the size id through
     * ItemActivity.selectedItem.setSize.
     */
    View getSizesList(View viewtp, JSONObject resultp) {

        try {
            JSONArray array = resultp.getJSONArray("content");

            final ArrayList<Sizes> sizes = new ArrayList<Sizes>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                // Each size starts unselected. in_stock is kept as a string, and only "true" makes
                // the size selectable below.
                sizes.add(new Sizes(object.getString("label"), object.getString("id"), false, object.getString("in_stock")));

            }
            SizeListViewAdapter adapter = new SizeListViewAdapter(mContext, sizes);
            ExpandableHeightListView listView = viewtp.findViewById(R.id.sizes_listview);
            listView.setAdapter(adapter);
            listView.setClickable(false);
            listView.setExpanded(true);
            ItemActivity.sizelist = true;
            // set click listener
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String string = sizes.get(position).getId();

                    // Taps are ignored when the id is "empty" or in_stock is anything but the
                    // string "true", so the current choice stays as it is.
                    if (string.equals("empty") || !sizes.get(position).getIn_stock().equals("true")) {


                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(
                                R.drawable.color_item);
                        drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                        // Order matters in this try. The old row's reset runs first, so if the row
                        // at the static SizeListViewAdapter.selected index can't be found, the
                        // exception skips the index update, the new highlight and the stored size.
                        try {
                            ImageView colorsImgoff = (ImageView) parent.getChildAt(SizeListViewAdapter.selected).findViewById(R.id.colors_item_img);

                            colorsImgoff.setImageDrawable(drawable);

                            // The new row gets the border drawable tinted red, while the old row
                            // got the plain item drawable tinted white.
                            Drawable d = mContext.getResources().getDrawable(R.drawable.color_item_border);
                            d.setColorFilter(Color.parseColor("#ed1c24"), PorterDuff.Mode.SRC_ATOP);
                            SizeListViewAdapter.selected = position;
                            View colorsRow = parent.getChildAt(position);
                            ImageView colorsImg = (ImageView) colorsRow.findViewById(R.id.colors_item_img);
                            colorsImg.setImageDrawable(d);
                            colorsRow.setSelected(true);

                            ItemActivity.selectedItem.setSize(string);
                        } catch (Exception e) {

                        }
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Colour picker in a horizontal TwoWayView. Every entry needs color, id, a boolean selected,
     * color_name and img.
     */
    View getColorsList(View viewtp, JSONObject resultp) {

        try {
            JSONArray array = resultp.getJSONArray("content");

            final ArrayList<Colors> colors = new ArrayList<Colors>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                colors.add(new Colors(object.getString("color"), object.getString("id"), object.getBoolean("selected"), object.getString("color_name"), object.getString("img")));
                if (object.getBoolean("selected")) {

                    }
            }


            ColorsListViewAdapter csa = new ColorsListViewAdapter(mContext, colors);
            TwoWayView colorsList = viewtp.findViewById(R.id.colors_list);
            colorsList.setAdapter(csa);
            colorsList.setItemMargin(10);
            // set click listener
            colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Tapping the colour already selected does nothing. A new choice greys the old
                    // cell, blackens the tapped one, stores the new index in the static
                    // selectedPosition, writes that colour's id to ItemActivity.selectedItem and
                    // asks the ItemActivity context to fetch its blocks again.
                    if (ColorsListViewAdapter.selectedPosition != position) {
                        try {
                            View terv = parent.getChildAt(ColorsListViewAdapter.selectedPosition);
                            if (terv != null) {
                                terv.setBackgroundColor(Color.parseColor("#dadada"));
                            }
                            view.setBackgroundColor(Color.parseColor("#000000"));
                            ColorsListViewAdapter.selectedPosition = position;

                            // The index and colour id are stored before the cast. If the context
                            // is not an ItemActivity, the ClassCastException is swallowed after
                            // both are already written.
                            ItemActivity.selectedItem.setColor_id(colors.get(ColorsListViewAdapter.selectedPosition).getId());
                            ((ItemActivity) mContext).getblocks();

                        } catch (Exception e) {

                        }

                    }
                }
            });

        } catch (JSONException e) {
            Logger.e("ColorList", "" + e.getMessage());
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Same title and optional nav button as the scroller headers, but read from content instead of
     * header.
     */
    private View getNavBar(View viewtp, JSONObject resultp) {
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        TextView navbtn = viewtp.findViewById(R.id.navheadertxt);
        try {
            JSONObject header = resultp.getJSONObject("content");
            if (header.getString("nav-button").equals("true")) {
                navbtn.setText(header.getString("nav-button-text"));
                final String actiontype = header.getString("nav-button-action_type");
                final String action = header.getString("nav-button-action");
                navbtn.setTypeface(bold);
                navbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myintent2 = Amr.route(mContext, actiontype, action);
                        mContext.startActivity(myintent2);
                    }
                });

            }
            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(bold);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Title bar with a filters button. nav-button-action_type and nav-button-action are required
     * here even though there is no nav-button flag.
     */
    private View getNavBarWithFilters(View viewtp, JSONObject resultp) {
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        RelativeLayout navbtn = viewtp.findViewById(R.id.applyFilterBtn);


        try {
            JSONObject header = resultp.getJSONObject("content");

            final String actiontype = header.getString("nav-button-action_type");
            final String action = header.getString("nav-button-action");

            navbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent myintent2 = Amr.route(mContext, actiontype, action);
                    mContext.startActivity(myintent2);
                }
            });


            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(MainActivity.font);

            // Same group and option parsing as the filters block, read from
            // content.filters-button. The result again replaces the static Amr.filterList.
            JSONArray results = header.optJSONArray("filters-button");
            ArrayList<FilterParent> parents = new ArrayList<FilterParent>();

            for (int i = 0; i < results.length(); i++) {
                JSONObject jsonObj = results.getJSONObject(i);
                FilterParent filterParent = new FilterParent();
                filterParent.setTitle(jsonObj.optString("title"));
                filterParent.setKeyname(jsonObj.optString("keyname"));
                filterParent.setType(jsonObj.optString("type"));

                JSONArray r = jsonObj.getJSONArray("options");
                ArrayList<Filter> filters = new ArrayList<Filter>();
                for (int i2 = 0; i2 < r.length(); i2++) {
                    JSONObject jsonObj1 = r.getJSONObject(i2);
                    Filter filter = new Filter();
                    filter.setAlias(jsonObj1.optString("alias"));
                    filter.setImg(jsonObj1.optString("img"));
                    filter.setLabel(jsonObj1.optString("label"));
                    filter.setSelected(jsonObj1.optString("selected"));
                    filters.add(filter);
                }
                filterParent.setFilters(filters);
                parents.add(filterParent);

            }
            Amr.filterList = parents;
            TextView brandstxt = viewtp.findViewById(R.id.brands_filtertxt);
            brandstxt.setTypeface(MainActivity.font);
            // Request codes differ by host: 187 for SubdivisionActivity, 186 for BrandActivity and
            // 185 for MerchantActivity. For any other context the tap does nothing.
            navbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mContext instanceof SubdivisionActivity) {
                        ((SubdivisionActivity) mContext).
                                startActivityForResult(Amr.route(mContext, "filters", "الماركات"), 187);
                    } else if (mContext instanceof BrandActivity) {
                        ((BrandActivity) mContext).
                                startActivityForResult(Amr.route(mContext, "filters", "الماركات"), 186);
                    } else if (mContext instanceof MerchantActivity) {
                        ((MerchantActivity) mContext).
                                startActivityForResult(Amr.route(mContext, "filters", "الماركات"), 185);
                    }


                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Plain text from the content string in MainActivity.font.
     */
    View getItemHighlights(View viewtp, JSONObject resultp) {
        TextView titleTxt = viewtp.findViewById(R.id.item_desc_txt);
        try {
            titleTxt.setText(resultp.getString("content"));
            titleTxt.setTypeface(MainActivity.font);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Item name from content.name in MainActivity.fontBold.
     */
    View getItemInfo(View viewtp, JSONObject resultp) {
        TextView titleTxt = viewtp.findViewById(R.id.item_name_txt);
        try {
            titleTxt.setText(resultp.getJSONObject("content").getString("name"));
            titleTxt.setTypeface(MainActivity.fontBold);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }


    /**
     * Points text reuses the item_name_txt id inside the item_points layout and reads content as a
     * plain string.
     */
    View getItemPoints(View viewtp, JSONObject resultp) {
        TextView titleTxt = viewtp.findViewById(R.id.item_name_txt);
        try {
            titleTxt.setText(resultp.getString("content"));
            titleTxt.setTypeface(MainActivity.font);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Brand row with text and icon from content. The whole row, not just the icon, routes to the
     * brand's action when tapped.
     */
    View getItemBrand(View viewtp, JSONObject resultp) {
        TextView brandnameTxt = viewtp.findViewById(R.id.brand_name_txt);
        ImageView brandImg = viewtp.findViewById(R.id.brand_img);

        try {
            JSONObject content = resultp.getJSONObject("content");
            String text = content.getString("text");
            String icon = content.getString("icon");
            final String action = content.getString("action");
            final String action_type = content.getString("action_type");
            brandnameTxt.setText(text);
            brandnameTxt.setTypeface(MainActivity.fontBold);
            Picasso.get().load(icon).into(brandImg);
            viewtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(Amr.route(mContext, action_type, action));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Shows the star rating and a price that alternates between the IQD and USD active prices,
     * both by tap and on a 3-second timer. When IQD has an original price, the matching original
     * price is shown struck through on a second line.
     */
    View getItemRatingPrice(View viewtp, JSONObject resultp) {
        final TextView priceTxt = viewtp.findViewById(R.id.item_price_txt);
        final TextView priceTxt2 = viewtp.findViewById(R.id.item_price_txt2);
        SimpleRatingBar itemRateBar = (SimpleRatingBar) viewtp.findViewById(R.id.itemRateBar);
        try {

            final JSONObject result = resultp.getJSONObject("content");
            final JSONObject priceTag = result.getJSONObject("price-tag");
            final String dinar = priceTag.getJSONObject("IQD").getString("active_price");
            final String dolar = priceTag.getJSONObject("USD").getString("active_price");
            // Handler() binds to the Looper of the thread running getView, the UI thread, so the
            // runnable updates the TextViews on that thread.
            final Handler mHandler = new Handler();
            final Runnable mMyRunnable;

            // getInt truncates a fractional rating, so 4.5 shows as 4 stars.
            int rating = result.getInt("rating");
            itemRateBar.setRating(rating);
            itemRateBar.setFocusable(false);
            priceTxt.setText(dinar);
            priceTxt.setTypeface(bold);
            priceTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle chooses by comparing the shown text with the dinar string. If
                    // both currencies have identical text, each tap or tick shows the same text
                    // again.
                    if (priceTxt.getText().toString().equals(dinar)) {
                        priceTxt.setText(dolar);

                    } else {
                        priceTxt.setText(dinar);

                    }

                }
            });
            // toggles the price between dinar and dollar every 3 seconds
            mHandler.post(mMyRunnable = new Runnable() {

                public void run() {

                    if (priceTxt.getText().toString().equals(dinar)) {
                        priceTxt.setText(dolar);
                        priceTxt2.setText(priceTag.optJSONObject("USD").optString("original_price"));

                    } else {
                        priceTxt.setText(dinar);
                        priceTxt2.setText(priceTag.optJSONObject("IQD").optString("original_price"));

                    }
                    // Each run schedules the next one 3000 ms ahead, so the cycle continues until
                    // removeCallbacks stops it.
                    mHandler.postDelayed(this, 3000);
                }
            });
            // Attaching cancels any pending tick and starts a fresh 3-second wait. Detaching
            // cancels it, so the Handler stops posting while the row is off screen.
            viewtp.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    mHandler.removeCallbacks(mMyRunnable);
                    mHandler.postDelayed(mMyRunnable, 3000);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    mHandler.removeCallbacks(mMyRunnable);
                }
            });
            // Once IQD has original_price, USD must have one too, because it is read with
            // getString.
            if (priceTag.getJSONObject("IQD").has("original_price")) {
                final String dinar2 = priceTag.getJSONObject("IQD").getString("original_price");
                final String dolar2 = priceTag.getJSONObject("USD").getString("original_price");
                priceTxt2.setText(dinar2);

                priceTxt2.setPaintFlags(priceTxt2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // With an original price present, taps swap the active and struck-through lines
                // together so both always show the same currency.
                priceTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (priceTxt.getText().toString().equals(dinar)) {
                            priceTxt.setText(dolar);
                            priceTxt2.setText(dolar2);
                        } else {
                            priceTxt.setText(dinar);
                            priceTxt2.setText(dinar2);
                        }
                    }
                });
            } else {
                // Without an IQD original price the second line is hidden. The timer still writes
                // to it, but it stays invisible.
                priceTxt2.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * content is shown as plain text in MainActivity.font. If content is missing, the layout's own
     * text stays.
     */
    View getTextBox(View viewtp, JSONObject resultp) {
        TextView boxTxt = viewtp.findViewById(R.id.text_box);
        try {
            boxTxt.setText(resultp.getString("content"));
            boxTxt.setTypeface(MainActivity.font);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Rating breakdown. The header is handled like the scrollers' headers, and content keys "5"
     * down to "1" become the five bars' progress values as integers.
     */
    View getItemRating(View viewtp, JSONObject resultp) {
        MaterialProgressBar fiveBar = (MaterialProgressBar) viewtp.findViewById(R.id.fifthBar);
        MaterialProgressBar fourBar = (MaterialProgressBar) viewtp.findViewById(R.id.fourthBar);
        MaterialProgressBar threeBar = (MaterialProgressBar) viewtp.findViewById(R.id.thirdBar);
        MaterialProgressBar twoBar = (MaterialProgressBar) viewtp.findViewById(R.id.secondBar);
        MaterialProgressBar oneBar = (MaterialProgressBar) viewtp.findViewById(R.id.firstBar);
        TextView titleTxt = viewtp.findViewById(R.id.titleheadertxt);
        TextView navbtn = viewtp.findViewById(R.id.navheadertxt);


        JSONObject header = null;
        try {
            header = resultp.getJSONObject("header");
            if (header.getString("nav-button").equals("true")) {
                navbtn.setText(header.getString("nav-button-text"));
                final String actiontype = header.getString("nav-button-action_type");
                final String action = header.getString("nav-button-action");
                navbtn.setTypeface(MainActivity.font);
                navbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myintent2 = Amr.route(mContext, actiontype, action);
                        mContext.startActivity(myintent2);
                    }
                });

            }
            titleTxt.setText(header.getString("title"));
            titleTxt.setTypeface(MainActivity.font);

            JSONObject result = resultp.getJSONObject("content");
            int fivepercent = result.getInt("5");
            int forpercent = result.getInt("4");
            int tripperc = result.getInt("3");
            int secondperc = result.getInt("2");
            int oneperc = result.getInt("1");

            // All five values are read before any bar is set, so one missing key leaves every bar
            // at its layout value. Values go to setProgress unchanged, in the bars' own units.
            fiveBar.setProgress(fivepercent);
            fourBar.setProgress(forpercent);
            threeBar.setProgress(tripperc);
            twoBar.setProgress(secondperc);
            oneBar.setProgress(oneperc);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewtp;
    }

    /**
     * Five rating buttons. A previous review highlights the button for review_value "1" to "5",
     * and any other value highlights none. Each tap clears all buttons, fills the tapped one and
     * submits its score, so the highlight changes before the request returns.
     */
    View getItemRatingAction(final View viewtp, JSONObject resultp) {
        RelativeLayout fiveBar = (RelativeLayout) viewtp.findViewById(R.id.rating_btn_5);
        RelativeLayout fourBar = (RelativeLayout) viewtp.findViewById(R.id.rating_btn_4);
        RelativeLayout threeBar = (RelativeLayout) viewtp.findViewById(R.id.rating_btn_3);
        RelativeLayout twoBar = (RelativeLayout) viewtp.findViewById(R.id.rating_btn_2);
        RelativeLayout oneBar = (RelativeLayout) viewtp.findViewById(R.id.rating_btn_1);
        TextView ratingTxt = viewtp.findViewById(R.id.item_rating_text);


        try {
            JSONObject result = resultp.getJSONObject("content");

            String is_reviewed = result.getString("is_reviewed");

            if (is_reviewed.equals("true")) {

                String review_value = result.getString("review_value");

                if (review_value.equals("1")) {
                    oneBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                } else if (review_value.equals("2")) {
                    twoBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                } else if (review_value.equals("3")) {
                    threeBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                } else if (review_value.equals("4")) {
                    fourBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                } else if (review_value.equals("5")) {
                    fiveBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                }


            }
            oneBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // clearRatings runs first so only the tapped button ends up filled, whatever
                    // was highlighted before.
                    clearRatings(viewtp);
                    oneBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                    submitRating("1");

                }
            });
            twoBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearRatings(viewtp);
                    twoBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                    submitRating("2");

                }
            });
            threeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearRatings(viewtp);
                    threeBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                    submitRating("3");

                }
            });
            fourBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearRatings(viewtp);
                    fourBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                    submitRating("4");

                }
            });
            fiveBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearRatings(viewtp);
                    fiveBar.setBackgroundResource(R.drawable.black_curvy_stroke_filled);
                    submitRating("5");

                }
            });
            ratingTxt.setTypeface(MainActivity.fontBold);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * POSTs the stored token, the static ItemActivity.alias, the score and the os field to the
     * rating endpoint at medium priority. The response and any error are only logged, and the
     * highlight set by the tap stays as it is.
     */
    void submitRating(String rate) {

        AndroidNetworking.post("https://api.shop.example/v3/submitItemRating")
                .addBodyParameter("token", token)
                .addBodyParameter("item", ItemActivity.alias)
                .addBodyParameter("score", rate)
                .addBodyParameter("os", "android")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("submitItemRating", "" + response.toString());
                        try {
                            if (response.getString("op").equals("true")) {

                            } else {

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("submitItemRating", "" + error.getMessage());
                    }
                });

    }

    /**
     * Resets the outline drawable on each RelativeLayout that is a direct child of stars_list.
     * Buttons nested deeper or of another view type keep their fill.
     */
    void clearRatings(View view) {
        LinearLayout stars = (LinearLayout) view.findViewById(R.id.stars_list);


        for (int n = 0; n < stars.getChildCount(); n++) {

            View nextChild = stars.getChildAt(n);
            if(nextChild instanceof RelativeLayout) {
                nextChild.setBackgroundResource(R.drawable.black_curvy_stroke);
            }
        }
    }

    /**
     * Notification strip with an icon loaded only when icon is non-empty, text in text-color, an
     * optional background colour, and a tap that routes to the action.
     */
    View getNotificationBanner(View viewtp, JSONObject resultp) {
        TextView boxTxt = viewtp.findViewById(R.id.notification_name);
        ImageView thumbImg = viewtp.findViewById(R.id.thumb_img);
        try {
            JSONObject banner = resultp.getJSONObject("content");
            if (!banner.getString("icon").equals("")) {
                Picasso.get().load(banner.getString("icon")).into(thumbImg);

            }
            boxTxt.setText(banner.getString("text"));
            boxTxt.setTypeface(MainActivity.font);

            boxTxt.setTextColor(Color.parseColor(banner.getString("text-color")));
            try {
                // A background-color that is missing or fails to parse is ignored, and the row
                // keeps its layout background.
                viewtp.setBackgroundColor(Color.parseColor(banner.getString("background-color")));

            } catch (Exception e) {

            }
            // action and action_type are read after the text is set, so a banner missing them
            // still shows its text but has no tap.
            final String action = banner.getString("action");
            final String actiontype = banner.getString("action_type");

            viewtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mContext.startActivity(Amr.route(mContext, actiontype, action));

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return viewtp;
    }

    /**
     * Fallback row for unknown types. Its button opens the app's store page through the market:
     * scheme. When no installed app handles that scheme, the ActivityNotFoundException is caught
     * and the same page opens as a web URL.
     */
    View getDefaultBlock(View viewtp) {
        Button downloadbtn = viewtp.findViewById(R.id.downloadbtn);
        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.solmera.miswagstore")));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=net.solmera.miswagstore")));
                }
            }
        });


        return viewtp;
    }

}
