/*
 * Holds typed references to the eighteen views of the fragment_more layout: four ProfileCellView
 * cells, three ConstraintLayout cards, three image views, five text views, two LinearLayoutCompat
 * groups and one ProgressBar. The holder is created by inflating that layout or by binding a view
 * already inflated from it. Overloads without a component look up the default DataBindingComponent
 * and hand off to deprecated versions, which pass the layout id to ViewDataBinding. All fields are
 * final and set only in the constructor.
 */
package net.solmera.miswagstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.solmera.miswagstore.R;
import net.solmera.miswagstore.ui.custom_views.ProfileCellView;

public abstract class FragmentMoreBinding extends ViewDataBinding {
  @NonNull
  public final ProfileCellView accountView;

  @NonNull
  public final AppCompatTextView appVersionTextView;

  @NonNull
  public final LinearLayoutCompat cellsGroupLayout;

  @NonNull
  public final ProfileCellView changeIconView;

  @NonNull
  public final ConstraintLayout favCard;

  @NonNull
  public final AppCompatTextView favCountTextView;

  @NonNull
  public final AppCompatImageView favIconView;

  @NonNull
  public final AppCompatTextView favTitleTextView;

  @NonNull
  public final LinearLayoutCompat infoContainer;

  @NonNull
  public final ProfileCellView languageView;

  @NonNull
  public final ProgressBar logoutProgressBar;

  @NonNull
  public final ProfileCellView logoutView;

  @NonNull
  public final ConstraintLayout ordersCard;

  @NonNull
  public final AppCompatTextView ordersCountTextView;

  @NonNull
  public final AppCompatImageView ordersIconView;

  @NonNull
  public final ConstraintLayout pointStoreCard;

  @NonNull
  public final AppCompatTextView pointsCountTextView;

  @NonNull
  public final AppCompatImageView pointsIconView;

  /**
   * A subclass must pass the eighteen views in exactly this parameter order. Several share a type,
   * so swapping, for example, accountView and changeIconView would still compile and silently bind
   * the wrong views.
   */
  protected FragmentMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProfileCellView accountView, AppCompatTextView appVersionTextView,
      LinearLayoutCompat cellsGroupLayout, ProfileCellView changeIconView, ConstraintLayout favCard,
      AppCompatTextView favCountTextView, AppCompatImageView favIconView,
      AppCompatTextView favTitleTextView, LinearLayoutCompat infoContainer,
      ProfileCellView languageView, ProgressBar logoutProgressBar, ProfileCellView logoutView,
      ConstraintLayout ordersCard, AppCompatTextView ordersCountTextView,
      AppCompatImageView ordersIconView, ConstraintLayout pointStoreCard,
      AppCompatTextView pointsCountTextView, AppCompatImageView pointsIconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountView = accountView;
    this.appVersionTextView = appVersionTextView;
    this.cellsGroupLayout = cellsGroupLayout;
    this.changeIconView = changeIconView;
    this.favCard = favCard;
    this.favCountTextView = favCountTextView;
    this.favIconView = favIconView;
    this.favTitleTextView = favTitleTextView;
    this.infoContainer = infoContainer;
    this.languageView = languageView;
    this.logoutProgressBar = logoutProgressBar;
    this.logoutView = logoutView;
    this.ordersCard = ordersCard;
    this.ordersCountTextView = ordersCountTextView;
    this.ordersIconView = ordersIconView;
    this.pointStoreCard = pointStoreCard;
    this.pointsCountTextView = pointsCountTextView;
    this.pointsIconView = pointsIconView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout params; with attachToRoot true, the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned unattached for the caller to place.
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, null, false, component);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general binding the library returns for this layout id to this type.
    return (FragmentMoreBinding)bind(component, view, R.layout.fragment_more);
  }
}
