/*
 * Lets the user build a game system from two counts, one NumberPicker for each column of selected
 * numbers. Each picker offers only the counts of systems that share the other column's count with
 * the current system. A change looks up the matching system, tells the editor activity and
 * rebuilds the other picker's choices. When the dialog is dismissed, the last chosen system id
 * goes to the target fragment.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.system;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.GameSystem;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class SystemDialogPicker extends SystemDialog  implements NumberPicker.OnValueChangeListener {

    private NumberPicker picker1, picker2;
    private TextView games;
    /**
     * The system the pickers show; each change replaces it, and onDismiss reports it.
     */
    private GameSystem currentGameSystem;

    /**
     * The counts shown in picker1 and picker2; a picker's value is an index into its list, in the
     * order first met in gameSystems.
     */
    private List<Integer> numbers1;
    private List<Integer> numbers2;

    private View content;


    @Override
    protected void init(View content) {
        this.content = content;
        initViewRefs();
        initViews();
    }

    private void initViewRefs() {
        picker1 = content.findViewById(R.id.picker1);
        picker2 = content.findViewById(R.id.picker2);
        games = content.findViewById(R.id.games);
    }

    private void initViews() {

        // If the current id matches no system, the first system is used; with no systems at all
        // the dialog cannot work and throws.
        currentGameSystem = L.gameSystemById(gameSystems, currentSystem);

        if (currentGameSystem == null) {
            if (gameSystems.isEmpty()) {
                throw new IllegalArgumentException("Can not show game system picker! There are no game systems.");
            }
            else {
                currentGameSystem = gameSystems.get(0);
            }
        }

        numbers1 = new ArrayList<>();
        numbers2 = new ArrayList<>();

        picker1.setMinValue(0);
        picker2.setMinValue(0);

        picker1.setWrapSelectorWheel(false);
        picker2.setWrapSelectorWheel(false);

        // Both builds need currentGameSystem set and the lists created; the listeners are attached
        // only after both pickers are filled.
        updatePicker1();
        updatePicker2();

        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);

        updateGamesText();
    }

    private void updatePicker1() {

        // With systems (5,2), (6,2) and (5,3) and current (5,2), only systems whose second count
        // is 2 pass, giving numbers1 = [5, 6].
        numbers1.clear();

        for (GameSystem gameSystem : gameSystems) {
            if (isInvalidSystemForPicker(gameSystem, 1)) {
                continue;
            }
            int number1Counts = gameSystem.selectedNumbersCountAt(0);
            if (!numbers1.contains(number1Counts)) {
                numbers1.add(number1Counts);
            }
        }

        String[] values = new String[numbers1.size()];

        for (int i = 0; i < numbers1.size(); i++) {
            values[i] = numbers1.get(i) + " " + CLHelper.getString(R.string.numbers);
        }

        // Clearing the labels first keeps NumberPicker from checking the old labels against the
        // new range, or the new labels against the old range.
        picker1.setDisplayedValues(null);
        picker1.setMaxValue(numbers1.size() - 1);
        picker1.setDisplayedValues(values);

        // The current system always passes its own filter, so its count is in the list, the list
        // is never empty and a value is always set.
        for (Integer integer : numbers1) {
            if (integer == currentGameSystem.selectedNumbersCountAt(0)) {
                picker1.setValue(numbers1.indexOf(integer));
            }
        }

    }

    private void updatePicker2() {

        numbers2.clear();

        for (GameSystem gameSystem : gameSystems) {
            if (isInvalidSystemForPicker(gameSystem, 0)) {
                continue;
            }
            int number2Counts = gameSystem.selectedNumbersCountAt(1);
            if (!numbers2.contains(number2Counts)) {
                numbers2.add(number2Counts);
            }
        }

        String[] values = new String[numbers2.size()];

        for (int i = 0; i < numbers2.size(); i++) {
            values[i] = numbers2.get(i) + " " + CLHelper.getString(L.isEJ(lottery) ? R.string.lottery_ej_euronumbers : R.string.stars);
        }

        picker2.setDisplayedValues(null);
        picker2.setMaxValue(numbers2.size() - 1);
        picker2.setDisplayedValues(values);

        for (Integer integer : numbers2) {
            if (integer == currentGameSystem.selectedNumbersCountAt(1)) {
                picker2.setValue(numbers2.indexOf(integer));
            }
        }

    }

    /**
     * True when the system's count in the given column differs from the current system's; picker1
     * filters on column 1 and picker2 on column 0.
     */
    private boolean isInvalidSystemForPicker(GameSystem system, int column) {
        return system.selectedNumbersCountAt(column) != currentGameSystem.selectedNumbersCountAt(column);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        if (picker == picker1) {
            // Continuing the example, turning picker1 to index 1 looks up (6, 2); picker2 is then
            // rebuilt from systems with first count 6, giving [2].
            GameSystem gameSystem = L.gameSystemByNumbers(gameSystems, numbers1.get(newVal), currentGameSystem.selectedNumbersCountAt(1));
            if (gameSystem != null) {
                currentGameSystem = gameSystem;
                notifyGameSystemHasChanged(gameSystem);
            }
            else {
                FKLog.w("Game system not found! Value " + newVal);
            }
            // Only the other picker is rebuilt; the one the user turned keeps its list and
            // position.
            updatePicker2();
        }

        else if (picker == picker2) {
            GameSystem gameSystem = L.gameSystemByNumbers(gameSystems, currentGameSystem.selectedNumbersCountAt(0), numbers2.get(newVal));
            if (gameSystem != null) {
                currentGameSystem = gameSystem;
                notifyGameSystemHasChanged(gameSystem);
            }
            else {
                // If no system matches, the current one stays and only a warning is logged.
                FKLog.w("Game system not found! Value " + newVal);
            }
            updatePicker1();
        }

        updateGamesText();
    }

    private void updateGamesText() {

        int counts = currentGameSystem.numberOfGames();

        // One game uses the singular string; any other count goes into the plural format string,
        // framed by bullets.
        String games = "\u2022 " + (counts == 1 ? CLHelper.getString(R.string.ticket_panel_system_game) : CLHelper.getString(R.string.ticket_panel_system_games, counts)) + " \u2022";
        this.games.setText(games);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Sends the result on every dismissal, whatever the way it was closed, unlike the list
        // dialog, which sends on a tap.
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            Intent data = new Intent();
            data.putExtra(GAME_SYSTEM_RESULT, currentGameSystem.id());
            targetFragment.onActivityResult(GAME_SYSTEM_REQUEST, 0, data);
        }

    }

    @Override
    protected @LayoutRes int getContentLayout() {
        return R.layout.dialog_system_chooser_number_picker;
    }

}
