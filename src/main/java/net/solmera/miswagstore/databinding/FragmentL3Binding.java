/*
 * Holds typed references to the views of the fragment_l3 layout and creates that holder either by
 * inflating the layout or by wrapping a view already inflated from it. Each inflate or bind
 * overload without a component argument looks up the default DataBindingComponent and forwards to
 * its deprecated twin. That twin hands the layout id to ViewDataBinding, and the library builds
 * the concrete subclass. The view fields are final and set only in the constructor, so a caller
 * always receives them filled. Besides plain views, the holder carries one nested binding for the
 * included filter bar.
 */
package net.solmera.miswagstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import net.solmera.miswagstore.R;
import net.solmera.miswagstore.ui.blocks.SearchBlockView;
import net.solmera.miswagstore.ui.custom_views.StateView;

public abstract class FragmentL3Binding extends ViewDataBinding {
  @NonNull
  public final RecyclerView blocksRV;

  @NonNull
  public final CardView clearFilterButton;

  @NonNull
  public final ComposeView composeView;

  /**
   * filter is the binding object of an included layout rather than a view; its views are reached
   * through its own fields, and its bindings run as part of this binding's pass.
   */
  @NonNull
  public final FilterBarBinding filter;

  @NonNull
  public final RecyclerView filtersRV;

  @NonNull
  public final AppBarLayout homeAppBar;

  /**
   * meow is the layout that holds the included filter bar.
   */
  @NonNull
  public final LinearLayoutCompat meow;

  @NonNull
  public final RecyclerView productRV;

  @NonNull
  public final SearchBlockView searchView;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * _localFieldCount tells the base class how many observable children to track; the concrete
   * subclass passes 1, which covers filter.
   */
  protected FragmentL3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView blocksRV, CardView clearFilterButton, ComposeView composeView,
      FilterBarBinding filter, RecyclerView filtersRV, AppBarLayout homeAppBar,
      LinearLayoutCompat meow, RecyclerView productRV, SearchBlockView searchView,
      StateView stateView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blocksRV = blocksRV;
    this.clearFilterButton = clearFilterButton;
    this.composeView = composeView;
    this.filter = filter;
    this.filtersRV = filtersRV;
    this.homeAppBar = homeAppBar;
    this.meow = meow;
    this.productRV = productRV;
    this.searchView = searchView;
    this.stateView = stateView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static FragmentL3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentL3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params; with attachToRoot false, the inflated view is not added to
    // root and the caller must add it itself.
    return ViewDataBinding.<FragmentL3Binding>inflateInternal(inflater, R.layout.fragment_l3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentL3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentL3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout params written on the root element in the XML are not applied
    // here; they wait until the view is given a parent.
    return ViewDataBinding.<FragmentL3Binding>inflateInternal(inflater, R.layout.fragment_l3, null, false, component);
  }

  @NonNull
  public static FragmentL3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentL3Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind method returns a general ViewDataBinding for the
    // given layout id.
    return (FragmentL3Binding)bind(component, view, R.layout.fragment_l3);
  }
}
