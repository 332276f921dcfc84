package iaik.security.ec.math.curve;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * This class implements the fast multiplication of two points on a
 * {@link iaik.security.ec.math.curve.AbstractWeierstrassCurve}.
 */
final class PrecomputedPointMultiplier implements PointArithmetic {
  /**
   * Both widths are fixed once, when the class is loaded, from the optimization level. A table of
   * width w holds two rows of 2^(w-1) points. Width 13 gives 4096 points per row and 8192 in all;
   * width 3 gives 4 per row.
   */
  private static int defaultWidthP;
  private static int defaultWidthQ;
  private PointTable generatorTable;
  private PointTable secondBaseTable;
  private WindowMultiplier multiplier;
  private final AbstractWeierstrassCurve curve;
  private final ScalarDecomposer2 decomposer;
  private final int widthP;
  private final int widthQ;


  static {
    switch (ECCelerate.getOptimizationLevel()) {
      case LIMITED_MEMORY:
        defaultWidthP = 3;
        defaultWidthQ = 2;
        break;
      case MEMORY:
        defaultWidthP = 4;
        defaultWidthQ = 3;
        break;
      case SPEED:
        defaultWidthP = 11;
        defaultWidthQ = 5;
        break;
      case IMPROVED_SPEED:
        defaultWidthP = 12;
        defaultWidthQ = 5;
        break;
      case FULL_SPEED:
        defaultWidthP = 13;
        defaultWidthQ = 6;
        break;
      default:
        defaultWidthP = 11;
        defaultWidthQ = 4;
    }
  }


  /**
   * Creates a new <tt>PrecomputedPointMultiplier</tt> for {@code curve}. The
   * widths of the NAF for the base point and for the point to multiply are
   * taken from the defaults of the current optimization level.
   *
   * @param curve the curve on which this precomputed point multiplier will multiply scalars with base points.
   */
  public PrecomputedPointMultiplier(final AbstractWeierstrassCurve curve) {
    this(curve, defaultWidthP, defaultWidthQ);
  }


  /**
   * Creates a new <tt>PrecomputedPointMultiplier</tt> for {@code curve}. The
   * width of the NAF for the base point is set to {@code widthP}, for the
   * point to multiply, it is set to {@code widthQ}.
   *
   * @param curve  the curve on which the multiplications will be performed
   * @param widthP the width of the NAF for the base point
   * @param widthQ the width of the NAF for the point to multiply
   */
  public PrecomputedPointMultiplier(
      final AbstractWeierstrassCurve curve,
      final int widthP,
      final int widthQ
  ) {
    this.curve = curve;
    // The decomposer splits every scalar into two parts. Part 0 is paired with row 0 of a
    // PointTable and part 1 with row 1.
    this.decomposer = new ScalarDecomposer2(curve.getOrder(), curve.getEndomorphismLambda());
    this.widthP = widthP;
    this.widthQ = widthQ;
  }


  /**
   * Multiplies two scalars with precomputed point tables.
   *
   * @param k the first scalar
   * @param P the first precomputed point table
   * @param l the second scalar
   * @param Q the second precomputed point table
   * @return A new {@code ECPoint} which is the sum of the given multiples.
   */
  private ECPoint multiplyWithTables(
      final BigInteger k,
      final PointTable P,
      final BigInteger l,
      final PointTable Q
  ) {
    ECPoint[][] baseTableP = P.points;
    ECPoint[][] baseTableQ = Q.points;
    // Each scalar becomes two digit strings, one per table row, so four strings are interleaved in
    // one double-and-add pass.
    BigInteger[] decomposedK = decomposer.decompose(k);
    BigInteger[] decomposedL = decomposer.decompose(l);
    // Digits are computed from the absolute value of each part. The sign is then applied by
    // negating every digit, which turns the additions of a negative part into subtractions.
    int[] ak0 = WindowPrecomputer.computeDigits(decomposedK[0].abs(), P.width);
    int[] ak1 = WindowPrecomputer.computeDigits(decomposedK[1].abs(), P.width);
    int[] al0 = WindowPrecomputer.computeDigits(decomposedL[0].abs(), Q.width);
    int[] al1 = WindowPrecomputer.computeDigits(decomposedL[1].abs(), Q.width);
    int ak0Len = ak0.length;
    int ak1Len = ak1.length;
    int al0Len = al0.length;
    int al1Len = al1.length;
    if (decomposedK[0].signum() < 0) {
      for (int i = 0; i < ak0Len; ++i) {
        ak0[i] = -ak0[i];
      }
    }
    if (decomposedL[0].signum() < 0) {
      for (int i = 0; i < al0Len; ++i) {
        al0[i] = -al0[i];
      }
    }
    if (decomposedK[1].signum() < 0) {
      for (int i = 0; i < ak1Len; ++i) {
        ak1[i] = -ak1[i];
      }
    }
    if (decomposedL[1].signum() < 0) {
      for (int i = 0; i < al1Len; ++i) {
        al1[i] = -al1[i];
      }
    }
    // The longest digit string sets the number of doublings. Shorter strings are skipped by the i
    // < length checks, so they act as if padded with leading zeros.
    int iMax = Math.max(Math.max(ak0Len, ak1Len), Math.max(al0Len, al1Len));
    // initialize the result point
    ECPoint result = curve.getNeutralPoint();
    // Each position doubles the result first and then adds that position's digits. On the first
    // pass this doubles the neutral point.
    for (int i = iMax - 1; i >= 0; --i) {
      // perform the doubling
      result = result.doublePoint();
      // and then add with a suitable element from one of the base tables
      int al;
      if (i < ak0Len) {
        al = ak0[i];
        if (al != 0) {
          if (al > 0) {
            // A nonzero digit d is odd, and slot (d - 1) / 2 holds dP, so 1 maps to 0, 3 to 1 and
            // 7 to 3. |d| must stay below 2 * table size.
            result = result.mixedAddPoint(baseTableP[0][(al - 1) >>> 1]);
          } else {
            // negative coefficient
            result = result.mixedSubtractPoint(baseTableP[0][(-al - 1) >>> 1]);
          }
        }
      }

      if (i < ak1Len) {
        al = ak1[i];
        if (al != 0) {
          if (al > 0) {
            result = result.mixedAddPoint(baseTableP[1][(al - 1) >>> 1]);
          } else {
            // negative coefficient
            result = result.mixedSubtractPoint(baseTableP[1][(-al - 1) >>> 1]);
          }
        }
      }

      if (i < al0Len) {
        al = al0[i];
        if (al != 0) {
          if (al > 0) {
            result = result.mixedAddPoint(baseTableQ[0][(al - 1) >>> 1]);
          } else {
            // negative coefficient
            result = result.mixedSubtractPoint(baseTableQ[0][(-al - 1) >>> 1]);
          }
        }
      }

      if (i < al1Len) {
        al = al1[i];
        if (al != 0) {
          if (al > 0) {
            result = result.mixedAddPoint(baseTableQ[1][(al - 1) >>> 1]);
          } else {
            // negative coefficient
            result = result.mixedSubtractPoint(baseTableQ[1][(-al - 1) >>> 1]);
          }
        }
      }

    }   // for (int i = iMax - 1; i >= 0; --i)
    return result;
  }   // multiplyWithTables(BigInteger, PointTable, BigInteger, PointTable)


  /**
   * Creates a new <tt>PointTable</tt> for {@code point} with the given {@code precomputationWidth}.
   *
   * @param point              the point
   * @param precomputationWidth the width of the precomputation
   * @return a new <tt>PointTable</tt> for {@code point}
   */
  private PointTable createTable(final ECPoint point, final int precomputationWidth) {
    return new PointTable(curve, point, precomputationWidth);
  }


  @Override
  public final ECPoint simultaneousMultiply(
      final ECPoint pointP,
      final BigInteger scalarK,
      final ECPoint pointQ,
      final BigInteger scalarL
  ) {
    // Both tables are rebuilt on every call, so none of their cost is shared between calls.
    return multiplyWithTables(scalarK, createTable(pointP, widthP), scalarL, createTable(pointQ, widthQ));
  }   // simultaneousMultiply(ECPoint, BigInteger, ECPoint, BigInteger)


  @Override
  public final ECPoint multiplyAdd(final BigInteger scalarU, final ECPoint pointP, final BigInteger scalarV) {
    // generatorTable is set only by makeAffine, so makeAffine has to run before this method.
    return multiplyWithTables(scalarU, generatorTable, scalarV, createTable(pointP, widthQ));
  }


  @Override
  public final ECPoint addScalars(final BigInteger scalarU, final BigInteger scalarV) {
    // Needs both makeAffine (generatorTable) and makeProjective (secondBaseTable) to have run
    // first.
    return multiplyWithTables(scalarU, generatorTable, scalarV, secondBaseTable);
  }


  @Override
  public final ECPoint multiplySum(final BigInteger[] scalars, final ECPoint[] points) {
    // The WindowMultiplier is created on the first call and reused after that.
    if (multiplier == null) {
      this.multiplier = new WindowMultiplier(curve);
    }
    return multiplier.multiplySum(scalars, points);
  }


  @Override
  public final void makeAffine(final ECPoint point) {
    // Builds the fixed table used by multiplyAdd and addScalars, with widthP.
    generatorTable = createTable(point, widthP);
  }


  @Override
  public final void makeProjective(final ECPoint point) {
    // Builds the second fixed table used by addScalars, with widthQ.
    secondBaseTable = createTable(point, widthQ);
  }

} // class PrecomputedPointMultiplier
