/*
 * Receives a callback per statistics kind, each carrying the updated jackpots, numbers or
 * millionaires object.
 */
package de.ralbeto.lottokitng.generated;

public interface StatisticsListener {

    public abstract void onStatisticsJackpotsUpdated(StatisticsJackpots argJackpots);

    public abstract void onStatisticsNumbersUpdated(StatisticsNumbers argNumbers);

    public abstract void onStatisticsMillionairesUpdated(StatisticsMillionaires argMillionaires);

}
