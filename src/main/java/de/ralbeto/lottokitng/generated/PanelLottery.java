/*
 * A lottery kind that adds no members. Its proxy reuses the Lottery proxy's handle check and
 * lifecycle unchanged.
 */
package de.ralbeto.lottokitng.generated;

public interface PanelLottery extends Lottery {
    public static class CppProxy extends Lottery.CppProxy implements PanelLottery
    {
        public CppProxy(long nativeRef)
        {
            super(nativeRef);
        }

    }
}
