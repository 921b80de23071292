/*
 * Builds the fragment_more binding by walking the inflated ScrollView tree once. Each view whose
 * id appears in sViewsWithIds goes into the slot given there, and the constructor casts those
 * slots into the eighteen inherited fields. The layout has no variables or observed fields, so
 * binding work reduces to one dirty bit. invalidateAll sets 0x1 and asks for a rebind,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package net.solmera.miswagstore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.solmera.miswagstore.R;

public class FragmentMoreBindingImpl extends FragmentMoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 18 follow this list; slot 0 is reserved for the root, which gives the 19
        // passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.accountView, 1);
        sViewsWithIds.put(R.id.infoContainer, 2);
        sViewsWithIds.put(R.id.favCard, 3);
        sViewsWithIds.put(R.id.favIconView, 4);
        sViewsWithIds.put(R.id.favCountTextView, 5);
        sViewsWithIds.put(R.id.favTitleTextView, 6);
        sViewsWithIds.put(R.id.ordersCard, 7);
        sViewsWithIds.put(R.id.ordersIconView, 8);
        sViewsWithIds.put(R.id.ordersCountTextView, 9);
        sViewsWithIds.put(R.id.pointStoreCard, 10);
        sViewsWithIds.put(R.id.pointsIconView, 11);
        sViewsWithIds.put(R.id.pointsCountTextView, 12);
        sViewsWithIds.put(R.id.languageView, 13);
        sViewsWithIds.put(R.id.cellsGroupLayout, 14);
        sViewsWithIds.put(R.id.logoutView, 15);
        sViewsWithIds.put(R.id.logoutProgressBar, 16);
        sViewsWithIds.put(R.id.changeIconView, 17);
        sViewsWithIds.put(R.id.appVersionTextView, 18);
    }
    @NonNull
    private final android.widget.ScrollView rootView;

    public FragmentMoreBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order, not the slot order, so each cast must match its slot.
        // For example, appVersionTextView, the second argument, reads bindings[18] because its id
        // maps to 18 above.
        super(bindingComponent, root, 0
            , (net.solmera.miswagstore.ui.custom_views.ProfileCellView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (net.solmera.miswagstore.ui.custom_views.ProfileCellView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (net.solmera.miswagstore.ui.custom_views.ProfileCellView) bindings[13]
            , (android.widget.ProgressBar) bindings[16]
            , (net.solmera.miswagstore.ui.custom_views.ProfileCellView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            );
        // Slot 0 is the root, which must be a ScrollView or this cast throws.
        this.rootView = (android.widget.ScrollView) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initializer of mDirtyFlags with 0x1 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and nothing is stored; there are no variable fields.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is registered, so there is no case to
        // match.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; no view is written, because no binding expression targets
            // these views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
