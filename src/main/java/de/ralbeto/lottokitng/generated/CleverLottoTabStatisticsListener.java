/*
 * Receives statistics updates, with one callback for each part, and each callback is handed the
 * updated history, lucky numbers or winnings object.
 */
package de.ralbeto.lottokitng.generated;

public  interface CleverLottoTabStatisticsListener
{

    void onHistoryUpdated(CleverLottoTabStatisticsHistory cleverLottoTabStatisticsHistory);

    void onLuckyNumbersUpdated(CleverLottoTabStatisticsLuckyNumbers cleverLottoTabStatisticsLuckyNumbers);

    void onWinningsUpdated(CleverLottoTabStatisticsWinnings cleverLottoTabStatisticsWinnings);
}
