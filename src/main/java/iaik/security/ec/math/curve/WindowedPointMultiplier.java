package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Comb method point multiplier using two precomputed tables of a fixed base
 * point.
 * 
 */
final class WindowedPointMultiplier extends PrecomputedMultiplier {
    
    private static int defaultWindowSize;
    
    private int windowSize;

    private int tableSize;

    private int scalarBits;

    private int digitCount;

    private int halfDigitCount;

    /** The GF elliptic curve. */
    private final BinaryCurve curve;
    
    private final ScalarDecomposer recoder;

    /**
     * Creates a new point multiplier for the specified curve.
     * 
     * @param curve the elliptic curve over a binary field
     */
    public WindowedPointMultiplier(BinaryCurve curve) {
        // curve is assigned first because setWindowSize reads the field size and a from it.
        this.curve = curve;
        setWindowSize(defaultWindowSize);
        this.recoder = this.curve.getPrecomputer();
    }

    /**
     * Computes the scalar multiple for the specified data.
     * 
     * @param data a precomputation data instance holding a precomputation
     *            table (see {@link #computePrecomputation(ECPoint)} )
     * @param scalar the scalar value
     * 
     * @return the scalar multiple of the precomputed point
     */
    @Override
    public final ECPoint multiplyWithData(PrecomputationData data,
                                          BigInteger scalar) {
        ECPoint curN = this.curve.getNeutralPoint();
        
        // Get the values from the cached precomputation data
        WindowPrecomputation cachedTable = (WindowPrecomputation) data;

        // Sizes are read from the table rather than from this multiplier, so data built with
        // another window size still works.
        int digitCount = cachedTable.stepDoublings;
        int digitSize = cachedTable.windowCount;
        int halfDigitCount = cachedTable.tableDoublings;
        ECPoint[][] preCom =  cachedTable.getTable();
        ECPoint[] preCom1 = preCom[0];
        ECPoint[] preCom2 = preCom[1];

        // recode the scalar into a digit list
        BigInteger[] u = this.recoder.splitScalar(scalar);
        int[] uList = this.recoder.computeNaf(u);
        int sz = uList.length; 
        int tmp0;
        int tmp1;
        // Digit j * digitCount + i sets bit j of tmp0, and digit j * digitCount + halfDigitCount +
        // i sets bit j of tmp1. Digits past sz count as zero, and only digits equal to 1 set a
        // bit.
        for (int i = halfDigitCount - 1; i >= 0; --i) {
            curN = this.curve.squarePoint(curN);
            // read the digits to be added in the current step
            tmp0 = 0;
            tmp1 = 0;
            for (int j = 0; j < digitSize; ++j) {
                if ((j * digitCount + i) < sz && uList[j * digitCount + i] == 1) {
                    tmp0 |= (1 << j); 
                }
                // For odd digitCount, for example 43 with halfDigitCount 22, column 43 at i = 21
                // would go past the last column, so it is skipped.
                if (i + halfDigitCount != digitCount
                        && (j * digitCount + halfDigitCount + i) < sz
                        && uList[j * digitCount + halfDigitCount + i] == 1) {
                    tmp1 |= (1 << j); 
                }
            }
            // Index 0 holds the neutral point and is never looked up. The returned point is kept
            // as curN.
            if (tmp0 != 0) {
                curN = curN.mixedAddPoint(preCom1[tmp0]);
            }
            if (tmp1 != 0) {
                curN = curN.mixedAddPoint(preCom2[tmp1]); 
            }
            
        }
        return curN;
    }

    /**
     * Build precomputation table of point P.
     * 
     * @param point the point to compute the table for
     * @return the precomputation data for P
     */
    final WindowPrecomputation newTable(ECPoint point) {
        return new WindowPrecomputation(
                point, this.windowSize, this.tableSize, this.digitCount, this.halfDigitCount);
    }

    /**
     * Prepare the multiplication for a specific window size and table size.
     * This method will compute the digit count and table size from the given
     * window size.
     * 
     * @param windowSize the window size
     */
    public final void setWindowSize(int windowSize) {
        // 1 << 32 wraps to 1 in int arithmetic, so sizes of 32 and above are rejected. Passing the
        // current size again recomputes nothing.
        if (windowSize >= 32) { // window size needs to be < 32
            throw new IllegalArgumentException("Invalid value of w!");
        }
        if (windowSize != this.windowSize) {
            // Example: a 163-bit field with a = 1 gives scalarBits = 167. With a window of 4,
            // digitCount is ceil(167 / 4) = 42, halfDigitCount is 21 and tableSize is 16.
            this.scalarBits = this.curve.getBinaryField().getFieldSize() + 3;
            if (this.curve.getCoefA().isOne()) {
                this.scalarBits++;
            }

            this.windowSize = windowSize;
            this.tableSize = 1 << windowSize;
            this.digitCount = 
                scalarBits % windowSize != 0 
                    ? scalarBits / windowSize + 1 
                    : scalarBits / windowSize;
            this.halfDigitCount = (digitCount & 1) != 0 
                ? (digitCount >>> 1) + 1 : digitCount >>> 1;
        }
    }

    @Override
    final PrecomputationData computePrecomputation(ECPoint point) {
        return newTable(point);
    }
    
    static {
        // Each of the two tables holds 2^w points, so w = 11 means 2 * 2048 points.
        switch(ECCelerate.getOptimizationLevel()) {
            case LIMITED_MEMORY:
                defaultWindowSize = 4;
                break;
            case MEMORY:
                defaultWindowSize = 5;
                break;
            case SPEED:
                defaultWindowSize = 9;
                break;
            case IMPROVED_SPEED:
                defaultWindowSize = 10;
                break;
            case FULL_SPEED:
                defaultWindowSize = 11;
                break;
            default:
                defaultWindowSize = 7;
                break;
        }
    }
    
}
