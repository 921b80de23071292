/*
 * Lets the signed-in user edit their name, email, birthdate and gender, starting from the values
 * in SessionManager.userInfo. onCreateView runs init, observe and listener in that order. init
 * fills the fields and gives the session's user info to the view model. listener copies later
 * edits into the view model, and Save either closes at once when nothing changed or calls
 * updateUserInfo. observe handles the update result: it shows a toast, leaves the screen and
 * writes the changed fields back into the session.
 */
package net.solmera.miswagstore.ui.fragments.account

import android.content.res.ColorStateList
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAccountEditBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.formatDate
import net.solmera.miswagstore.utilities.pickDate
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class AccountEditFragment :
    BaseFragment<FragmentAccountEditBinding>(R.layout.fragment_account_edit) {

    /**
     * Tints for the two gender buttons, filled in init and read by selectMale and selectFemale.
     * They stay null until init runs, which happens before any click can reach those methods.
     */
    private var blue: ColorStateList? = null
    private var white: ColorStateList? = null
    private var black: ColorStateList? = null
    private var blueBack: ColorStateList? = null
    private val viewModel: AccountEditViewModel by viewModel()

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "account_edit"
        blue =
            ContextCompat.getColorStateList(requireContext(), R.color.text_blue_action)
        white =
            ContextCompat.getColorStateList(requireContext(), R.color.white)
        black =
            ContextCompat.getColorStateList(requireContext(), R.color.text_black)
        blueBack =
            ContextCompat.getColorStateList(requireContext(), R.color.light_blue_back)

        // also assigns userInfo to the view model even when it is null, and let then fills the
        // form only for a non-null user. A null name, email or birthdate leaves that field as the
        // layout sets it.
        SessionManager.userInfo.also {
            viewModel.userInfo = it
        }?.let {
            it.name?.let { name ->
                binding.nameEditText.setText(name)
            }
            it.email?.let { email ->
                binding.emailEditText.setText(email)
            }
            it.birthdate?.let { date ->
                binding.birthdateEditText.setText(date)
            }
            // 1 = male, 2 = female
            when (it.gender) {
                // Any gender other than 1 or 2 styles neither button and leaves viewModel.gender
                // as it was.
                1 -> {
                    selectMale()
                }
                2 -> {
                    selectFemale()
                }
            }
        }
    }

    private fun observe() {
        viewModel.updateResult.observe(viewLifecycleOwner) {
            // The save button shows progress only while the result is Loading, so Success and
            // Error both clear it.
            binding.saveButton.inProgress = it is Results.Loading
            when (it) {
                is Results.Success -> {
                    val user = it.data
                    activity?.toast(R.string.info_updated, state = ToastState.STATE_SUCCESS)
                    // Popping the back stack does not stop this callback. The session update below
                    // still runs, and it copies into userInfo only the fields the view model
                    // reports as changed.
                    findNavController().popBackStack()
                    if(!viewModel.sameName() && viewModel.userInfo != null){
                        viewModel.userInfo!!.name = viewModel.name
                    }
                    if(!viewModel.sameEmail() && viewModel.userInfo != null){
                        viewModel.userInfo!!.email = viewModel.email
                    }
                    if(!viewModel.sameGender() && viewModel.userInfo != null){
                        viewModel.userInfo!!.gender = viewModel.gender
                    }
                    if(!viewModel.sameBirthdate() && viewModel.userInfo != null){
                        viewModel.userInfo!!.birthdate = viewModel.birthdate
                    }
                    Log.d("SOLMERA_TAG", "observe: ${viewModel.userInfo}")
                    SessionManager.setUserInfo(viewModel.userInfo)
                }
                is Results.Error -> {
                    val error = it.error
                    activity?.toast(error.specificMessage, state = ToastState.STATE_ERROR)
                }
                else -> {}
            }
        }
    }

    private fun listener() {
        binding.maleButton.setClickableWithRippleEffect()
        binding.femaleButton.setClickableWithRippleEffect()

        binding.maleButton.setOnClickListener {
            selectMale()
        }

        binding.femaleButton.setOnClickListener {
            selectFemale()
        }

        binding.cancelButton.apply {
            setOnClickListener {
                findNavController().popBackStack()
            }
        }

        binding.saveButton.setOnClickListener {
            // When nothing differs from the stored info, the screen shows the same success toast
            // and closes without calling updateUserInfo.
            if (viewModel.sameInfo()) {
                activity?.toast(R.string.info_updated, state = ToastState.STATE_SUCCESS)
                findNavController().popBackStack()
            } else {
                viewModel.updateUserInfo()
            }
        }

        // These watchers are attached after init's setText calls, so prefilling the fields does
        // not reach them. Only the user's later edits update viewModel.name and viewModel.email.
        binding.nameEditText.doAfterTextChanged {
            viewModel.name = it.toString()
        }
        binding.emailEditText.doAfterTextChanged {
            viewModel.email = it.toString()
        }

        // The birthdate field opens a date picker instead of taking typed text. The chosen day,
        // month and year are formatted as yyyy-MM-dd, and that one string is both shown in the
        // field and stored in viewModel.birthdate.
        binding.birthdateEditText.setOnClickListener {
            context?.pickDate { year, month, day ->
                val date = formatDate(day, month, year, "yyyy-MM-dd", Locale.ENGLISH    )
                binding.birthdateEditText.setText(date)
                viewModel.birthdate = date
            }
        }
    }

    /**
     * Sets gender to 1 and styles the male button as selected while resetting the female one.
     * selectFemale mirrors this with 2, so exactly one button looks selected after either call.
     */
    private fun selectMale() {
        viewModel.gender = 1
        binding.apply {
            maleIcon.imageTintList = blue
            maleButton.backgroundTintList = blueBack
            maleTextView.setTextColor(blue)

            femaleIcon.imageTintList = black
            femaleButton.backgroundTintList = white
            femaleTextView.setTextColor(black)
        }
    }

    private fun selectFemale() {
        viewModel.gender = 2
        binding.apply {
            femaleIcon.imageTintList = blue
            femaleButton.backgroundTintList = blueBack
            femaleTextView.setTextColor(blue)

            maleIcon.imageTintList = black
            maleButton.backgroundTintList = white
            maleTextView.setTextColor(black)
        }
    }
}
