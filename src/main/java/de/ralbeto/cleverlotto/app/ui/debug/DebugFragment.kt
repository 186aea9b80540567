/*
 * Builds a debug screen as a list of tappable rows. onCreateView inflates the shared recycler
 * layout, stores the toolbar and list views, then builds the rows and hands them to
 * BasicRecyclerViewAdapter. Three rows each send an Adjust tracking event and then show an in-app
 * confirmation. A final row slides DeveloperFragment in on top of this screen.
 */
package de.ralbeto.cleverlotto.app.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.CLFragment
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline
import de.ralbeto.lottokitng.generated.CleverLottoHelper

import eu.ralbeto.cleverlotto.de.R

import kotlin.jvm.JvmStatic

class DebugFragment : CLFragment() {

    /**
     * Both views are assigned in initViewRefs; reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ToolBarWithFilter
    private lateinit var recyclerView: RecyclerView

    companion object {
        /**
         * Takes no arguments, so the fragment is created without an arguments Bundle.
         */
        @JvmStatic
        fun newInstance(): DebugFragment {
            return DebugFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview)

        // Must run before initViews, which reads the two lateinit view fields.
        initViewRefs(view)

        initViews()

        return view
    }

    private fun initViewRefs(root: View) {
        toolbar = root.findViewById(R.id.toolbar_layout)
        recyclerView = root.findViewById(R.id.basic_recyclerview)
    }

    private fun initViews() {
        toolbar.setTitle(R.string.debug_title)
        // The left button is set to CLOSE and the filter button is hidden, since this screen has
        // nothing to filter.
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE)
        toolbar.hideFilterButton()

        // improve RecyclerView performance
        recyclerView.setHasFixedSize(true)

        // The row list is built once here. Changing the rows later needs a new list or adapter
        // call, not a change to initItemList alone.
        val libraryAdapter = BasicRecyclerViewAdapter(context, initItemList())
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = libraryAdapter
    }

    /**
     * Rows appear in insertion order, six in all: a headline, three event rows, a second headline
     * and the developer row.
     */
    private fun initItemList(): MutableList<BasicRecyclerViewItem> {
        val list = mutableListOf<BasicRecyclerViewItem>()

        //region Adjust
        list.add(BasicRecyclerViewItemHeadline(R.string.debug_adjust_headline))

        // The first resource is the visible label; the second resolves to the event key sent to
        // Adjust.
        list.add(createEventItem(R.string.debug_adjust_registration, R.string.debug_adjust_registration_key))
        list.add(createEventItem(R.string.debug_adjust_first_purchase, R.string.debug_adjust_first_purchase_key))
        list.add(createEventItem(R.string.debug_adjust_ticket_purchase, R.string.debug_adjust_ticket_purchase_key))
        //endregion

        //region Further
        list.add(BasicRecyclerViewItemHeadline(R.string.debug_futher))
        list.add(createDeveloper(R.string.debug_developer))
        //endregion

        return list
    }

    /**
     * The key string is resolved inside execute, at tap time, rather than when the row is built.
     */
    private fun createEventItem(@StringRes titleRes: Int, @StringRes keyRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                val key = CLHelper.getString(keyRes)
                CleverLottoHelper.tracking().trackerAdjust().trackEvent(key)

                // The confirmation is shown right after the trackEvent call, with no check on its
                // outcome.
                sendInAppNotification()
            }
        })
    }

    private fun createDeveloper(@StringRes titleRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                // Each step uses a safe call, so when the fragment has no activity the whole
                // transaction is skipped silently. add rather than replace keeps this screen
                // underneath. addToBackStack(null) lets Back remove DeveloperFragment with the pop
                // animations. The four animation arguments are enter, exit, popEnter and popExit,
                // with the same pair reused for Back.
                activity
                        ?.supportFragmentManager
                        ?.beginTransaction()
                        ?.setCustomAnimations(
                                R.anim.slide_in_right_left,
                                R.anim.slide_out_right,
                                R.anim.slide_in_right_left,
                                R.anim.slide_out_right
                        )
                        ?.add(R.id.fragment_container, DeveloperFragment.newInstance())
                        ?.addToBackStack(null)
                        ?.commit()
            }
        })
    }

    /**
     * The notification object is always created, but it is only shown while the fragment is
     * attached to an activity.
     */
    private fun sendInAppNotification() {
        val notification = CLM.getUIFactory()
                .createInAppNotification(true, getString(R.string.debug_adjust_event_sent_successfully))

        activity?.let {
            notification.show(it)
        }
    }
}
