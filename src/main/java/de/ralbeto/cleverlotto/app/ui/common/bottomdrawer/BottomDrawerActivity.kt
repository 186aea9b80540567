/*
 * Hosts a multi-step flow of fragments inside a bottom drawer that slides in and out. getIntent
 * puts the start fragment's class name into an extra, and onCreate instantiates that fragment as
 * the first page. Each step goes onto the back stack tagged "page#N", where N is the entry count
 * before it, so the first page is page#0. Going back pops steps until one is left and then closes
 * the activity, and goBackToPage can jump to a tagged page and pass an error to a
 * RegistrationBottomDrawerFragment.
 */
package de.ralbeto.cleverlotto.app.ui.common.bottomdrawer

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.CLActivity
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationBottomDrawerFragment
import de.ralbeto.lottokitng.generated.UserOperationError

import eu.ralbeto.cleverlotto.de.R

import kotlin.jvm.JvmStatic

class BottomDrawerActivity : CLActivity {
    constructor() : super() { }
    constructor(screenName: String) : super(screenName) { }

    /**
     * Bundle that the steps share; onSaveInstanceState stores it under "args" and onCreate copies
     * it back after recreation.
     */
    val currentArguments = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.bottom_drawer_slide_in, 0)

        // Only a non-empty saved bundle is merged into the initially empty currentArguments.
        if (savedInstanceState?.containsKey("args") == true) {
            savedInstanceState.getBundle("args")
                    ?.takeIf { !it.isEmpty }
                    ?.let { currentArguments.putAll(it) }
        }

        setContentView(R.layout.bottom_drawer_activity)

        // Enabling CHANGING lets the drawer animate when its content changes size, for example
        // when a taller step replaces a shorter one.
        findViewById<MaxHeightFrameLayout>(R.id.root)
                .layoutTransition
                .enableTransitionType(LayoutTransition.CHANGING)

        findViewById<View>(R.id.background).setOnClickListener {
            finish()
        }

        // A recreated activity gets its fragments back from the manager, so the start page is
        // added only when the container is empty; the !! relies on the extra having just been
        // found by hasExtra.
        if ((supportFragmentManager.findFragmentById(R.id.container) == null) &&
                intent.hasExtra(EXTRA_START_FRAGMENT_CLASS)) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container,
                             Fragment.instantiate(
                                     this,
                                     intent.getStringExtra(EXTRA_START_FRAGMENT_CLASS)!!
                             ),
                             "page#0"
                    )
                    .addToBackStack("page#0")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("args", currentArguments)
    }

    /**
     * Every exit, whether a background tap, close or the system, goes through here and gets the
     * slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.bottom_drawer_slide_out)
    }

    /**
     * The tag is computed from the count before this commit: with two entries on the stack the new
     * page becomes "page#2". executePendingTransactions makes the new fragment current at once, so
     * callers can look it up right away.
     */
    fun showNextStep(fragment: Fragment) {
        with(supportFragmentManager
                     .beginTransaction()
                     .replace(
                             R.id.container,
                             fragment,
                             "page#${supportFragmentManager.backStackEntryCount}"
                     )
        ) {
            addToBackStack("page#${supportFragmentManager.backStackEntryCount}").commit()
            supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * With only the first page left, popping it would leave an empty drawer, so the activity
     * closes instead.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            close()
        }
    }

    fun showPreviousStep() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            close()
        }

    }

    fun close() {
        CLHelper.clearFocusAndCloseKeyboard(findViewById(android.R.id.content))
        finish()
    }

    /**
     * Pops synchronously, one page per loop pass; a count of zero or less pops nothing.
     */
    fun popPages(numPagesToPop: Int) {
        for (i in 1..numPagesToPop) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    fun goBackToPage(pageIndex: Int) {
        goBackToPage(pageIndex, null)
    }

    /**
     * Flag 0 pops every entry above the named one but keeps that page, so going from page#3 to
     * page#1 removes page#3 and page#2; an unknown name pops nothing. The error reaches the page
     * only if it is a RegistrationBottomDrawerFragment.
     */
    fun goBackToPage(pageIndex: Int, error: UserOperationError?) {
        supportFragmentManager.popBackStackImmediate("page#$pageIndex", 0)

        supportFragmentManager
                .findFragmentById(R.id.container)
                .let { it as? RegistrationBottomDrawerFragment }
                .let { fragment ->
                    if ((error != null) && (fragment != null)) {
                        fragment.showError(error)
                    }
                }
    }

    fun setUIBlocked(blocked: Boolean) {
        // The visible touch_blocker sits over the content and takes its touches; GONE removes it
        // from layout again.
        findViewById<View>(R.id.touch_blocker).visibility = if (blocked) View.VISIBLE else View.GONE
    }


    companion object {
        const val EXTRA_START_FRAGMENT_CLASS = "startFragment"

        /**
         * Only the class name is stored; onCreate creates the fragment through
         * Fragment.instantiate, which needs a public no-argument constructor.
         */
        @JvmStatic
        fun getIntent(context: Context, initialFragmentClass: Class<out Fragment>): Intent =
                Intent(context, BottomDrawerActivity::class.java)
                        .putExtra(EXTRA_START_FRAGMENT_CLASS, initialFragmentClass.name)
    }
}
