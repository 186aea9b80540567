package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Ticket validation, the price of a ticket, the participation dates a duration gives, and the JSON form of an imported bundle. */
public class TicketRulesTest {
    private static final LotteriesImpl LOTTERIES = LotteriesImpl.INSTANCE;

    private static Date day(String day) {
        return CoreContext.parseDay(day);
    }

    private static String text(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE yyyy-MM-dd", Locale.US);
        f.setTimeZone(CoreContext.BERLIN);
        return f.format(date);
    }

    private static Game game(CleverLottoTicketBuilder builder, String systemId) {
        Game game = builder.addGame();
        game.setSystem(GameSystemImpl.byId(builder.supportedGameSystems(), systemId));
        game.randomize();
        return game;
    }

    @Test
    public void checkReportsWhatStandsInTheWayOfSaving() {
        CleverLottoTicketBuilder b = CleverLottoTicketBuilder.forLottery(LOTTERIES.lotto());
        assertSame(SubmissionCheckResult.GAMESEMPTY(), b.canSaveAndSubmit());
        b.addGame();
        assertSame(SubmissionCheckResult.GAMESEMPTY(), b.canSaveAndSubmit());
        game(b, "NORMAL");
        assertSame(SubmissionCheckResult.SUCCESS(), b.canSaveAndSubmit());
        b.games().get(0).setNumbersAt(0, new ArrayList<>(Arrays.asList("1", "2")));
        assertSame(SubmissionCheckResult.FAILUREOTHER(), b.canSaveAndSubmit());
        b.removeGame(0);
        game(b, "FULL007");
        assertSame(SubmissionCheckResult.SYSTEMWITHNORMALGAMESINCOMPATIBLE(), b.canSaveAndSubmit());
        b.removeGame(0);
        game(b, "VEW610");
        assertSame(SubmissionCheckResult.FULLANDVEWGAMESINCOMPATIBLE(), b.canSaveAndSubmit());
        b.removeGame(1);
        b.setAdditionalLottery(LOTTERIES.spiel77(), true);
        b.setLotNumber("123");
        assertSame(SubmissionCheckResult.FAILUREOTHER(), b.canSaveAndSubmit());
        b.randomizeLotNumber();
        assertSame(SubmissionCheckResult.SUCCESS(), b.canSaveAndSubmit());
        while (b.games().size() <= b.maxNumberOfGames()) game(b, "FULL007");
        assertSame(SubmissionCheckResult.TOOMANYGAMES(), b.canSaveAndSubmit());

        // Keno's lot number has the five digits that its plus 5 plays.
        CleverLottoTicketBuilder keno = CleverLottoTicketBuilder.forLottery(LOTTERIES.keno());
        game(keno, "TYPE2");
        keno.setAdditionalLottery(LOTTERIES.plus5(), true);
        assertTrue(keno.lotNumber(), keno.lotNumber().matches("[0-9]{5}"));
        keno.setLotNumber("1234567");
        assertSame(SubmissionCheckResult.FAILUREOTHER(), keno.canSaveAndSubmit());
        keno.setLotNumber("12345");
        assertSame(SubmissionCheckResult.SUCCESS(), keno.canSaveAndSubmit());
        assertEquals("12345", ((TicketBuilderImpl) keno).build("").ticketsForLottery(LOTTERIES.plus5()).get(0).games().get(0).numbersAt(0).get(0));
    }

    @Test
    public void priceCountsSystemGamesAddOnsStakesAndVoucher() {
        CleverLottoTicketBuilder l6 = CleverLottoTicketBuilder.forLottery(LOTTERIES.lotto());
        l6.setFirstParticipationDate(day("2026-12-16"));
        l6.setDuration(TicketDurationImpl.of(TicketDurationType.WEEKS(), 2));
        game(l6, "FULL008");
        for (Lottery addOn : l6.supportedAdditionalLotteries()) l6.setAdditionalLottery(addOn, true);
        // 4 drawings of 28 games at 1.20 with Spiel 77 (2.50) and Super 6 (1.25), GlücksSpirale (5.00) on the 2 Saturdays.
        assertEquals(4 * (28 * 1.20 + 2.50 + 1.25) + 2 * 5.00, l6.spending().value(), 0.001);

        CleverLottoTicketBuilder keno = CleverLottoTicketBuilder.forLottery(LOTTERIES.keno());
        keno.setFirstParticipationDate(day("2026-12-17"));
        keno.setDuration(TicketDurationImpl.of(TicketDurationType.DRAWINGS(), 7));
        Game game = game(keno, "TYPE6");
        keno.setShares(5);
        keno.setAdditionalLottery(LOTTERIES.plus5(), true);
        assertEquals(5.0, game.shares(), 0.001);
        assertEquals(7 * (5.00 + 0.75), keno.spending().value(), 0.001);

        Voucher voucher = Voucher.create("CODE");
        voucher.setDiscountPercentage(10);
        keno.setVoucher(voucher);
        assertEquals(7 * (5.00 + 0.75), keno.defaultSpending().value(), 0.001);
        assertEquals(0.9 * 7 * (5.00 + 0.75), keno.spending().value(), 0.001);
        keno.setSpending(Amount.createWithValue(12));
        assertEquals(12, keno.spending().value(), 0.001);
        keno.setIsSpendingComputed(true);
        assertEquals(0.9 * 7 * (5.00 + 0.75), keno.spending().value(), 0.001);
    }

    @Test
    public void quickPickGamesKeepTheSignificantNumbers() {
        ArrayList<ArrayList<String>> significant = new ArrayList<>();
        significant.add(new ArrayList<>(Arrays.asList("49", "7")));
        significant.add(new ArrayList<>(Arrays.asList("3")));
        CleverLottoTicketBuilder ej = CleverLottoTicketBuilder.forQuickPick(LOTTERIES.eurojackpot(), 3, significant);
        assertEquals(3, ej.games().size());
        for (Game game : ej.games()) {
            ArrayList<String> numbers = game.numbersAt(0), euroNumbers = game.numbersAt(1);
            assertTrue(numbers.toString(), numbers.contains("7") && numbers.contains("49") && euroNumbers.contains("3"));
            assertEquals(5, numbers.stream().distinct().count());
            assertEquals(2, euroNumbers.stream().distinct().count());
            assertEquals("49", numbers.get(4));
            assertTrue(game.isComplete());
        }
    }

    @Test
    public void durationGivesTheParticipationDates() {
        CleverLottoTicketBuilder l6 = CleverLottoTicketBuilder.forLottery(LOTTERIES.lotto());
        l6.setFirstParticipationDate(day("2026-12-16"));
        l6.setDuration(TicketDurationImpl.of(TicketDurationType.WEEKS(), 2));
        assertEquals("Sat 2026-12-26", text(l6.finalParticipationDate()));
        ArrayList<Weekday> saturday = new ArrayList<>();
        saturday.add(Weekday.byDate(day("2026-12-19")));
        l6.setDrawingDays(saturday);
        assertEquals("Sat 2026-12-19", text(l6.firstParticipationDate()));
        assertEquals("Sat 2026-12-26", text(l6.finalParticipationDate()));
        l6.setDuration(TicketDuration.SUBSCRIPTION());
        assertTrue(l6.supportsEditFinalParticipationDate());
        assertEquals(0, l6.finalParticipationDate().getTime());

        CleverLottoTicketBuilder keno = CleverLottoTicketBuilder.forLottery(LOTTERIES.keno());
        assertEquals(1, keno.duration().value());
        keno.setFirstParticipationDate(day("2026-12-17"));
        keno.setDuration(TicketDurationImpl.of(TicketDurationType.DRAWINGS(), 5));
        assertEquals("Mon 2026-12-21", text(keno.finalParticipationDate()));
    }

    @Test
    public void anImportedBundleOpensAsADraftAndBadJsonIsRefused() throws Exception {
        String json = "{\"name\":\"Import\",\"lotNumber\":\"7654321\",\"tickets\":["
                + "{\"lottery\":\"DE_L6\",\"first\":\"2026-12-19\",\"final\":\"2026-12-26\",\"duration\":\"WEEKS:2\",\"drawingDays\":[7],"
                + "\"games\":[{\"system\":\"FULL007\",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\"]]}]},"
                + "{\"lottery\":\"DE_S7\",\"first\":\"2026-12-19\",\"final\":\"2026-12-26\",\"duration\":\"WEEKS:2\",\"drawingDays\":[7],"
                + "\"games\":[{\"numbers\":[[\"7654321\"]]}]}]}";
        TicketBundle bundle = JsonConverterImpl.INSTANCE.toTicketBundle(JsonObject.parse(json));
        CleverLottoTicketBuilder draft = CleverLottoTicketBuilder.editTicketBundle(bundle);
        assertSame(LOTTERIES.lotto(), draft.mainLottery());
        assertEquals("Import", draft.name());
        assertEquals("7654321", draft.lotNumber());
        assertTrue(draft.hasAdditionalLottery(LOTTERIES.spiel77()));
        assertEquals(7, draft.games().get(0).system().numberOfGames());
        assertEquals("Sat 2026-12-26", text(draft.finalParticipationDate()));
        assertSame(SubmissionCheckResult.SUCCESS(), draft.canSaveAndSubmit());
        assertEquals(2 * (7 * 1.20 + 2.50), draft.spending().value(), 0.001);
        try {
            JsonConverterImpl.INSTANCE.toTicketBundle(JsonObject.parse(json.replace("DE_L6", "XX")));
            throw new AssertionError("an unknown lottery must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
