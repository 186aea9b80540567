/*
 * Adds no methods to RaffleLottery; its CppProxy only passes the handle to RaffleLottery.CppProxy.
 */
package de.ralbeto.lottokitng.generated;

public interface LotteryGS extends RaffleLottery {
    public static class CppProxy extends RaffleLottery.CppProxy implements LotteryGS
    {
        public CppProxy(long nativeRef)
        {
            super(nativeRef);
        }
    }
}
