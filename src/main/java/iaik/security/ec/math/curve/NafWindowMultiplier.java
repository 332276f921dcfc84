package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Implementation of the internal point multiplier interface, allowing to
 * calculate multiples of points using the NafWindow method.
 * <p/>
 * The NafWindow method uses the same algorithm as the
 * {@link SlidingWindowMultiplier}, but the scalar is recoded first.
 *
 */
final class NafWindowMultiplier extends PrecomputedMultiplier {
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

    private final BinaryCurve curve;
    private final ScalarDecomposer recoder;
    private int width;
    private int tableSize;
    private int digitCount;
    private int recodedLength;

    /**
     * Initialization.
     *
     * @param curve The curve to use.
     */
    public NafWindowMultiplier(BinaryCurve curve) {
        this.curve = curve;
        // setWindowWidth reads only curve, so it must run after curve is assigned. It does not
        // need the recoder.
        this.setWindowWidth(windowWidth);
        recoder = this.curve.getPrecomputer();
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
        // get the NAF of the scalar
        BigInteger[] split = this.recoder.splitScalar(scalar);
        // Recoded digits use the comb layout: digit j*digits + i feeds bit j of the table index.
        int[] naf = this.recoder.computeNaf(split);

        ECPoint kP = curve.getNeutralPoint();

        // get the precomputation and decompose it
        NafPrecomputation config = (NafPrecomputation) precomputation;
        int digits = config.digitCount;
        int windowWidth = config.width;
        ECPoint[] table = config.getTable();
        int scalarLength = naf.length;

        // classic
        for (int i = digits - 1; i >= 0; --i) {
            // One squarePoint per digit row, before that row's addition.
            kP = curve.squarePoint(kP);
            int index = 0;
            for (int j = 0; j < windowWidth; ++j) {
                // Positions past the end of the recoded array count as zero, since digits*width
                // may exceed naf.length.
                if (((j * digits) + i < scalarLength)
                        && (naf[j * digits + i] == 1)) {
                    index |= (1 << j);
                }
            }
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
    final PrecomputationData computePrecomputation(
            ECPoint multiplicand) {
        return new NafPrecomputation(multiplicand, width, tableSize, digitCount);
    }

    /**
     * Sets the window width. Note that this method has no effect, if the
     * width is already set to the given value.
     *
     * @param w The window width.
     * @throws IllegalArgumentException If the given width is bigger than 31.
     */
    public final void setWindowWidth(int w) {
        // 1 << w must stay a positive int, so widths of 32 and more are rejected.
        if (w >= 32) {
            throw new IllegalArgumentException("Invalid value of w!");
        } else if (w != width) {
            // length of the recoded scalar
            this.recodedLength = curve.getBinaryField().getFieldSize() + 3;

            if (curve.getCoefA().isOne()) {
                this.recodedLength += 1;
            }

            width = w;
            tableSize = 1 << width;
            // Rounded up: 236 positions at width 7 give 34 digits.
            digitCount = ((this.recodedLength % width) != 0) ? (this.recodedLength / width + 1)
                    : (this.recodedLength / width);
        }
    }
}
