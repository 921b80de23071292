/*
 * Maps Android layout resource ids to data-binding objects and back. A static block fills
 * INTERNAL_LAYOUT_ID_LOOKUP, pairing each R.layout id with an internal number from 1 to 87.
 * getDataBinder turns a resource id into that number and checks the root view's tag. It then hands
 * off to one of two switch helpers, split at fifty, which construct the binding class for that
 * layout. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, while convertBrIdToString reads InnerBrLookup and collectDependencies
 * chains in the androidx base-adapters mapper; all tables are filled during class initialization
 * and only read afterwards.
 */
package net.solmera.miswagstore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.solmera.miswagstore.databinding.ActivityAuthBindingImpl;
import net.solmera.miswagstore.databinding.ActivityMainBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetFilterBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetInfoBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetL3FilterBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetLanguageSelectorBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetOtpChannelsBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetProductVariationBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetSelectorBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetUpdateCartBindingImpl;
import net.solmera.miswagstore.databinding.BottomSheetWebBindingImpl;
import net.solmera.miswagstore.databinding.DialogOtpExtraChannelsBindingImpl;
import net.solmera.miswagstore.databinding.DialogPermissionBindingImpl;
import net.solmera.miswagstore.databinding.FilterBarBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAccountBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAccountDeleteBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAccountEditBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthDialogBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthLoginBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthNewPassBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthOtpBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthPhoneCheckBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthResetPassBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthResetPhoneBindingImpl;
import net.solmera.miswagstore.databinding.FragmentAuthSignupBindingImpl;
import net.solmera.miswagstore.databinding.FragmentBrandsAllBindingImpl;
import net.solmera.miswagstore.databinding.FragmentCartBindingImpl;
import net.solmera.miswagstore.databinding.FragmentCategoriesBindingImpl;
import net.solmera.miswagstore.databinding.FragmentChangeIconBindingImpl;
import net.solmera.miswagstore.databinding.FragmentCheckoutBindingImpl;
import net.solmera.miswagstore.databinding.FragmentExploreBindingImpl;
import net.solmera.miswagstore.databinding.FragmentFullImageBindingImpl;
import net.solmera.miswagstore.databinding.FragmentHomeBindingImpl;
import net.solmera.miswagstore.databinding.FragmentL3BindingImpl;
import net.solmera.miswagstore.databinding.FragmentLevelCategoriesBindingImpl;
import net.solmera.miswagstore.databinding.FragmentMoInboxBindingImpl;
import net.solmera.miswagstore.databinding.FragmentMoreBindingImpl;
import net.solmera.miswagstore.databinding.FragmentNotificationBindingImpl;
import net.solmera.miswagstore.databinding.FragmentOrderSingleBindingImpl;
import net.solmera.miswagstore.databinding.FragmentOrdersBindingImpl;
import net.solmera.miswagstore.databinding.FragmentPickAddressBindingImpl;
import net.solmera.miswagstore.databinding.FragmentPresetBindingImpl;
import net.solmera.miswagstore.databinding.FragmentProductBindingImpl;
import net.solmera.miswagstore.databinding.FragmentSearchBindingImpl;
import net.solmera.miswagstore.databinding.FragmentWebBindingImpl;
import net.solmera.miswagstore.databinding.FragmentWishlistBindingImpl;
import net.solmera.miswagstore.databinding.IncludePhoneEditTextBindingImpl;
import net.solmera.miswagstore.databinding.ItemAuthImageBindingImpl;
import net.solmera.miswagstore.databinding.ItemBrandBindingImpl;
import net.solmera.miswagstore.databinding.ItemBreadcrumbBindingImpl;
import net.solmera.miswagstore.databinding.ItemCategoryBindingImpl;
import net.solmera.miswagstore.databinding.ItemEmptyStateBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterBrandBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterCheckboxBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterColorBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterFlexBindingImpl;
import net.solmera.miswagstore.databinding.ItemFilterShowAllBindingImpl;
import net.solmera.miswagstore.databinding.ItemL3FacetGroupBindingImpl;
import net.solmera.miswagstore.databinding.ItemL3FilterBrandBindingImpl;
import net.solmera.miswagstore.databinding.ItemL3FilterCategoryBindingImpl;
import net.solmera.miswagstore.databinding.ItemL3FilterColorBindingImpl;
import net.solmera.miswagstore.databinding.ItemL3FilterSizeBindingImpl;
import net.solmera.miswagstore.databinding.ItemLabelBindingImpl;
import net.solmera.miswagstore.databinding.ItemLoadingBindingImpl;
import net.solmera.miswagstore.databinding.ItemMarkdownPagesBindingImpl;
import net.solmera.miswagstore.databinding.ItemMoPushBindingImpl;
import net.solmera.miswagstore.databinding.ItemNotificationBindingImpl;
import net.solmera.miswagstore.databinding.ItemOrderBindingImpl;
import net.solmera.miswagstore.databinding.ItemOrderStateBindingImpl;
import net.solmera.miswagstore.databinding.ItemPaymentBindingImpl;
import net.solmera.miswagstore.databinding.ItemPriceBindingImpl;
import net.solmera.miswagstore.databinding.ItemProductSizeBindingImpl;
import net.solmera.miswagstore.databinding.ItemProductVariationBindingImpl;
import net.solmera.miswagstore.databinding.ItemReviewBindingImpl;
import net.solmera.miswagstore.databinding.ItemSearchSelectedFilterCardBindingImpl;
import net.solmera.miswagstore.databinding.ItemSeperatorTextBindingImpl;
import net.solmera.miswagstore.databinding.ItemSpinnerBindingImpl;
import net.solmera.miswagstore.databinding.ItemTableRowBindingImpl;
import net.solmera.miswagstore.databinding.ItemToastBindingImpl;
import net.solmera.miswagstore.databinding.MenuAuthBindingImpl;
import net.solmera.miswagstore.databinding.MenuImageBindingImpl;
import net.solmera.miswagstore.databinding.MenuOptionBindingImpl;
import net.solmera.miswagstore.databinding.SolmeraAuthLogoBindingImpl;
import net.solmera.miswagstore.databinding.ViewAddToCartBindingImpl;
import net.solmera.miswagstore.databinding.ViewListProductItemBindingImpl;
import net.solmera.miswagstore.databinding.ViewTwoRowsBindingImpl;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, so code added anywhere in
 * it will not report them either; keep that in mind when editing the methods below.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class DataBinderMapperImpl extends DataBinderMapper {
  // Internal ids run from 1 to 87 without gaps, in the same order as the imports and the static
  // block. They start at 1, not 0, because getDataBinder treats a lookup result of 0 as an unknown
  // layout, and 0 is what SparseIntArray.get returns for a key that was never put.
  private static final int LAYOUT_ACTIVITYAUTH = 1;

  // Each constant is used twice: as a value in INTERNAL_LAYOUT_ID_LOOKUP and as a case label in
  // one of the two helpers. Renumbering one use without the other sends that layout to the wrong
  // branch, to a wrong tag check, or to a null result.
  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_BOTTOMSHEETFILTER = 3;

  private static final int LAYOUT_BOTTOMSHEETINFO = 4;

  private static final int LAYOUT_BOTTOMSHEETL3FILTER = 5;

  private static final int LAYOUT_BOTTOMSHEETLANGUAGESELECTOR = 6;

  private static final int LAYOUT_BOTTOMSHEETOTPCHANNELS = 7;

  private static final int LAYOUT_BOTTOMSHEETPRODUCTVARIATION = 8;

  private static final int LAYOUT_BOTTOMSHEETSELECTOR = 9;

  private static final int LAYOUT_BOTTOMSHEETUPDATECART = 10;

  private static final int LAYOUT_BOTTOMSHEETWEB = 11;

  private static final int LAYOUT_DIALOGOTPEXTRACHANNELS = 12;

  private static final int LAYOUT_DIALOGPERMISSION = 13;

  private static final int LAYOUT_FILTERBAR = 14;

  private static final int LAYOUT_FRAGMENTACCOUNT = 15;

  private static final int LAYOUT_FRAGMENTACCOUNTDELETE = 16;

  private static final int LAYOUT_FRAGMENTACCOUNTEDIT = 17;

  private static final int LAYOUT_FRAGMENTAUTHDIALOG = 18;

  private static final int LAYOUT_FRAGMENTAUTHLOGIN = 19;

  private static final int LAYOUT_FRAGMENTAUTHNEWPASS = 20;

  private static final int LAYOUT_FRAGMENTAUTHOTP = 21;

  private static final int LAYOUT_FRAGMENTAUTHPHONECHECK = 22;

  private static final int LAYOUT_FRAGMENTAUTHRESETPASS = 23;

  private static final int LAYOUT_FRAGMENTAUTHRESETPHONE = 24;

  private static final int LAYOUT_FRAGMENTAUTHSIGNUP = 25;

  private static final int LAYOUT_FRAGMENTBRANDSALL = 26;

  private static final int LAYOUT_FRAGMENTCART = 27;

  private static final int LAYOUT_FRAGMENTCATEGORIES = 28;

  private static final int LAYOUT_FRAGMENTCHANGEICON = 29;

  private static final int LAYOUT_FRAGMENTCHECKOUT = 30;

  private static final int LAYOUT_FRAGMENTEXPLORE = 31;

  private static final int LAYOUT_FRAGMENTFULLIMAGE = 32;

  private static final int LAYOUT_FRAGMENTHOME = 33;

  private static final int LAYOUT_FRAGMENTL3 = 34;

  private static final int LAYOUT_FRAGMENTLEVELCATEGORIES = 35;

  private static final int LAYOUT_FRAGMENTMOINBOX = 36;

  private static final int LAYOUT_FRAGMENTMORE = 37;

  private static final int LAYOUT_FRAGMENTNOTIFICATION = 38;

  private static final int LAYOUT_FRAGMENTORDERSINGLE = 39;

  private static final int LAYOUT_FRAGMENTORDERS = 40;

  private static final int LAYOUT_FRAGMENTPICKADDRESS = 41;

  private static final int LAYOUT_FRAGMENTPRESET = 42;

  private static final int LAYOUT_FRAGMENTPRODUCT = 43;

  private static final int LAYOUT_FRAGMENTSEARCH = 44;

  private static final int LAYOUT_FRAGMENTWEB = 45;

  private static final int LAYOUT_FRAGMENTWISHLIST = 46;

  // Value 47 lies in the first block of fifty, so this include layout is built by
  // internalGetViewDataBinding0 like the screens and sheets before it.
  private static final int LAYOUT_INCLUDEPHONEEDITTEXT = 47;

  private static final int LAYOUT_ITEMAUTHIMAGE = 48;

  private static final int LAYOUT_ITEMBRAND = 49;

  // Value 50 is the last id the first helper handles, since (50 - 1) / 50 = 0 in integer division.
  private static final int LAYOUT_ITEMBREADCRUMB = 50;

  // Value 51 starts the second block: (51 - 1) / 50 = 1, so this constant and every later one must
  // have its case in internalGetViewDataBinding1, not in the first helper.
  private static final int LAYOUT_ITEMCATEGORY = 51;

  private static final int LAYOUT_ITEMEMPTYSTATE = 52;

  private static final int LAYOUT_ITEMFILTER = 53;

  private static final int LAYOUT_ITEMFILTERBRAND = 54;

  private static final int LAYOUT_ITEMFILTERCHECKBOX = 55;

  private static final int LAYOUT_ITEMFILTERCOLOR = 56;

  private static final int LAYOUT_ITEMFILTERFLEX = 57;

  private static final int LAYOUT_ITEMFILTERSHOWALL = 58;

  private static final int LAYOUT_ITEML3FACETGROUP = 59;

  private static final int LAYOUT_ITEML3FILTERBRAND = 60;

  private static final int LAYOUT_ITEML3FILTERCATEGORY = 61;

  private static final int LAYOUT_ITEML3FILTERCOLOR = 62;

  private static final int LAYOUT_ITEML3FILTERSIZE = 63;

  private static final int LAYOUT_ITEMLABEL = 64;

  private static final int LAYOUT_ITEMLOADING = 65;

  private static final int LAYOUT_ITEMMARKDOWNPAGES = 66;

  private static final int LAYOUT_ITEMMOPUSH = 67;

  private static final int LAYOUT_ITEMNOTIFICATION = 68;

  private static final int LAYOUT_ITEMORDER = 69;

  private static final int LAYOUT_ITEMORDERSTATE = 70;

  private static final int LAYOUT_ITEMPAYMENT = 71;

  private static final int LAYOUT_ITEMPRICE = 72;

  private static final int LAYOUT_ITEMPRODUCTSIZE = 73;

  private static final int LAYOUT_ITEMPRODUCTVARIATION = 74;

  private static final int LAYOUT_ITEMREVIEW = 75;

  private static final int LAYOUT_ITEMSEARCHSELECTEDFILTERCARD = 76;

  private static final int LAYOUT_ITEMSEPERATORTEXT = 77;

  private static final int LAYOUT_ITEMSPINNER = 78;

  private static final int LAYOUT_ITEMTABLEROW = 79;

  private static final int LAYOUT_ITEMTOAST = 80;

  private static final int LAYOUT_MENUAUTH = 81;

  private static final int LAYOUT_MENUIMAGE = 82;

  private static final int LAYOUT_MENUOPTION = 83;

  // Value 84 is paired with the auth logo layout in the static block and in the second helper. Its
  // name does not follow the layout name the way the other constants do, but only the number links
  // the tables, so the name has no effect on lookups.
  private static final int LAYOUT_MISWAGAUTHLOGO = 84;

  private static final int LAYOUT_VIEWADDTOCART = 85;

  private static final int LAYOUT_VIEWLISTPRODUCTITEM = 86;

  // 87 is the highest id and matches the capacity given to both lookup tables. Adding a layout
  // means value 88, a case in the second helper, a put in the static block below, and a key in
  // InnerLayoutIdLookup.
  private static final int LAYOUT_VIEWTWOROWS = 87;

  // Keyed by R.layout resource id and valued by the internal numbers above. 87 is only a starting
  // capacity, so further puts would still work. The static block below is the only writer; both
  // getDataBinder overloads read it.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(87);

  static {
    // Runs once during class initialization, so every mapping exists before any getDataBinder call
    // can read it. A layout left out here makes get return 0, and the binder methods then return
    // null for that layout instead of throwing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_filter, LAYOUT_BOTTOMSHEETFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_info, LAYOUT_BOTTOMSHEETINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_l3_filter, LAYOUT_BOTTOMSHEETL3FILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_language_selector, LAYOUT_BOTTOMSHEETLANGUAGESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_otp_channels, LAYOUT_BOTTOMSHEETOTPCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_product_variation, LAYOUT_BOTTOMSHEETPRODUCTVARIATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_selector, LAYOUT_BOTTOMSHEETSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_update_cart, LAYOUT_BOTTOMSHEETUPDATECART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_web, LAYOUT_BOTTOMSHEETWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_otp_extra_channels, LAYOUT_DIALOGOTPEXTRACHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission, LAYOUT_DIALOGPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_bar, LAYOUT_FILTERBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account, LAYOUT_FRAGMENTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_delete, LAYOUT_FRAGMENTACCOUNTDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_edit, LAYOUT_FRAGMENTACCOUNTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_dialog, LAYOUT_FRAGMENTAUTHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_login, LAYOUT_FRAGMENTAUTHLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_new_pass, LAYOUT_FRAGMENTAUTHNEWPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_otp, LAYOUT_FRAGMENTAUTHOTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_phone_check, LAYOUT_FRAGMENTAUTHPHONECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_reset_pass, LAYOUT_FRAGMENTAUTHRESETPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_reset_phone, LAYOUT_FRAGMENTAUTHRESETPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_signup, LAYOUT_FRAGMENTAUTHSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_brands_all, LAYOUT_FRAGMENTBRANDSALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cart, LAYOUT_FRAGMENTCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_categories, LAYOUT_FRAGMENTCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_icon, LAYOUT_FRAGMENTCHANGEICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_checkout, LAYOUT_FRAGMENTCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explore, LAYOUT_FRAGMENTEXPLORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_full_image, LAYOUT_FRAGMENTFULLIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_l3, LAYOUT_FRAGMENTL3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_level_categories, LAYOUT_FRAGMENTLEVELCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mo_inbox, LAYOUT_FRAGMENTMOINBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification, LAYOUT_FRAGMENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_single, LAYOUT_FRAGMENTORDERSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_orders, LAYOUT_FRAGMENTORDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pick_address, LAYOUT_FRAGMENTPICKADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preset, LAYOUT_FRAGMENTPRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product, LAYOUT_FRAGMENTPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wishlist, LAYOUT_FRAGMENTWISHLIST);
    // The include layout has an entry like any screen, so its root must carry the exact tag its
    // helper case tests before a binding can be built for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_phone_edit_text, LAYOUT_INCLUDEPHONEEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_auth_image, LAYOUT_ITEMAUTHIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_brand, LAYOUT_ITEMBRAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_breadcrumb, LAYOUT_ITEMBREADCRUMB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category, LAYOUT_ITEMCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_empty_state, LAYOUT_ITEMEMPTYSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter, LAYOUT_ITEMFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_brand, LAYOUT_ITEMFILTERBRAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_checkbox, LAYOUT_ITEMFILTERCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_color, LAYOUT_ITEMFILTERCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_flex, LAYOUT_ITEMFILTERFLEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_show_all, LAYOUT_ITEMFILTERSHOWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_l3_facet_group, LAYOUT_ITEML3FACETGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_l3_filter_brand, LAYOUT_ITEML3FILTERBRAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_l3_filter_category, LAYOUT_ITEML3FILTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_l3_filter_color, LAYOUT_ITEML3FILTERCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_l3_filter_size, LAYOUT_ITEML3FILTERSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_label, LAYOUT_ITEMLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loading, LAYOUT_ITEMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_markdown_pages, LAYOUT_ITEMMARKDOWNPAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mo_push, LAYOUT_ITEMMOPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order, LAYOUT_ITEMORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_state, LAYOUT_ITEMORDERSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_payment, LAYOUT_ITEMPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_price, LAYOUT_ITEMPRICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_product_size, LAYOUT_ITEMPRODUCTSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_product_variation, LAYOUT_ITEMPRODUCTVARIATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_review, LAYOUT_ITEMREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_selected_filter_card, LAYOUT_ITEMSEARCHSELECTEDFILTERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_seperator_text, LAYOUT_ITEMSEPERATORTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_spinner, LAYOUT_ITEMSPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_table_row, LAYOUT_ITEMTABLEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_toast, LAYOUT_ITEMTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_auth, LAYOUT_MENUAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_image, LAYOUT_MENUIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_option, LAYOUT_MENUOPTION);
    // The auth logo layout maps to value 84, which the second helper uses to pick its case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.solmera_auth_logo, LAYOUT_MISWAGAUTHLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_add_to_cart, LAYOUT_VIEWADDTOCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_product_item, LAYOUT_VIEWLISTPRODUCTITEM);
    // Last of the 87 puts. Keep this order in step with the constant values so that reading down
    // the block gives 1 through 87.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_two_rows, LAYOUT_VIEWTWOROWS);
  }

  // Builds the binding for internal ids 1 to 50. Each case compares the view's tag with one exact
  // string and constructs that layout's binding on a match. Any other tag, including a tag object
  // that is not a String, throws IllegalArgumentException naming the layout and the received
  // value. An id with no case here returns null. It is called only from getDataBinder, which has
  // already rejected a null tag and chosen this helper by the block computation.
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Switches on the dense internal id; an id of 51 or more never matches a label here and
    // reaches the final return null.
    switch(internalId) {
      // Every case below follows this pattern. The string literal is the receiver of equals, so a
      // null tag would compare false and throw the same IllegalArgumentException rather than a
      // NullPointerException.
      case  LAYOUT_ACTIVITYAUTH: {
        // The tag must be exactly "layout/activity_auth_0". The same string is the key that
        // InnerLayoutIdLookup maps back to R.layout.activity_auth, so a rename has to change both
        // places.
        if ("layout/activity_auth_0".equals(tag)) {
          return new ActivityAuthBindingImpl(component, view);
        }
        // Reached when the resource id belongs to activity_auth but the root view carries a
        // different tag, for example a view inflated from another layout. The message includes the
        // received tag to show what was found.
        throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETFILTER: {
        if ("layout/bottom_sheet_filter_0".equals(tag)) {
          return new BottomSheetFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETINFO: {
        if ("layout/bottom_sheet_info_0".equals(tag)) {
          return new BottomSheetInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_info is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETL3FILTER: {
        if ("layout/bottom_sheet_l3_filter_0".equals(tag)) {
          return new BottomSheetL3FilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_l3_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETLANGUAGESELECTOR: {
        if ("layout/bottom_sheet_language_selector_0".equals(tag)) {
          return new BottomSheetLanguageSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_language_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETOTPCHANNELS: {
        if ("layout/bottom_sheet_otp_channels_0".equals(tag)) {
          return new BottomSheetOtpChannelsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_otp_channels is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETPRODUCTVARIATION: {
        if ("layout/bottom_sheet_product_variation_0".equals(tag)) {
          return new BottomSheetProductVariationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_product_variation is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETSELECTOR: {
        if ("layout/bottom_sheet_selector_0".equals(tag)) {
          return new BottomSheetSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETUPDATECART: {
        if ("layout/bottom_sheet_update_cart_0".equals(tag)) {
          return new BottomSheetUpdateCartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_update_cart is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETWEB: {
        if ("layout/bottom_sheet_web_0".equals(tag)) {
          return new BottomSheetWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_web is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOTPEXTRACHANNELS: {
        if ("layout/dialog_otp_extra_channels_0".equals(tag)) {
          return new DialogOtpExtraChannelsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_otp_extra_channels is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERMISSION: {
        if ("layout/dialog_permission_0".equals(tag)) {
          return new DialogPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FILTERBAR: {
        if ("layout/filter_bar_0".equals(tag)) {
          return new FilterBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for filter_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNT: {
        if ("layout/fragment_account_0".equals(tag)) {
          return new FragmentAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNTDELETE: {
        if ("layout/fragment_account_delete_0".equals(tag)) {
          return new FragmentAccountDeleteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_delete is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNTEDIT: {
        if ("layout/fragment_account_edit_0".equals(tag)) {
          return new FragmentAccountEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHDIALOG: {
        if ("layout/fragment_auth_dialog_0".equals(tag)) {
          return new FragmentAuthDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHLOGIN: {
        if ("layout/fragment_auth_login_0".equals(tag)) {
          return new FragmentAuthLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHNEWPASS: {
        if ("layout/fragment_auth_new_pass_0".equals(tag)) {
          return new FragmentAuthNewPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_new_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHOTP: {
        if ("layout/fragment_auth_otp_0".equals(tag)) {
          return new FragmentAuthOtpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_otp is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHPHONECHECK: {
        if ("layout/fragment_auth_phone_check_0".equals(tag)) {
          return new FragmentAuthPhoneCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_phone_check is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHRESETPASS: {
        if ("layout/fragment_auth_reset_pass_0".equals(tag)) {
          return new FragmentAuthResetPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_reset_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHRESETPHONE: {
        if ("layout/fragment_auth_reset_phone_0".equals(tag)) {
          return new FragmentAuthResetPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_reset_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTHSIGNUP: {
        if ("layout/fragment_auth_signup_0".equals(tag)) {
          return new FragmentAuthSignupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBRANDSALL: {
        if ("layout/fragment_brands_all_0".equals(tag)) {
          return new FragmentBrandsAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_brands_all is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCART: {
        if ("layout/fragment_cart_0".equals(tag)) {
          return new FragmentCartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cart is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCATEGORIES: {
        if ("layout/fragment_categories_0".equals(tag)) {
          return new FragmentCategoriesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_categories is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHANGEICON: {
        if ("layout/fragment_change_icon_0".equals(tag)) {
          return new FragmentChangeIconBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_change_icon is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHECKOUT: {
        if ("layout/fragment_checkout_0".equals(tag)) {
          return new FragmentCheckoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_checkout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEXPLORE: {
        if ("layout/fragment_explore_0".equals(tag)) {
          return new FragmentExploreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_explore is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFULLIMAGE: {
        if ("layout/fragment_full_image_0".equals(tag)) {
          return new FragmentFullImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_full_image is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTL3: {
        if ("layout/fragment_l3_0".equals(tag)) {
          return new FragmentL3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_l3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEVELCATEGORIES: {
        if ("layout/fragment_level_categories_0".equals(tag)) {
          return new FragmentLevelCategoriesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_level_categories is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMOINBOX: {
        if ("layout/fragment_mo_inbox_0".equals(tag)) {
          return new FragmentMoInboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mo_inbox is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMORE: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTIFICATION: {
        if ("layout/fragment_notification_0".equals(tag)) {
          return new FragmentNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERSINGLE: {
        if ("layout/fragment_order_single_0".equals(tag)) {
          return new FragmentOrderSingleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_single is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERS: {
        if ("layout/fragment_orders_0".equals(tag)) {
          return new FragmentOrdersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_orders is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPICKADDRESS: {
        if ("layout/fragment_pick_address_0".equals(tag)) {
          return new FragmentPickAddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pick_address is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRESET: {
        if ("layout/fragment_preset_0".equals(tag)) {
          return new FragmentPresetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRODUCT: {
        if ("layout/fragment_product_0".equals(tag)) {
          return new FragmentProductBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCH: {
        if ("layout/fragment_search_0".equals(tag)) {
          return new FragmentSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEB: {
        if ("layout/fragment_web_0".equals(tag)) {
          return new FragmentWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWISHLIST: {
        if ("layout/fragment_wishlist_0".equals(tag)) {
          return new FragmentWishlistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wishlist is invalid. Received: " + tag);
      }
      // The include layout is checked the same way as whole screens: the root it is given must
      // carry "layout/include_phone_edit_text_0" or construction fails.
      case  LAYOUT_INCLUDEPHONEEDITTEXT: {
        if ("layout/include_phone_edit_text_0".equals(tag)) {
          return new IncludePhoneEditTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_phone_edit_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMAUTHIMAGE: {
        if ("layout/item_auth_image_0".equals(tag)) {
          return new ItemAuthImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_auth_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBRAND: {
        if ("layout/item_brand_0".equals(tag)) {
          return new ItemBrandBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_brand is invalid. Received: " + tag);
      }
      // Last case of the first helper, internal id 50. A layout numbered 50 or below belongs in
      // this switch; putting its case in internalGetViewDataBinding1 would leave it unreachable.
      case  LAYOUT_ITEMBREADCRUMB: {
        if ("layout/item_breadcrumb_0".equals(tag)) {
          return new ItemBreadcrumbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_breadcrumb is invalid. Received: " + tag);
      }
    }
    // Reached only for an id that no case lists; getDataBinder passes this null straight back to
    // its own caller.
    return null;
  }

  // Same scheme as internalGetViewDataBinding0, for internal ids 51 to 87: match the exact tag and
  // construct the binding, or throw IllegalArgumentException with the received tag. getDataBinder
  // picks this helper when (internalId - 1) / 50 equals 1; for example 87 gives 86 / 50 = 1.
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Internal id 51 is the lowest value for which this helper is ever called, so this is its
      // first case.
      case  LAYOUT_ITEMCATEGORY: {
        if ("layout/item_category_0".equals(tag)) {
          return new ItemCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMPTYSTATE: {
        if ("layout/item_empty_state_0".equals(tag)) {
          return new ItemEmptyStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_empty_state is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTER: {
        if ("layout/item_filter_0".equals(tag)) {
          return new ItemFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTERBRAND: {
        if ("layout/item_filter_brand_0".equals(tag)) {
          return new ItemFilterBrandBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter_brand is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTERCHECKBOX: {
        if ("layout/item_filter_checkbox_0".equals(tag)) {
          return new ItemFilterCheckboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTERCOLOR: {
        if ("layout/item_filter_color_0".equals(tag)) {
          return new ItemFilterColorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter_color is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTERFLEX: {
        if ("layout/item_filter_flex_0".equals(tag)) {
          return new ItemFilterFlexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter_flex is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTERSHOWALL: {
        if ("layout/item_filter_show_all_0".equals(tag)) {
          return new ItemFilterShowAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_filter_show_all is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEML3FACETGROUP: {
        if ("layout/item_l3_facet_group_0".equals(tag)) {
          return new ItemL3FacetGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_l3_facet_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEML3FILTERBRAND: {
        if ("layout/item_l3_filter_brand_0".equals(tag)) {
          return new ItemL3FilterBrandBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_l3_filter_brand is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEML3FILTERCATEGORY: {
        if ("layout/item_l3_filter_category_0".equals(tag)) {
          return new ItemL3FilterCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_l3_filter_category is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEML3FILTERCOLOR: {
        if ("layout/item_l3_filter_color_0".equals(tag)) {
          return new ItemL3FilterColorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_l3_filter_color is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEML3FILTERSIZE: {
        if ("layout/item_l3_filter_size_0".equals(tag)) {
          return new ItemL3FilterSizeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_l3_filter_size is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLABEL: {
        if ("layout/item_label_0".equals(tag)) {
          return new ItemLabelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_label is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLOADING: {
        if ("layout/item_loading_0".equals(tag)) {
          return new ItemLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMARKDOWNPAGES: {
        if ("layout/item_markdown_pages_0".equals(tag)) {
          return new ItemMarkdownPagesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_markdown_pages is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMOPUSH: {
        if ("layout/item_mo_push_0".equals(tag)) {
          return new ItemMoPushBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mo_push is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNOTIFICATION: {
        if ("layout/item_notification_0".equals(tag)) {
          return new ItemNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMORDER: {
        if ("layout/item_order_0".equals(tag)) {
          return new ItemOrderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_order is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMORDERSTATE: {
        if ("layout/item_order_state_0".equals(tag)) {
          return new ItemOrderStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_order_state is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPAYMENT: {
        if ("layout/item_payment_0".equals(tag)) {
          return new ItemPaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_payment is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRICE: {
        if ("layout/item_price_0".equals(tag)) {
          return new ItemPriceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_price is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRODUCTSIZE: {
        if ("layout/item_product_size_0".equals(tag)) {
          return new ItemProductSizeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_product_size is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRODUCTVARIATION: {
        if ("layout/item_product_variation_0".equals(tag)) {
          return new ItemProductVariationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_product_variation is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREVIEW: {
        if ("layout/item_review_0".equals(tag)) {
          return new ItemReviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_review is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHSELECTEDFILTERCARD: {
        if ("layout/item_search_selected_filter_card_0".equals(tag)) {
          return new ItemSearchSelectedFilterCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_selected_filter_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEPERATORTEXT: {
        if ("layout/item_seperator_text_0".equals(tag)) {
          return new ItemSeperatorTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_seperator_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPINNER: {
        if ("layout/item_spinner_0".equals(tag)) {
          return new ItemSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTABLEROW: {
        if ("layout/item_table_row_0".equals(tag)) {
          return new ItemTableRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_table_row is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTOAST: {
        if ("layout/item_toast_0".equals(tag)) {
          return new ItemToastBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_toast is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUAUTH: {
        if ("layout/menu_auth_0".equals(tag)) {
          return new MenuAuthBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_auth is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUIMAGE: {
        if ("layout/menu_image_0".equals(tag)) {
          return new MenuImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_image is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUOPTION: {
        if ("layout/menu_option_0".equals(tag)) {
          return new MenuOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_option is invalid. Received: " + tag);
      }
      // Case for value 84. The tag tested and the binding built both follow the auth logo layout,
      // and the two static tables use the same pairing, so all three agree even though the
      // constant name differs.
      case  LAYOUT_MISWAGAUTHLOGO: {
        if ("layout/solmera_auth_logo_0".equals(tag)) {
          return new SolmeraAuthLogoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for solmera_auth_logo is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWADDTOCART: {
        if ("layout/view_add_to_cart_0".equals(tag)) {
          return new ViewAddToCartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_add_to_cart is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLISTPRODUCTITEM: {
        if ("layout/view_list_product_item_0".equals(tag)) {
          return new ViewListProductItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_list_product_item is invalid. Received: " + tag);
      }
      // Highest id, 87. Cases numbered 88 to 100 would still land in this helper, since (100 - 1)
      // / 50 = 1, while 101 would produce offset 2 and need a third helper and a third branch in
      // getDataBinder.
      case  LAYOUT_VIEWTWOROWS: {
        if ("layout/view_two_rows_0".equals(tag)) {
          return new ViewTwoRowsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_two_rows is invalid. Received: " + tag);
      }
    }
    // An id with no case here, such as one from 1 to 50 passed in directly, returns null.
    return null;
  }

  // Resolves a single-root layout to its binding. The resource id becomes an internal number, and
  // 0 means the layout is not listed, so the method returns null. Otherwise the root's tag must be
  // non-null, and the number picks a helper in blocks of fifty. Example: R.layout.item_category
  // maps to 51, (51 - 1) / 50 = 1, so internalGetViewDataBinding1 checks for
  // "layout/item_category_0" and returns a new ItemCategoryBindingImpl.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a resource id that was never put, which is why the internal
    // ids start at 1 and why the next check uses greater than zero.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // Only the root view's tag is read; child views play no part in choosing the binding.
      final Object tag = view.getTag();
      // For a layout this mapper knows, a missing tag is a hard failure with RuntimeException
      // rather than a null return, so the caller does not mistake it for an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split across helpers in blocks of 50
      int switchOffset = (internalId - 1) / 50;
      // Only offsets 0 and 1 have branches. With the current maximum of 87 the offset is never
      // higher; any other value falls out of the switch and ends at the final null.
      switch(switchOffset) {
        // Internal ids 1 to 50; for example activity_auth with id 1 gives (1 - 1) / 50 = 0.
        case 0:  {
          return internalGetViewDataBinding0(component, view, internalId, tag);
        }
        // Internal ids 51 to 87; for example view_two_rows with id 87 gives 86 / 50 = 1.
        case 1:  {
          return internalGetViewDataBinding1(component, view, internalId, tag);
        }
      }
    }
    // A resource id not in INTERNAL_LAYOUT_ID_LOOKUP ends here with null, without reading the
    // view's tag at all.
    return null;
  }

  // Overload for content with several root views. It returns null for a null or empty array and
  // for an unknown layout id. For a known layout it still requires the first view to carry a tag
  // and throws RuntimeException if it does not. After that check no branch builds a binding, so
  // every input that does not throw gets null.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array returns null instead of raising
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; a result of 0 skips the tag check entirely.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // Only the first view's tag is examined; tags on the other roots are never read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Also reached after a known layout passes the tag check, since none of the listed layouts is
    // handled as multi-root in this method.
    return null;
  }

  // Reverse mapping from a root tag string to its R.layout id. Example: "layout/fragment_cart_0"
  // returns R.layout.fragment_cart, while a null tag or any string that is not a key returns 0.
  // The result is therefore 0 exactly when the tag is unknown.
  @Override
  public int getLayoutId(String tag) {
    // Handled before the map lookup, so a null tag returns the same not-found value, 0, as an
    // unmatched string.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys starts that nested class's initialization. The
    // map is built on the first non-null call, not when this outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, so a missing key returns 0 instead of
    // throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  // Maps a binding variable id back to its name through InnerBrLookup. Only id 0 is registered,
  // giving "_all". SparseArray.get returns null for every other id, and that null is passed to the
  // caller unchanged.
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  // Lists the other mappers to consult besides this one. The list always holds exactly one entry,
  // a new instance of the androidx base-adapters mapper, created fresh on each call; its capacity
  // of 1 matches that single add.
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because that class has the same simple name, DataBinderMapperImpl,
    // as this one, in a different package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // Holds the variable-id-to-name table. As a separate nested class it is initialized only when
  // convertBrIdToString first reads sKeys, not when the outer class is loaded.
  private static class InnerBrLookup {
    /**
     * Capacity 1 for the single entry put in the static block below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; it is the only variable id this mapper can turn into a name.
      sKeys.put(0, "_all");
    }
  }

  // Holds the tag-to-resource-id table used by getLayoutId. Its keys are the same strings the two
  // helpers compare against. Its values are the same R.layout ids used as keys in
  // INTERNAL_LAYOUT_ID_LOOKUP, so all three lists have to stay in step when a layout is added or
  // renamed.
  private static class InnerLayoutIdLookup {
    /**
     * One entry per layout, the same count as the internal ids. HashMap rounds the capacity of 87
     * up to a table of 128, with a resize threshold of 96 under the default 0.75 load factor, so
     * all 87 puts fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(87);

    static {
      // Each key is the exact tag that the matching helper case tests; "layout/activity_auth_0"
      // here is the same literal checked in internalGetViewDataBinding0.
      sKeys.put("layout/activity_auth_0", R.layout.activity_auth);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/bottom_sheet_filter_0", R.layout.bottom_sheet_filter);
      sKeys.put("layout/bottom_sheet_info_0", R.layout.bottom_sheet_info);
      sKeys.put("layout/bottom_sheet_l3_filter_0", R.layout.bottom_sheet_l3_filter);
      sKeys.put("layout/bottom_sheet_language_selector_0", R.layout.bottom_sheet_language_selector);
      sKeys.put("layout/bottom_sheet_otp_channels_0", R.layout.bottom_sheet_otp_channels);
      sKeys.put("layout/bottom_sheet_product_variation_0", R.layout.bottom_sheet_product_variation);
      sKeys.put("layout/bottom_sheet_selector_0", R.layout.bottom_sheet_selector);
      sKeys.put("layout/bottom_sheet_update_cart_0", R.layout.bottom_sheet_update_cart);
      sKeys.put("layout/bottom_sheet_web_0", R.layout.bottom_sheet_web);
      sKeys.put("layout/dialog_otp_extra_channels_0", R.layout.dialog_otp_extra_channels);
      sKeys.put("layout/dialog_permission_0", R.layout.dialog_permission);
      sKeys.put("layout/filter_bar_0", R.layout.filter_bar);
      sKeys.put("layout/fragment_account_0", R.layout.fragment_account);
      sKeys.put("layout/fragment_account_delete_0", R.layout.fragment_account_delete);
      sKeys.put("layout/fragment_account_edit_0", R.layout.fragment_account_edit);
      sKeys.put("layout/fragment_auth_dialog_0", R.layout.fragment_auth_dialog);
      sKeys.put("layout/fragment_auth_login_0", R.layout.fragment_auth_login);
      sKeys.put("layout/fragment_auth_new_pass_0", R.layout.fragment_auth_new_pass);
      sKeys.put("layout/fragment_auth_otp_0", R.layout.fragment_auth_otp);
      sKeys.put("layout/fragment_auth_phone_check_0", R.layout.fragment_auth_phone_check);
      sKeys.put("layout/fragment_auth_reset_pass_0", R.layout.fragment_auth_reset_pass);
      sKeys.put("layout/fragment_auth_reset_phone_0", R.layout.fragment_auth_reset_phone);
      sKeys.put("layout/fragment_auth_signup_0", R.layout.fragment_auth_signup);
      sKeys.put("layout/fragment_brands_all_0", R.layout.fragment_brands_all);
      sKeys.put("layout/fragment_cart_0", R.layout.fragment_cart);
      sKeys.put("layout/fragment_categories_0", R.layout.fragment_categories);
      sKeys.put("layout/fragment_change_icon_0", R.layout.fragment_change_icon);
      sKeys.put("layout/fragment_checkout_0", R.layout.fragment_checkout);
      sKeys.put("layout/fragment_explore_0", R.layout.fragment_explore);
      sKeys.put("layout/fragment_full_image_0", R.layout.fragment_full_image);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_l3_0", R.layout.fragment_l3);
      sKeys.put("layout/fragment_level_categories_0", R.layout.fragment_level_categories);
      sKeys.put("layout/fragment_mo_inbox_0", R.layout.fragment_mo_inbox);
      sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
      sKeys.put("layout/fragment_notification_0", R.layout.fragment_notification);
      sKeys.put("layout/fragment_order_single_0", R.layout.fragment_order_single);
      sKeys.put("layout/fragment_orders_0", R.layout.fragment_orders);
      sKeys.put("layout/fragment_pick_address_0", R.layout.fragment_pick_address);
      sKeys.put("layout/fragment_preset_0", R.layout.fragment_preset);
      sKeys.put("layout/fragment_product_0", R.layout.fragment_product);
      sKeys.put("layout/fragment_search_0", R.layout.fragment_search);
      sKeys.put("layout/fragment_web_0", R.layout.fragment_web);
      sKeys.put("layout/fragment_wishlist_0", R.layout.fragment_wishlist);
      sKeys.put("layout/include_phone_edit_text_0", R.layout.include_phone_edit_text);
      sKeys.put("layout/item_auth_image_0", R.layout.item_auth_image);
      sKeys.put("layout/item_brand_0", R.layout.item_brand);
      sKeys.put("layout/item_breadcrumb_0", R.layout.item_breadcrumb);
      sKeys.put("layout/item_category_0", R.layout.item_category);
      sKeys.put("layout/item_empty_state_0", R.layout.item_empty_state);
      sKeys.put("layout/item_filter_0", R.layout.item_filter);
      sKeys.put("layout/item_filter_brand_0", R.layout.item_filter_brand);
      sKeys.put("layout/item_filter_checkbox_0", R.layout.item_filter_checkbox);
      sKeys.put("layout/item_filter_color_0", R.layout.item_filter_color);
      sKeys.put("layout/item_filter_flex_0", R.layout.item_filter_flex);
      sKeys.put("layout/item_filter_show_all_0", R.layout.item_filter_show_all);
      sKeys.put("layout/item_l3_facet_group_0", R.layout.item_l3_facet_group);
      sKeys.put("layout/item_l3_filter_brand_0", R.layout.item_l3_filter_brand);
      sKeys.put("layout/item_l3_filter_category_0", R.layout.item_l3_filter_category);
      sKeys.put("layout/item_l3_filter_color_0", R.layout.item_l3_filter_color);
      sKeys.put("layout/item_l3_filter_size_0", R.layout.item_l3_filter_size);
      sKeys.put("layout/item_label_0", R.layout.item_label);
      sKeys.put("layout/item_loading_0", R.layout.item_loading);
      sKeys.put("layout/item_markdown_pages_0", R.layout.item_markdown_pages);
      sKeys.put("layout/item_mo_push_0", R.layout.item_mo_push);
      sKeys.put("layout/item_notification_0", R.layout.item_notification);
      sKeys.put("layout/item_order_0", R.layout.item_order);
      sKeys.put("layout/item_order_state_0", R.layout.item_order_state);
      sKeys.put("layout/item_payment_0", R.layout.item_payment);
      sKeys.put("layout/item_price_0", R.layout.item_price);
      sKeys.put("layout/item_product_size_0", R.layout.item_product_size);
      sKeys.put("layout/item_product_variation_0", R.layout.item_product_variation);
      sKeys.put("layout/item_review_0", R.layout.item_review);
      sKeys.put("layout/item_search_selected_filter_card_0", R.layout.item_search_selected_filter_card);
      sKeys.put("layout/item_seperator_text_0", R.layout.item_seperator_text);
      sKeys.put("layout/item_spinner_0", R.layout.item_spinner);
      sKeys.put("layout/item_table_row_0", R.layout.item_table_row);
      sKeys.put("layout/item_toast_0", R.layout.item_toast);
      sKeys.put("layout/menu_auth_0", R.layout.menu_auth);
      sKeys.put("layout/menu_image_0", R.layout.menu_image);
      sKeys.put("layout/menu_option_0", R.layout.menu_option);
      // Key and value both follow the auth logo layout, matching the tag tested in the helper case
      // for value 84.
      sKeys.put("layout/solmera_auth_logo_0", R.layout.solmera_auth_logo);
      sKeys.put("layout/view_add_to_cart_0", R.layout.view_add_to_cart);
      sKeys.put("layout/view_list_product_item_0", R.layout.view_list_product_item);
      // Last of the 87 entries. A layout added to the other tables needs its tag here too, or
      // getLayoutId returns 0 for it even though getDataBinder can bind it.
      sKeys.put("layout/view_two_rows_0", R.layout.view_two_rows);
    }
  }
}
