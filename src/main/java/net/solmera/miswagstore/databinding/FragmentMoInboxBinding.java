package net.solmera.miswagstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import net.solmera.miswagstore.R;

/**
 * Binding for R.layout.fragment_mo_inbox: the cards container above the inbox container.
 */
public abstract class FragmentMoInboxBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView cardsContainerView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * The containers are final and are set only here.
   */
  protected FragmentMoInboxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView cardsContainerView, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardsContainerView = cardsContainerView;
    this.fragmentContainerView = fragmentContainerView;
  }

  /**
   * Uses the default component. When attachToRoot is false, the parent only supplies layout
   * params.
   */
  @NonNull
  public static FragmentMoInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoInboxBinding>inflateInternal(inflater, R.layout.fragment_mo_inbox, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the container view gets no layout params from a container.
   */
  @NonNull
  public static FragmentMoInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMoInboxBinding>inflateInternal(inflater, R.layout.fragment_mo_inbox, null, false, component);
  }

  /**
   * The view must be the root of fragment_mo_inbox, since that layout id is what bind matches
   * against.
   */
  @NonNull
  public static FragmentMoInboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentMoInboxBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMoInboxBinding)bind(component, view, R.layout.fragment_mo_inbox);
  }
}
