/*
 * Holds the home list's card kinds as an enum, plus a footer view holder that binds nothing beyond
 * its view.
 */
package de.ralbeto.cleverlotto.app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class HomeHelper {

    enum CardType {
        HERO_JACKPOT,
        HERO_WAITING,
        HERO_RESULT,
        CARD_JACKPOT,
        CARD_WAITING,
        CARD_RESULT,
        FOOTER,
        NEWS,
        TESTERHELD
    }

    static class ViewHolderFooter extends RecyclerView.ViewHolder {
        ViewHolderFooter(View v) {
            super(v);
        }
    }

}
