package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Stores the values returned by the {@link FixedWindowMultiplier}
 * precomputation algorithm.
 *
 */
final class InterleavedPrecomputation implements PrecomputationData {
    private final ECPoint point;
    private final EllipticCurve curve;
    private final int dataSize;
    final int width;
    final int digitCount;
    final int halfDigitCount;
    private final ECPoint[] table;

    /**
     * Initialization.
     *
     * @param multiplicand   The point to use for the precomputation.
     * @param w              The window width to apply.
     * @param tableSize      The size of each half of the table.
     * @param digitCount     The number of digits of the scalar per window bit.
     * @param halfDigitCount Half of digitCount, rounded up.
     */
    public InterleavedPrecomputation(ECPoint multiplicand, int w, int tableSize,
                                     int digitCount, int halfDigitCount) {
        this.point = multiplicand;
        this.curve = multiplicand.getCurve();
        // dataSize is one half of the table. The stored array is twice as long, and its second
        // half starts at dataSize.
        this.dataSize = tableSize;
        this.width = w;
        this.digitCount = digitCount;

        this.halfDigitCount = halfDigitCount;

        this.table = buildTable(multiplicand);
    }

    /**
     * Builds the actual table for the multiplication algorithm.
     * <p/>
     * Note that this method is called by the constructor and therefore,
     * the values width and tableSize always refer to the corresponding given
     * function parameters.
     *
     * @param P The point to use for precomputation.
     * @return The precomputed data.
     */
    private ECPoint[] buildTable(ECPoint P) {
        // Entry b of the first half is the sum of 2^(j*digitCount) * P over the set bits j of b.
        // The second half holds the same sums times 2^halfDigitCount.
        ECPoint[] result = new ECPoint[dataSize << 1];

        // set up all the multiples to scale
        ECPoint[] multiples = new ECPoint[width << 1];
        multiples[0] = P;
        ECPoint pow = P.clone();

        // halfDigitCount doublings: with 19 this gives 2^19 * P.
        for (int j = 0; j < halfDigitCount; ++j) {
            pow = curve.doublePoint(pow);
        }

        // now pow is 2^halfDigitCount * P
        multiples[width] = pow.clone();

        ECPoint pow2 = P;
        for (int i = 1; i < width; i++) {
            int start = 0;
            // The first column starts from 2^halfDigitCount * P, so only digitCount -
            // halfDigitCount more doublings reach 2^digitCount * P. Later columns double the
            // previous one digitCount times.
            if (i == 1) {
                pow2 = pow.clone();
                start = halfDigitCount;
            }
            for (int j = start; j < digitCount; ++j) {
                pow2 = curve.doublePoint(pow2.clone());
            }
            multiples[i] = pow2;

            pow = pow2;
            // Each second-half column is its first-half column doubled halfDigitCount more times.
            for (int j = 0; j < halfDigitCount; ++j) {
                pow = curve.doublePoint(pow.clone());
            }
            multiples[width + i] = pow;
        }

        // scale them all
        multiples = curve.scalePoints(multiples);

        // set up the table
        result[0] = curve.getNeutralPoint();
        result[1] = P.clone();
        // The second half needs its own neutral entry at index 0, and 2^halfDigitCount * P at
        // index 1.
        result[dataSize] = curve.getNeutralPoint();
        result[dataSize + 1] = multiples[width];

        // now fill the rest of the table with the multiples
        for (int i = 1; i < width; i++) {
            int wS = 1 << i;

            result[wS] = multiples[i];
            result[dataSize + wS] = multiples[width + i];

            // Entries below wS are already filled, so wS + j is entry j plus the new column.
            // Filling in increasing i keeps that true. The clone keeps entry j a separate object.
            for (int j = 1; j < wS; j++) {
                result[wS + j] = result[j].clone().mixedAddPoint(multiples[i]);
                result[dataSize + wS + j] = result[dataSize + j].clone()
                        .mixedAddPoint(multiples[width + i]);
            }
        }

        // scale the whole table
        return curve.scalePoints(result);
    }

    /**
     * Provides the table with the precomputed data.
     *
     * @return The table.
     */
    public final ECPoint[] getTable() {
        return table;
    }

    /**
     * Provides the point which was used to construct the table.
     *
     * @return The point.
     */
    public final ECPoint getPoint() {
        return point;
    }

    /**
     * This function just returns {@link #getTable()}.
     *
     * @return The table with the precomputed data as
     *         {@link Object}.
     * @see #getTable()
     */
    @Override
    public final Object getData() {
        return getTable();
    }

    /**
     * Provides the size of each half of the table.
     *
     * @return The table size given at construction.
     * @see PrecomputationData#getDataSize()
     */
    @Override
    public final int getDataSize() {
        return dataSize;
    }

    /**
     * This function just returns {@link #getPoint()}.
     *
     * @return The point which was used to calculate the precomputed data.
     * @see #getPoint()
     */
    @Override
    public final Object getOriginalValue() {
        return getPoint();
    }
}
