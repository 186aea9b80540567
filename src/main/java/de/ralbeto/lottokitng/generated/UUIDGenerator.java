/*
 * Supplies UUID strings through its single method generateUUID.
 */
package de.ralbeto.lottokitng.generated;

public interface UUIDGenerator {
    String generateUUID();
}
