/*
 * Represents one drawing of a lottery on one day. It is built either empty from a lottery and a
 * date, or from a JSON object whose optional parts fill numbers, jackpot and rates. The JSON
 * object is kept as given and toJson returns that same object, while the parsed fields serve the
 * getters. Rates are stored by winning class id and only turned into Rate objects on demand, one
 * per winning class of the lottery's system; state reports the most advanced kind of data present.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Java core: one drawing of a lottery on one day. Numbers, jackpot, rates and the closing time come
 * from the backend; what it has not sent yet stays unknown. JSON form (backend and working
 * directory): {"lottery":"DE_L6","date":"2026-12-16","closingTime":"18:00","numbers":[["1",...],["5"]],
 * "jackpot":12000000,"rates":[{"class":1,"amount":123.4,"winners":2}]} ("type":"TYPE10" beside
 * "class" for Keno); all but lottery and date are optional.
 */
class DrawingImpl implements Drawing {
    private final LotteryImpl mLottery;
    private final Date mDate, mClosingDate;
    /**
     * Rows of drawn numbers as strings; empty until the numbers are known.
     */
    private final ArrayList<ArrayList<String>> mNumbers = new ArrayList<>();
    private Amount mJackpot;
    /** Winning class id -> {amount or NaN, winners or NaN}. */
    private final HashMap<Integer, double[]> mRates = new HashMap<>();
    private final JSONObject mJson;

    /** A drawing of which nothing is known yet. */
    DrawingImpl(Lottery lottery, Date date) {
        mLottery = (LotteryImpl) lottery;
        mDate = mLottery.drawingTimeOn(date);
        mClosingDate = mLottery.closingTimeOn(date);
        mJson = new JSONObject();
        try {
            // Only lottery and date are written, which is all the JSON constructor needs to
            // rebuild this drawing.
            mJson.put("lottery", lottery.id()).put("date", CoreContext.formatDay(date));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    DrawingImpl(JSONObject json) throws JSONException {
        mJson = json;
        mLottery = (LotteryImpl) LotteriesImpl.INSTANCE.byID(json.getString("lottery"));
        // An unknown lottery id is reported as JSONException, the same exception as malformed
        // input.
        if (mLottery == null) throw new JSONException("unknown lottery " + json.getString("lottery"));
        Date day = CoreContext.parseDay(json.getString("date"));
        mDate = mLottery.drawingTimeOn(day);
        String closing = json.optString("closingTime", "");
        // An explicit closing time must be "HH:mm" with a two-digit hour: "18:00" gives hour 18
        // from characters 0 to 1 and minute 0 from character 3 on. Without one, the lottery's
        // closing time for that day applies.
        mClosingDate = closing.isEmpty() ? mLottery.closingTimeOn(day)
                : new ClosingTimeImpl(Integer.parseInt(closing.substring(0, 2)), Integer.parseInt(closing.substring(3))).dateWithClosingTime(day);
        JSONArray numbers = json.optJSONArray("numbers");
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            ArrayList<String> row = new ArrayList<>();
            JSONArray r = numbers.getJSONArray(i);
            for (int j = 0; j < r.length(); j++) row.add(r.getString(j));
            mNumbers.add(row);
        }
        if (json.has("jackpot")) mJackpot = AmountImpl.of(json.getDouble("jackpot"));
        JSONArray rates = json.optJSONArray("rates");
        for (int i = 0; rates != null && i < rates.length(); i++) {
            JSONObject r = rates.getJSONObject(i);
            String type = r.optString("type", "");
            // Keys must equal the winning class ids that ratesForGameSystem looks up. Without a
            // type, class 1 gives 1; type "TYPE10" with class 3 gives 10 * 100 + 3 = 1003.
            int id = (type.isEmpty() ? 0 : Integer.parseInt(type.substring(4)) * 100) + r.getInt("class");
            // A missing amount or winner count becomes NaN, which the Rate later receives
            // unchanged.
            mRates.put(id, new double[]{r.optDouble("amount", Double.NaN), r.optDouble("winners", Double.NaN)});
        }
    }

    /**
     * Returns the stored object itself, not a copy, so it matches what was loaded or created.
     */
    JSONObject toJson() {
        return mJson;
    }

    /**
     * The lottery id, a space, and the yyyy-MM-dd day of the drawing in Berlin time.
     */
    String key() {
        return mLottery.id() + " " + CoreContext.formatDay(mDate);
    }

    @Override public Lottery lottery() { return mLottery; }
    @Override public LotterySystem lotterySystem() { return mLottery.mSystem; }
    @Override public Date date() { return mDate; }
    @Override public Date closingDate() { return mClosingDate; }
    @Override public Date estimatedResultsDate() { return mLottery.estimatedResultsDateAt(mDate); }
    @Override public Weekday weekday() { return Weekday.byDate(mDate); }
    /** As the backend sent it; a lottery with a fixed jackpot has it known in advance. */
    @Override public Amount jackpot() {
        // A fresh Amount is built from the stored value on each call.
        if (mJackpot != null) return AmountImpl.of(mJackpot.value());
        // Without a jackpot from the backend, a fixed-jackpot lottery reports its minimum jackpot;
        // otherwise the result is null.
        return mLottery.hasFixedJackpot() ? mLottery.minimumJackpot() : null;
    }

    @Override public boolean hasJackpot() { return mJackpot != null || mLottery.hasFixedJackpot(); }
    @Override public boolean hasNumbers() { return !mNumbers.isEmpty(); }
    @Override public boolean hasRates() { return !mRates.isEmpty(); }

    @Override public ArrayList<ArrayList<String>> numbers() {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        // Each row is copied, so callers cannot change this drawing's numbers.
        for (ArrayList<String> row : mNumbers) result.add(new ArrayList<>(row));
        return result;
    }

    /** Once the numbers are known, one rate per winning class; amounts and winners as far as known. */
    @Override public ArrayList<Rate> rates() { return ratesForGameSystem(null); }

    @Override public ArrayList<Rate> ratesForGameSystem(GameSystem gs) {
        ArrayList<Rate> result = new ArrayList<>();
        // Rates stay hidden until the numbers are known, even if rate data has arrived.
        if (!hasNumbers()) return result;
        for (WinningClass wc : mLottery.mSystem.winningClassesFor(gs)) {
            double[] r = mRates.get(wc.id());
            // A winning class without stored data still gets a Rate, with NaN amount and winners.
            result.add(new RateImpl(mLottery, wc, r == null ? Double.NaN : r[0], r == null ? Double.NaN : r[1]));
        }
        return result;
    }

    @Override public Rate rateByWinningClass(WinningClass wc) {
        // Searches the rates of rates(), which uses no game system, and compares by identity, so
        // wc must be the very instance the lottery's system hands out; with no match the result is
        // null.
        for (Rate r : rates()) if (r.winningClass() == wc) return r;
        return null;
    }

    @Override public DrawingState state() {
        // Checks run from rates to numbers to jackpot, so rates without numbers still report
        // RATESKNOWN.
        if (hasRates()) return ConstantImpl.DrawingStateImpl.RATESKNOWN;
        if (hasNumbers()) return ConstantImpl.DrawingStateImpl.NUMBERSKNOWN;
        return hasJackpot() ? ConstantImpl.DrawingStateImpl.JACKPOTKNOWN : ConstantImpl.DrawingStateImpl.NOTHINGKNOWN;
    }

    @Override public String description() { return key() + " " + mNumbers; }
    @Override public void setState(DrawingState newState) { throw new UnsupportedOperationException(); }
    @Override public void setJackpot(Amount a) { throw new UnsupportedOperationException(); }
    @Override public void setNumbers(ArrayList<ArrayList<String>> numbers) { throw new UnsupportedOperationException(); }
    @Override public Rate rateByWinningClassNumber(int n) { throw new UnsupportedOperationException(); }
    @Override public Rate rateByWinningClassNumberAndGameSystem(int n, GameSystem gs) { throw new UnsupportedOperationException(); }
    @Override public Rate rateByWinningClassID(int id) { throw new UnsupportedOperationException(); }
    @Override public boolean like(Drawing other) { throw new UnsupportedOperationException(); }
}
