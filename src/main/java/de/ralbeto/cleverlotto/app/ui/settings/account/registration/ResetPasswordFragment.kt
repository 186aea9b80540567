/*
 * Screen for requesting a password-reset email. The email field is trimmed and checked when it
 * loses focus, and any edit hides the success or error icon. The reset button and the keyboard's
 * Done action both run resetPassword. It checks the address, blocks the UI and calls LottoKit's
 * user manager. The callback either confirms and steps back in the bottom drawer, or shows the
 * returned error. inputErrorHandler is shared by all checks and is set up in onViewCreated, so it
 * exists before any handler can run.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont
import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.SuccessOrErrorIcon
import de.ralbeto.cleverlotto.app.ui.common.TextInputEditTextCustomFont
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import eu.ralbeto.cleverlotto.de.R

class ResetPasswordFragment : Fragment(), View.OnFocusChangeListener {

    /**
     * Null until initViews runs; resetPassword uses it with !!, so it must not run before the view
     * is created.
     */
    private var inputErrorHandler: InputErrorHandler? = null
    /**
     * Set only after a successful request, and used to fill the confirmation message.
     */
    private var emailAddress: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CLHelper.inflate(inflater, R.layout.screen_registration_reset_password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Each time the keyboard becomes visible, the keyboard is shown on the email field.
        CLHelper.checkKeyboardVisibility(view) { visible ->
            if(visible) CLHelper.showKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
        }
        RegistrationHelper.setupScrollview(view)
    }

    private fun initViews() {
        initializeBackButton()
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).onFocusChangeListener = this
        // Any text change hides the email icon, so an old success or error mark never stays on
        // edited text.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).addTextChangedListener(
            IconRemover(requireView().findViewById(R.id.input_check_email)))
        inputErrorHandler = InputErrorHandler(requireView().findViewById<TextViewCustomFont>(R.id.error_text))

        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.reset_password)) { resetPassword() }
        // Done runs the same path as the reset button and consumes the event. Other IME actions
        // return false and keep their default handling.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).setOnEditorActionListener {  v: TextView, i: Int, k: KeyEvent? -> return@setOnEditorActionListener if(i == EditorInfo.IME_ACTION_DONE) { resetPassword(); true } else false }
    }

    private fun initializeBackButton() {
        // The keyboard is closed before going back, so it does not stay open over the previous
        // step.
        CLHelper.addSpringAnimation(requireView().findViewById(R.id.back)) {
            CLHelper.clearFocusAndCloseKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
            (activity as BottomDrawerActivity).showPreviousStep()
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The cast assumes the listener sits only on EditText views; in this class only the email
        // field registers it.
        if(!hasFocus) { (v as EditText).setText(v.text.trim()) } // trim whitespace when focus is lost

        // Gaining focus shows the email error again if the icon still marks one. Losing focus
        // checks the address only when the field is not empty, so an untouched field shows no
        // error.
        if(v == requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area)) {
            // show or hide error message depending on focus and error status
            if(hasFocus && requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) inputErrorHandler?.show(
                InputErrorHandler.ErrorTyp.Email)
            else if(!hasFocus && CLHelper.isNotEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area)))
                showOrHideErrorMessage(checkEmail())
        }
    }

    /**
     * Empty or invalid text sets the icon to error and passes it to the handler. Otherwise the
     * icon shows success. Both branches return the icon so showOrHideErrorMessage can compare
     * against it.
     */
    private fun checkEmail(): SuccessOrErrorIcon {
        return if(CLHelper.isEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text) ||
            !CLHelper.validateEmail(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString())) {
            requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showError(InputErrorHandler.ErrorTyp.Email)
            inputErrorHandler?.let { it.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)) }
            requireView().findViewById(R.id.input_check_email)
        } else { requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showSuccess(); requireView().findViewById(R.id.input_check_email) }
    }

    override fun onResume() {
        super.onResume()
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ACCOUNTPASSWORDRESET())
    }

    private fun resetPassword() {
        checkEmail()
        showOrHideErrorMessage(null)

        if(!inputErrorHandler!!.hasError()) {

            // Blocks the drawer and swaps the button label for the spinner until the callback
            // runs.
            showLoadingActivity()
            LottoKit.userManager().requestPasswordReset(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString()) { success, error ->
                if(success) {
                    CLHelper.clearFocusAndCloseKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
                    emailAddress = requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString()
                    if(activity != null) CLM.getUIFactory().createInAppNotification(
                        true,
                        getString(R.string.accounts_we_did_send_an_email, emailAddress)
                    ).show(activity!!)
                    (context as BottomDrawerActivity).showPreviousStep()
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTPASSWORDRESET())
                }
                else if(error == UserOperationError.INVALIDLOGINNAME()) inputErrorHandler?.show(R.string.accounts_error_email_not_found)
                else inputErrorHandler?.show(error)

                // Runs after both success and failure, so the UI is always unblocked once the
                // request ends.
                stopLoadingActivity()
            }
        }
    }

    /**
     * Given the email icon, an Email error is shown only if that type is not already showing. It
     * is hidden only while Email is the current type, so an error of another type stays. Given
     * null, the icon alone decides, and hide clears any type.
     */
    private fun showOrHideErrorMessage(inputToCheck: SuccessOrErrorIcon?) {
        if(inputToCheck == requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)) {
            if(inputToCheck!!.hasError()) {
                if(inputErrorHandler?.errorTyp() != InputErrorHandler.ErrorTyp.Email) inputErrorHandler?.show(
                    InputErrorHandler.ErrorTyp.Email)
            }
            else if(!inputToCheck.hasError() && inputErrorHandler?.errorTyp() == InputErrorHandler.ErrorTyp.Email) inputErrorHandler?.hide()
        } else if(inputToCheck == null) {
            if(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Email)
            else inputErrorHandler?.hide()
        }
    }

    /**
     * Clears the validation icon on every keystroke; it never validates by itself.
     */
    class IconRemover(val icon: SuccessOrErrorIcon) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            icon.hide()
        }
    }

    private fun showLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(true)
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // Clearing the label leaves the progress bar alone on the button; stopLoadingActivity puts
        // the text back.
        requireView().findViewById<TextViewCustomFont>(R.id.reset_password).text = null
    }
    private fun stopLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(false)
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        requireView().findViewById<TextViewCustomFont>(R.id.reset_password).setText(R.string.accounts_reset_password)
    }
}
