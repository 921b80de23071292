/*
 * Shows the categories for the level named by an "action" argument and turns a tapped category
 * into the action for the next level. onCreateView runs init, which passes the argument to the
 * view model, starts the load and attaches the adapter. It then runs observe, which shows the
 * progress bar while loading and fills the adapter on success. Taps come back through
 * onItemClicked, which builds the next Action and hands it on.
 */
package net.solmera.miswagstore.ui.fragments.l_categories

import android.view.View
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentLevelCategoriesBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.Category
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.adapters.CategoriesAdapter
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import org.koin.androidx.viewmodel.ext.android.viewModel

class LevelCategoriesFragment :
    BaseFragment<FragmentLevelCategoriesBinding>(R.layout.fragment_level_categories),
    BaseAdapter.AdapterClickListener<Category> {

    private val viewModel by viewModel<LevelCategoriesViewModel>()
    private val categoriesAdapter by lazy { CategoriesAdapter(this) }

    override fun onCreateView() {
        super.onCreateView()

        init()
        observe()
        listener()
    }

    override fun onPageRetryClicked() {
        super.onPageRetryClicked()
    }

    private fun init() {
        // The action must be set before getCategories, because the view model chooses which
        // repository call to make from its target.
        viewModel.action = this.arguments?.getParcelable("action")
        viewModel.getCategories()
        // Only the three items targets give "products"; any other target, or a null action, gives
        // an empty screen name.
        screenName = when (viewModel.action?.target) {
                ActionType.L1_ITEMS.target,
                ActionType.L2_ITEMS.target,
                ActionType.L3_ITEMS.target -> "products"
                else -> ""
            }
        binding.categoriesRV.adapter = categoriesAdapter
    }

    private fun observe() {
        viewModel.categories.observe(viewLifecycleOwner) { results ->
            binding.progressBar.visibility = if (results is Results.Loading) View.VISIBLE else View.GONE

            if (results is Results.Success) {
                // A success with null categories adds an empty list, so the list stays as it was.
                categoriesAdapter.addAll(results.data.categories ?: arrayListOf())
            }
        }
    }

    override fun onItemClicked(data: Category, position: Int) {
        // Maps the current "items" level to the matching category level action
        val action = Action(
            when (viewModel.action?.target) {
                // For example, L2_ITEMS becomes L2 with the tapped alias. Any other target,
                // including null, gives an Action whose target is null but which still carries the
                // alias.
                ActionType.L1_ITEMS.target -> ActionType.L1.target
                ActionType.L2_ITEMS.target -> ActionType.L2.target
                ActionType.L3_ITEMS.target -> ActionType.L3.target
                else -> null
            },
            data.alias
        )

        actionClickListener.invoke(action)
    }

    private fun listener() {

    }

}
