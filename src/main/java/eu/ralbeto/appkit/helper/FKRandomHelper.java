/*
 * Produces random integers from a single Random kept in the public static sRandom and created
 * lazily on first use, so a caller can put in a seeded Random to get repeatable output. The list,
 * set and exclusion methods all draw through getRandomNumber(min, max).
 */
package eu.ralbeto.appkit.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class FKRandomHelper {

    public static Random sRandom;

    public static List<Integer> getRandomNumbersList(int min, int max, int count) {
        List<Integer> list = new ArrayList<Integer>(Math.max(count, 0));
        // Duplicates are allowed; a count of 0 or less gives an empty list.
        while (list.size() < count) {
            Integer number = getRandomNumber(min, max);
            list.add(number);
        }
        return list;
    }

    public static Set<Integer> getRandomNumbersSet(int min, int max, int count) {
        // [min, max] holds max + 1 - min values. Asking for more distinct numbers than that would
        // make the loop below run forever.
        if (count > max + 1 - min) {
            throw new IllegalArgumentException("Cannot create a set of " + count + " numbers with only "
                    + (max - min) + " valid values.");
        }
        Set<Integer> numbers = new HashSet<Integer>(Math.max(count, 0));
        while (numbers.size() < count) {
            Integer number = getRandomNumber(min, max);
            numbers.add(number);
        }
        return numbers;
    }

    public static int getRandomNumber(int min, int max) {
        if (sRandom == null) {
            sRandom = new Random();
        }
        // Both ends are included: min 1 and max 6 call nextInt(6), which gives 0 to 5 and so
        // results 1 to 6. nextInt throws IllegalArgumentException when max < min.
        return min + sRandom.nextInt(max + 1 - min);
    }

    /**
     * Returns a random number between 0 (included) and max (excluded) but not an element of the given set.
     *
     * @return a random value which is not an element of other
     */
    public static int getRandomNumber(int max, Set<Integer> other) {
        List<Integer> elements = new ArrayList<Integer>(other);
        Collections.sort(elements);
        // Draws one of the max - size free positions, then walks the excluded values in ascending
        // order and shifts past each one that is at or below the draw. For example, with max 5 and
        // other {1, 3}, draws of 0, 1 and 2 become 0, 2 and 4. This assumes every excluded value
        // lies in [0, max).
        int randomNumber = getRandomNumber(0, max - 1 - elements.size());
        if (other.size() == 0) {
            return randomNumber;
        }
        for (int i : elements) {
            if (i <= randomNumber) {
                randomNumber += 1;
            } else {
                break;
            }
        }
        return randomNumber;
    }
}
