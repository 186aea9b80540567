/*
 * First step of a three-step registration flow shown in a bottom drawer. It collects a name,
 * validates it, and stores it in the hosting BottomDrawerActivity's currentArguments under "name".
 * It then either opens RegistrationSecondPageFragment or goes back to the previous step.
 * onViewCreated calls initViews, which restores the stored name and wires the focus, text,
 * editor-action and click listeners. checkName marks the SuccessOrErrorIcon, and
 * showOrHideErrorMessage keeps the InputErrorHandler text in line with that icon.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.SuccessOrErrorIcon
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.UserOperationError

import eu.ralbeto.cleverlotto.de.R

// The views of screen_registration_first_page, looked up by id.
private val View.input_name_area: EditText get() = findViewById(R.id.input_name_area)
private val View.input_check_name: SuccessOrErrorIcon get() = findViewById(R.id.input_check_name)
private val View.error_text: TextView get() = findViewById(R.id.error_text)
private val View.enter_name_button: View get() = findViewById(R.id.enter_name_button)
private val View.back: View get() = findViewById(R.id.back)
private val android.app.Activity.input_name_area: EditText get() = findViewById(R.id.input_name_area)

class RegistrationFirstPageFragment : RegistrationBottomDrawerFragment(), View.OnFocusChangeListener {

    // Created in initViews, so it is null until the view exists; enterName asserts it with !! on
    // that basis.
    private var inputErrorHandler: InputErrorHandler? = null
    var name: String? = null
//region Lifecycle

    override fun getCurrentStep() = 1
    override fun getNumSteps() = 3
    override fun isBackVisible() = true
    override fun isCloseVisible() = false
    override fun isStepCountVisible() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_registration_first_page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        CLHelper.checkKeyboardVisibility(view, object: CLHelper.OnKeyboardVisibleResultCallback {
            override fun isVisible(isKeyboardVisible: Boolean) {
                if (isKeyboardVisible) {
                    CLHelper.showKeyboard(requireView().input_name_area)
                }
            }
        })
    }

//endregion

//region init

    private fun initViews() {
        initializeBackButton()

        // Restore arguments (if provided)
        requireView().input_name_area.setText((activity as? BottomDrawerActivity)?.currentArguments?.getString("name"))
        // Moves the cursor to the end of the restored text; with no stored name the field is empty
        // and the cursor sits at 0.
        requireView().input_name_area.setSelection(requireView().input_name_area.length())

        requireView().input_name_area.onFocusChangeListener = this

        // Any edit hides the previous success or error mark, so a stale result is not shown while
        // the user types.
        requireView().input_name_area.addTextChangedListener(IconRemover(requireView().input_check_name))

        inputErrorHandler = InputErrorHandler(requireView().error_text)
        CLHelper.addSpringAnimation(requireView().enter_name_button, View.OnClickListener { enterName() })

        // The keyboard's Next action submits like the button; returning true consumes the action,
        // and other actions fall through to default handling.
        requireView().input_name_area.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                enterName()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    // Hides the given icon on every text change; the before and after callbacks are intentionally
    // empty.
    class IconRemover(val icon: SuccessOrErrorIcon) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            icon.hide()
        }
    }

//endregion

//region Operations

    private fun enterName() {
        // checkName updates the icon first; passing null then makes showOrHideErrorMessage decide
        // purely from the icon's error state.
        checkName()
        showOrHideErrorMessage(null)

        // Only a name without an error is saved and advances the flow.
        if (!inputErrorHandler!!.hasError()) {
            (activity as? BottomDrawerActivity)?.currentArguments?.putString("name", requireActivity().input_name_area.text.toString())
            (activity as? BottomDrawerActivity)?.showNextStep(RegistrationSecondPageFragment())
        }
    }

//endregion

//region Helper

    private fun initializeBackButton() {
        CLHelper.addSpringAnimation(requireView().back, View.OnClickListener {
            // If the field had focus, clearing it fires onFocusChange, which trims the text before
            // it is read and saved below.
            CLHelper.clearFocusAndCloseKeyboard(requireView().input_name_area)

            // Save the entered name in the arguments
            val data = view?.findViewById<TextView>(R.id.input_name_area)?.text.toString()
            (activity as? BottomDrawerActivity)?.currentArguments?.putString("name", data)

            (activity as? BottomDrawerActivity)?.showPreviousStep()
        })
    }

    override fun showError(error: UserOperationError) {
    }

//endregion

//region On focus listener

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Leaving a field trims it, e.g. "  Anna " becomes "Anna"; the cast assumes the listener
        // sits only on EditTexts.
        if (!hasFocus) {
            (view as EditText).setText(view.text.trim())
        }

        if (view == requireView().input_name_area) {
            // Refocusing a field already marked invalid shows its name error message again.
            if (hasFocus && requireView().input_check_name.hasError()) {
                inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Name)
            }
            else if (!hasFocus && CLHelper.isNotEmpty(requireView().input_name_area)) {
                showOrHideErrorMessage(checkName())
            }
        }
    }

    private fun checkName(): SuccessOrErrorIcon {
        // Both an empty text and a name rejected by CLHelper.validateName count as an error.
        if (CLHelper.isEmpty(requireView().input_name_area.text) || !CLHelper.validateName(requireView().input_name_area.text.toString())) {
            requireView().input_check_name.showError(InputErrorHandler.ErrorTyp.Name)
            inputErrorHandler?.show(requireView().input_check_name)
            return requireView().input_check_name
        }
        requireView().input_check_name.showSuccess()
        return requireView().input_check_name
    }

    private fun showOrHideErrorMessage(inputToCheck: SuccessOrErrorIcon?) {
        if (inputToCheck == requireView().input_check_name) {
            // Skips the show call when the handler already displays the Name error.
            if (inputToCheck!!.hasError() && inputErrorHandler?.errorTyp() != InputErrorHandler.ErrorTyp.Name) {
                inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Name)
                return
            }
            // Clears the message only if it currently belongs to the name field.
            if (!inputToCheck.hasError() && inputErrorHandler?.errorTyp() == InputErrorHandler.ErrorTyp.Name) {
                inputErrorHandler?.hide()
            }
        }
        else if (inputToCheck == null) {
            if (requireView().input_check_name.hasError()) {
                inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Name)
            } else {
                inputErrorHandler?.hide()
            }
        }
    }

//endregion

}
