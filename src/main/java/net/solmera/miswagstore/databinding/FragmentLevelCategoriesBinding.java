/*
 * Gives typed access to the two views of the fragment_level_categories layout, a RecyclerView and
 * a ProgressBar. The holder is created by inflating the layout or by binding a view already
 * inflated from it. Overloads without a component fetch the default DataBindingComponent and pass
 * it to the deprecated forms, which give the layout id to ViewDataBinding to build the concrete
 * binding. Both view fields are final and set once, in the constructor.
 */
package net.solmera.miswagstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.solmera.miswagstore.R;

public abstract class FragmentLevelCategoriesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesRV;

  @NonNull
  public final ProgressBar progressBar;

  protected FragmentLevelCategoriesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView categoriesRV, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesRV = categoriesRV;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentLevelCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentLevelCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root at once; root still supplies the
    // layout params either way.
    return ViewDataBinding.<FragmentLevelCategoriesBinding>inflateInternal(inflater, R.layout.fragment_level_categories, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLevelCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentLevelCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is inflated on its own, and the layout
    // params on its XML root element are not applied here.
    return ViewDataBinding.<FragmentLevelCategoriesBinding>inflateInternal(inflater, R.layout.fragment_level_categories, null, false, component);
  }

  @NonNull
  public static FragmentLevelCategoriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentLevelCategoriesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding, returned for this layout id, to this type.
    return (FragmentLevelCategoriesBinding)bind(component, view, R.layout.fragment_level_categories);
  }
}
