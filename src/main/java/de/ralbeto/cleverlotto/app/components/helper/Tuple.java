package de.ralbeto.cleverlotto.app.components.helper;

/**
 * Two values kept together, for example a label and the value it stands for.
 */
public class Tuple<A, B> {

    public final A first;

    public final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
