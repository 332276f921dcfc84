package iaik.security.ec.math.common;

/**
 * Utility class that pairs two arbitrary objects together. Ensures proper
 * hashing and equality checks for arbitrary objects.
 */
public final class Pair {

    /**
     * The first pair element.
     */
    private final Object first;

    /**
     * The second pair element.
     */
    private final Object second;

    /**
     * Private constructor, get instances by calling
     * {@link #newInstance(Object, Object)}.
     * 
     * @param first
     *            The first pair element.
     * @param second
     *            The second pair element.
     */
    private Pair(Object first, Object second) {

        this.first = first;
        this.second = second;
    }

    /**
     * Create a new pair containing the given objects.
     * 
     * @param first
     *            The first pair element.
     * @param second
     *            The second pair element.
     * @return The pair containing <code>first</code> and <code>second</code>.
     */
    public static Pair newInstance(Object first, Object second) {

        return new Pair(first, second);
    }

    /**
     * Two pairs are equal, if they contain objects so that
     * <code>first == other.first && second == other.second</code> holds, or if
     * the contained objects <code>equal</code> to the objects of the other pair
     * and vice versa.
     * 
     * @param other
     *            The other object this one is compared against.
     * @return Returns true iff both pair elements are considered equal.
     */
    @Override
    public final boolean equals(Object other) {

        // The identity test comes first, so a pair always equals itself, even one that holds nulls
        // or elements whose equals rejects themselves.
        boolean result = other == this;

        // Pair is final, so comparing getClass() with Pair.class accepts the same objects as
        // instanceof would, apart from null.
        if (!result && (other != null)
                && (other.getClass() == Pair.class)) {

            Pair pair = (Pair) other;
            // Elements match if they are the same reference (this covers both being null) or if
            // either side's equals accepts the other. Trying both directions makes the result the
            // same whichever pair is the receiver.
            result = ((this.first == pair.first) || ((this.first != null) && (this.first
                    .equals(pair.first))) || ((pair.first != null) && (pair.first
                    .equals(this.first))))
                    && ((this.second == pair.second)
                            || ((this.second != null) && (this.second
                                    .equals(pair.second))) || ((pair.second != null) && (pair.second
                            .equals(this.second))));
        }

        return result;
    }

    /**
     * The pair's first element.
     * 
     * @return The first object contained in this pair.
     */
    public final Object getFirst() {
        return this.first;
    }

    /**
     * The pair's second element.
     * 
     * @return The second object contained in this pair.
     */
    public final Object getSecond() {
        return this.second;
    }

    /**
     * The hash code of the pair is computed by performing an XOR on the pair's
     * elements' hash codes.
     * 
     * @return The hash code of the pair.
     */
    @Override
    public final int hashCode() {

        // Null counts as 0. XOR ignores order, so (a, b) and (b, a) hash alike, and (a, a) hashes
        // to 0, the same as (null, null).
        return (this.first != null ? this.first.hashCode() : 0)
                ^ (this.second != null ? this.second.hashCode() : 0);
    }

    /**
     * The string representation of a pair object has the form
     * "(first, second)".
     * 
     * @return The string representation of this pair.
     */
    @Override
    public final String toString() {

        StringBuilder s = new StringBuilder();
        s.append('(');

        // A null element prints as "null", so a pair of null and "x" gives "(null, x)".
        s.append(this.first != null ? this.first.toString() : "null");
        s.append(", ");
        s.append(this.second != null ? this.second.toString() : "null");
        s.append(')');

        return s.toString();
    }
}
