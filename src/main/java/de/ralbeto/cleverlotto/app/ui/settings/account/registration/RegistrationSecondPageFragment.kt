/*
 * Runs the second of three registration steps in a bottom drawer, where the user enters an email
 * address. The field is prefilled from the activity's shared arguments under "emailAddress". It is
 * validated when focus leaves and when the user submits, and the result is shown by a
 * SuccessOrErrorIcon next to the field plus an InputErrorHandler text line. On submit or back, the
 * field's text is written back to those arguments so the neighbouring steps can restore it.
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
import de.ralbeto.cleverlotto.app.ui.common.TextInputEditTextCustomFont
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.UserOperationError

import eu.ralbeto.cleverlotto.de.R

class RegistrationSecondPageFragment : RegistrationBottomDrawerFragment(), View.OnFocusChangeListener {

    /**
     * Created in initViews, so it stays null until the view exists, and showError calls before
     * then do nothing.
     */
    private var inputErrorHandler: InputErrorHandler? = null

    override fun showError(error: UserOperationError) {
        this.inputErrorHandler?.show(error)
    }

    override fun getCurrentStep(): Int {
        return 2
    }

    override fun getNumSteps(): Int {
        return 3
    }

    override fun isBackVisible(): Boolean {
        return true
    }

    override fun isCloseVisible(): Boolean {
        return false
    }

    override fun isStepCountVisible(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_registration_second_page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Whenever the keyboard becomes visible, it is pointed back at the email field.
        CLHelper.checkKeyboardVisibility(view) { visible ->
            if (visible) {
                CLHelper.showKeyboard(requireView().findViewById(R.id.input_email_area))
            }
        }
    }

    private fun initViews() {
        initializeBackButton()

        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).setText((activity as? BottomDrawerActivity)?.currentArguments?.getString("emailAddress"))
        // Puts the cursor after any prefilled address instead of at its start.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).setSelection(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).length())
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).requestFocus()
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).onFocusChangeListener = this
        // Any edit hides the validation icon, so an old success or error mark does not stay up
        // while the user types.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).addTextChangedListener(IconRemover(requireView().findViewById(R.id.input_check_email)))

        this.inputErrorHandler = InputErrorHandler(requireView().findViewById<TextView>(R.id.error_text))

        CLHelper.addSpringAnimation(requireView().findViewById(R.id.enter_email)) {
            enterEmail()
        }

        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).requestFocus()

        // The keyboard's Next action submits like the enter button; other actions return false so
        // default handling continues.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                enterEmail()
                true
            } else {
                false
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Trims surrounding whitespace on blur; the cast expects this listener to be attached only
        // to EditText views.
        if (!hasFocus) {
            val editText = v as EditText
            editText.setText(editText.text.trim())
        }

        if (v === requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area)) {
            // Refocusing a field whose icon already shows an error brings up the
            // registration-specific email message.
            if (hasFocus && requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) {
                this.inputErrorHandler?.show(InputErrorHandler.ErrorTyp.EmailRegistration)
            } else {
                // A blank field is not validated on blur, so leaving it empty shows no error until
                // submit.
                if (!hasFocus && CLHelper.isNotEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))) {
                    showOrHideErrorMessage(checkEmail())
                }
            }
        }
    }

    private fun enterEmail() {
        // checkEmail sets the icon, then the null argument makes showOrHideErrorMessage copy the
        // icon's state into the handler.
        checkEmail()
        showOrHideErrorMessage(null)

        // Advances only when the handler reports no error; the stored address is the field text
        // exactly as shown.
        if (!this.inputErrorHandler!!.hasError()) {
            view?.findViewById<TextView>(R.id.input_email_area)?.text.toString().also {
                (activity as? BottomDrawerActivity)?.currentArguments?.putString("emailAddress", it)
            }

            (activity as? BottomDrawerActivity)?.showNextStep(RegistrationThirdPageFragment())
        }
    }

    private fun initializeBackButton() {
        CLHelper.addSpringAnimation(requireView().findViewById(R.id.back)) {
            (activity as? BottomDrawerActivity)?.let { bottomDrawerActivity ->
                bottomDrawerActivity.currentArguments?.let {
                    // Saves the current text even if it is invalid, so initViews can restore it
                    // when the user comes back to this step.
                    it.putString(
                            "emailAddress",
                            bottomDrawerActivity.findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString()
                    )
                }

                bottomDrawerActivity.showPreviousStep()
            }
        }
    }

    /**
     * Example: "" fails the emptiness test and marks the icon with ErrorTyp.Email; a non-empty
     * text that validateEmail accepts shows success. The icon is returned so callers can compare
     * it by identity.
     */
    private fun checkEmail(): SuccessOrErrorIcon {
        if (!CLHelper.isEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text)
            && CLHelper.validateEmail(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString())) {
            requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showSuccess()
        } else {
            requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showError(InputErrorHandler.ErrorTyp.Email)
            this.inputErrorHandler?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email))
        }

        return requireView().findViewById(R.id.input_check_email)
    }

    private fun showOrHideErrorMessage(inputToCheck: SuccessOrErrorIcon?) {
        // With the email icon passed in, it switches only the EmailRegistration message on or off
        // and leaves other error types shown.
        if (inputToCheck === requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)) {
            // Invalid input gets the registration message unless it is already showing; valid
            // input hides it only if that message is the one shown.
            if (inputToCheck!!.hasError() && this.inputErrorHandler?.errorTyp() !== InputErrorHandler.ErrorTyp.EmailRegistration) {
                this.inputErrorHandler?.show(InputErrorHandler.ErrorTyp.EmailRegistration)
            }
            else if (!inputToCheck.hasError() && (this.inputErrorHandler?.errorTyp() ?: null) === InputErrorHandler.ErrorTyp.EmailRegistration) {
                this.inputErrorHandler?.hide()
            }
        } else if (inputToCheck == null) {
            if (requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) {
                this.inputErrorHandler?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email))
            } else {
                this.inputErrorHandler?.hide()
            }
        }
    }

    /**
     * Text watcher that hides the given icon on every text change and ignores the before and after
     * callbacks.
     */
    class IconRemover(val icon: SuccessOrErrorIcon) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this.icon.hide()
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
