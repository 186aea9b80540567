/*
 * Contract for checking lottery support, preparing the scanner, checking readiness and scanning
 * receipt image bytes.
 */
package de.ralbeto.cleverlotto.app.components.scan;

import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.scankit.generated.ReceiptScanResult;

public interface Scanner {

    boolean isLotterySupported(Lottery lottery);

    void prepareScan();

    boolean isReadyToScan();

    ReceiptScanResult scan(byte[] imageBytes);

}
