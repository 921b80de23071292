/*
 * Builds the fragment_l3 binding in three steps: one walk of the inflated tree collects the views
 * into a slot array, the constructor casts each slot into its field, and the included filter bar
 * arrives as its own child binding. The layout has no variables, so the only remaining work is
 * keeping that child in step: invalidation, rebinding, pending checks and the lifecycle owner are
 * all forwarded to filter. Bit 0x1 of mDirtyFlags marks a change reported by filter, and bit 0x2
 * marks a full invalidate. executeBindings clears both bits.
 */
package net.solmera.miswagstore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.solmera.miswagstore.R;

public class FragmentL3BindingImpl extends FragmentL3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 12 slots: root at 0, meow at 1, the filter bar binding at 2, and the nine
        // id-mapped views at 3 to 11. The include entry tells the mapper that the filter_bar
        // layout inside slot 1 places its binding in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"filter_bar"},
            new int[] {2},
            new int[] {R.layout.filter_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.homeAppBar, 3);
        sViewsWithIds.put(R.id.composeView, 4);
        sViewsWithIds.put(R.id.blocksRV, 5);
        sViewsWithIds.put(R.id.searchView, 6);
        sViewsWithIds.put(R.id.clearFilterButton, 7);
        sViewsWithIds.put(R.id.filtersRV, 8);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 9);
        sViewsWithIds.put(R.id.productRV, 10);
        sViewsWithIds.put(R.id.stateView, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public FragmentL3BindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentL3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, reserving local field 0 for filter. Arguments follow the
        // field order while indices follow the slots, so blocksRV, mapped to 5 above, reads
        // bindings[5].
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.compose.ui.platform.ComposeView) bindings[4]
            , (net.solmera.miswagstore.databinding.FilterBarBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (net.solmera.miswagstore.ui.blocks.SearchBlockView) bindings[6]
            , (net.solmera.miswagstore.ui.custom_views.StateView) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[9]
            );
        // Registers filter as a child, so its changes reach onFieldChange with local field id 0.
        setContainedBinding(this.filter);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        // meow has no entry in sViewsWithIds, so the mapper found it by its binding tag; that tag
        // is cleared here, as the root's is.
        this.meow.setTag(null);
        // Stores this binding on the root view, so a later bind or DataBindingUtil.getBinding on
        // the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        filter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if either this binding or filter has any, so a caller waiting
            // for bindings to settle also waits for the included bar.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (filter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        filter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFilter((net.solmera.miswagstore.databinding.FilterBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilter(net.solmera.miswagstore.databinding.FilterBarBinding Filter, int fieldId) {
        // 0 is the id for "all fields changed"
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings in this same pass instead of leaving them for a
        // separately scheduled rebind.
        executeBindingsOn(filter);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): filter
        flag 1 (0x2L): null
    flag mapping end*/
}
