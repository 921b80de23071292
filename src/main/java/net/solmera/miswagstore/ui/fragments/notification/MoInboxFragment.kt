/*
 * Declares a fragment that only binds the inbox layout through BaseFragment and adds no behaviour
 * of its own.
 */
package net.solmera.miswagstore.ui.fragments.notification

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentMoInboxBinding
import net.solmera.miswagstore.ui.base.BaseFragment

class MoInboxFragment : BaseFragment<FragmentMoInboxBinding>(R.layout.fragment_mo_inbox) {

}
