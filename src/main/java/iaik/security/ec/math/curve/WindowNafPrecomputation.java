package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Holds {@link WindowNafPrecomputer} data and options.
 * 
 */
final class WindowNafPrecomputation implements PrecomputationData {
  /** The ScalarDecomposer for this WindowNafPrecomputation. */
  private final ScalarDecomposer lattice;

  /** The windowSize for the precomputation. */
  private final int windowSize;

  /** 2^w, used when reducing by the lattice. */
  private final BigInteger lambdaParam;

  /** windowMask for the precomputation. */
  private final BigInteger windowMask;

  /** halfWindow for the precomputation. */
  private final int halfWindow;

  /** Digit coefficients used when recoding. */
  private BigInteger[][] digitTable;

  /** The curveMu for the precomputation. */
  private final BigInteger mu;

  /** Determines if the curve sign is negative. */
  private final boolean isNegated;

  /** Maximum number of digits of a recoded scalar. */
  private final int digitCount;

  /** A cache for table of k*P. */
  private final ECPoint[] points;

  /**
   * Construct a new WindowNafPrecomputation containing the precomputed values
   * provided.
   * 
   * @param original
   *          the original Point for which to precompute the data
   * @param curve
   *          the curve for which to precompute the data
   * @param aIsZero
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#aIsZero}
   * @param windowWidth
   *          see {@link iaik.security.ec.math.curve.WindowNafPrecomputer#windowWidth}
   * @param quarterWindow
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#quarterWindow}
   * @param windowSize
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#windowSize}
   * @param twoToWidth
   *          see {@link iaik.security.ec.math.curve.WindowNafPrecomputer#twoToWidth}
   * @param windowMask
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#windowMask}
   * @param halfWindow
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#halfWindow}
   * @param digitTable
   *          see {@link iaik.security.ec.math.curve.WindowNafPrecomputer#tableCoefficients}
   * @param curveMu
   *          see {@link iaik.security.ec.math.curve.WindowNafPrecomputer#curveMu}
   * @param extraBits
   *          see
   *          {@link iaik.security.ec.math.curve.WindowNafPrecomputer#extraBits}
   */
  public WindowNafPrecomputation(final ECPoint original, final BinaryCurve curve,
      final boolean aIsZero, final int windowWidth, final int quarterWindow,
      final int windowSize, final BigInteger twoToWidth, final BigInteger windowMask,
      final int halfWindow, final BigInteger[][] digitTable, final BigInteger curveMu,
      final int extraBits) {
    // The decomposer comes from the curve and supplies scalar splitting and lattice reduction for
    // both recoding and the generic table.
    this.lattice = curve.getPrecomputer();
    this.windowSize = windowSize;

    lambdaParam = twoToWidth;

    this.windowMask = windowMask;

    this.halfWindow = halfWindow;

    // For w > 6 this is null until buildPointsGeneric fills it, so it must be assigned before
    // buildPoints runs.
    this.digitTable = digitTable;

    mu = curveMu;

    // determine if curve sign is negative or not
    isNegated = curve.getSign() < 0;

    // This is the initial capacity of the digit buffer in recode. A longer recoding grows the
    // buffer.
    digitCount = extraBits;

    // build table of k*P for the given point
    points = buildPoints(curve, original, windowWidth, quarterWindow, aIsZero, curve.getSign());
  }

  // build table of k*P for the given point
  private ECPoint[] buildPoints(final BinaryCurve curve, final ECPoint original,
      final int windowWidth, final int quarterWindow, final boolean aIsZero, final int curveSign) {
    ECPoint[] cache = null;
    // Widths 3..6 use fixed addition chains that match the static coefficient tables. Other widths
    // compute their multiples from the lattice.
    switch (windowWidth) {
    case 3:
      cache = buildPointsWidth3(curve, original, aIsZero);
      break;

    case 4:
      cache = buildPointsWidth4(curve, original, aIsZero);
      break;

    case 5:
      cache = buildPointsWidth5(curve, original, aIsZero);
      break;

    case 6:
      cache = buildPointsWidth6(curve, original, aIsZero);
      break;

    default:
      cache = buildPointsGeneric(curve, original, windowWidth, quarterWindow, aIsZero, curveSign);
      break;
    }

    return cache;
  }

  // build table of k*P for window width 3
  private static ECPoint[] buildPointsWidth3(final BinaryCurve curve, final ECPoint original,
      final boolean aIsZero) {
    // Only when aIsZero is false is the point negated before squarePoint, so the same chain yields
    // the table's second multiple for both curve kinds.
    ECPoint negPt = original.clone();
    if (!aIsZero) {
      negPt = negPt.negatePoint();
    }

    ECPoint three = curve.squarePoint(negPt);
    three = three.addPoint(original);
    // Slot 0 serves digit ±1 and slot 1 serves digit ±3.
    return curve.scalePoints(new ECPoint[] { original.clone(), three });
  }

  // build table of k*P for a generic window width
  private ECPoint[] buildPointsGeneric(final BinaryCurve curve, final ECPoint original,
      final int windowWidth, final int quarterWindow, final boolean aIsZero, final int curveSign) {
    // build table of k*P for all odd k's < 2^(w-1)
    BigInteger[] ab = BigIntegerSequences.generateSequence(windowWidth, curveSign, false);
    // A and B are the lattice parameters for reduceByLattice. A is -2 times the first sequence
    // value.
    BigInteger A = ab[0].shiftLeft(1).negate();
    BigInteger B = ab[1];
    // Slot 0 holds the point itself, so only quarterWindow - 1 multiples need computing.
    ECPoint[] toScale = new ECPoint[quarterWindow - 1];

    // There is one row per value below 2^(w-1). Only odd rows are filled, matching the odd digits
    // recode produces.
    int tableSize = 1 << (windowWidth - 1);
    digitTable = new BigInteger[tableSize][2];
    digitTable[1][0] = Constants.BIG_1;
    digitTable[1][1] = Constants.BIG_0;

    // affine copy of the original point
    ECPoint negPt = original.scalePoint();

    BigInteger[] rs;
    int index, i;
    // For each odd i from 3 up to 2^(w-1) - 1, index = (i - 3) / 2 gives the slot in toScale.
    for (i = 3, index = 0; i < tableSize; i += 2, index++) {
      BigInteger tw = BigInteger.valueOf(i);

      // reduce by the lattice
      rs = lattice.reduceByLattice(A, B, lambdaParam, tw);

      BigInteger r = rs[0];
      BigInteger s = rs[1];

      // recode later subtracts these same coefficients when it emits digit i, so the table row and
      // the point for i must come from the same reduction.
      digitTable[i][0] = r;
      digitTable[i][1] = s;

      // compute the WNAF representations based of r and s
      int[] rwNaf = lattice.computeWnaf(r, s);

      // calculate: tw*P = (rwNAF)*P
      ECPoint resStore = curve.getNeutralPoint();

      // main loop for calculating each point
      for (int j = rwNaf.length - 1; j >= 0; j--) {
        resStore = curve.squarePoint(resStore);

        // get the next digit of NAF representation
        int currentDigit = rwNaf[j];

        if (currentDigit != 0) {
          // check sign
          if (currentDigit > 0) {
            resStore = resStore.mixedAddPoint(negPt);
          } else {
            resStore = resStore.mixedSubtractPoint(negPt);
          }
        }
      }

      // store calculated point [tw]P in the toScale array
      toScale[index] = resStore;
    }

    // projectively scale all toScale's points
    ECPoint[] result = curve.scalePoints(toScale);

    // The final table is the point itself followed by the scaled multiples, giving quarterWindow
    // entries in digit order.
    ECPoint[] pt = new ECPoint[quarterWindow];
    pt[0] = negPt.clone();
    System.arraycopy(result, 0, pt, 1, result.length);
    return pt;
  }

  // build table of k*P for window width 4
  private static ECPoint[] buildPointsWidth4(final BinaryCurve curve, final ECPoint original,
      final boolean aIsZero) {
    // Four slots serve digits ±1, ±3, ±5 and ±7.
    ECPoint[] cache = new ECPoint[4];
    ECPoint squared = curve.squarePoint(original.clone());
    ECPoint squaredTwice = curve.squarePoint(squared.clone());

    cache[0] = original.clone();
    cache[1] = squaredTwice.clone().subtractPoint(original);
    cache[2] = squaredTwice.addPoint(original);
    // The sign applied to squared depends on aIsZero, matching the differing row-3 coefficients of
    // the two tables.
    cache[3] = (aIsZero ? squared.negatePoint() : squared).addPoint(original);
    return curve.scalePoints(cache);
  }

  // build table of k*P for window width 5
  private static ECPoint[] buildPointsWidth5(final BinaryCurve curve, final ECPoint original,
      final boolean aIsZero) {
    ECPoint[] cache = new ECPoint[6];

    ECPoint[] pOne = curve.scalePoints(new ECPoint[] { original.clone(),
        curve.squarePoint(curve.squarePoint(original.clone())).addPoint(original) });

    ECPoint four = curve.squarePointPartial(curve.squarePointPartial(pOne[0].clone()));
    ECPoint negativeOne = pOne[0].clone().negatePoint();
    cache[0] = curve.scaledAddPoint(four.clone(), negativeOne);

    ECPoint four3 = curve.squarePointPartial(curve.squarePointPartial(pOne[1].clone()));
    ECPoint negFour3 = four3.clone().negatePoint();
    if (aIsZero) {
      cache[2] = curve.scaledAddPoint(curve.squarePointPartial(four3.clone()), pOne[0]);
    } else {
      cache[2] = curve.scaledAddPoint(curve.squarePointPartial(negFour3.clone()), pOne[0]);
      four = four.negatePoint();
    }

    cache[1] = curve.scaledAddPoint(curve.squarePointPartial(four), negativeOne);
    cache[3] = curve.scaledAddPoint(negFour3.clone(), negativeOne);
    cache[4] = curve.scaledAddPoint(negFour3, pOne[0]);
    cache[5] = curve.scaledSubtractPoint(four3, pOne[1]);

    ECPoint[] result = curve.scalePoints(cache);

    // Slots must stay in digit order. Position k serves digit ±(2k+1), so this interleaves pOne
    // with the scaled results.
    return new ECPoint[] { pOne[0], result[0], pOne[1], result[1], result[2], result[3], result[4],
        result[5] };
  }

  // build table of k*P for window width 6
  private static ECPoint[] buildPointsWidth6(final BinaryCurve curve, final ECPoint original,
      final boolean aIsZero) {
    // Thirteen points are computed here and three more come from toScale, making 16 = 2^(6-2)
    // slots.
    ECPoint[] cache = new ECPoint[13];
    ECPoint[] toScale = new ECPoint[3];

    ECPoint squaredTwice = curve.squarePoint(curve.squarePoint(original.clone()));
    ECPoint squaredThrice = curve.squarePoint(squaredTwice.clone());

    toScale[0] = original.clone();
    toScale[1] = (aIsZero ? squaredThrice.negatePoint() : squaredThrice).addPoint(original);
    toScale[2] = squaredTwice.addPoint(original).negatePoint();

    // projectively scale computed ECPoints
    ECPoint[] scaled = curve.scalePoints(toScale);

    ECPoint negOne = scaled[0].clone().negatePoint();

    ECPoint onePartial2 = curve.squarePointPartial(curve.squarePointPartial(scaled[0].clone()));
    ECPoint onePartial3 = curve.squarePointPartial(onePartial2.clone());
    cache[10] = aIsZero ? curve.scaledAddPoint(onePartial3, scaled[0]).negatePoint()
        : curve.scaledAddPoint(onePartial3, negOne);
    cache[11] = curve.scaledAddPoint(onePartial2.negatePoint(), scaled[0]);

    ECPoint secondSquared = curve.squarePoint(curve.squarePointPartial(scaled[1].clone()));
    cache[12] = curve.scaledAddPoint(secondSquared.clone(), scaled[2]);
    cache[0] = curve.scaledAddPoint(secondSquared.clone(), negOne);
    cache[1] = curve.scaledAddPoint(secondSquared, scaled[0]);

    ECPoint thirdPartial2 = curve.squarePointPartial(curve.squarePointPartial(scaled[2].clone()));
    ECPoint thirdSquared = curve.squarePoint(thirdPartial2.clone());
    if (aIsZero) {
      cache[2] = curve.scaledAddPoint(thirdSquared.clone(), scaled[0]).negatePoint();
      thirdSquared = thirdSquared.negatePoint();
    } else {
      cache[2] = curve.scaledAddPoint(thirdSquared.clone(), negOne);
    }
    cache[3] = curve.scaledAddPoint(thirdSquared, scaled[0]);
    cache[4] = curve.scaledAddPoint(thirdPartial2.clone(), negOne);
    cache[5] = curve.scaledAddPoint(thirdPartial2.clone(), scaled[0]);
    cache[6] = curve.scaledAddPoint(thirdPartial2.clone().negatePoint(), scaled[2]);
    cache[7] = cache[11].clone().mixedAddPoint(thirdPartial2.negatePoint());
    cache[8] = curve.squarePoint(curve.squarePoint(cache[0].clone())).mixedAddPoint(scaled[0])
        .negatePoint();
    cache[9] = curve.squarePoint(curve.squarePoint(cache[11].clone())).mixedAddPoint(scaled[0]);

    ECPoint[] result = curve.scalePoints(cache);

    // This order must not change, because multiplyWithData reads slot k for digit ±(2k+1).
    return new ECPoint[] { scaled[0], result[0], result[1], result[2], result[3], result[4],
        result[5], result[6], result[7], result[8], result[9], result[10], scaled[1], scaled[2],
        result[11], result[12] };
  }

  /**
   * Reduces k by λ and computes the NAF-representation of the parts of k.
   * 
   * @param k
   *          The multiplier to reduce and recode.
   * @return The NAF-representation of the reduced multiplier parts.
   */
  final int[] recode(final BigInteger k) {
    // assign words of k
    BigInteger[] words = lattice.splitScalar(k);

    BigInteger r = words[0];
    BigInteger s = words[1];

    // i counts the digits emitted and is the final length of the recoding.
    int i = 0;

    // prepare the digit array
    int[] digits = new int[digitCount];

    BigInteger v0;

    // construct WNAF
    while ((r.getLowestSetBit() >= 0) || (s.getLowestSetBit() >= 0)) {
      if (i >= digits.length) {
        digits = Arrays.copyOf(digits, 2 * digits.length + 1);
      }
      // A digit is emitted only when r is odd; otherwise the digit stays 0.
      if (r.getLowestSetBit() == 0) {
        // The mu values are even (table values or shifted left by one), so for odd r the residue u
        // is odd and hits a filled table row.
        int u = (r.add(s.multiply(mu))).and(windowMask).intValue();
        // This maps u into [-2^(w-1), 2^(w-1)). For example, w = 4 and u = 11 give the digit -5.
        if (u >= halfWindow) {
          u = u - windowSize;
        }
        digits[i] = u;

        // subtract the coefficients of the chosen digit
        if (u > 0) {
          // The first coefficients in the static tables are all odd, so subtracting one from odd r
          // leaves v0 even.
          v0 = r.subtract(digitTable[u][0]);
          s = s.subtract(digitTable[u][1]);
        } else {
          v0 = r.add(digitTable[-u][0]);
          s = s.add(digitTable[-u][1]);
        }
      } else {
        v0 = r;
      }

      // v0 is even here, so shiftRight(1) halves it exactly. This division step is the recurrence
      // for the next digit.
      r = (isNegated ? v0.negate() : v0).shiftRight(1).add(s);
      s = v0.shiftRight(1).negate();

      i++;
    }

    // The loop stops once r and s are both zero, so the result is trimmed to the digits actually
    // produced.
    if (digits.length > i) {
      int[] result = new int[i];
      System.arraycopy(digits, 0, result, 0, i);
      return result;
    }

    return digits;
  }

  public final ECPoint[] getPoints() {
    return points;
  }

  public final ECPoint getOriginalPoint() {
    return points[0];
  }

  /** {@inheritDoc} */
  @Override
  public final Object getData() {
    return getPoints();
  }

  /** {@inheritDoc} */
  @Override
  public final int getDataSize() {
    return points.length;
  }

  /** {@inheritDoc} */
  @Override
  public final Object getOriginalValue() {
    return getOriginalPoint();
  }
}
