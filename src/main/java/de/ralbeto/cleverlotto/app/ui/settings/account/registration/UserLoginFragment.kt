/*
 * Runs the email login step inside a bottom drawer. It checks the two fields on the device, then
 * sends both values to the LottoKit user manager. Focus changes trim and recheck each field, and
 * typing clears that field's icon through IconRemover. The shared inputErrorText shows at most one
 * message. Validation and the login reply both update it. The reply either closes the drawer with
 * a result that carries hasDataToMigrate, or restores the button and shows the server error.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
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
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler

import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.cleverlotto.de.R

import java.net.URLEncoder

/**
 * The fragment is the focus listener for both input fields, so one onFocusChange method handles
 * trimming and checking for email and password alike.
 */
class UserLoginFragment : Fragment(), View.OnFocusChangeListener {
    /**
     * Stays null until initViews builds it; loginUser dereferences it with !!, so a login must
     * only be started once the view exists.
     */
    private var inputErrorText: InputErrorHandler? = null
    /**
     * Set in onViewCreated from the stored ticket bundle count (a count of 3 gives true, 0 gives
     * false) and read only when a login succeeds.
     */
    internal var hasDataToMigrate: Boolean = false

    /**
     * Receives the result of LottoKit.userManager().login. Tracking is sent for both outcomes
     * before any UI work, and all view changes are posted through runOnUIThread.
     */
    private val responseHandler = object : UserOperationHandler {
        override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
            // Do tracking.
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTLOGIN("E-Mail", success))

            FKHelper.runOnUIThread {
                if (success) {
                    // On success, focus leaves the sign-in button and the keyboard is hidden
                    // before the drawer goes away.
                    CLHelper.clearFocusAndCloseKeyboard(requireView().findViewById<TextViewCustomFont>(R.id.login_user))

                    CLM.getPreferences().updateLastVerfyEmailNotificationTimestamp()


                    // Result code 302 and the extra are set on the activity before close is
                    // called, so the activity already holds the migration flag when the drawer
                    // closes.
                    activity?.setResult(302, Intent().putExtra("show-migration-dialog", hasDataToMigrate))
                    (activity as? BottomDrawerActivity)?.close()
                } else {
                    // On failure, the UI is unblocked and the button label restored before the
                    // server error is shown.
                    stopLoadingActivity()
                    inputErrorText?.show(error)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_registration_login)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews looks everything up through requireView, so it can only run here, after
        // onCreateView has returned the inflated layout.
        initViews()
        // Whenever the keyboard is reported visible, it is shown for the email field.
        CLHelper.checkKeyboardVisibility(view, object : CLHelper.OnKeyboardVisibleResultCallback {
            override fun isVisible(isVisible: Boolean) {
                if (isVisible) {
                    CLHelper.showKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
                }
            }
        })

        RegistrationHelper.setupScrollview(view)

        hasDataToMigrate = LottoKit.core().queryTicketBundlesCount() > 0
    }

    private fun initViews() {
        initializeBackButton()
        initializeForgottenPasswordButton()

        // Each field gets this fragment as its focus listener and its own IconRemover bound to the
        // matching check icon.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).onFocusChangeListener = this
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).addTextChangedListener(IconRemover(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)))
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).onFocusChangeListener = this
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).addTextChangedListener(IconRemover(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password)))
        // This creates the single error text shared by the focus checks, loginUser and the failure
        // branch of responseHandler.
        inputErrorText = InputErrorHandler(requireView().findViewById<TextViewCustomFont>(R.id.error_text))

        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.login_user), object : View.OnClickListener {
            override fun onClick(view: View?) {
                loginUser()
            }
        })

        // Focus starts on the email field, so the first focus change it receives is a loss when
        // the user moves on.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).requestFocus()

        // This moves the cursor to the end of any text already in the password field. An empty
        // field is skipped.
        if (requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).length() > 0) {
            requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).setSelection(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).length())
        }

        // The keyboard's Done key submits just like the sign-in button. Other actions return false
        // so their default handling still runs.
        requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(editText: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginUser()
                    return true
                }

                return false
            }
        })
    }

    private fun initializeForgottenPasswordButton() {
        // Closes the keyboard, then pushes ResetPasswordFragment as the next drawer step.
        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.forgotten_password), object : View.OnClickListener {
            override fun onClick(view: View?) {
                CLHelper.clearFocusAndCloseKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
                (activity as BottomDrawerActivity).showNextStep(ResetPasswordFragment())
            }
        })
    }

    /**
     * Both checks always run so both icons are current. Then showOrHideErrorMessage(null) picks
     * the first failing field, email before password. The request is sent only if no error
     * remains, so an email of "a@b" shows the email error and no call is made.
     */
    private fun loginUser() {
        checkEmail()
        checkPassword()
        showOrHideErrorMessage(null)

        if (!inputErrorText!!.hasError()) {
            showLoadingActivity()
            val email = URLEncoder.encode(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString(), "UTF-8")
            val password = URLEncoder.encode(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area).text.toString(), "UTF-8")
            LottoKit.userManager().login(email, password, responseHandler)
        }
    }

    /**
     * Undoes showLoadingActivity: it unblocks the drawer, brings back the sign-in label and hides
     * the spinner.
     */
    internal fun stopLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(false)

        requireView().findViewById<TextViewCustomFont>(R.id.login_user).setText(R.string.accounts_sign_in)
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
    }

    /**
     * Blocks the drawer UI while the request runs and clears the button label so the progress bar
     * shows in its place.
     */
    private fun showLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(true)

        requireView().findViewById<TextViewCustomFont>(R.id.login_user).text = null
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
    }

    private fun initializeBackButton() {
        // Closes the keyboard, then returns to the previous drawer step.
        CLHelper.addSpringAnimation(requireView().findViewById<ImageView>(R.id.back), object : View.OnClickListener {
            override fun onClick(view: View?) {
                CLHelper.clearFocusAndCloseKeyboard(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))
                (activity as BottomDrawerActivity).showPreviousStep()
            }
        })
    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            (v as EditText).setText(v.text.trim())
        }

        // When the field gains focus with an earlier error, the message is shown again. When a
        // non-empty field loses focus, it is checked again. An empty field that loses focus is
        // left alone.
        if (v == requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area)) {
            if (hasFocus && requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) {
                inputErrorText?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email))
            } else if (!hasFocus && CLHelper.isNotEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area))) {
                showOrHideErrorMessage(checkEmail())
            }
        }

        if (v == requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area)) {
            if (hasFocus && requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password).hasError()) {
                inputErrorText?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password))
            } else if (!hasFocus && CLHelper.isNotEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area))) {
                showOrHideErrorMessage(checkPassword())
            }
        }
    }

    /**
     * The password icon is marked as success first and switched to PasswordEmpty only when the
     * field is empty. Length and content are not checked, and the password icon is returned in
     * both cases.
     */
    private fun checkPassword(): SuccessOrErrorIcon {
        requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password)?.showSuccess()
        val passwordInputText = requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_password_area)

        if (CLHelper.isEmpty(passwordInputText?.text)) {
            requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password).showError(InputErrorHandler.ErrorTyp.PasswordEmpty)
            inputErrorText?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password))
            return requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password)
        }

        return requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password)
    }

    /**
     * An empty field and one rejected by CLHelper.validateEmail both get the same Email error
     * type. The email icon is always returned.
     */
    private fun checkEmail(): SuccessOrErrorIcon {
        if (!CLHelper.isEmpty(requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text)) {
            val emailInputTextString = requireView().findViewById<TextInputEditTextCustomFont>(R.id.input_email_area).text.toString()
            if (CLHelper.validateEmail(emailInputTextString)) {
                requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showSuccess()
            } else {
                requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showError(InputErrorHandler.ErrorTyp.Email)
            }
        } else {
            requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).showError(InputErrorHandler.ErrorTyp.Email)
        }

        return requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)
    }

    /**
     * For one field's icon, its message is shown only if the current message is of another type,
     * and hidden only if the message belongs to that field. A message from the other field
     * therefore stays until that field passes.
     */
    private fun showOrHideErrorMessage(inputToCheck: SuccessOrErrorIcon?) {
        if (inputToCheck == requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email)) {
            if (inputToCheck!!.hasError() && inputErrorText?.errorTyp() != InputErrorHandler.ErrorTyp.Email) {
                inputErrorText?.show(InputErrorHandler.ErrorTyp.Email)
            } else if (!inputToCheck.hasError() && inputErrorText?.errorTyp() == InputErrorHandler.ErrorTyp.Email) {
                inputErrorText?.hide()
            }
        } else if (inputToCheck == requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password)) {
            if (inputToCheck!!.hasError() && inputErrorText?.errorTyp() != InputErrorHandler.ErrorTyp.Password) {
                inputErrorText?.show(InputErrorHandler.ErrorTyp.Password)
            } else if (!inputToCheck.hasError() && (inputErrorText?.errorTyp() == InputErrorHandler.ErrorTyp.Password || inputErrorText?.errorTyp() == InputErrorHandler.ErrorTyp.PasswordEmpty)) {
                inputErrorText?.hide()
            }
        } else if (inputToCheck == null) {
            if (requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email).hasError()) {
                inputErrorText?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_email))
            } else if (requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password).hasError()) {
                inputErrorText?.show(requireView().findViewById<SuccessOrErrorIcon>(R.id.input_check_password))
            } else {
                inputErrorText?.hide()
            }
        }
    }

    /**
     * Any text change hides the bound icon, so an old success or error mark disappears until the
     * next check.
     */
    class IconRemover(val icon: SuccessOrErrorIcon): TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { icon.hide() }
    }
}
