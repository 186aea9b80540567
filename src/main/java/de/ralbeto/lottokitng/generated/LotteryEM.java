/*
 * Adds no methods to PanelLottery; its CppProxy only passes the handle to PanelLottery.CppProxy.
 */
package de.ralbeto.lottokitng.generated;

public interface LotteryEM extends PanelLottery {
    public static class CppProxy extends PanelLottery.CppProxy implements LotteryEM
    {
        public CppProxy(long nativeRef)
        {
            super(nativeRef);
        }
    }
}
