package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Implementation of the internal point multiplier interface, allowing to
 * calculate multiples of points using the sliding-window method.
 *
 */
final class SlidingWindowMultiplier extends PrecomputedMultiplier {
    /**
     * Default width, picked from the provider optimization level when the class loads.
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

    /**
     * Initialization.
     *
     * @param curve The elliptic curve.
     */
    public SlidingWindowMultiplier(EllipticCurve curve) {
        this.curve = curve;
        // width starts at 0, so this first call always computes the layout. It reads curve, so
        // curve must be assigned first.
        this.setWindowWidth(windowWidth);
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
        SlidingWindowPrecomputation config = (SlidingWindowPrecomputation) precomputation;
        // Layout is taken from the precomputation, so a table keeps being read as it was built.
        int digits = config.digitCount;
        int windowWidth = config.width;
        ECPoint[] table = config.getTable();

        // classic
        for (int i = digits - 1; i >= 0; i--) {
            kP = kP.doublePoint();
            int index = 0;
            for (int j = 0; j < windowWidth; j++) {
                if (scalar.testBit(j * digits + i)) {
                    index |= (1 << j);
                }
            }
            // Index 0 is the neutral point, so adding it is skipped.
            if (index != 0) {
                kP = kP.mixedAddPoint(table[index]);
            }
        }

        return kP;
    }

    /**
     * Creates the actual precomputation, based on the multiplier implementation.
     *
     * @param multiplicand The to-be-multiplied point.
     * @return A new Precomputation.
     */
    @Override
    final PrecomputationData computePrecomputation(ECPoint multiplicand) {
        return new SlidingWindowPrecomputation(multiplicand, width, tableSize,
                digitCount);
    }

    /**
     * Sets the window width.Note that this method has no effect, if the width
     * is already set to the given value.
     *
     * @param w The window width.
     * @throws IllegalArgumentException If w is bigger than 31.
     */
    public final void setWindowWidth(int w) {
        // 1 << w must stay a positive int, so widths of 32 and more are rejected.
        if (w >= 32) {
            throw new IllegalArgumentException("Invalid value of w!");
        } else if (w != this.width) {
            BigInteger n = curve.getOrder();
            int limit;
            // The bit length of the group order bounds the scalar. Without an order, the field
            // size is used as the bound.
            if (n != null) {
                limit = n.bitLength();
            } else {
                limit = this.curve.getField().getFieldSize();
            }
            this.width = w;
            this.tableSize = 1 << this.width;
            // Rounded up: 256 bits at width 4 give 64, 255 at width 7 give 37.
            digitCount = ((limit % this.width) != 0) ? (limit / this.width + 1)
                    : (limit / this.width);
        }
    }
}
