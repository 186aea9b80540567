/*
 * Registration screen asking whether the user wants the newsletter. Both choices store the answer
 * through LottoKit's user settings and then finish the hosting activity. The views are wired in
 * onViewCreated and not earlier, because every lookup goes through requireView(), which needs the
 * created view. Approval is a spring-animated button. Refusal is a clickable span inside a longer
 * sentence.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.lottokitng.generated.LottoKit
import eu.ralbeto.cleverlotto.de.R

class NewsletterCheckFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {

        return CLHelper.inflate(inflater, R.layout.screen_registration_newsletter_check_facebook_users)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        RegistrationHelper.setupScrollview(view)
    }

    private fun initViews() {

        initNewsletterApprovalButon()
        initNewsletterRefusalButton()
    }

    private fun initNewsletterRefusalButton() {

        // The clickable phrase must occur inside the full decline text. indexOf finds its first
        // occurrence, and the span runs from there for the phrase's length.
        val refuseNewsletterText = getString(R.string.accounts_newsletter_decline_clickable)
        val spannableRefuseNewsletterText = SpannableString(CLHelper.getString(R.string.accounts_newsletter_decline_fulltext))

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(item: View) {
                disableNewsletterNotification()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                // The link keeps its colour but drops the underline a ClickableSpan would
                // otherwise draw.
                ds.isUnderlineText = false
            }
        }

        spannableRefuseNewsletterText.setSpan(clickableSpan, spannableRefuseNewsletterText.indexOf(refuseNewsletterText), spannableRefuseNewsletterText.indexOf(refuseNewsletterText) + refuseNewsletterText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextViewCustomFont>(R.id.refuse_newsletter).text = spannableRefuseNewsletterText
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the selection flash shown on a tap.
        requireView().findViewById<TextViewCustomFont>(R.id.refuse_newsletter).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextViewCustomFont>(R.id.refuse_newsletter).highlightColor = Color.TRANSPARENT
        requireView().findViewById<TextViewCustomFont>(R.id.refuse_newsletter).setLinkTextColor(CLHelper.getColor(R.color.green_win_light))
    }

    private fun disableNewsletterNotification() {

        // Same flow as approval but stores false. When the fragment has no activity, the setting
        // is still written and nothing is finished.
        LottoKit.user().settings().setNewsletter(false)

        activity?.finish()
    }

    private fun initNewsletterApprovalButon() {

        // The listener is handed to CLHelper.addSpringAnimation together with the approval button,
        // not set on the button directly.
        CLHelper.addSpringAnimation( requireView().findViewById<TextViewCustomFont>(R.id.get_newsletter), object: View.OnClickListener {

            override fun onClick(v: View) {

                setNewsletterNotification()
            }
        })
    }

    private fun setNewsletterNotification() {

        LottoKit.user().settings().setNewsletter(true)

        activity?.finish()
    }
}
