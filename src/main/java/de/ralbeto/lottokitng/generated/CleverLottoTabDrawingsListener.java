/*
 * Callback that receives a list of drawings-tab entries whenever the data is reported as updated.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

public interface CleverLottoTabDrawingsListener {

    void onDataUpdated(ArrayList<CleverLottoTabDrawingsData> data);
}
