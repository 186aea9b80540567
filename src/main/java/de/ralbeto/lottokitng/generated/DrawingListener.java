/*
 * Callback that receives the complete updated list of drawings in one onDrawingsUpdated call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

public interface DrawingListener {

    void onDrawingsUpdated(ArrayList<Drawing> drawings);
}
