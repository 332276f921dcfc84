package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Implementation of the point multiplication precomputation strategy for
 * sliding-window multiplication on elliptic curves.
 *
 */
final class SlidingWindowPrecomputation implements PrecomputationData {
    private final ECPoint point;
    private final EllipticCurve curve;
    final int width;
    final int digitCount;
    private final ECPoint[] table;

    /**
     * Initialization.
     *
     * @param multiplicand The point to use for the precomputation.
     * @param w            The window width to apply.
     * @param tableSize    The same as table.length.
     * @param digitsCount  The number of digits of the scalar per window bit.
     */
    public SlidingWindowPrecomputation(ECPoint multiplicand, int w,
                                       int tableSize, int digitsCount) {
        this.point = multiplicand;
        this.curve = multiplicand.getCurve();
        this.width = w;
        this.digitCount = digitsCount;

        this.table = buildTable(multiplicand, tableSize);
    }

    /**
     * Builds the actual table for the multiplication algorithm.
     * <p/>
     * Note that this method is called by the constructor and therefore,
     * the values width and tableSize always refer to the corresponding given
     * function parameters.
     *
     * @param multiplicand The point to use for precomputation.
     * @param tableSize    The table size to apply.
     * @return The precomputed data.
     */
    private ECPoint[] buildTable(ECPoint multiplicand, int tableSize) {
        // Index b holds the sum of 2^(j*digitCount) * multiplicand over the set bits j of b.
        // tableSize must be 1 << width.
        ECPoint[] result = new ECPoint[tableSize];
        ECPoint[] multiples = new ECPoint[this.width];
        multiples[0] = multiplicand.clone();

        // first, build the multiples to scale
        ECPoint pow = multiplicand;
        // Each column is the previous one doubled digitCount times: with 64 digits, column 2 is
        // 2^128 * multiplicand.
        for (int j = 1; j < width; j++) {
            // The clone keeps the previous column from being the object doubled.
            pow = pow.clone();
            for (int i = 0; i < digitCount; ++i) {
                pow = curve.doublePoint(pow);
            }
            multiples[j] = pow;
        }

        // and scale them all
        multiples = curve.scalePoints(multiples);

        // now set up the table
        result[0] = curve.getNeutralPoint();
        result[1] = multiplicand.clone();

        for (int j = 1; j < width; j++) {
            int base = 1 << j;
            result[base] = multiples[j].clone();

            // Entries below base are already filled. Each new one is an earlier entry plus the
            // column, cloned so entry i stays its own object.
            for (int i = 1; i < base; i++) {
                result[base + i] = result[i].clone().mixedAddPoint(
                        multiples[j]);
            }
        }

        // and scale the whole table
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
     * @return The table with the precomputed data as Object.
     */
    @Override
    public final Object getData() {
        return getTable();
    }

    /**
     * Provides the length of the table.
     *
     * @return The length of the table.
     */
    @Override
    public final int getDataSize() {
        // Equals the tableSize given at construction, 1 << width.
        return table.length;
    }

    /**
     * This function just returns {@link #getPoint()}.
     *
     * @return The point which was used to calculate the precomputed data.
     */
    @Override
    public final Object getOriginalValue() {
        return getPoint();
    }
}
