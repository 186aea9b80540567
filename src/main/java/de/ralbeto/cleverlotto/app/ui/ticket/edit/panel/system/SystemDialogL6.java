/*
 * Shows the lottery's game systems as a list, with a check mark on the current one. Tapping a row
 * sends that system's id to the target fragment through onActivityResult and closes the dialog.
 * The inner adapter reads the game systems and current system id that the base dialog keeps.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.system;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.GameSystem;

import eu.ralbeto.cleverlotto.de.R;

public class SystemDialogL6 extends SystemDialog {

    private View content;
    private ListView listView;

    /**
     * Called from the base onCreateView after the list layout has been inflated into content.
     */
    @Override
    protected void init(View content) {
        this.content = content;
        initViewRefs();
        initView();
    }

    private void initViewRefs() {
        listView = content.findViewById(R.id.list_view);
    }

    private void initView() {
        listView.setAdapter(new SystemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no target fragment, a tap does nothing and the dialog stays open.
                Fragment targetFragment = getTargetFragment();
                if (targetFragment != null) {
                    Intent data = new Intent();
                    // The position maps straight to gameSystems, because the adapter's getItem
                    // indexes that list.
                    data.putExtra(GAME_SYSTEM_RESULT, ((GameSystem)listView.getAdapter().getItem(position)).id());
                    // Calls the fragment directly with result code 0 and the request code, rather
                    // than going through the framework's result delivery.
                    targetFragment.onActivityResult(GAME_SYSTEM_REQUEST, 0, data);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected @LayoutRes int getContentLayout() {
        return R.layout.dialog_system_chooser_l6;
    }

    /**
     * Binds one row per entry in gameSystems, in list order.
     */
    private class SystemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gameSystems.size();
        }

        @Override
        public Object getItem(int position) {
            return gameSystems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new view is inflated only when none is passed in.
            if (convertView == null) {
                convertView = CLHelper.inflate(getContext(), R.layout.list_item_lottery_system_l6, parent, false);
            }

            View checkMark = convertView.findViewById(R.id.check_mark);
            TextView name = convertView.findViewById(R.id.system_name);
            TextView description = convertView.findViewById(R.id.system_description);

            GameSystem gameSystem = gameSystems.get(position);

            // Both branches are needed, since a recycled row may still show the check mark from
            // another system.
            if (gameSystem.id().equals(currentSystem)) {
                checkMark.setVisibility(View.VISIBLE);
            }
            else {
                checkMark.setVisibility(View.INVISIBLE);
            }

            name.setText(L.gameSystemName(gameSystem));
            description.setText(L.gameSystemDescription(gameSystem));

            return convertView;
        }
    }

}
