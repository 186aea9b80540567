/*
 * Shows and edits the signed-in user's account as one RecyclerView list: profile picture, name and
 * email fields, an optional email-verification hint with a resend link, a password entry and a
 * log-out button. initArrayList builds the rows into the shared list and captures the name, email
 * and error views as the rows bind. The two text watchers show the toolbar's done button only
 * while a field differs from the stored user data. Done validates both fields, then sends them
 * together to the user service and rebuilds the list on success. The profile-picture callbacks
 * find the picture row and update its progress or preview flags in place.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.settings

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.LoginManager
import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.ApptimizeHelper
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemButton
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemEditText
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemErrorMessage
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemProfilePicture
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.OnViewCreated
import de.ralbeto.cleverlotto.app.ui.settings.SettingsFragment
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.IProfilePictureOperationHandler
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.ProfilePictureHelper
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserListener
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler
import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.cleverlotto.de.R

/**
 * Account settings screen that also receives profile-picture upload callbacks from
 * ProfilePictureHelper.
 */
class AccountFragment : SettingsFragment(), IProfilePictureOperationHandler {
    /**
     * Latest text from the email field, written by the email watcher on every change.
     */
    private var newEmailAddress: String? = null
    /**
     * Backing rows for the adapter; initArrayList clears and refills this same object and returns
     * it, so the adapter is handed this instance.
     */
    val list = arrayListOf<BasicRecyclerViewItem>()

    /**
     * Created on the first log-out tap and reused for later taps.
     */
    internal var logOutPopOver: LogOutPopOver? = null
    /**
     * Wraps the error row's TextView; null until that row has been bound.
     */
    internal var inputErrorHandler: InputErrorHandler? = null

    /**
     * Set when the email row binds its view; null until then, which makes checkEmail fail.
     */
    internal var emailTv: TextView? = null
    internal var nameTv: TextView? = null
    private var adapter: BasicRecyclerViewAdapter? = null
    /**
     * Set by the name watcher when the typed name differs from the stored name.
     */
    private var nameChanged: Boolean = false
    /**
     * Set by the email watcher when the typed email differs from the stored login name.
     */
    private var emailChanged: Boolean = false
    /**
     * Guards the resend link so only one resend request runs at a time.
     */
    internal var resendVerificationInProgress: Boolean = false
    /**
     * Index in list of the verification-hint row, or -1 when no such row exists or it has been
     * removed.
     */
    private var verificationViewIndex: Int = -1


    /**
     * Recorded when done is tapped, so trackNameEmailChange reports only the fields the user
     * actually changed.
     */
    internal var tryChangeName = false
    internal var tryChangeEmail = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // region IProfilePictureOperationHandler

    override fun updateProfilePicture(uri: Uri?, trackingMethodStr: String?) {
        // Hands the chosen image to ProfilePictureHelper, passing this fragment so the upload
        // reports back through the show methods below.
        ProfilePictureHelper.update(context!!, this, uri, trackingMethodStr)
    }

    /**
     * Toggles the spinner on the picture row; the safe cast makes this a no-op when no picture row
     * is found.
     */
    override fun showUpdateProfilePictureProgress(show: Boolean) {
        val position = findProfilePictureAdapterPosition()
        (adapter?.getItem(position) as? BasicRecyclerViewItemProfilePicture)?.showProgress = show
        adapter?.notifyItemChanged(position)
    }

    /**
     * On upload failure, drops the preview and the spinner so the row shows its prior state, then
     * shows an error notification if the fragment is still attached.
     */
    override fun showUpdateProfilePictureError(error: UserOperationError?) {
        val position = findProfilePictureAdapterPosition()
        (adapter?.getItem(position) as? BasicRecyclerViewItemProfilePicture)?.previewImage = null
        (adapter?.getItem(position) as? BasicRecyclerViewItemProfilePicture)?.showProgress = false
        adapter?.notifyItemChanged(position)
        if (activity != null) {
            CLM.getUIFactory().createInAppNotification(
                false,
                CLHelper.getString(R.string.accounts_profile_picture_update_error)
            ).show(activity!!)
        }
    }

    /**
     * Shows the locally chosen image on the picture row before the upload has finished.
     */
    override fun showUploadPreviewImage(uri: Uri?) {
        val position = findProfilePictureAdapterPosition()
        (adapter?.getItem(position) as? BasicRecyclerViewItemProfilePicture)?.previewImage = uri
        adapter?.notifyItemChanged(position)
    }

    /**
     * Scans adapter rows for the first profile-picture item and returns its position, or -1 when
     * there is none, for example when the picture row is switched off.
     */
    private fun findProfilePictureAdapterPosition(): Int {
        val count = adapter?.itemCount ?: 0
        for (i in 0..count) {
            if (adapter?.getItem(i) is BasicRecyclerViewItemProfilePicture) {
                return i
            }
        }
        return -1
    }

    // endregion

    private val userListener = object : UserListener {
        // User data may change outside this screen, so the rows are redrawn on the UI thread to
        // pick up the new values.
        override fun onUserDataUpdated() {
            FKHelper.runOnUIThread(Runnable {
                adapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * The listener is only registered while the fragment is started; onStop removes it again.
     */
    override fun onStart() {
        super.onStart()
        LottoKit.user().addListener(userListener)
    }

    override fun onStop() {
        super.onStop()
        LottoKit.user().removeListener(userListener)
    }

    private fun initViews() {
        view!!.findViewById<RecyclerView>(R.id.basic_recyclerview).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.basic_recyclerview).layoutManager = mLayoutManager

        // Rows are built once here; later rebuilds go through adapter.update.
        adapter = BasicRecyclerViewAdapter(context, initArrayList())

        view!!.findViewById<RecyclerView>(R.id.basic_recyclerview).adapter = adapter

        view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setTitle(R.string.accounts_profile_edit_profile)
        view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK)
        view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).hideFilterButton()
        view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setDoneClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Decides which fields the user tried to change, for tracking only; a field whose
                // view is not bound counts as unchanged.
                tryChangeName = if (nameTv != null) nameTv?.getText().toString() != LottoKit.user().name() else false
                tryChangeEmail = if (emailTv != null) emailTv?.text.toString() != LottoKit.user().loginname() else false

                // Validation stops at the first invalid field; the failure is tracked and no
                // request is sent.
                if (!checkName()) {
                    trackNameEmailChange(false)
                    return
                }
                if (!checkEmail()) {
                    trackNameEmailChange(false)
                    return
                }

                // Clears any earlier error before the request, then blocks the UI and shows the
                // toolbar spinner until the callback arrives.
                inputErrorHandler?.hide()
                (activity as? AdaptiveSizeActivity)?.setUIBlocked(true)
                view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setProgressBarVisible(true)
                // Both values are always sent together, even if only one of them changed.
                LottoKit.user().updateIdentity(nameTv!!.text.toString(), emailTv!!.text.toString(), object : UserOperationHandler {
                    override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                        // The callback is moved onto the UI thread; the UI is unblocked and the
                        // result tracked even if the fragment's view is already gone.
                        FKHelper.runOnUIThread(Runnable {
                            (activity as? AdaptiveSizeActivity)?.setUIBlocked(false)
                            trackNameEmailChange(success)
                            // Leaves early when the view has been destroyed, so the toolbar is not
                            // touched after teardown.
                            val rootView = view ?: return@Runnable
                            rootView.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setProgressBarVisible(false)
                            if (success) {
                                adapter?.update(initArrayList())
                            } else {
                                inputErrorHandler?.show(error)
                                // On a server error, the verification hint is also removed so the
                                // error row stays visible.
                                checkRemoveVerificationView()
                            }
                        })
                    }
                })
                // The list is rebuilt in the callback, and only on success.
            }
        })
        val toolBarWithFilter = view?.findViewById<ToolBarWithFilter>(R.id.toolbar_layout)
        initToolBar(toolBarWithFilter!!)
        // Hides the done button at start, since both change flags begin false.
        updateDoneBtn()
    }

    private val textWatcherName: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Recomputed on every keystroke by comparing the whole text with the stored name.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            nameChanged = (s.toString() != LottoKit.user().name())
            updateDoneBtn()
        }
    }

    private val textWatcherEmail: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The email watcher does the same comparison as the name watcher, but after the edit
            // is applied.
            emailChanged = (s.toString() != LottoKit.user().loginname())
            updateDoneBtn()
            newEmailAddress = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Rebuilds every row from the current user data and resets verificationViewIndex, so it can
     * run again after a successful save.
     */
    internal fun initArrayList(): ArrayList<BasicRecyclerViewItem> {
        list.clear()
        verificationViewIndex = -1

        // Converts 12dp to pixels for the top spacer using the device's display density.
        list.add(BasicRecyclerViewItemSpacer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)))

        // The picture row and its spacer appear only when ApptimizeHelper allows it, which shifts
        // the index of every row below by two.
        if (ApptimizeHelper.shouldShowProfileImage()) {
            list.add(BasicRecyclerViewItemProfilePicture(object : BasicRecyclerViewItem.Command {
                override fun execute() {
                    // Closes the keyboard before opening the picture action sheet; the flag passed
                    // on says whether a stored image path exists.
                    CLHelper.clearFocusAndCloseKeyboard(nameTv)
                    CLHelper.clearFocusAndCloseKeyboard(emailTv)
                    (activity as? AdaptiveSizeActivity)?.showProfilePictureActionSheet(LottoKit.user().profileImagePath() != "")
                }
            }))

            list.add(BasicRecyclerViewItemSpacer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)))
        }

        list.add(BasicRecyclerViewItemHeadline(R.string.accounts_personal_data))

        // Name field prefilled from the user and using a person-name input type; its view is
        // captured into nameTv once the row binds.
        list.add(BasicRecyclerViewItemEditText(R.string.accounts_name, null, LottoKit.user().name(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, textWatcherName, object : OnViewCreated {
            override fun onViewCreated(view: TextView) {
                nameTv = view
            }
        }))
        list.add(BasicRecyclerViewItemEditText(R.string.accounts_email, null, LottoKit.user().loginname(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, textWatcherEmail, object : OnViewCreated {
            override fun onViewCreated(view: TextView) {
                emailTv = view
            }
        }))

        // Empty error row whose TextView becomes the target of InputErrorHandler.
        list.add(BasicRecyclerViewItemErrorMessage(object : OnViewCreated {
            override fun onViewCreated(view: TextView) {
                inputErrorHandler = InputErrorHandler(view)
            }
        }))

        // The verification hint is added only while an unverified email is pending.
        if (!LottoKit.user().unverifiedEmail().isEmpty()) {
            // Records the index the hint row will take; without a picture row this is 5 (spacer,
            // headline, name, email, error), with one it is 7.
            verificationViewIndex = list.size
            val loginEmail = LottoKit.user().loginname()
            val unverifiedEmail = LottoKit.user().unverifiedEmail()
            // If the pending address differs from the login name, the hint names both addresses;
            // otherwise it asks to activate the account at that address.
            val textString = if (loginEmail != unverifiedEmail){
                CLHelper.getString(R.string.accounts_email_verification_hint, unverifiedEmail, loginEmail)
            }else {
                CLHelper.getString(R.string.accounts_activate_account_message, unverifiedEmail)
            }
            val linkText = CLHelper.getString(R.string.accounts_resend_email)

            val linkSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Taps made while a resend is running are ignored; the flag is reset when the
                    // request finishes, whether it succeeded or failed.
                    if (!resendVerificationInProgress) {
                        resendVerificationInProgress = true
                        LottoKit.user().resendVerificationEmail(object : UserOperationHandler {
                            override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                                resendVerificationInProgress = false
                                if (success) {
                                    if (activity != null) {
                                        CLM.getUIFactory().createInAppNotification(
                                            true,
                                            CLHelper.getString(R.string.accounts_successfully_resend_email)
                                        ).show(activity!!)
                                    }
                                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTRESENDVERIFICATION())
                                } else {
                                    if (activity != null) {
                                        CLM.getUIFactory().createInAppNotification(
                                            false,
                                            CLHelper.getString(R.string.accounts_error_unknown)
                                        ).show(activity!!)
                                    }
                                }
                            }
                        })
                    }
                }

                // Draws the link bold and underlined on top of the default link style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isFakeBoldText = true
                    ds.isUnderlineText = true
                }
            }
            // The message, a line break, then the link text; only the link text carries the
            // clickable span.
            val span = SpannableStringBuilder()
            span.append(textString)
            span.append("\n")
            span.append(linkText, linkSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            list.add(BasicRecyclerViewItemHeadline(span))
        }

        list.add(BasicRecyclerViewItemSpacer(CLHelper.getDimensionInPixel(R.dimen.settings_log_out_top_margin).toFloat()))
        // The label reads "set" or "change" password depending on whether the user already has
        // their own password.
        var textId = R.string.accounts_set_password
        if (LottoKit.user().hasCustomPassword()) {
            textId = R.string.accounts_change_password
        }
        list.add(BasicRecyclerViewItemDefault(textId, true, -1, -1, object : BasicRecyclerViewItem.Command{
            override fun execute() {
                switchFragment(ChangePasswordFragment.newInstance())
            }
        }))


        list.add(BasicRecyclerViewItemSpacer(CLHelper.getDimensionInPixel(R.dimen.settings_log_out_top_margin).toFloat()))
        list.add(BasicRecyclerViewItemButton(R.string.accounts_logout, R.color.settings_log_out, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                if (logOutPopOver == null) {
                    // Before creating the pop-over, removes any pop-over roots stacked at the end
                    // of the background container, stopping at the first child that is not one.
                    val containerView = activity!!.findViewById<View>(R.id.background) as ViewGroup
                    while (containerView.childCount > 0) {
                        val view = containerView.getChildAt(containerView.childCount-1)
                        if (view.id != R.id.pop_over_root) {
                            break
                        } else {
                            containerView.removeViewAt(containerView.childCount - 1)
                        }
                    }
                    logOutPopOver = LogOutPopOver(activity as Activity, containerView)
                    logOutPopOver?.addOnLogOutClickListener(object : LogOutPopOver.OnLogOutClickListener {
                        override fun onLogOutClick() {
                            // The Facebook session is also logged out, but only when the account
                            // logout succeeds.
                            LottoKit.userManager().logout(object : UserOperationHandler {
                                override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                                    FKHelper.runOnUIThread(Runnable {
                                        if (success) {
                                            val facebookLoginManager = LoginManager.getInstance()
                                            facebookLoginManager.logOut()
                                            // Sets a result code for the calling activity before
                                            // closing this screen.
                                            activity?.setResult(303)
                                            close()
                                        } else {
                                            inputErrorHandler?.show(error)
                                        }
                                        // Log-out is tracked whether or not it succeeded.
                                        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTLOGOUT())
                                    })
                                }
                            })
                        }
                    })
                }
                // Runs on every tap, so a pop-over that already exists is simply shown again.
                logOutPopOver?.animateIn()
            }
        }))

        return list
    }

    override fun onResume() {
        super.onResume()
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ACCOUNTDETAILS())
    }


    /**
     * Done is visible while either field differs from the stored value.
     */
    private fun updateDoneBtn() {
        view!!.findViewById<ToolBarWithFilter>(R.id.toolbar_layout).setDoneVisible(nameChanged || emailChanged)
    }

    /**
     * Returns false without showing an error when the name row is not bound; otherwise an empty or
     * rejected name shows the name error and returns false.
     */
    internal fun checkName(): Boolean {
        if (nameTv == null) {
            return false
        }
        if (CLHelper.isEmpty(nameTv?.text) || !CLHelper.validateName(nameTv?.text.toString())) {
            inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Name)
            checkRemoveVerificationView()
            return false
        }
        return true
    }

    /**
     * Same flow as checkName, using email validation and the email error type.
     */
    internal fun checkEmail(): Boolean {
        if (emailTv == null) {
            return false
        }
        if (CLHelper.isEmpty(emailTv?.text) || !CLHelper.validateEmail(emailTv?.text.toString())) {
            inputErrorHandler?.show(InputErrorHandler.ErrorTyp.Email)
            checkRemoveVerificationView()
            return false
        }
        return true
    }

    /**
     * Removes the verification hint only while an error is showing, so the error row is not
     * crowded by the hint.
     */
    internal fun checkRemoveVerificationView() {
        // Any index that is set is at least 5, so the greater-than-zero test only rules out -1.
        if ( (verificationViewIndex > 0) && (inputErrorHandler?.hasError() == true ) ) {
            list.removeAt(verificationViewIndex)
            adapter?.notifyItemRemoved(verificationViewIndex)
            verificationViewIndex = -1 // set to -1 to ensure that verification view item is only removed once
        }
    }

    /**
     * Sends one event for each field flagged on the last done tap, each carrying the same success
     * value.
     */
    internal fun trackNameEmailChange(success: Boolean) {
        if (tryChangeName) {
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTNAMECHANGE(success))
        }
        if (tryChangeEmail) {
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTEMAILCHANGE(success))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(buttonType: ToolBarWithFilter.ButtonType): AccountFragment {
            return SettingsFragment.addArgs(AccountFragment(), buttonType) as AccountFragment
        }
    }

}
