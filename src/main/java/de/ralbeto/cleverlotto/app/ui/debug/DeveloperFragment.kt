/*
 * Builds a developer tools screen the same way as the debug list: inflate the shared recycler
 * layout, bind the toolbar and list, and feed rows to BasicRecyclerViewAdapter. The rows create
 * random test tickets of two kinds and delete every stored ticket bundle. Other rows open the
 * winning popup with a dummy ticket and toggle a stored preference that simulates the Hessen
 * location. Both ticket rows share bundleCount. It is filled from the stored bundle count on the
 * first tap, then passed as text to each created ticket and incremented.
 */
package de.ralbeto.cleverlotto.app.ui.debug

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.components.helper.L
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.CLFragment
import de.ralbeto.cleverlotto.app.ui.common.SwitchView
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch
import de.ralbeto.cleverlotto.app.ui.popups.won.YouHaveWonPopupActivity
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.testing.Testing

import eu.ralbeto.cleverlotto.de.R

import kotlin.jvm.JvmStatic

class DeveloperFragment : CLFragment() {

    private lateinit var toolbar: ToolBarWithFilter
    private lateinit var recyclerView: RecyclerView

    // -1 until the stored ticket bundles have been counted
    private var bundleCount = -1

    companion object {
        @JvmStatic
        fun newInstance() = DeveloperFragment()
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
        toolbar.setTitle(R.string.debug_developer)
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE)
        toolbar.hideFilterButton()

        // improve RecyclerView performance
        recyclerView.setHasFixedSize(true)

        val libraryAdapter = BasicRecyclerViewAdapter(context, initItemList())
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // The adapter gets the list once, so the switch's start state reflects the preference at
        // the time the view is created.
        recyclerView.adapter = libraryAdapter
    }

    /**
     * Queries storage only on the first call per fragment instance. Later deletes from
     * createDeleteAll do not reset the counter, so numbering keeps rising. For example, with 3
     * bundles stored, the first tap passes "3" and leaves 4, and the next tap passes "4".
     */
    private fun initBundleCounter() {
        if (bundleCount == -1) {
            bundleCount = LottoKit.core().queryTicketBundles().size
        }
    }

    private fun initItemList(): MutableList<BasicRecyclerViewItem> {
        val list = mutableListOf<BasicRecyclerViewItem>()

        //region Tickets
        list.add(BasicRecyclerViewItemHeadline(R.string.debug_ticket_headline))
        // The two create rows differ only in the first argument given to
        // Testing.createRandomTicket.
        list.add(createTicketL6(R.string.debug_ticket_create_l6))
        list.add(createTicketGS(R.string.debug_ticket_create_gs))
        list.add(createDeleteAll(R.string.debug_ticket_delete_all))
        //endregion

        //region Screens
        list.add(BasicRecyclerViewItemHeadline(R.string.debug_screens_headline))
        list.add(createWinningPopup(R.string.debug_screens_show_winning_popup))
        //endregion

        //region Location Services
        list.add(BasicRecyclerViewItemHeadline(R.string.debug_location_headline))
        list.add(createSimulateHessen(R.string.debug_location_simulate_hessen))
        //endregion

        return list
    }

    private fun createTicketL6(@StringRes titleRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                initBundleCounter()
                // The count is turned into its decimal text before the call and incremented only
                // afterwards. Each tap therefore passes the value the counter held before that
                // tap.
                Testing.createRandomTicket(L.l6(), "$bundleCount", null)
                bundleCount++
            }
        })
    }

    private fun createTicketGS(@StringRes titleRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                initBundleCounter()
                Testing.createRandomTicket(L.gs(), "$bundleCount", null)
                bundleCount++
            }
        })
    }

    private fun createDeleteAll(@StringRes titleRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                // The bundle list is queried once and each returned bundle is deleted in turn.
                // With no bundles, the loop does nothing and the toast still appears.
                for (bundle in LottoKit.core().queryTicketBundles()) {
                    LottoKit.core().deleteTicketBundle(bundle)
                }

                // The toast confirms the loop finished; it is shown whether or not anything was
                // deleted.
                Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun createWinningPopup(@StringRes titleRes: Int): BasicRecyclerViewItem {
        return BasicRecyclerViewItemDefault(titleRes, object : BasicRecyclerViewItem.Command {
            override fun execute() {
                val intent = Intent(context, YouHaveWonPopupActivity::class.java)
                        .apply {
                            // The flag travels under the literal key USE_DUMMY_TICKET, so any
                            // reader of this extra must use the same string.
                            putExtra("USE_DUMMY_TICKET", true)
                        }

                // Launched through the fragment, which needs it to be attached to a host at tap
                // time.
                startActivity(intent)
            }
        })
    }

    private fun createSimulateHessen(@StringRes titleRes: Int): BasicRecyclerViewItem {
        // The preference is read once while the row is built and sets the switch's initial checked
        // state.
        val simulateHessen = CLM.getPreferences().isSimulateHessen
        return BasicRecyclerViewItemSwitch(titleRes, simulateHessen, L.l6(),
                SwitchView.OnCheckedChangedListener { checked ->
                    CLM.getPreferences().isSimulateHessen = checked
                    // The new value is written before this call, so the location update runs with
                    // the changed preference.
                    CLHelper.updateSimulatedLocation()
                })
    }
}
