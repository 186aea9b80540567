/*
 * Works out at construction what one ticket won in one drawing. For each game, evaluate picks the
 * drawing's rates, counts hits in the way its lottery needs and lets hit add the rate whose
 * winning class asks for exactly those hits. Per-game results are kept in the order of
 * ticket.games() and also summed into one total. A game wins nothing while the drawing has no
 * numbers or the game is incomplete.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Java core: one ticket in one drawing, with what each of its games won. Panel games count their
 * hits in every game of their system (VEW systems are not expanded and win nothing here); Lotto's
 * Superzahl is the lot number's last digit; raffle numbers win by their last digits (GlücksSpirale:
 * by the number drawn for each class).
 */
class ParticipationImpl implements Participation {
    private final Drawing mDrawing;
    private final TicketImpl mTicket;
    private final ArrayList<Winnings> mPerGame = new ArrayList<>();
    private final WinningsImpl mWinnings = new WinningsImpl();

    ParticipationImpl(Drawing drawing, TicketImpl ticket, String lotNumber) {
        mDrawing = drawing;
        mTicket = ticket;
        for (Game g : ticket.games()) {
            WinningsImpl w = evaluate(g, lotNumber);
            mPerGame.add(w);
            mWinnings.add(w);
        }
    }

    private WinningsImpl evaluate(Game game, String lotNumber) {
        WinningsImpl w = new WinningsImpl();
        if (!mDrawing.hasNumbers() || !game.isComplete()) return w;
        ArrayList<ArrayList<String>> drawn = mDrawing.numbers();
        // KE classes belong to a game system, so KE asks for the rates of the game's system; every
        // other lottery passes null.
        ArrayList<Rate> rates = mDrawing.ratesForGameSystem(game.lottery() == LotteriesImpl.INSTANCE.mKE ? game.system() : null);
        if (game.lottery() instanceof RaffleLottery) {
            String number = game.numbersAt(0).get(0);
            int best = 0;
            boolean gs = game.lottery() == LotteriesImpl.INSTANCE.mGS;
            // For mGS the number must end with the whole drawn string, which scores its length;
            // otherwise the longest common ending counts: number "1234567" scores 3 against "567"
            // either way, and against "967" 0 for mGS but 2 otherwise. The best over all drawn
            // strings is kept.
            for (ArrayList<String> row : drawn) for (String d : row) best = Math.max(best, gs ? (number.endsWith(d) ? d.length() : 0) : commonSuffix(number, d));
            hit(w, rates, 1, game.shares(), best);
            return w;
        }
        if (game.system().id().startsWith("VEW")) return w;
        ArrayList<String> main = game.numbersAt(0);
        // Combination size is the count drawn in the first row, so a game holding more numbers is
        // scored as each of its normal games: 7 numbers with 6 drawn give 7 combinations.
        int need0 = ((LotteryImpl) game.lottery()).mSystem.drawingNumberCounts().get(0);
        if (game.lottery() == LotteriesImpl.INSTANCE.mKE) {
            hit(w, rates, 1, game.shares(), common(main, drawn.get(0)));
            return w;
        }
        boolean l6 = game.lottery() == LotteriesImpl.INSTANCE.mL6;
        for (List<String> combo : combinations(main, need0)) {
            int mainHits = common(combo, drawn.get(0));
            if (l6) {
                // The extra hit is 1 when the lot number's last character, e.g. "7" of "1234567",
                // is in the second drawn row; the size check runs first, so lotNumber is read only
                // when that row exists, and a null one would throw there.
                int superzahl = drawn.size() > 1 && !lotNumber.isEmpty() && drawn.get(1).contains(lotNumber.substring(lotNumber.length() - 1)) ? 1 : 0;
                hit(w, rates, 1, game.shares(), mainHits, superzahl);
            } else {
                // Each pair of the second-row numbers is scored with the main hits: 2 numbers give
                // one pair, 3 give three.
                for (List<String> extra : combinations(game.numbersAt(1), 2)) hit(w, rates, 1, game.shares(), mainHits, common(extra, drawn.get(1)));
            }
        }
        return w;
    }

    /** Adds the rate whose class needs exactly these hits, if there is one. */
    private static void hit(WinningsImpl w, ArrayList<Rate> rates, int count, double shares, int... hits) {
        for (Rate r : rates) {
            ArrayList<Integer> need = r.winningClass().hits();
            boolean match = need.size() == hits.length;
            // Integer == int unboxes, so values compare by number; the first matching rate in list
            // order wins, at most one per call.
            for (int i = 0; match && i < hits.length; i++) match = need.get(i) == hits[i];
            if (match) {
                w.add(r, count, shares);
                return;
            }
        }
    }

    /**
     * Counts equal characters from the end until a mismatch or the shorter string runs out: "123"
     * and "923" give 2.
     */
    private static int commonSuffix(String a, String b) {
        int n = 0;
        while (n < a.length() && n < b.length() && a.charAt(a.length() - 1 - n) == b.charAt(b.length() - 1 - n)) n++;
        return n;
    }

    /**
     * Counts distinct shared strings; a duplicate in either list counts once.
     */
    private static int common(List<String> a, List<String> b) {
        HashSet<String> s = new HashSet<>(a);
        s.retainAll(b);
        return s.size();
    }

    /**
     * Returns every k-element selection in item order: [a, b, c] with k = 2 gives [a, b], [a, c],
     * [b, c]; k = 0 gives one empty list and k larger than the list gives none.
     */
    static ArrayList<List<String>> combinations(List<String> items, int k) {
        ArrayList<List<String>> result = new ArrayList<>();
        if (k == 0) {
            result.add(new ArrayList<>());
            return result;
        }
        for (int i = 0; i + k <= items.size(); i++) {
            for (List<String> rest : combinations(items.subList(i + 1, items.size()), k - 1)) {
                ArrayList<String> c = new ArrayList<>();
                c.add(items.get(i));
                c.addAll(rest);
                result.add(c);
            }
        }
        return result;
    }

    @Override public Drawing drawing() { return mDrawing; }
    @Override public Ticket ticket() { return mTicket; }
    @Override public Lottery lottery() { return mTicket.lottery(); }
    @Override public Winnings winnings() { return mWinnings; }
    @Override public ArrayList<Winnings> winningsPerGame() { return new ArrayList<>(mPerGame); }
    @Override public String description() { return mTicket.description() + " in " + mDrawing.description(); }
    @Override public void setWinnings(Winnings winnings) { throw new UnsupportedOperationException(); }
    @Override public Winnings calculateWinnings() { throw new UnsupportedOperationException(); }
}
