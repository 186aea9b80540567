/*
 * Adds a raffle subtype of Lottery whose proxy reuses Lottery.CppProxy unchanged.
 */
package de.ralbeto.lottokitng.generated;

public interface RaffleLottery extends Lottery {

    static class CppProxy extends Lottery.CppProxy implements RaffleLottery
    {
        public CppProxy(long nativeRef)
        {
            super(nativeRef);
        }
    }
}
