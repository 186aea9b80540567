/*
 * Callback that receives a non-null list of news when a Newscenter it was added to reports an
 * update.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

public interface NewsListener {
    void onNewsUpdated(ArrayList<News> /*nonnull*/ news);
}
