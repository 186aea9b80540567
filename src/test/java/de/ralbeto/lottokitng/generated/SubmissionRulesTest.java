/*
 * Checks which lotteries the Lotto24 provider supports, in the order of
 * LottoKit.lotteries().all(), and how a voucher lowers a price of 10, first by its percentage,
 * then by its fixed amount, stopping at zero.
 */
package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of online play: what the Lotto24 shop sells, and what a voucher takes off a price. */
@RunWith(RobolectricTestRunner.class)
public class SubmissionRulesTest {

    @Test
    public void theShopSellsEveryLotteryButEuroMillions() {
        List<String> sold = new ArrayList<>();
        for (Lottery l : LottoKit.lotteries().all()) if (LottoKit.submissions().providerL24().supportsLottery(l)) sold.add(l.id());
        assertEquals(List.of("DE_L6", "EU_EJ", "DE_KE", "DE_GS", "DE_S6", "DE_S7", "DE_P5"), sold);
    }

    /** The price of 10 € after the voucher. */
    private static double discounted(Double amount, double percentage) {
        Voucher voucher = Voucher.create("CODE");
        // A null amount leaves the fixed discount unset, so only the percentage acts.
        if (amount != null) voucher.setDiscountAmount(Amount.createWithValue(amount));
        voucher.setDiscountPercentage(percentage);
        return voucher.discounted(Amount.createWithValue(10)).value();
    }

    @Test
    public void voucherTakesThePercentageThenTheAmountNeverBelowZero() {
        assertEquals(10, discounted(null, 0), 1e-9);
        assertEquals(8.5, discounted(1.5, 0), 1e-9);
        assertEquals(7.5, discounted(null, 25), 1e-9);
        // 10 less 25 % is 7.5, and less 1.0 that gives 6.5; taking the amount off first would give
        // 6.75.
        assertEquals(6.5, discounted(1.0, 25), 1e-9);
        // A discount of 12 on a price of 10 stops at 0.
        assertEquals(0, discounted(12.0, 0), 1e-9);
    }
}
