package de.ralbeto.cleverlotto.app.ui.common;

/**
 * Where an arrow points. The id is the value an XML attribute (ArrowView's direction) carries.
 */
public enum Direction {
    UP(0),
    DOWN(1),
    LEFT(2),
    RIGHT(3);

    private final int mId;

    Direction(int id) {
        mId = id;
    }

    /**
     * Throws for an id that no direction has.
     */
    public static Direction byId(int id) {
        for (Direction direction : values()) {
            if (direction.mId == id) {
                return direction;
            }
        }
        throw new IllegalArgumentException("Couldn't transform direction ID '" + id + "' to direction! Unknown ID.");
    }
}
