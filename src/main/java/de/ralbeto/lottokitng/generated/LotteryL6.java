/*
 * Adds no methods to PanelLottery; its CppProxy only passes the handle to PanelLottery.CppProxy.
 */
package de.ralbeto.lottokitng.generated;

public interface LotteryL6 extends PanelLottery {
    public static class CppProxy extends PanelLottery.CppProxy implements LotteryL6
    {
        public CppProxy(long nativeRef)
        {
            super(nativeRef);
        }
    }
}
