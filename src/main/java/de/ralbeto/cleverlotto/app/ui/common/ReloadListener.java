/*
 * Single-method callback interface; implementers run their reload logic in onReload.
 */
package de.ralbeto.cleverlotto.app.ui.common;

public interface ReloadListener {

    void onReload();

}
