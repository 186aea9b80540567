/*
 * Runs the last of three registration steps in a bottom drawer: a password field is prefilled from
 * the activity's shared arguments, checked when it loses focus and on submit, and then sent with
 * the name and e-mail from earlier steps through LottoKit.user().setIdentity. Checking sets a
 * SuccessOrErrorIcon first, and the InputErrorHandler text is then brought in line with it.
 * Submitting blocks the drawer and swaps the button label for a progress bar until the response
 * handler undoes this on the UI thread. On success the flow moves on to the newsletter step; on
 * failure the typed password is saved back into the arguments and page 2 is shown with the error.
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
import android.widget.TextView

import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.SuccessOrErrorIcon
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler

import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.cleverlotto.de.R

// The views of screen_registration_third_page, looked up by id.
private val View.input_password_area: EditText get() = findViewById(R.id.input_password_area)
/**
 * Each of these properties runs findViewById on every access, so nothing is cached and a view must
 * exist when they are read.
 */
private val View.input_check_password: SuccessOrErrorIcon get() = findViewById(R.id.input_check_password)
private val View.error_text: TextView get() = findViewById(R.id.error_text)
private val View.enter_password: TextView get() = findViewById(R.id.enter_password)
private val View.progressbar: View get() = findViewById(R.id.progressbar)
private val View.back: View get() = findViewById(R.id.back)
/**
 * Reads the password field through the activity's view tree, which the response handler and back
 * button use.
 */
private val android.app.Activity.input_password_area: EditText get() = findViewById(R.id.input_password_area)

class RegistrationThirdPageFragment : RegistrationBottomDrawerFragment(), View.OnFocusChangeListener {
    // Stays null until initViews runs; enterPassword dereferences it with !!, so it may only run
    // after initViews, which wires the buttons that call it.
    private var inputErrorText: InputErrorHandler? = null

    // The tracking event is sent before the UI thread hop, and it reports the same success flag
    // the UI then acts on.
    private val registrationResponseHandler = object : UserOperationHandler {
        override fun onUserOperationCompleted(success : Boolean, error: UserOperationError?) {
            CleverLottoHelper.tracking().trackEvent(
                CleverLottoTrackingEvent.ACCOUNTREGISTER(
                    "E-Mail",
                    success
                )
            )
            // All view access in the result is placed inside runOnUIThread, since requireView and
            // the activity calls touch views.
            FKHelper.runOnUIThread() {
                // Runs before either branch, so the UI is unblocked and the button label restored
                // on success and on failure alike.
                stopLoadingActivity()
                if (success) {
                    //Focus zurücksetzen durch einen nicht focusable wert!
                    CLHelper.clearFocusAndCloseKeyboard(requireView().enter_password)
                    CLM.getPreferences().updateLastVerfyEmailNotificationTimestamp()
                    activity?.setResult(301)
                    (activity as? BottomDrawerActivity)?.showNextStep(NewsletterCheckFragment())
                } else {
                    inputErrorText?.show(error)
                    val bottomDrawerActivity = activity as? BottomDrawerActivity
                    bottomDrawerActivity?.currentArguments?.let {
                        // Saved so that when this page is shown again, initViews can prefill the
                        // field from the "password" argument.
                        it.putString("password", bottomDrawerActivity.input_password_area.text.toString())
                    }
                    // Page 2 receives the error so it can be shown there.
                    bottomDrawerActivity?.goBackToPage(2, error)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_registration_third_page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        CLHelper.checkKeyboardVisibility(view, object : CLHelper.OnKeyboardVisibleResultCallback {
            override fun isVisible(isVisible: Boolean) {
                if (isVisible) {
                    // Whenever the keyboard is reported visible, it is shown again for the
                    // password field so typing goes there.
                    CLHelper.showKeyboard(requireView().input_password_area)
                }
            }
        })
    }

    override fun showError(error: UserOperationError) {}


    private fun initViews() {
        //Zurück Button
        initializeBackButton()

        //Passwort Eingabefeld
        requireView().input_password_area.setText((activity as? BottomDrawerActivity)?.currentArguments?.getString("password"))
        // Puts the cursor after any prefilled text.
        requireView().input_password_area.setSelection(requireView().input_password_area.length())
        requireView().input_password_area.onFocusChangeListener = this
        // Any edit hides the check icon, so an old success or error mark does not stay while the
        // user types.
        requireView().input_password_area.addTextChangedListener(IconRemover(requireView().input_check_password))

        //  Error Message
        inputErrorText = InputErrorHandler(requireView().error_text)

        //Enter button
        CLHelper.addSpringAnimation(requireView().enter_password, object : View.OnClickListener {
            override fun onClick(v: View?) {
                enterPassword()
            }
        })
        // Taking focus here calls onFocusChange with hasFocus true, which shows the Password
        // message again if the icon already holds an error.
        requireView().input_password_area.requestFocus()
        if (requireView().input_password_area.length() > 0)
            requireView().input_password_area.setSelection(requireView().input_password_area.length())

        //Bei "Done" des Keyboards enterPassword() ausführen
        requireView().input_password_area.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action submits; returning false for other actions leaves them to
                // the default handling.
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterPassword()
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {

        // if hasFocus = false then delete leading and trailing spaces
        if (!hasFocus) {
            // The cast assumes every view registered with this listener is an EditText; here only
            // the password field is.
            val editText = view as EditText
            // Example: "  abc1 " becomes "abc1". This setText also fires IconRemover, and the
            // check that follows on blur sets the icon again from the trimmed text.
            editText.setText(editText.text.trim())
        }

        // If the "Password" input field triggered the onFocusChange interface
        if (view == requireView().input_password_area) {

            // if the field gains focus while input_check_password already shows an error (red),
            // show the Password error message again
            if (hasFocus && requireView().input_check_password.hasError()) {
                inputErrorText?.show(InputErrorHandler.ErrorTyp.Password)
            }

            else if (!hasFocus && CLHelper.isNotEmpty(requireView().input_password_area)) {
                // An empty field is not checked when left, so tabbing through it shows no error
                // until submit.
                showOrHideErrorMessage(checkPassword())
            }
        }
    }

    private fun enterPassword(){
        // checkPassword sets the icon; passing null next makes the error text follow the icon,
        // shown if it has an error and hidden otherwise.
        checkPassword()
        showOrHideErrorMessage(null)

        // The request is sent only when no error text remains after that sync.
        if(!inputErrorText!!.hasError()) {

            showLoadingActivity()

            // A missing name or e-mail argument is sent as an empty string.
            LottoKit.user().setIdentity(
                (activity as? BottomDrawerActivity)?.currentArguments?.getString("name")
                    ?: "",
                (activity as? BottomDrawerActivity)?.currentArguments?.getString("emailAddress")
                    ?: "",
                view?.findViewById<TextView>(R.id.input_password_area)?.text.toString(),
                registrationResponseHandler
            )
        }
    }

    // Undoes showLoadingActivity: the UI is unblocked, the "next" label comes back, and the
    // progress bar is hidden.
    fun stopLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(false)
        requireView().enter_password.setText(R.string.next)
        requireView().progressbar.visibility = View.GONE
    }

    private fun showLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(true)
        // Clearing the label leaves the button empty while the progress bar is visible.
        requireView().enter_password.text = null
        requireView().progressbar.visibility = View.VISIBLE
    }

    private fun initializeBackButton(){
        //Zurück Button
        CLHelper.addSpringAnimation(requireView().back, object : View.OnClickListener {
            override fun onClick(view: View?) {
                CLHelper.clearFocusAndCloseKeyboard(requireView().input_password_area)
                val bottomDrawerActivity = activity as? BottomDrawerActivity
                bottomDrawerActivity?.currentArguments?.let {
                    // Keeps the typed password in the shared arguments so it is prefilled if the
                    // user comes forward again.
                    it.putString("password", bottomDrawerActivity.input_password_area.text.toString())
                }
                bottomDrawerActivity?.showPreviousStep()
            }
        })
    }

    // This page is step 3 of 3 in the shown step count.
    override fun getCurrentStep(): Int {
        return 3
    }
    override fun getNumSteps(): Int {
        return 3
    }

    override fun isStepCountVisible(): Boolean {
        return true
    }

    override fun isBackVisible(): Boolean {
        return true
    }

    override fun isCloseVisible(): Boolean {
        return false
    }

    private fun checkPassword(): SuccessOrErrorIcon {
        // The icon is reset to success first, so a valid password leaves it green; an empty field
        // then gives PasswordEmpty, and text that fails validatePassword gives Password.
        requireView().input_check_password?.showSuccess()
        if (CLHelper.isEmpty(requireView().input_password_area?.text)) {
            requireView().input_check_password.showError(InputErrorHandler.ErrorTyp.PasswordEmpty)
            inputErrorText?.show(requireView().input_check_password)
        } else if (!CLHelper.validatePassword(requireView().input_password_area.text.toString())){
            requireView().input_check_password.showError(InputErrorHandler.ErrorTyp.Password)
            inputErrorText?.show(requireView().input_check_password)
        }
        // The icon is returned so callers can pass it to showOrHideErrorMessage.
        return requireView().input_check_password
    }

    private fun showOrHideErrorMessage(inputToCheck: SuccessOrErrorIcon?) {
        if (inputToCheck == requireView().input_check_password) {
            // With the password icon, only a Password-type message is shown, and only a password
            // message (Password or PasswordEmpty) is hidden; other error types are left untouched.
            if (inputToCheck!!.hasError() && inputErrorText?.errorTyp() != InputErrorHandler.ErrorTyp.Password) {
                inputErrorText?.show(InputErrorHandler.ErrorTyp.Password)
            } else if (!inputToCheck.hasError() && (inputErrorText?.errorTyp() == InputErrorHandler.ErrorTyp.Password || inputErrorText?.errorTyp() == InputErrorHandler.ErrorTyp.PasswordEmpty)) {
                inputErrorText?.hide()
            }
        } else if (inputToCheck == null) {
            if (requireView().input_check_password.hasError()) {
                inputErrorText?.show(requireView().input_check_password)
            } else {
                inputErrorText?.hide()
            }
        }
    }

    class IconRemover(val icon: SuccessOrErrorIcon) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every text change, including setText calls made by this fragment.
            icon.hide()
        }

        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }
}
