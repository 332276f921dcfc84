package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * This class implements windowed NAF-based point multiplication using a table
 * of precomputed multiples of the point.
 */
final class WindowNafPrecomputer extends PrecomputedMultiplier {
  /**
   * Default window width.
   */
  static int defaultWindowWidth;

  /**
   * Window width used when the alternate width is requested in the constructor.
   */
  static int alternateWindowWidth;

  /**
   * {@link #positiveTable} contains the precomputed digit coefficients used when
   * {@link #aIsZero} holds.
   */
  private static final BigInteger[][][] positiveTable;

  /**
   * {@link #negativeTable} contains the precomputed digit coefficients used when
   * {@link #aIsZero} does not hold.
   */
  private static final BigInteger[][][] negativeTable;

  /**
   * sizeTableA contains the precomputed mu values for curves with positive sign.
   */
  private static final int[] sizeTableA;

  /**
   * sizeTableB contains the precomputed mu values for curves with non-positive sign.
   */
  private static final int[] sizeTableB;

  static {
    // The optimization level picks both widths once per class load, so every instance created
    // afterwards shares them. Wider windows give larger point tables and fewer additions.
    switch (ECCelerate.getOptimizationLevel()) {
      case LIMITED_MEMORY:
        defaultWindowWidth = 3;
        alternateWindowWidth = 3;
        break;
      case MEMORY:
        defaultWindowWidth = 3;
        alternateWindowWidth = 4;
        break;
      case SPEED:
        defaultWindowWidth = 5;
        alternateWindowWidth = 8;
        break;
      case IMPROVED_SPEED:
        defaultWindowWidth = 5;
        alternateWindowWidth = 9;
        break;
      case FULL_SPEED:
        defaultWindowWidth = 6;
        alternateWindowWidth = 11;
        break;
      default:
        defaultWindowWidth = 4;
        alternateWindowWidth = 7;
        break;
    }

    // digit coefficients used when aIsZero holds
    positiveTable = new BigInteger[][][]{
        // w = 0,1,2
        null, null, null,
        // w = 3
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_1, Constants.BIG_1
        }
        },
        // w = 4
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_M3, Constants.BIG_M1
        }, null, {
                     Constants.BIG_M1, Constants.BIG_M1
        }, null,
                 {
                     Constants.BIG_1, Constants.BIG_M1
                 }
        },
        // w = 5
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_M3, Constants.BIG_M1
        }, null,
                 {
                     Constants.BIG_M1, Constants.BIG_M1
                 }, null, {
                     Constants.BIG_1, Constants.BIG_M1
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_M2
                 }, null, {
                     Constants.BIG_M1, Constants.BIG_M2
        }, null,
                 {
                     Constants.BIG_1, Constants.BIG_M2
                 }, null, {
                     Constants.BIG_1, Constants.BIG_3
        }
        },
        // w = 6
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_3, Constants.BIG_0
        }, null,
                 {
                     Constants.BIG_5, Constants.BIG_0
                 }, null, {
                     Constants.BIG_M5, Constants.BIG_M2
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_M2
                 }, null, {
                     Constants.BIG_M1, Constants.BIG_M2
        }, null,
                 {
                     Constants.BIG_1, Constants.BIG_M2
                 }, null, {
                     Constants.BIG_1, Constants.BIG_3
        }, null,
                 {
                     Constants.BIG_3, Constants.BIG_3
                 }, null, {
                     Constants.BIG_5, Constants.BIG_3
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_M4
                 }, null, {
                     Constants.BIG_M3, Constants.BIG_1
        }, null,
                 {
                     Constants.BIG_M1, Constants.BIG_1
                 }, null, {
                     Constants.BIG_1, Constants.BIG_1
        }, null,
                 {
                     Constants.BIG_3, Constants.BIG_1
                 }, null, {
                     Constants.BIG_5, Constants.BIG_1
        }
        }
    };

    // digit coefficients used when aIsZero does not hold
    negativeTable = new BigInteger[][][]{
        // w = 0,1,2
        null, null, null,
        // w = 3
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_1, Constants.BIG_M1
        }
        },
        // w = 4
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_M3, Constants.BIG_1
        }, null,
                 {
                     Constants.BIG_M1, Constants.BIG_1
                 }, null, {
                     Constants.BIG_1, Constants.BIG_1
        }
        },
        // w = 5
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_M3, Constants.BIG_1
        }, null,
                 {
                     Constants.BIG_M1, Constants.BIG_1
                 }, null, {
                     Constants.BIG_1, Constants.BIG_1
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_2
                 }, null, {
                     Constants.BIG_M1, Constants.BIG_2
        }, null,
                 {
                     Constants.BIG_1, Constants.BIG_2
                 }, null, {
                     Constants.BIG_1, Constants.BIG_M3
        }
        },
        // w = 6
        {
            null, {
                     Constants.BIG_1, Constants.BIG_0
        }, null, {
                     Constants.BIG_3, Constants.BIG_0
        }, null,
                 {
                     Constants.BIG_5, Constants.BIG_0
                 }, null, {
                     Constants.BIG_M5, Constants.BIG_2
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_2
                 }, null, {
                     Constants.BIG_M1, Constants.BIG_2
        }, null,
                 {
                     Constants.BIG_1, Constants.BIG_2
                 }, null, {
                     Constants.BIG_1, Constants.BIG_M3
        }, null,
                 {
                     Constants.BIG_3, Constants.BIG_M3
                 }, null, {
                     Constants.BIG_5, Constants.BIG_M3
        }, null,
                 {
                     Constants.BIG_M3, Constants.BIG_4
                 }, null, {
                     Constants.BIG_M3, Constants.BIG_M1
        }, null,
                 {
                     Constants.BIG_M1, Constants.BIG_M1
                 }, null, {
                     Constants.BIG_1, Constants.BIG_M1
        }, null,
                 {
                     Constants.BIG_3, Constants.BIG_M1
                 }, null, {
                     Constants.BIG_5, Constants.BIG_M1
        }
        }
    };

    // mu values for w = 3..6 (curves with positive sign)
    sizeTableA = new int[]{6, 6, 6, 38};

    // mu values for w = 3..6 (curves with non-positive sign)
    sizeTableB = new int[]{2, 10, 26, 26};
  }

    // the curve for which to calculate
    private final BinaryCurve curve;

    // whether the curve's getCoefA() value is zero
    private final boolean aIsZero;

    // maximum number of digits of a recoded scalar
    private final int extraBits;

  /**
   * The window width of this WindowNafPrecomputer.
   */
  int windowWidth;

  /**
   * This is 2^w as a BigInteger, for example 32 for w = 5. computeMu needs it for the modular
   * inverse.
   */
  BigInteger twoToWidth;

    /**
     * This is 2^w - 1, for example 31 for w = 5. It reduces a value modulo 2^w with a single
     * and().
     */
    BigInteger windowMask;

    /**
     * This is 2^(w-2), for example 8 for w = 5. It is the number of odd multiples held in the
     * point table.
     */
    private int quarterWindow;

    /**
     * This is 2^w as an int, subtracted from a digit to bring it into the signed range.
     */
    private int windowSize;

    /**
     * This is 2^(w-1); a residue at or above it is mapped to a negative digit.
     */
    private int halfWindow;

    /**
     * For w <= 6 this is a shared static table. Otherwise it is null and each precomputation fills
     * its own.
     */
    private BigInteger[][] tableCoefficients;

    // mu used when recoding scalars

    private BigInteger curveMu;

    /**
     * With alternateWidth true this uses alternateWindowWidth, otherwise defaultWindowWidth.
     */
    public WindowNafPrecomputer(BinaryCurve curve, boolean alternateWidth) {
        this(curve, alternateWidth ? alternateWindowWidth : defaultWindowWidth);
    }

    public WindowNafPrecomputer(BinaryCurve curve, int windowWidth) {
        this.curve = curve;
        // coefA comes from the curve's getCoefA(), and aIsZero is derived from it.
        int coefA = this.curve.getCoefA().toBigInteger().intValue();
        aIsZero = coefA == 0;
        // This bounds the number of recoded digits. For example, field degree 233 and coefA = 1 give
        // 237 digit slots.
        extraBits = this.curve.getFieldDegree() + coefA + 3;
        setWindowWidth(windowWidth);
    }

    // Computes mu modulo 2^w; taken from the tables for w <= 6
    private BigInteger computeMu(int windowWidth) {
        BigInteger result;
        // Index windowWidth - 3 maps w = 3..6 onto the four table entries. The curve sign picks
        // sizeTableA or sizeTableB.
        if (windowWidth <= 6)
            result = BigInteger
                .valueOf(
                         curve.getSign() > 0 ? sizeTableA[windowWidth - 3]
                                             : sizeTableB[windowWidth - 3]);
        else {
            // Wider windows derive mu from the sequence pair instead. This relies on twoToWidth
            // and windowMask already matching windowWidth.
            BigInteger[] ab =
                BigIntegerSequences.generateSequence(windowWidth, curve.getSign(), false);
            // modInverse throws ArithmeticException if ab[1] is even, because it then has no
            // inverse modulo 2^w.
            BigInteger muModulus = ab[1].modInverse(twoToWidth);
            result = ab[0].multiply(muModulus).shiftLeft(1).and(windowMask);
        }
        return result;
    }

  // Use precomputed digit coefficient tables
  private BigInteger[][] selectTable(final int width) {
    // Every table-driven width (3..6) has a row in both tables. Wider windows get null here, and
    // the table is filled per point instead.
    if (windowWidth <= 6) {
      return aIsZero ? positiveTable[width] : negativeTable[width];
    }

    return null;
  }

  /**
   * Multiply <code>point</code> by <code>scalar</code>.
     * @param data the PrecomputationData for the point to multiply
   * @param scalar   the <code>BigInteger</code> to multiply
     * @return data[0] * <code>scalar</code>.
   */
    @Override
    public final ECPoint multiplyWithData(final PrecomputationData data,
    final BigInteger scalar) {
        // data must come from newPrecomputation of a precomputer with the same window width; any
        // other type fails the cast.
        WindowNafPrecomputation p = (WindowNafPrecomputation) data;
    // calculate window width NAF representation of scalar
        int[] indexArray = p.recode(scalar);

    // length of the NAF representation
    int upperIndex = indexArray.length;

    // initially the neutral point is selected
        ECPoint result = curve.getNeutralPoint();

    // get cache of points of form kP
        ECPoint[] pointCache = p.getPoints();

    // main loop for calculating each point
    for (upperIndex--; upperIndex >= 0; upperIndex--) {
      // The accumulator is processed from the most significant digit down, so this step runs
      // before each digit is added.
      result = curve.squarePoint(result);

            // get the next digit of NAF representation of scalar
      int picked = indexArray[upperIndex];

      // Digits are odd and nonzero, or zero. Odd digit d uses cache slot (d - 1) / 2, so 1, 3, 5
      // use slots 0, 1, 2, and a negative digit subtracts the same slot.
      if (picked != 0) {
        // check sign
                if (picked > 0) {
          // positive, i.e. +k*point
          // add cached point for +k*point
          result = result.mixedAddPoint(pointCache[(picked - 1) >>> 1]);
        } else {
          // negative, i.e. -k*point
          // add cached point for -k*point
          result = result.mixedSubtractPoint(pointCache[(-picked - 1) >>> 1]);
        }
      }
    }

    return result;
  }

  /**
   * Create new WindowNafPrecomputation of a <code>WindowNafPrecomputer</code>
   * for the curve of this <code>WindowNafPrecomputer</code> object, including all
   * fields set in the
   * constructor.
   *
     * @param coordiantes the coordinates to compute the data for
   * @return the new WindowNafPrecomputation object
   */
    final WindowNafPrecomputation newPrecomputation(final ECPoint coordiantes) {
        // The precomputation takes a snapshot of the current width-dependent values. A later
        // setWindowWidth call does not change precomputations that already exist.
        return new WindowNafPrecomputation(coordiantes, curve, aIsZero, windowWidth,
                                           quarterWindow, windowSize, twoToWidth, windowMask,
                                           halfWindow, tableCoefficients, curveMu, extraBits);
    }

    /**
     * The width must be in 3..15. Below 3, quarterWindow would be less than 1 and there are no
     * table rows. Above 15, the int sizes used here grow quickly.
     */
    public final void setWindowWidth(final int windowWidth) {
        if (windowWidth < 3) {
            throw new IllegalArgumentException("w is too small!");
        } else if (windowWidth > 15) {
            throw new IllegalArgumentException("w is too large!");
        } else if (windowWidth == this.windowWidth) {
            // Setting the same width again keeps the existing tables and mu. The field starts at
            // 0, so the first call always computes them.
            return;
        }
        this.windowWidth = windowWidth;
        // For w = 5 this gives windowSize 32, twoToWidth 32, windowMask 31, halfWindow 16 and
        // quarterWindow 8.
        windowSize = (1 << windowWidth);
        // two to the power w
        twoToWidth = BigInteger.valueOf(windowSize);
        // two to the power w minus 1
        this.windowMask = twoToWidth.subtract(Constants.BIG_1);
        halfWindow = (1 << (windowWidth - 1));
        quarterWindow = (1 << (windowWidth - 2));
        tableCoefficients = selectTable(windowWidth);
        // This must run last, because computeMu reads twoToWidth and windowMask for w > 6.
        curveMu = computeMu(windowWidth);
    }

    @Override
    final PrecomputationData computePrecomputation(final ECPoint coordinates) {
        return newPrecomputation(coordinates);
    }
}
