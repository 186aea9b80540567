/*
 * Builds canned home-tab entries: dummyData reads the first four entries from
 * CleverLottoHelper.tabHome().data() and wraps each one in an anonymous CleverLottoTabHomeData
 * whose answers are mostly fixed values. A private static counter drives all the variation. It
 * steps by one on each dummyData call and cycles from 0 to 29, and it picks the entry type in
 * blocks of ten, the lottery from its last digit, the number of participation bundles from its
 * remainder by three, and whether a drawing reports a jackpot. createDrawing builds one Drawing
 * shape per lottery with fixed numbers, taking dates and, when present, the jackpot from the
 * wrapped entry's own drawing. The wrappers read the counter each time one of their methods is
 * called, not when they are built, so their answers follow the counter as it stands at that
 * moment.
 */
package de.ralbeto.testing;

import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeDataType;
import de.ralbeto.lottokitng.generated.Currency;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.DrawingState;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LotterySystem;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.Rate;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.Weekday;
import de.ralbeto.lottokitng.generated.WinningClass;
import de.ralbeto.lottokitng.generated.Winnings;
import de.ralbeto.lottokitng.generated.WinningsHitCount;
import de.ralbeto.lottokitng.generated.WinningsRateCount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only static members are declared here. The one piece of shared state is the counter, which every
 * anonymous object created below reads directly.
 */
public class HomeDataDummy {

    /**
     * Counter read by every wrapper, drawing and participation built in this class. Only dummyData
     * changes it, so it stays in the range 0 to 29. Because the anonymous objects read it on each
     * method call, changing it also changes the answers of objects handed out earlier.
     */
    private static int count = 0;

    /**
     * Wraps the first four real home-tab entries and then advances the counter. The returned list
     * is new on each call, but its elements keep reading the shared counter, so they shift with
     * later calls.
     */
    public static List<CleverLottoTabHomeData> dummyData() {

        // The source list must hold at least four entries; with fewer, List.get throws
        // IndexOutOfBoundsException before anything is returned or the counter moves.
        List<CleverLottoTabHomeData> data = CleverLottoHelper.tabHome().data();


        List<CleverLottoTabHomeData> tabHomeData = new ArrayList<>();

        // Each wrapper keeps its own source entry, so position i of the result takes its dates and
        // fallback jackpot from position i of the source list.
        tabHomeData.add(createHomeDataDummy(data.get(0)));
        tabHomeData.add(createHomeDataDummy(data.get(1)));
        tabHomeData.add(createHomeDataDummy(data.get(2)));
        tabHomeData.add(createHomeDataDummy(data.get(3)));

        // The counter is advanced after the wrappers are built but before anyone can query them.
        // The caller therefore sees the new value: on the first call the counter goes from 0 to 1,
        // so type() gives JACKPOT, drawing() gives the eurojackpot lottery and
        // participationBundles() holds one bundle. After 29 it wraps back to 0.
        count = (count + 1 ) % 30;

        return tabHomeData;

    }

    /**
     * Returns a view over homeData that takes only dates and jackpot data from it. The type,
     * lottery, numbers and participations all come from the counter or from constants.
     */
    private static CleverLottoTabHomeData createHomeDataDummy(final CleverLottoTabHomeData homeData) {
        // The anonymous class has no fields of its own, so each accessor recomputes its answer
        // from the counter and from homeData every time it is called.
        return new CleverLottoTabHomeData() {

            // Splits the 30-step cycle into three blocks of ten: counter 0 to 9 gives JACKPOT, 10
            // to 19 gives WAITING, 20 to 29 gives RESULTS. For example, 12 gives WAITING and 25
            // gives RESULTS.
            @Override
            public CleverLottoTabHomeDataType type() {
                return count < 10 ? CleverLottoTabHomeDataType.JACKPOT() : (count < 20 ? CleverLottoTabHomeDataType.WAITING() : CleverLottoTabHomeDataType.RESULTS());
            }

            // Builds a fresh Drawing on every call, for the lottery picked by the counter's last
            // digit. State set through setState on one returned drawing is therefore not seen by
            // the next call.
            @Override
            public Drawing drawing() {

                Lottery lottery;
                // The last digit picks one of five lotteries, and each lottery appears twice per
                // ten steps. For example, counter 17 gives remainder 7 and so euromillions, and 4
                // or 9 gives keno. The counter is never negative and stays below 30, so the
                // default branch is not reached.
                switch (count % 10) {
                    case 0:
                    case 5:
                        lottery = LottoKit.lotteries().lotto();
                        break;
                    case 1:
                    case 6:
                        lottery = LottoKit.lotteries().eurojackpot();
                        break;
                    case 2:
                    case 7:
                        lottery = LottoKit.lotteries().euromillions();
                        break;
                    case 3:
                    case 8:
                        lottery = LottoKit.lotteries().gluecksspirale();
                        break;
                    case 4:
                    case 9:
                        lottery = LottoKit.lotteries().keno();
                        break;
                    default:
                        lottery = LottoKit.lotteries().lotto();
                        break;
                }

                // Passing homeData lets the drawing forward date, closingDate and jackpot queries
                // to the source entry's drawing.
                return HomeDataDummy.createDrawing(homeData, lottery);
            }

            // Returns between zero and two references to a single bundle, which holds exactly one
            // participation with a winnings result. The count is chosen by the counter at the
            // moment of the call.
            @Override
            public ArrayList<ParticipationBundle> participationBundles() {
                ArrayList<ParticipationBundle> participationBundles = new ArrayList<>();

                // Only one bundle object is created per call. Any repeated entries in the returned
                // list are the same instance, so a change made through one of them shows in all of
                // them.
                ParticipationBundle participationBundle = new ParticipationBundle() {
                    @Override
                    public ArrayList<Participation> participations() {
                        ArrayList<Participation> participations = new ArrayList<>();
                        // The participation's lottery, ticket and per-game winnings are null. Only
                        // its drawing and winnings carry data.
                        participations.add(new Participation() {
                            @Override
                            public String description() {
                                return null;
                            }

                            // lottery() returns null even though drawing().lottery() is set, so
                            // callers needing the lottery must go through the drawing.
                            @Override
                            public Lottery lottery() {
                                return null;
                            }

                            // Uses the same remainder-by-ten table as the entry's own drawing().
                            // When both are read at the same counter value, the participation and
                            // its home entry therefore name the same lottery.
                            @Override
                            public Drawing drawing() {

                                Lottery lottery;
                                switch (count % 10) {
                                    case 0:
                                    case 5:
                                        lottery = LottoKit.lotteries().lotto();
                                        break;
                                    case 1:
                                    case 6:
                                        lottery = LottoKit.lotteries().eurojackpot();
                                        break;
                                    case 2:
                                    case 7:
                                        lottery = LottoKit.lotteries().euromillions();
                                        break;
                                    case 3:
                                    case 8:
                                        lottery = LottoKit.lotteries().gluecksspirale();
                                        break;
                                    case 4:
                                    case 9:
                                        lottery = LottoKit.lotteries().keno();
                                        break;
                                    default:
                                        lottery = LottoKit.lotteries().lotto();
                                        break;
                                }

                                // As with the entry's drawing, this creates a new Drawing on every
                                // call, so the participation's drawing and the entry's drawing are
                                // separate objects, even for the same lottery.
                                return HomeDataDummy.createDrawing(homeData, lottery);
                            }

                            // The ticket is null and winningsPerGame below is null, so code that
                            // reads either of them from this participation receives null rather
                            // than an empty value.
                            @Override
                            public Ticket ticket() {
                                return null;
                            }

                            @Override
                            public ArrayList<Winnings> winningsPerGame() {
                                return null;
                            }

                            // Returns whatever winnings() builds, so calculating and reading the
                            // winnings give equal content but not the same object.
                            @Override
                            public Winnings calculateWinnings() {
                                return winnings();
                            }

                            // Each call builds a new Winnings object that reports a fixed positive
                            // result made of one amount and a two-entry rate list.
                            @Override
                            public Winnings winnings() {
                                return new Winnings() {

                                    @Override
                                    public String description() {
                                        return null;
                                    }

                                    // hasWinnings is fixed at true, while isAmountKnown below is
                                    // false even though amount() returns a value. Both flags are
                                    // constants and do not depend on the counter.
                                    @Override
                                    public boolean hasWinnings() {
                                        return true;
                                    }

                                    // Each call returns a new Amount with a fixed value and no
                                    // currency. Its mutators do nothing and its arithmetic returns
                                    // null.
                                    @Override
                                    public Amount amount() {
                                        return new Amount() {
                                            @Override
                                            public Currency currency() {
                                                return null;
                                            }

                                            @Override
                                            public double value() {
                                                // The value is a constant and never changes, since
                                                // setValue below discards its argument.
                                                return 27.82353;
                                            }

                                            // This setter and setValue discard their arguments, so
                                            // the amount cannot be changed after it is built.
                                            @Override
                                            public void setCurrency(Currency currency) {

                                            }

                                            @Override
                                            public void setValue(double value) {

                                            }

                                            @Override
                                            public String description() {
                                                return null;
                                            }

                                            // multiply and add do not compute anything and return
                                            // null, so chained arithmetic on this amount yields
                                            // null.
                                            @Override
                                            public Amount multiply(double factor) {
                                                return null;
                                            }

                                            @Override
                                            public Amount add(double summand) {
                                                return null;
                                            }

                                            // This is an overload that takes an Amount, separate
                                            // from Object.equals, and it returns false for every
                                            // argument, including the amount itself.
                                            @Override
                                            public boolean equals(Amount amount) {
                                                return false;
                                            }
                                        };
                                    }

                                    // Fixed at false regardless of what amount() returns above.
                                    @Override
                                    public boolean isAmountKnown() {
                                        return false;
                                    }

                                    @Override
                                    public ArrayList<ArrayList<WinningsHitCount>> hitCounts() {
                                        return null;
                                    }

                                    // Builds a new two-element list on each call. Both elements
                                    // refer to one WinningsRateCount, whose rate carries winning
                                    // class 4 with hits 4 and 1.
                                    @Override
                                    public ArrayList<WinningsRateCount> rateCounts() {

                                        ArrayList<WinningsRateCount> rateCounts = new ArrayList<>();

                                        // The rate count reports 0 and ignores setCount. Its rate
                                        // is rebuilt on every rate() call.
                                        rateCounts.add(new WinningsRateCount() {

                                            @Override
                                            public Rate rate() {
                                                // A new Rate is built on every call, so two calls
                                                // give equal data but different objects.
                                                return new Rate() {
                                                    // No winner data is known: winnersKnown is false and
                                                    // winners is 0.
                                                    @Override
                                                    public boolean winnersKnown() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public int winners() {
                                                        return 0;
                                                    }

                                                    // Discards the argument, so winners() keeps
                                                    // returning 0.
                                                    @Override
                                                    public void setWinners(int winners) {

                                                    }

                                                    // amountKnown is false and amount() returns null,
                                                    // and setAmount below discards its argument, so this
                                                    // rate never has an amount.
                                                    @Override
                                                    public boolean amountKnown() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public Amount amount() {
                                                        return null;
                                                    }

                                                    @Override
                                                    public void setAmount(Amount amount) {

                                                    }

                                                    @Override
                                                    public String description() {
                                                        return null;
                                                    }

                                                    // Each call returns a new WinningClass. Its id and
                                                    // class number are both 4, and it has no game system
                                                    // and no fixed amount.
                                                    @Override
                                                    public WinningClass winningClass() {
                                                        return new WinningClass() {
                                                            @Override
                                                            public int id() {
                                                                return 4;
                                                            }

                                                            @Override
                                                            public int classNumber() {
                                                                return 4;
                                                            }

                                                            @Override
                                                            public GameSystem gameSystem() {
                                                                return null;
                                                            }

                                                            @Override
                                                            public boolean hasFixAmount() {
                                                                return false;
                                                            }

                                                            @Override
                                                            public Amount fixAmount() {
                                                                return null;
                                                            }

                                                            // Builds a new two-element list on each call: 4
                                                            // first, then 1.
                                                            @Override
                                                            public ArrayList<Integer> hits() {
                                                                ArrayList<Integer> hits = new ArrayList<Integer>();

                                                                hits.add(4);
                                                                hits.add(1);
                                                                return hits;
                                                            }

                                                            @Override
                                                            public String description() {
                                                                return null;
                                                            }

                                                            // Always returns 0, so this class compares equal to
                                                            // every other winning class when sorted.
                                                            @Override
                                                            public int compareTo(WinningClass winningClass) {
                                                                return 0;
                                                            }
                                                        };
                                                    }

                                                    // The rate's lottery is null, like the
                                                    // participation's.
                                                    @Override
                                                    public Lottery lottery() {
                                                        return null;
                                                    }
                                                };
                                            }

                                            // setCount discards its argument and count() returns
                                            // 0, so the rate count stays 0 whatever is set.
                                            @Override
                                            public void setCount(int count) {

                                            }

                                            @Override
                                            public int count() {
                                                return 0;
                                            }
                                        });

                                        // Appends the same object a second time, so the list holds
                                        // two references to one rate count rather than two
                                        // separate entries.
                                        rateCounts.add(rateCounts.get(0));

                                        return rateCounts;
                                    }
                                };
                            }

                            // Discards the argument, so winnings() keeps building its fixed
                            // result.
                            @Override
                            public void setWinnings(Winnings winnings) {

                            }
                        });

                        return participations;
                    }

                    // Only the single participation inside carries winnings. The bundle's own
                    // winnings and its ticketBundle below are null.
                    @Override
                    public Winnings winnings() {
                        return null;
                    }

                    @Override
                    public TicketBundle ticketBundle() {
                        return null;
                    }
                };

                // Adds the one bundle as many times as the counter's remainder by three. For
                // example, counter 0 or 3 gives an empty list, 4 gives one bundle, and 5 gives two
                // references to the same bundle.
                for (int i = 0; i < (count % 3); ++i) {
                    participationBundles.add(participationBundle);
                }

                return participationBundles;
            }
        };
    }

    /**
     * Builds a Drawing whose shape depends on which lottery id matches. Five branches hold fixed
     * numbers, and a final fallback returns null numbers. Every branch forwards date, closingDate
     * and jackpot to homeData's drawing.
     */
    private static Drawing createDrawing(CleverLottoTabHomeData homeData, Lottery lottery) {

        // Matches by comparing the id of the given lottery with the ids from the
        // LottoKit.lotteries() accessors, in the order lotto, eurojackpot, euromillions, keno,
        // gluecksspirale. The first match wins.
        if (lottery.id().equals(LottoKit.lotteries().lotto().id())) {
            // The lotto drawing gives six main numbers and one extra number, and its jackpot flag
            // follows the counter's last digit.
            return new Drawing() {

                // Starts as null and holds whatever setState last stored, only for this drawing
                // object. Callers that hold on to the object keep its state; a later drawing()
                // call starts again from null.
                private DrawingState state = null;

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                @Override
                public DrawingState state() {
                    return state;
                }

                @Override
                public void setState(DrawingState state) {
                    this.state = state;
                }

                // Reads the source entry's drawing on each call, so the date follows the source. A
                // null source drawing would throw NullPointerException here and in closingDate.
                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                // Returns a new Date for the current time on each call, so the estimated results
                // time moves forward with every read.
                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // Returns a new list on each call: index 0 holds six numbers as strings and index
                // 1 holds a single number.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    ArrayList<ArrayList<String>> numbers = new ArrayList<>();

                    ArrayList<String> lottoNumbers = new ArrayList<>();
                    ArrayList<String> superNumbers = new ArrayList<>();

                    lottoNumbers.add("3");
                    lottoNumbers.add("14");
                    lottoNumbers.add("18");
                    lottoNumbers.add("23");
                    lottoNumbers.add("39");
                    lottoNumbers.add("41");

                    superNumbers.add("6");

                    numbers.add(lottoNumbers);
                    numbers.add(superNumbers);

                    return numbers;
                }

                // Discards the argument, so numbers() always returns the fixed values above.
                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                // No rate data exists: hasRates is false, and rates() and every rate lookup below
                // return null whatever the argument.
                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Unlike the other branches, this one tests the last digit and not the whole
                // counter, so it repeats in each block of ten. Lotto is picked at digits 0 and 5,
                // so counter 0, 10 or 20 reports no jackpot and 5, 15 or 25 reports one.
                @Override
                public boolean hasJackpot() {
                    return count % 10 >= 5;
                }

                // Takes the source entry's jackpot when the source drawing has one, and otherwise
                // a fixed amount of 19000000 with no currency.
                @Override
                public Amount jackpot() {
                    // The choice depends on the source drawing's hasJackpot and not on this
                    // drawing's own flag, so this method can return an amount while hasJackpot
                    // reports false.
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        // A new Amount on each call. Like the winnings amount it ignores setters,
                        // returns null from multiply and add, and equals no Amount.
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                // Discards the argument, so jackpot() keeps its source-or-fixed choice.
                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                // Two drawings count as alike when their lotteries have equal ids; dates and
                // numbers are not compared. thisDrawing and its lottery must not be null.
                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        } else if(lottery.id().equals(LottoKit.lotteries().eurojackpot().id())) {
            // The eurojackpot drawing has the same structure as the lotto one, differing only in
            // its numbers and in how its jackpot flag is worked out.
            return new Drawing() {

                // Per-object state with the same rules as in the lotto drawing: null until
                // setState stores a value.
                private DrawingState state = null;

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                @Override
                public DrawingState state() {
                    return state;
                }

                @Override
                public void setState(DrawingState state) {
                    this.state = state;
                }

                // Forwarded to the source drawing on each call, as in every other branch.
                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // Index 0 holds five numbers and index 1 holds two, both as strings, in a new list
                // on each call.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    ArrayList<ArrayList<String>> numbers = new ArrayList<>();

                    ArrayList<String> lottoNumbers = new ArrayList<>();
                    ArrayList<String> euroNumbers = new ArrayList<>();

                    lottoNumbers.add("3");
                    lottoNumbers.add("14");
                    lottoNumbers.add("18");
                    lottoNumbers.add("23");
                    lottoNumbers.add("41");

                    euroNumbers.add("6");
                    euroNumbers.add("9");

                    numbers.add(lottoNumbers);
                    numbers.add(euroNumbers);

                    return numbers;
                }

                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Tests the whole counter. Eurojackpot is picked at counter 1, 6, 11, 16, 21 and
                // 26, so only counter 1 reports no jackpot and the other five report one.
                @Override
                public boolean hasJackpot() {
                    return count >= 5;
                }

                // Same source-first rule as the lotto drawing: the source's jackpot if it has one,
                // otherwise a fixed 19000000.
                @Override
                public Amount jackpot() {
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                // Compares lottery ids only, as in the other branches.
                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        } else if(lottery.id().equals(LottoKit.lotteries().euromillions().id())) {
            // The euromillions drawing has the same structure, with its own two number lists.
            return new Drawing() {

                // Per-object state, null until setState is called on this same object.
                private DrawingState state = null;

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                @Override
                public DrawingState state() {
                    return state;
                }

                @Override
                public void setState(DrawingState state) {
                    this.state = state;
                }

                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // Five numbers at index 0 and two at index 1, built anew on each call.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    ArrayList<ArrayList<String>> numbers = new ArrayList<>();

                    ArrayList<String> lottoNumbers = new ArrayList<>();
                    ArrayList<String> starNumbers = new ArrayList<>();

                    lottoNumbers.add("5");
                    lottoNumbers.add("11");
                    lottoNumbers.add("12");
                    lottoNumbers.add("35");
                    lottoNumbers.add("37");

                    starNumbers.add("1");
                    starNumbers.add("8");

                    numbers.add(lottoNumbers);
                    numbers.add(starNumbers);

                    return numbers;
                }

                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Euromillions is picked at counter 2, 7, 12, 17, 22 and 27. Counter 2 is the only
                // one of these below 5, so it is the only one reporting no jackpot.
                @Override
                public boolean hasJackpot() {
                    return count >= 5;
                }

                // Takes the source jackpot when present, otherwise a fixed amount of 19000000 with
                // no currency.
                @Override
                public Amount jackpot() {
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        } else if(lottery.id().equals(LottoKit.lotteries().keno().id())) {
            // Unlike the other branches, the keno drawing keeps no state field: state() always
            // returns null and setState discards its argument.
            return new Drawing() {

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                // Always null, so a state written through setState below is never read back from
                // this drawing.
                @Override
                public DrawingState state() {
                    return null;
                }

                @Override
                public void setState(DrawingState state) {

                }

                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // A single list at index 0 holding twenty numbers as strings. There is no second
                // list, unlike the lotto-style branches.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    ArrayList<ArrayList<String>> numbers = new ArrayList<>();

                    ArrayList<String> kenoNumbers = new ArrayList<>();

                    kenoNumbers.add("1");
                    kenoNumbers.add("4");
                    kenoNumbers.add("5");
                    kenoNumbers.add("9");
                    kenoNumbers.add("15");
                    kenoNumbers.add("16");
                    kenoNumbers.add("18");
                    kenoNumbers.add("21");
                    kenoNumbers.add("33");
                    kenoNumbers.add("38");
                    kenoNumbers.add("42");
                    kenoNumbers.add("44");
                    kenoNumbers.add("51");
                    kenoNumbers.add("52");
                    kenoNumbers.add("54");
                    kenoNumbers.add("59");
                    kenoNumbers.add("60");
                    kenoNumbers.add("61");
                    kenoNumbers.add("65");
                    kenoNumbers.add("68");

                    numbers.add(kenoNumbers);

                    return numbers;
                }

                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Keno is picked at counter 4, 9, 14, 19, 24 and 29, so counter 4 reports no
                // jackpot and the rest report one.
                @Override
                public boolean hasJackpot() {
                    return count >= 5;
                }

                // Same source-first jackpot rule as the other branches.
                @Override
                public Amount jackpot() {
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        } else if(lottery.id().equals(LottoKit.lotteries().gluecksspirale().id())) {
            // The gluecksspirale drawing has the same structure and state handling as the lotto
            // one, but its numbers are split into seven lists.
            return new Drawing() {

                // Null until setState stores a value on this object.
                private DrawingState state = null;

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                @Override
                public DrawingState state() {
                    return state;
                }

                @Override
                public void setState(DrawingState state) {
                    this.state = state;
                }

                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // Returns seven lists in the order they are added below. Six of them hold one
                // entry and the sixth holds two, so callers must not assume equal sizes.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    ArrayList<ArrayList<String>> numbers = new ArrayList<>();

                    ArrayList<String> ge1 = new ArrayList<>();
                    ArrayList<String> ge9 = new ArrayList<>();
                    ArrayList<String> ge999 = new ArrayList<>();
                    ArrayList<String> ge9999 = new ArrayList<>();
                    ArrayList<String> ge99999 = new ArrayList<>();
                    ArrayList<String> ge999999 = new ArrayList<>();
                    ArrayList<String> us = new ArrayList<>();

                    ge1.add("1");
                    ge9.add("22");
                    ge999.add("333");
                    ge9999.add("4444");
                    ge99999.add("55555");
                    ge999999.add("666666");
                    // The sixth list receives a second entry here, making it the only list with
                    // two values.
                    ge999999.add("777777");
                    us.add("8888888");

                    numbers.add(ge1);
                    numbers.add(ge9);
                    numbers.add(ge999);
                    numbers.add(ge9999);
                    numbers.add(ge99999);
                    numbers.add(ge999999);
                    numbers.add(us);

                    return numbers;
                }

                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Gluecksspirale is picked at counter 3, 8, 13, 18, 23 and 28, so only counter 3
                // reports no jackpot.
                @Override
                public boolean hasJackpot() {
                    return count >= 5;
                }

                // Takes the source jackpot when the source drawing has one, otherwise the fixed
                // 19000000 amount.
                @Override
                public Amount jackpot() {
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        } else {
            // Fallback used when the lottery id matches none of the five checked above. The
            // callers in this class pass only lotteries taken from those five LottoKit accessors.
            return new Drawing() {

                // Per-object state as in the other stateful branches.
                private DrawingState state = null;

                @Override
                public Lottery lottery() {
                    return lottery;
                }

                @Override
                public LotterySystem lotterySystem() {
                    return null;
                }

                @Override
                public Weekday weekday() {
                    return null;
                }

                @Override
                public DrawingState state() {
                    return state;
                }

                @Override
                public void setState(DrawingState state) {
                    this.state = state;
                }

                @Override
                public Date date() {
                    return homeData.drawing().date();
                }

                @Override
                public Date closingDate() {
                    return homeData.drawing().closingDate();
                }

                @Override
                public Date estimatedResultsDate() {
                    return new Date();
                }

                // hasNumbers is fixed at true here as in every branch, while numbers() below
                // returns null in this branch only.
                @Override
                public boolean hasNumbers() {
                    return true;
                }

                // The only branch whose numbers() returns null and not a list.
                @Override
                public ArrayList<ArrayList<String>> numbers() {
                    return null;
                }

                @Override
                public void setNumbers(ArrayList<ArrayList<String>> numbers) {

                }

                @Override
                public boolean hasRates() {
                    return false;
                }

                @Override
                public ArrayList<Rate> rates() {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumber(int classNumber) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassID(int classID) {
                    return null;
                }

                @Override
                public Rate rateByWinningClassNumberAndGameSystem(int classNumber, GameSystem gameSystem) {
                    return null;
                }

                @Override
                public Rate rateByWinningClass(WinningClass winningClass) {
                    return null;
                }

                @Override
                public ArrayList<Rate> ratesForGameSystem(GameSystem gameSystem) {
                    return null;
                }

                // Tests the whole counter, so any counter from 5 to 29 reports a jackpot.
                @Override
                public boolean hasJackpot() {
                    return count >= 5;
                }

                // Takes the source jackpot when the source drawing has one, otherwise a fixed
                // amount of 19000000.
                @Override
                public Amount jackpot() {
                    if(homeData.drawing().hasJackpot()) {
                        return homeData.drawing().jackpot();
                    } else {
                        return new Amount() {
                            @Override
                            public Currency currency() {
                                return null;
                            }

                            @Override
                            public double value() {
                                return 19000000;
                            }

                            @Override
                            public void setCurrency(Currency currency) {

                            }

                            @Override
                            public void setValue(double value) {

                            }

                            @Override
                            public String description() {
                                return null;
                            }

                            @Override
                            public Amount multiply(double factor) {
                                return null;
                            }

                            @Override
                            public Amount add(double summand) {
                                return null;
                            }

                            @Override
                            public boolean equals(Amount amount) {
                                return false;
                            }
                        };
                    }
                }

                @Override
                public void setJackpot(Amount jackpot) {

                }

                @Override
                public String description() {
                    return null;
                }

                // Same id-only comparison as the five named branches.
                @Override
                public boolean like(Drawing thisDrawing) {
                    return thisDrawing.lottery().id().equals(lottery().id());
                }
            };
        }
    }

}
