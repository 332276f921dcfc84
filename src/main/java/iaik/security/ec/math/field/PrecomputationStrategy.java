package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * A {@link Multiplier} that can precompute data for one factor to speed up
 * repeated multiplications with it.
 * 
 * @see PrecomputationData
 */
interface PrecomputationStrategy extends Multiplier {

    /**
     * Precomputes the data for multiplications with the given words.
     * 
     * @param a the words to precompute
     * @return the precomputation data for `a`
     */
    PrecomputationData precompute(long[] a);

    /**
     * Returns precomputed instance's value multiplied by provided words.
     * 
     * @param towords unprecomputed polynomial array
     * @param wordsLength the number of "relevant" words usable
     * @param precomputedData the precomputation data of the other factor.
     * @return the new array representing the product of `a` and `b`
     */
    long[] multiplyPrecomputed(long[] towords,
        int wordsLength, PrecomputationData precomputedData);

    /**
     * Gets the number of entries of the precomputed table.
     * 
     * @return the size of precomputed data needed.
     */
    int tableSize();
}
