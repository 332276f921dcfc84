package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Implementation of the point multiplication precomputation strategy for
 * NAF window multiplication on binary elliptic curves.
 *
 */
final class NafPrecomputation implements PrecomputationData {

    private final ECPoint point;
    private final BinaryCurve curve;
    final int width;
    final int digitCount;
    private final ECPoint[] table;

    /**
     * Initialisation.
     *
     * @param multiplicand The ECPoint to precompute with.
     * @param w            The window width to apply.
     * @param tableSize    The same as table.length.
     * @param digitsCount  The number of digits of the recoded scalar per
     *                     window bit.
     */
    public NafPrecomputation(ECPoint multiplicand, int w, int tableSize,
                             int digitsCount) {
        this.point = multiplicand;
        this.curve = (BinaryCurve) multiplicand.getCurve();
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
        // Index b holds the sum of powers[j] over the set bits j of b. tableSize must be 1 <<
        // width so that every index fits.
        ECPoint[] result = new ECPoint[tableSize];
        ECPoint[] powers = new ECPoint[width];
        powers[0] = multiplicand.scalePoint().clone();

        // first, build the powers
        ECPoint pow = multiplicand;
        // powers[j] is the multiplicand after j*digitCount applications of squarePointPartial.
        // This matches the digit spacing NafWindowMultiplier reads.
        for (int j = 1; j < width; j++) {
            // The clone keeps the previous column from being the object passed on.
            pow = pow.clone();
            for (int i = 0; i < digitCount; ++i) {
                pow = curve.squarePointPartial(pow);
            }
            powers[j] = pow;
        }

        // now set up the table
        result[0] = curve.getNeutralPoint();
        // Index 1 is column 0, the multiplicand itself.
        result[1] = multiplicand.clone();

        for (int i = 1; i < width; i++) {
            int wS = 1 << i;
            result[wS] = powers[i].clone();

            // Lower entries are filled first, so each new entry is an earlier one plus the current
            // column, built on a copy.
            for (int j = 1; j < wS; j++) {
                result[wS + j] = result[j].clone().mixedAddPoint(powers[i]);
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
     * @see #getTable()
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
     * @see #getPoint()
     */
    @Override
    public final Object getOriginalValue() {
        return getPoint();
    }
}
