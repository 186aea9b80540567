/*
 * Interface with four methods, each taking one String and returning nothing.
 */
package de.ralbeto.lottokitng.generated;

public interface Log {
    void i(String msg);
    void d(String msg);
    void w(String msg);
    void e(String msg);
}
