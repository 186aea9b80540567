/*
 * A settings screen for setting a new password by typing it twice. It builds a recycler list of a
 * spacer, two masked text fields and an error row, and captures each row's TextView through
 * OnViewCreated callbacks so later checks can read them. Text watchers track whether either field
 * has content and show or hide the toolbar's Done button. Pressing Done runs the match check, then
 * both validity checks, and only then blocks the UI and calls LottoKit.user().updatePassword. The
 * result callback unblocks the UI, then closes the screen or shows the error, and tracks the
 * outcome.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.settings

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemEditText
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemErrorMessage
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.OnViewCreated
import de.ralbeto.cleverlotto.app.ui.settings.SettingsFragment
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler

import eu.ralbeto.cleverlotto.de.R

class ChangePasswordFragment : SettingsFragment() {

    private var adapter: BasicRecyclerViewAdapter? = null

    /**
     * Set by the text watchers and read only by updateDoneBtn; both start false, so Done begins
     * hidden.
     */
    private var password1Filled = false
    /**
     * Null until the first field's view is created; the check methods return false while it is
     * null.
     */
    private var password1Tv: TextView? = null
    private var password2Filled = false
    private var password2Tv: TextView? = null

    /**
     * Created only when the error row's view exists, so every use goes through a safe call.
     */
    internal var inputErrorHandler: InputErrorHandler? = null


    /**
     * Rows appear in the order they are added: spacer, first password, second password, error
     * message.
     */
    private fun initArrayList(): ArrayList<BasicRecyclerViewItem> {
        val dataArrayList = ArrayList<BasicRecyclerViewItem>()
        dataArrayList.add(BasicRecyclerViewItemSpacer(CLHelper.getDimensionInPixel(R.dimen.settings_my_account_top_margin).toFloat()))
        // masked text input for both password fields
        val passwordInputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        dataArrayList.add(BasicRecyclerViewItemEditText(R.string.accounts_new_password_first, R.string.accounts_enter_password,
                "", passwordInputType, password1Watcher, object : OnViewCreated {
            override fun onViewCreated(view: TextView?) {
                password1Tv = view
            }
        }))
        // This second field gets IME_ACTION_DONE, while the first keeps the default action.
        dataArrayList.add(BasicRecyclerViewItemEditText(R.string.accounts_new_password_second, R.string.accounts_reenter_password,
                "", passwordInputType, password2Watcher, object : OnViewCreated {
            override fun onViewCreated(view: TextView?) {
                password2Tv = view
                password2Tv?.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }))
        dataArrayList.add(BasicRecyclerViewItemErrorMessage(object : OnViewCreated {
            override fun onViewCreated(view: TextView?) {
                // Requires a non-null view from the error row, otherwise the force unwrap throws.
                inputErrorHandler = InputErrorHandler(view!!)
            }

        }))
        return dataArrayList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onResume() {
        super.onResume()

        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ACCOUNTPASSWORDCHANGE())
    }

    private fun initViews() {

        // Applied to the recycler view before the adapter is attached.
        CLHelper.initDefaultBehavior(context, requireView().findViewById<RecyclerView>(R.id.basic_recyclerview))

        adapter = BasicRecyclerViewAdapter(context, initArrayList())
        requireView().findViewById<RecyclerView>(R.id.basic_recyclerview).adapter = adapter

        requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setTitle(R.string.accounts_change_password)
        requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK)
        requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).hideFilterButton()
        // Checks stop at the first failure, and each failure shows one error and tracks false.
        // Example: entries "abc" and "abd" report PasswordMatch even if both would also fail
        // validation. Matching entries that fail CLHelper.validatePassword report Password.
        requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setDoneClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (!checkPasswordMatch()) {
                    trackEvent(false)
                    return
                }
                if (!checkPassword1()) {
                    trackEvent(false)
                    return
                }
                if (!checkPassword2()) {
                    trackEvent(false)
                    return
                }

                // Clears any error left from an earlier attempt before the request starts.
                inputErrorHandler?.hide()

                // The UI is blocked only when the host activity is an AdaptiveSizeActivity.
                activity?.let {
                    if (it is AdaptiveSizeActivity) {
                        it.setUIBlocked(true)
                    }
                }
                requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setProgressBarVisible(true)
                // Only the first field is sent; the match check has already shown that both texts
                // are equal. The unwrap holds because checkPassword1 returns false when the view
                // is null.
                LottoKit.user().updatePassword(password1Tv!!.text.toString(), object : UserOperationHandler {
                    override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                        // Runs later, so it reaches the toolbar through the nullable view instead
                        // of requireView().
                        activity?.let {
                            if (it is AdaptiveSizeActivity) {
                                it.setUIBlocked(false)
                            }
                        }
                        view?.findViewById<ToolBarWithFilter>(R.id.toolbar_layout)?.setProgressBarVisible(false)
                        if (success) {
                            close()
                        } else {
                            inputErrorHandler?.show(error)
                        }

                        // Tracked on both outcomes, after the screen is closed or the error is
                        // shown.
                        trackEvent(success)
                    }
                })
            }
        })


        updateDoneBtn()
    }

    private val password1Watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Any non-empty text counts as filled; content is not validated here.
            password1Filled = s.length > 0
            updateDoneBtn()
        }
    }

    private val password2Watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            password2Filled = s.length > 0
            updateDoneBtn()
        }
    }

    private fun updateDoneBtn() {
        // Done shows when either field has text. With one field empty, pressing Done fails the
        // match check.
        requireView().findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setDoneVisible(password1Filled || password2Filled)
    }

    /**
     * Returns true only for non-empty text that passes CLHelper.validatePassword, and shows the
     * Password error otherwise. If the view is null, it returns false without showing anything.
     */
    internal fun checkPassword1(): Boolean {
        password1Tv?.let {
            if (!CLHelper.isEmpty(it.text)) {
                if (CLHelper.validatePassword(it.text.toString())) {
                    return true
                }
            }
            inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Password)
        }
        return false
    }

    /**
     * Same rule for the second field. Since the match check runs first, its result equals
     * checkPassword1's whenever it is reached.
     */
    internal fun checkPassword2(): Boolean {
        password2Tv?.let {
            if (!CLHelper.isEmpty(it.text)) {
                if (CLHelper.validatePassword(it.text.toString())) {
                    return true
                }
            }
            inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Password)
        }
        return false
    }

    /**
     * Compares the fields' string forms. Two empty fields count as a match, so emptiness is caught
     * later by checkPassword1. If either view is null, it returns false without an error.
     */
    internal fun checkPasswordMatch(): Boolean {
        password1Tv?.let {
            password2Tv?.let {
                if (password1Tv?.text != null && password2Tv?.text != null
                        && password1Tv?.text.toString() == password2Tv?.text.toString()) {
                    return true
                }

                inputErrorHandler?.show(InputErrorHandler.ErrorTyp.PasswordMatch)
            }
        }
        return false
    }


    /**
     * Records whether the change succeeded; it is called once per Done press that fails a check or
     * gets a callback.
     */
    internal fun trackEvent(success: Boolean) {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTPASSWORDCHANGE(success))
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }
}
