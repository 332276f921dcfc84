package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Implementation of the internal point multiplier interface, allowing to
 * calculate multiples of points using the FixedWindow method.
 * <p/>
 * The scalar is processed in two interleaved halves, each with its own half
 * of the precomputed table.
 *
 */
final class FixedWindowMultiplier extends PrecomputedMultiplier {
    /**
     * Default width, picked from the provider optimization level when the class loads. Each
     * instance starts from it, and setWindowWidth can change it.
     */
    private static int windowWidth;

    static {
        switch (ECCelerate.getOptimizationLevel()) {
            case LIMITED_MEMORY:
                windowWidth = 4;
                break;
            case MEMORY:
                windowWidth = 5;
                break;
            case SPEED:
                windowWidth = 9;
                break;
            case IMPROVED_SPEED:
                windowWidth = 10;
                break;
            case FULL_SPEED:
                windowWidth = 11;
                break;
            default:
                windowWidth = 7;
                break;
        }
    }

    private final EllipticCurve curve;
    private int width;
    private int tableSize;
    private int digitCount;

    private int halfDigitCount;

    /**
     * Initialization.
     *
     * @param curve The elliptic curve.
     */
    public FixedWindowMultiplier(EllipticCurve curve) {
        this.curve = curve;
        // width starts at 0, so this first call always computes the layout. It reads curve, so
        // curve must be assigned before it.
        setWindowWidth(windowWidth);
    }

    /**
     * Multiplies the precomputed point by the given scalar.
     *
     * @param precomputation The precomputed table of the point.
     * @param scalar         The k in kP.
     * @return The result of the point scalar multiplication.
     */
    @Override
    public final ECPoint multiplyWithData(PrecomputationData precomputation,
                                          BigInteger scalar) {
        ECPoint kP = curve.getNeutralPoint();

        // get the precomputation and decompose it
        InterleavedPrecomputation config = (InterleavedPrecomputation) precomputation;
        int offset = config.getDataSize();
        int digits = config.digitCount;

        // Width and digit counts come from the precomputation, not from this multiplier. A table
        // built before a later setWindowWidth call is still read with the layout it was built for.
        int windowWidth = config.width;

        int halfDigitCount = config.halfDigitCount;

        ECPoint[] table = ((InterleavedPrecomputation) precomputation)
                .getTable();

        // classic
        for (int i = halfDigitCount - 1; i >= 0; i--) {
            kP = kP.doublePoint();
            int index = 0, signIndex = 0;
            for (int j = 0; j < windowWidth; j++) {
                if (scalar.testBit((j * digits) + i)) {
                    index |= (1 << j);
                }
                // With an odd digit count, the top row reaches i + halfDigitCount == digits, which
                // is the first digit of the next window column. Skipping it keeps every bit read
                // exactly once.
                if (((i + halfDigitCount) != digits)
                        && scalar.testBit(halfDigitCount + i + (j * digits))) {
                    signIndex |= (1 << j);
                }
            }
            // Index 0 is the neutral point, so adding it is skipped.
            if (index != 0) {
                kP = kP.mixedAddPoint(table[index]);
            }
            // The second half starts at offset and holds the same sums multiplied by
            // 2^halfDigitCount.
            if (signIndex != 0) {
                // add a point from the second half of the table
                kP = kP.mixedAddPoint(table[signIndex + offset]);
            }
        }

        return kP;
    }

    /**
     * Creates a new Precomputation object, based on the implementation.
     *
     * @param multiplicand The point to use for precomputation and
     *                     multiplication.
     * @return A new Precomputation.
     */
    @Override
    final PrecomputationData computePrecomputation(ECPoint multiplicand) {
        return createPrecomputation(multiplicand);
    }

    /**
     * Creates the actual precomputation, based on the multiplier implementation.
     *
     * @param multiplicand The to-be-multiplied point.
     * @return A new Precomputation.
     */
    final InterleavedPrecomputation createPrecomputation(ECPoint multiplicand) {
        return new InterleavedPrecomputation(multiplicand, width, tableSize,
                digitCount, halfDigitCount);
    }

    /**
     * Sets the window width. Note that this method has no effect, if the width
     * is already set to the given value.
     *
     * @param w The window width.
     * @throws IllegalArgumentException If w is bigger than or equal to 32.
     */
    public final void setWindowWidth(int w) {
        // 1 << w must stay a positive int, so widths of 32 and more are rejected.
        if (w >= 32) {
            throw new IllegalArgumentException("Invalid value of w!");
        } else if (w != width) {
            // set w to the new value
            BigInteger n = curve.getOrder();
            int limit;
            // The bit length of the group order bounds the scalar. Without an order, the field
            // size is used as the bound.
            if (n != null) {
                limit = n.bitLength();
            } else {
                limit = curve.getField().getFieldSize();
            }

            width = w;
            tableSize = 1 << width;
            // Digits per window bit, rounded up: 256 bits at width 7 give 37.
            digitCount = ((limit % width) != 0) ? (limit / width + 1)
                    : (limit / width);

            // Half the digit count, rounded up: 37 gives 19, 36 gives 18.
            halfDigitCount = ((digitCount & 1) != 0) ? ((digitCount >>> 1) + 1)
                    : (digitCount >>> 1);

        }
    }
}
