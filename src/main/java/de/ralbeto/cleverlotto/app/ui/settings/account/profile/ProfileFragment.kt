/*
 * Drives the profile tab. It shows whether the user is registered, the user's name and picture,
 * and up to six lucky numbers. It also holds a row of entries that open the account, statistics,
 * settings, support, about, registration, lucky-number play, update-check and debug screens. Click
 * handlers are wired once in onViewCreated. Every onResume re-reads user, updater and statistics
 * state, because changes made while the screen was hidden reach no listener. The user listener is
 * registered from onStart to onStop and the statistics listener from onResume to onPause, so both
 * fire only while the view exists.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.makeramen.roundedimageview.RoundedImageView

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont
import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactoryImpl
import de.ralbeto.cleverlotto.app.components.updater.app.impl.AppUpdateCheckResult
import de.ralbeto.cleverlotto.app.components.updater.app.impl.AppUpdaterListener
import de.ralbeto.cleverlotto.app.helper.ApptimizeHelper
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.helper.SupportHelper
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationInitialPageFragment
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity
import de.ralbeto.lottokitng.generated.AppKit
import de.ralbeto.lottokitng.generated.AppType
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsHistory
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsListener
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsLuckyNumbers
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinnings
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen
import de.ralbeto.lottokitng.generated.Lottery
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserListener

import eu.ralbeto.appkit.components.compnentManager.FKM
import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.cleverlotto.de.R

import java.io.File

class ProfileFragment : Fragment() {
    /**
     * Refreshes the registration-dependent views when user data changes. The work is posted
     * through FKHelper.runOnUIThread, so the view updates run on the UI thread whichever thread
     * fires the callback.
     */
    private val userListener: UserListener = object : UserListener {
        override fun onUserDataUpdated() {
            FKHelper.runOnUIThread { updateUserStatus() }
        }
    }

    /**
     * Reacts only to lucky-number changes by rebuilding the lucky-numbers card. Winnings and
     * history updates are received but ignored, since this screen shows neither.
     */
    private val statisticsListener = object : CleverLottoTabStatisticsListener {
        override fun onWinningsUpdated(winnings: CleverLottoTabStatisticsWinnings) {
        }

        override fun onLuckyNumbersUpdated(luckyNumbers: CleverLottoTabStatisticsLuckyNumbers) {
            updateLuckyNumbers()
        }

        override fun onHistoryUpdated(history: CleverLottoTabStatisticsHistory) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CLHelper.inflate(inflater, R.layout.screen_profile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        view.findViewById<ToolBarWithFilter>(R.id.toolbar_home_layout).adaptTop(true)
    }

    /**
     * The three refreshes run before the statistics listener is added, so the screen first shows
     * the state it missed while paused and then follows live changes.
     */
    override fun onResume() {
        super.onResume()

        CLHelper.setStatusBar(requireActivity(), true, true)

        // A screen view is recorded on every resume, not only on first creation, so returning to
        // the tab counts again.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ACCOUNTOVERVIEW())

        updateItems()
        updateUserStatus()
        updateLuckyNumbers()

        // Removed again in onPause; adding it here without that removal would register duplicates
        // on every resume.
        CleverLottoHelper.tabStatistics().addListener(statisticsListener)
    }

    override fun onPause() {
        super.onPause()

        CleverLottoHelper.tabStatistics().removeListener(statisticsListener)
    }

    override fun onStart() {
        super.onStart()

        // Registered in onStart rather than onResume, so user changes keep updating the views
        // while the fragment is visible but paused.
        LottoKit.user().addListener(userListener)
    }

    override fun onStop() {
        super.onStop()

        LottoKit.user().removeListener(userListener)
    }

    /**
     * Requires the inflated view, so it must run from onViewCreated or later. The account,
     * settings, support, about and debug entries all launch AdaptiveSizeActivity and differ only
     * in the EXTRA_FRAGMENT value they pass.
     */
    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.profile_management)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Started for a result with request code 300, the same code the registration
                    // button uses below.
                    startActivityForResult(
                        Intent(
                            context,
                            AdaptiveSizeActivity::class.java
                        ).putExtra(
                            "EXTRA_FRAGMENT",
                            "EXTRA_FRAGMENT_ACCOUNT"
                        ), 300
                    )
                    // Passing 0 for both animations suppresses the window transition for this
                    // launch.
                    requireActivity().overridePendingTransition(0, 0)
                }
            })

        requireView().findViewById<LinearLayout>(R.id.statistics)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(
                            context,
                            StatisticsActivity::class.java
                        )
                    )
                    // Statistics slides in from the bottom while the current screen stays still.
                    requireActivity().overridePendingTransition(
                        R.anim.slide_in_bottom_top,
                        R.anim.no_animation
                    )
                }
            })

        requireView().findViewById<LinearLayout>(R.id.settings)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(
                            context,
                            AdaptiveSizeActivity::class.java
                        )
                            .putExtra(
                                "EXTRA_FRAGMENT",
                                "EXTRA_FRAGMENT_SETTINGS_OVERVIEW"
                            )
                    )
                    requireActivity().overridePendingTransition(0, 0)
                }
            })

        requireView().findViewById<LinearLayout>(R.id.help)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The light app type skips the in-app support screen and hands off straight to
                    // the support e-mail intent.
                    if (AppKit.app().type() == AppType.LIGHT()) {
                        startActivity(SupportHelper.emailIntent)
                    } else {
                        startActivity(
                            Intent(
                                context,
                                AdaptiveSizeActivity::class.java
                            )
                                .putExtra(
                                    "EXTRA_FRAGMENT",
                                    "EXTRA_FRAGMENT_SUPPORT"
                                )
                        )
                        requireActivity().overridePendingTransition(0, 0)
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.recommend_friends)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The recommend event carries an empty string argument; the share flow itself
                    // is left to CLHelper.recommendApp.
                    CleverLottoHelper.tracking()
                        .trackEvent(CleverLottoTrackingEvent.RECOMMENDAPP(""))
                    CLHelper.recommendApp(context)
                }
            })

        requireView().findViewById<LinearLayout>(R.id.aboutCleverLotto)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(
                            context,
                            AdaptiveSizeActivity::class.java
                        ).putExtra(
                            "EXTRA_FRAGMENT",
                            "EXTRA_FRAGMENT_ABOUT"
                        )
                    )
                    requireActivity().overridePendingTransition(0, 0)
                }
            })

        requireView().findViewById<LinearLayout>(R.id.rateapp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This row is only visible in the light version (see updateItems), so the
                    // event and the store hand-off only come from that build.
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.RATEAPP())
                    CLHelper.openPlayStore(context)
                }
            })

        // The register button is only visible for anonymous users (see updateUserStatus). It opens
        // the registration start page inside a bottom drawer, with result code 300.
        CLHelper.addSpringAnimation(requireView().findViewById<TextViewCustomFont>(R.id.register_user), object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivityForResult(
                    BottomDrawerActivity.getIntent(
                        requireContext(),
                        RegistrationInitialPageFragment::class.java
                    ), 300
                )
                requireActivity().overridePendingTransition(0, 0)
            }
        })

        CLHelper.addSpringAnimation(requireView().findViewById<LinearLayout>(R.id.play_lucky_numbers),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.LUCKYNUMBERSPLAY())
                    // Small layouts get the full-screen lottery chooser sliding up from the
                    // bottom; larger layouts get the dialog-style transfer activity with no
                    // transition. Both receive EXTRA_FOR_LUCKY_NUMBERS set to true.
                    if (CLHelper.currentLayoutMode() === CLHelper.LayoutMode.SMALL) {
                        startActivity(
                            Intent(
                                context,
                                LotteryChooserActivity::class.java
                            ).putExtra("EXTRA_FOR_LUCKY_NUMBERS", true)
                        )
                        requireActivity().overridePendingTransition(
                            R.anim.slide_in_bottom_top,
                            R.anim.no_animation
                        )
                    } else {
                        startActivity(
                            Intent(
                                context,
                                TransferActivityAsDialog::class.java
                            ).putExtra(
                                "EXTRA_FOR_LUCKY_NUMBERS",
                                true
                            )
                        )
                        requireActivity().overridePendingTransition(0, 0)
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.update)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The toast appears at once because the update check is asynchronous and gives
                    // no feedback until its callback runs.
                    if (context != null) {
                        Toast.makeText(
                            context,
                            R.string.updater_manuel_load_update_informations,
                            Toast.LENGTH_SHORT
                        ).show()

                        CLM.getAppUpdater().checkForUpdate(
                            context,
                            object : AppUpdaterListener {
                                override fun onTaskCompleted(result: AppUpdateCheckResult) {
                                    // The result can arrive after the fragment has been detached,
                                    // when context is null; showing a toast then is skipped.
                                    if (context == null) return
                                    // Only "no update" and "connection failed" produce a message
                                    // here; any other result leaves the screen silent.
                                    if (result === AppUpdateCheckResult.UPDATE_NOT_AVAILABLE) {
                                        Toast.makeText(
                                            context,
                                            R.string.updater_manual_update,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else if (result === AppUpdateCheckResult.CONNECTION_FAILED) {
                                        Toast.makeText(
                                            context,
                                            R.string.updater_manual_update_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            })
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.debug)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(
                            context,
                            AdaptiveSizeActivity::class.java
                        ).putExtra(
                            "EXTRA_FRAGMENT",
                            "EXTRA_FRAGMENT_DEBUG"
                        )
                    )
                    requireActivity().overridePendingTransition(0, 0)
                }
            })
    }

    /**
     * Chooses which optional rows are shown each time the screen resumes. GONE removes a row from
     * the layout entirely. For example, with no pending update, the developer preference off and a
     * non-debug config, only the rate row can remain, and only in the light version.
     */
    private fun updateItems() {
        requireView().findViewById<LinearLayout>(R.id.update_wrapper).visibility =
            if (CLM.getAppUpdater().updateAvailable()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.debug_wrapper).visibility =
            if (CLM.getPreferences().isDeveloperMode || FKM.getConfig().isDebug) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.rateapp_wrapper).visibility =
            if (CLM.isLightVersion()) View.VISIBLE else View.GONE
    }

    /**
     * Public and called both on resume and from the user listener. It toggles every view tied to
     * registration state and then refreshes the picture.
     */
    fun updateUserStatus() {
        val isAnonymousUser = LottoKit.user().isAnonymous()
        requireView().findViewById<TextViewCustomFont>(R.id.register_user).visibility =
            if (isAnonymousUser) View.VISIBLE else View.GONE
        // For anonymous users this uses INVISIBLE rather than GONE, so the account row keeps its
        // space in the layout while hidden.
        requireView().findViewById<LinearLayout>(R.id.profile_management_wrapper).visibility =
            if (isAnonymousUser) View.INVISIBLE else View.VISIBLE
        // context may be null if the fragment is detached, in which case the name text is set to
        // null.
        requireView().findViewById<TextViewCustomFont>(R.id.name).text =
            if (isAnonymousUser) context?.getText(R.string.accounts_profile_unknown_user_title) else
                LottoKit.user().name()
        // Shown only when both conditions hold: an anonymous user in the light version.
        requireView().findViewById<TextViewCustomFont>(R.id.registration_benefit_text).visibility =
            if (isAnonymousUser && CLM.isLightVersion()) View.VISIBLE else View.GONE

        updateProfileImage()
    }

    /**
     * Chooses between the filled lucky-numbers card and the placeholder card, depending on whether
     * any number hits exist. The filled card always ends up with exactly six slots.
     */
    private fun updateLuckyNumbers() {
        val luckyNumbers: CleverLottoTabStatisticsLuckyNumbers =
            CleverLottoHelper.tabStatistics().luckyNumbers()

        if (luckyNumbers.numberHits().size != 0) {
            requireView().findViewById<FrameLayout>(R.id.lucky_numbers_card).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.lucky_numbers_placeholder_card).visibility =
                View.GONE

            // Cleared first because this runs on every resume and every statistics update;
            // otherwise number views would pile up.
            requireView().findViewById<LinearLayout>(R.id.lucky_numbers_container).removeAllViews()

            val drawingNumbersFactory: DrawingNumbersFactory =
                DrawingNumbersFactoryImpl(context)
            val lotto: Lottery = LottoKit.lotteries().lotto()
            var i = 0

            // take(6) runs before sortedBy, so the first six hits in the list order are shown,
            // then ordered by integer value. For example, hits 12, 3, 45 show as 3, 12, 45,
            // followed by three "?" slots. Sorting on the integer rather than the raw value keeps
            // 9 ahead of 10.
            luckyNumbers.numberHits().asSequence().take(6).sortedBy { it.number().toInt() }.forEach {
                drawingNumbersFactory.createDrawingNumberView(
                    it.number(),
                    requireView().findViewById<LinearLayout>(R.id.lucky_numbers_container),
                    lotto,
                    DrawingNumbersFactory.Style.PROFILE,
                    false
                )
                // i counts the slots filled so far. It reaches 6 only with six or more hits, and
                // the early return then skips the placeholder loop, which would add nothing
                // anyway.
                i++

                if (i >= 6) {
                    return
                }
            }

            // Fill the remaining slots with placeholders up to six numbers
            while (i < 6) {
                // Placeholder slots use the same factory, style and lottery as real numbers, only
                // with "?" as the value, so they match in look and size.
                drawingNumbersFactory.createDrawingNumberView(
                    "?",
                    requireView().findViewById<LinearLayout>(R.id.lucky_numbers_container),
                    lotto,
                    DrawingNumbersFactory.Style.PROFILE,
                    false
                )
                i++
            }
        } else {
            // With no hits at all, no number views are built and only the placeholder card is
            // shown.
            requireView().findViewById<FrameLayout>(R.id.lucky_numbers_card).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.lucky_numbers_placeholder_card).visibility =
                View.VISIBLE
        }
    }

    /**
     * The whole picture is gated by ApptimizeHelper.shouldShowProfileImage. When that returns
     * false the view stays INVISIBLE and keeps its space, whatever the user's state.
     */
    private fun updateProfileImage() {
        if (ApptimizeHelper.shouldShowProfileImage()) {
            val userIsAnonymous = LottoKit.user().isAnonymous()
            if (userIsAnonymous) {
                requireView().findViewById<RoundedImageView>(R.id.profile_picture).visibility =
                    View.GONE
                // Resetting to the placeholder as well as hiding means a picture loaded for a
                // previous signed-in state is not kept in the view.
                requireView().findViewById<RoundedImageView>(R.id.profile_picture).setImageResource(
                    R.drawable.profile_picture_placeholder
                )
            } else {
                requireView().findViewById<RoundedImageView>(R.id.profile_picture).visibility =
                    View.VISIBLE

                // An empty path shows the placeholder drawable. Any other value is treated as a
                // local file path and loaded through a file URI.
                when (val imagePath = LottoKit.user().profileImagePath()) {
                    "" -> requireView().findViewById<RoundedImageView>(R.id.profile_picture)
                        .setImageResource(R.drawable.profile_picture_placeholder)

                    else -> {
                        requireView().findViewById<RoundedImageView>(R.id.profile_picture).setImageURI(
                            Uri.fromFile(File(imagePath))
                        )
                    }
                }
            }
        } else {
            requireView().findViewById<RoundedImageView>(R.id.profile_picture).visibility =
                View.INVISIBLE
        }
    }
}
