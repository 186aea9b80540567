/*
 * The first page of a registration flow shown inside a bottom drawer: a ViewPager of benefit pages
 * drives a Lottie animation's progress, indicator circles follow the selected page, and buttons
 * lead to email registration, login or Facebook sign-in. The Facebook path runs
 * registerViaFacebook, then onActivityResult, then the callback registered in initFacebookHandler,
 * then loginFacebook, and on a BADCREDENTIALS failure registerFacebook. showLoadingActivity and
 * stopLoadingActivity bracket that path, blocking the drawer and swapping the Facebook button
 * label for a spinner. hasDataToMigrate is read once the view exists and is handed back to the
 * calling activity after a successful login.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont
import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.CLFragment
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.common.popover.DialogYesNo
import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler
import de.ralbeto.lottokitng.generated.BackendResponse
import de.ralbeto.lottokitng.generated.BackendV6ResponseHandler
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler
import eu.ralbeto.appkit.helper.FKDateHelper
import eu.ralbeto.cleverlotto.de.R
import kotlin.jvm.JvmStatic

class RegistrationInitialPageFragment : RegistrationBottomDrawerFragment() {

    companion object {

        /**
         * Reads each entry's resource id, using 0 for entries that are not resources, then
         * recycles the TypedArray, so the receiver must not be touched afterwards; an empty array
         * yields an empty IntArray.
         */
        fun TypedArray.toResourceIdArray(): IntArray {
            val ids = IntArray(length())
            for (i in 0 until length()) {
                ids[i] = getResourceId(i, 0)
            }
            recycle()
            return ids
        }
    }

    /**
     * One pager page, showing a title and an info text whose string resource ids arrive through
     * the fragment arguments.
     */
    class BenefitFragment : CLFragment() {
        companion object {

            /**
             * Storing the ids in the arguments Bundle rather than in fields lets the
             * FragmentManager rebuild the page with the same texts after recreation.
             */
            @JvmStatic
            fun newInstance(titleRes: Int, infoRes: Int) =
                BenefitFragment().apply {
                    arguments = Bundle().apply {
                        putInt("titleRes", titleRes)
                        putInt("infoRes", infoRes)
                    }
                }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = CLHelper.inflate(inflater, R.layout.screen_benefit)

            val title = view.findViewById<TextView>(R.id.title)
            val info = view.findViewById<TextView>(R.id.info)

            title.setText(arguments?.getInt("titleRes") ?: 0)
            info.setText(arguments?.getInt("infoRes") ?: 0)

            return view
        }
    }

    class InitialPageAdapter(fm: FragmentManager, context: Context?) : FragmentPagerAdapter(fm) {
        /**
         * Both id arrays are read once, when the adapter is built; with a null context they stay
         * null and getItem passes 0 for both ids.
         */
        private val headingResourceIds: IntArray? = context?.resources?.obtainTypedArray(R.array.benefits_heading_ids)?.toResourceIdArray()
        private val infoResourceIds: IntArray? = context?.resources?.obtainTypedArray(R.array.benefits_info_ids)?.toResourceIdArray()

        /**
         * Position indexes both arrays directly, so each resource array needs at least getCount()
         * entries.
         */
        override fun getItem(position: Int): Fragment = BenefitFragment.newInstance(headingResourceIds?.get(position) ?: 0, infoResourceIds?.get(position) ?: 0)

        /**
         * Light version shows 4 benefit pages, otherwise 3; the indicator circles and the
         * scroll-to-animation mapping both follow this count.
         */
        override fun getCount(): Int = if (CLM.isLightVersion()) 4 else 3
    }

    /**
     * True until the intro has played up to the start position; after that, pager scrolling alone
     * sets the animation progress.
     */
    private var showIntro = true

    /**
     * Created in initFacebookHandler; while it is still null, onActivityResult forwards nothing.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * True when the local store holds at least one ticket bundle; sent back as the
     * "show-migration-dialog" extra after a Facebook login.
     */
    private var hasDataToMigrate: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return CLHelper.inflate(inflater, R.layout.screen_registration_initial_page)
    }

    /**
     * No step counter, a close button but no back button, because this is the entry page of the
     * drawer flow.
     */
    override fun getNumSteps(): Int = 0
    override fun getCurrentStep(): Int = 0

    override fun isCloseVisible(): Boolean = true
    override fun isBackVisible(): Boolean = false
    override fun isStepCountVisible(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Evaluated after initViews, so it reflects the ticket bundles stored when this page is
        // first shown.
        hasDataToMigrate = LottoKit.core().queryTicketBundlesCount() > 0
    }

    /**
     * The Facebook login screen reports back through this fragment's activity result; only this
     * forwarding lets the SDK reach the FacebookCallback registered in initFacebookHandler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {
        initAnimation()
        initButtons()
        initFacebookHandler()
    }

    /**
     * Lottie reports a duration of 0 until its composition has loaded, so this retries every 100
     * ms until a duration exists. Then it plays from the start and pauses at the fraction that
     * matches 2 seconds. Example: duration 5000 ms gives 2000 / 5000 = 0.4.
     */
    private fun startIntroAnimation() {
        if (!showIntro) return

        // Zunächst prüfen, ob bereits eine Laufzeit verfügbar ist
        if (requireView().findViewById<LottieAnimationView>(R.id.lottie_animation) != null && requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).duration > 0) {
            // Intro-Animation bis zur Startposition laufen lassen
            requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                // This listener stays attached for as long as the view lives; the showIntro check
                // keeps it inert after the first pause.
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Wie lange soll die Animation zum Start laufen (ab wann wird ein PageSwiper benutzt)?
                    val animationStartSec: Long = 2

                    if (showIntro && requireView().findViewById<LottieAnimationView>(R.id.lottie_animation) != null) {
                        val animationStartPercent = FKDateHelper.secToMs(animationStartSec).toFloat() / requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).duration
                        if (requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).progress >= animationStartPercent) {
                            // Erfüllung der Bedingung aus dem Intro, Animation anhalten
                            requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).pauseAnimation()
                            // Update frames can overshoot the threshold, so progress is snapped
                            // back to exactly the start fraction, the same base value that
                            // onPageScrolled uses.
                            requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).progress = animationStartPercent
                            showIntro = false
                        }
                    }
                }
            })

            // Animation starten
            requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).playAnimation()
        } else {
            // Durch einen Postdelay solange die Dauer abfragen, bis diese vom Lottie Animation View erhalten werden konnte
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    startIntroAnimation()
                }
            }, 100)
        }
    }

    /**
     * Sets up the Lottie view, starts the intro, attaches the pager adapter, builds one indicator
     * circle per page, and turns the login text into a partly clickable link.
     */
    private fun initAnimation() {
        // Lottie Animation Setup
        requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).setAnimation(getString(R.string.lottie_benefits_animation))
        // Lottie looks up the composition's image assets in this folder of the app assets.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).imageAssetsFolder = "images"

        // Intro-Animation starten
        startIntroAnimation()

        // Adapter für den ViewPager einrichten
        val adapter = InitialPageAdapter(childFragmentManager, context)
        // With at most 4 pages, a limit of 3 keeps every page alive while swiping.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter

        // Wie viele Elemente hat der Adapter?
        val adapterCount: Int = adapter.count

        // Für jede Seite wird ein Kreis in den Container eingefügt
        if (adapterCount > 0) {
            // Each inflate appends one circle to circle_layout, and getChildAt(i) then picks the
            // circle just added; this holds only while circle_layout starts out empty.
            val circles = ArrayList<ImageView>()
            for (i in 0 until adapterCount) {
                CLHelper.inflate(layoutInflater, R.layout.view_pager_circle, requireView().findViewById<LinearLayout>(R.id.circle_layout))
                val circle = requireView().findViewById<LinearLayout>(R.id.circle_layout).getChildAt(i) as ImageView
                circles.add(circle)
            }
            // Bei jedem Page Wechsel werden die Kreise mit einer Selection umgebaut
            requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                // Maps the pager's overall scroll fraction onto the part of the animation after
                // the start point: start + (1 - start) * pagerFraction, clamped to 0..1. Example:
                // start 0.4, 3 pages, position 1, offset 0.5 gives 1.5 / 2 = 0.75, then 0.4 + 0.6
                // * 0.75 = 0.85. The first check leaves the intro playing while the pager rests on
                // page 0.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).isAnimating && position == 0 && positionOffset < 0.01f) return

                    // Start Position für die Scrollanimation
                    val animationStartSec: Long = 2

                    // Without a loaded composition, the division below would be by zero.
                    if (requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).duration == 0L) return

                    val animationStartPercent = FKDateHelper.secToMs(animationStartSec).toFloat() / requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).duration

                    // Wieviel Prozent des Featureguides sind bisher gescrollt
                    val pagerProgressPercent = (position + positionOffset) / (adapter.count.toFloat() - 1)
                    val animationProgressPercentage = CLHelper.trim((1 - animationStartPercent) * pagerProgressPercent + animationStartPercent, 0f, 1f)

                    // Stops any running intro playback, so the user's scroll position alone
                    // controls the frame.
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).cancelAnimation()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_animation).progress = animationProgressPercentage
                }

                // Clears all circles and then fills the one for the new page, so exactly one
                // circle is filled.
                override fun onPageSelected(position: Int) {
                    for (i in circles.indices) {
                        // nicht mehr gefüllte Kreise
                        circles[i].setImageResource(R.drawable.view_pager_circle_not_filled)
                    }
                    // Selektion des Kreises anhand Position vom Pager
                    circles[position].setImageResource(R.drawable.view_pager_circle_filled)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // Erster Kreis ist zu Beginn ausgewählt
            circles[0].setImageResource(R.drawable.view_pager_circle_filled)
        }

        // Spannable String wird hier benutzt um den Link Text Click und die Hervorhebung der Bottom Textview zu ermöglichen
        val switchToLoginText = CLHelper.getString(R.string.accounts_switch_to_login_fulltext)

        // The clickable part is located by its first occurrence in the full text, so the clickable
        // string must appear inside the full string, otherwise the span bounds are invalid.
        val resultBottomView = SpannableString(switchToLoginText)

        val clickBottomText = getString(R.string.accounts_switch_to_login_clickable)

        // Expliziter Klick listener für unser Element aus dem SpannableString
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                startLogin()
            }

            // The base call applies the link colour set below; only the underline is then switched
            // off.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // Unterstrich entfernen
            }
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE stops text typed at either edge of the link from joining the
        // clickable range.
        resultBottomView.setSpan(
            clickableSpan,
            resultBottomView.indexOf(clickBottomText),
            resultBottomView.indexOf(clickBottomText) + clickBottomText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Jetzt wird der Spannable String mit unserem Bottom String befüllt
        requireView().findViewById<TextViewCustomFont>(R.id.login).text = resultBottomView

        // Hinzufügen eines Listeners für Anklicken
        requireView().findViewById<TextViewCustomFont>(R.id.login).movementMethod = LinkMovementMethod.getInstance()
        // Markierte Hintergrundfarbe deaktivieren
        requireView().findViewById<TextViewCustomFont>(R.id.login).highlightColor = Color.TRANSPARENT
        // Setzen der Hervorhebungsfarbe
        requireView().findViewById<TextViewCustomFont>(R.id.login).setLinkTextColor(CLHelper.getColor(R.color.green_win))
    }

    /**
     * Each button gets its click action through CLHelper.addSpringAnimation; the login view also
     * carries the span click, and both lead to UserLoginFragment.
     */
    private fun initButtons() {
        // Facebook-, Registrier- und Login-Button erhalten eine SpringAnimation
        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.facebook), View.OnClickListener { registerViaFacebook() })
        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.registration), View.OnClickListener { startRegistration() })
        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.login), View.OnClickListener { switchToLoginPage() })
    }

    /**
     * Gets the drawer activity from the view's context, whereas startLogin uses the activity; both
     * push the same login step.
     */
    private fun switchToLoginPage() {
        (view?.context as BottomDrawerActivity).showNextStep(UserLoginFragment())
    }

    /**
     * Registers the callback on the shared LoginManager and keeps the CallbackManager that
     * onActivityResult feeds.
     */
    private fun initFacebookHandler() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // A non-empty set of recently denied permissions (for example a declined
                    // email) counts as a failure: loading stops, the Facebook session is logged
                    // out, and a dialog offers to retry the permission request.
                    if (loginResult.recentlyDeniedPermissions.size > 0) {
                        stopLoadingActivity()
                        LoginManager.getInstance().logOut()
                        val dialog = DialogYesNo()
                        dialog.setTitle(R.string.accounts_facebook_email_declined_title)
                        dialog.setBody(R.string.accounts_facebook_email_declined_info)
                        dialog.setNoText(eu.ralbeto.appkit.R.string.cancel)
                        dialog.setNoBtnUppercased(true)
                        dialog.setYesText(R.string.accounts_facebook_email_retry)
                        dialog.setYesBtnUppercased(true)
                        dialog.setYesBtnBackground(R.drawable.blue_button_with_rounded_corners)
                        dialog.setYesListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                dialog.dismiss()
                                registerViaFacebook()
                            }
                        })
                        // Without a fragment manager the retry dialog is skipped; the failure is
                        // still tracked.
                        fragmentManager?.let { dialog.show(it, "RetryFacebookDialog") }

                        trackEvent(false, false)
                    } else {
                        // All requested permissions were granted, so the access token goes
                        // straight to the backend login.
                        loginFacebook(loginResult.accessToken.token)
                    }
                }

                // Cancel and error share the same cleanup: unblock the UI, log out of Facebook,
                // show a failure notification and track an unsuccessful registration.
                override fun onCancel() {
                    stopLoadingActivity()
                    LoginManager.getInstance().logOut()

                    activity?.let {
                        CLM.getUIFactory().createInAppNotification(false, getString(R.string.accounts_facebook_login_canceled)).show(it)
                    }

                    trackEvent(false, false)
                }

                override fun onError(exception: FacebookException) {
                    stopLoadingActivity()
                    LoginManager.getInstance().logOut()

                    activity?.let {
                        CLM.getUIFactory().createInAppNotification(false, getString(R.string.accounts_facebook_login_failed)).show(it)
                    }

                    trackEvent(false, false)
                }
            })
    }

    /**
     * Does nothing; failures on this page are reported through in-app notifications in the
     * handlers instead.
     */
    override fun showError(error: UserOperationError) {

    }

    /**
     * Tries a backend login with the Facebook token. On success it returns result code 302 with
     * the migration flag, shows the login message and finishes the activity. BADCREDENTIALS moves
     * on to registerFacebook. Any other error shows its mapped message and is tracked as a
     * failure.
     */
    fun loginFacebook(token: String) {
        LottoKit.userManager().loginFacebook(token, object : UserOperationHandler {
            override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                // The loading state ends before registerFacebook is called, so the spinner is
                // hidden while linking runs.
                stopLoadingActivity()
                if (success) {
                    activity?.setResult(302, Intent().putExtra("show-migration-dialog", hasDataToMigrate))
                    trackEvent(success, true)

                    // Schließen der ContainerActivity, wenn eine Aktivitäts Instanz besteht
                    activity?.finish()
                } else {
                    if (error == UserOperationError.BADCREDENTIALS()) {
                        registerFacebook(token)
                    } else {
                        activity?.let {
                            if (error != null) CLM.getUIFactory().createInAppNotification(false, getString(InputErrorHandler.getErrorResId(error))).show(it)
                        }

                        trackEvent(success, false)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page logs the screen again.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ACCOUNTBENEFITS())
    }

    private fun startLogin() {
        (activity as BottomDrawerActivity).showNextStep(UserLoginFragment())
    }

    private fun startRegistration() {
        (view?.context as BottomDrawerActivity).showNextStep(RegistrationFirstPageFragment())
    }

    /**
     * Blocks the UI first. Passing this fragment lets the login result come back through
     * onActivityResult. Declining "email" leads to the recently-denied branch of the callback.
     */
    fun registerViaFacebook() {
        showLoadingActivity()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    /**
     * Links the token to the account on the backend. On success it returns result code 301, shows
     * the registration message and continues to the newsletter step. On failure it shows only the
     * generic UNKNOWN message and tracks no event.
     */
    private fun registerFacebook(token: String) {
        LottoKit.user().linkWithFacebook(token, object : BackendV6ResponseHandler {
            override fun handle(backendResponse: BackendResponse) {
                stopLoadingActivity()
                if (backendResponse.success()) {
                    activity?.setResult(301)
                    trackEvent(true, false)

                    (view?.context as BottomDrawerActivity).showNextStep(NewsletterCheckFragment())
                } else {
                    activity?.let {
                        CLM.getUIFactory().createInAppNotification(false, getString(InputErrorHandler.getErrorResId(UserOperationError.UNKNOWN()))).show(it)
                    }
                }
            }
        })
    }

    /**
     * Always logs an ACCOUNTREGISTER event for Facebook with the success flag. A notification
     * appears only on success, with the login text when isAlreadyRegistered is set and the
     * registration text otherwise.
     */
    fun trackEvent(success: Boolean, isAlreadyRegistered: Boolean) {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTREGISTER("Facebook", success))
        if (success && !isAlreadyRegistered) {
            activity?.let { CLM.getUIFactory().createInAppNotification(true, CLHelper.getString(R.string.accounts_registration_success)).show(it) }
        } else if (success && isAlreadyRegistered) {
            activity?.let { CLM.getUIFactory().createInAppNotification(true, CLHelper.getString(R.string.accounts_login_success)).show(it) }
        }
    }

    /**
     * Reverses showLoadingActivity: unblocks the drawer, hides the Facebook spinner and restores
     * the button label.
     */
    fun stopLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(false)

        requireView().findViewById<ProgressBar>(R.id.progressbar_facebook).visibility = View.GONE
        requireView().findViewById<TextViewCustomFont>(R.id.facebook).text = CLHelper.getString(R.string.accounts_continue_with_facebook)
    }

    /**
     * The label is cleared while the spinner is visible; stopLoadingActivity puts it back.
     */
    private fun showLoadingActivity() {
        (activity as? BottomDrawerActivity)?.setUIBlocked(true)

        requireView().findViewById<ProgressBar>(R.id.progressbar_facebook).visibility = View.VISIBLE
        requireView().findViewById<TextViewCustomFont>(R.id.facebook).text = null
    }
}
