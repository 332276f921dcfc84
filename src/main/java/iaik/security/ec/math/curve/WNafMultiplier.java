package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * This class implements the wNAF-multiplication for two points.
 */
final class WNafMultiplier implements PointArithmetic {

  private WindowNafPrecomputation baseTable;

  private WindowNafPrecomputation pointTable;

  private final BinaryCurve curve;

  private final WindowNafPrecomputer wnafPrecomputer;

  private final WindowNafPrecomputer precomputer;


  /**
   * Creates a new <tt>WNafMultiplier</tt>.
   *
   * @param curve the EC on which to operate.
   */
  public WNafMultiplier(final BinaryCurve curve) {
    this.curve = curve;
    // Under WNAF the curve's own default multiplier serves as wnafPrecomputer, so the base table
    // set by makeAffine lives in that shared object. Otherwise a new precomputer is made with flag
    // true.
    if (curve.getMultiplyAlgorithm() == PrecomputationMethod.WNAF) {
      wnafPrecomputer = (WindowNafPrecomputer) curve.getDefaultMultiplier();
    } else {
      wnafPrecomputer = new WindowNafPrecomputer(this.curve, true);
    }
    // A separate precomputer (flag false) builds the per-call tables for varying points.
    precomputer = new WindowNafPrecomputer(this.curve, false);
  }


  /**
   * Multiplies to points with the precomputation tables.
   *
   * @param k the first multiplicator
   * @param P the first point to multiply
   * @param l the second multiplicator
   * @param Q the second point to multiply
   * @return kP + lQ
   */
  private ECPoint multiplyWithTables(
      final BigInteger k,
      final WindowNafPrecomputation P,
      final BigInteger l,
      final WindowNafPrecomputation Q
  ) {
    ECPoint[] posPointsP = P.getPoints();
    ECPoint[] posPointsQ = Q.getPoints();
    // Each table recodes its own scalar, so the digits always fit that table's width and size.
    int[] aK = P.recode(k);
    int[] aL = Q.recode(l);
    int aKLength = aK.length;
    int aLLength = aL.length;
    int iMax = Math.max(aKLength, aLLength);
    // initialize the result point
    ECPoint result = curve.getNeutralPoint();
    // perform the double and add algorithm
    for (int i = iMax - 1; i >= 0; --i) {
      // advance to the next digit position
      result = curve.squarePoint(result);
      // and then add with a suitable element from one of the base tables
      int al;
      if (i < aKLength) {
        al = aK[i];
        if (al != 0) {
          if (al > 0) {
            // An odd digit d maps to slot (d - 1) / 2, which holds dP. Negative digits subtract
            // the entry at the slot for |d|.
            result = result.mixedAddPoint(posPointsP[(al - 1) >>> 1]);
          } else {
            // negative coefficent
            result = result.mixedSubtractPoint(posPointsP[(-al - 1) >>> 1]);
          }
        }
      }

      if (i < aLLength) {
        al = aL[i];
        if (al != 0) {         // compute the term al
          if (al > 0) {
            result = result.mixedAddPoint(posPointsQ[(al - 1) >>> 1]);
          } else {
            // negative coefficient
            result = result.mixedSubtractPoint(posPointsQ[(-al - 1) >>> 1]);
          }
        }
      }
    }
    // end of outer for loop
    return result;
  }


  @Override
  public final ECPoint simultaneousMultiply(
      final ECPoint pointP,
      final BigInteger scalarK,
      final ECPoint pointQ,
      final BigInteger scalarL
  ) {
    // P's table comes from wnafPrecomputer and Q's from precomputer. Both are computed again on
    // every call.
    return multiplyWithTables(scalarK, wnafPrecomputer.newPrecomputation(pointP), scalarL, precomputer.newPrecomputation(pointQ));
  }


  @Override
  public final ECPoint multiplyAdd(final BigInteger scalarU, final ECPoint pointP, final BigInteger scalarV) {
    // baseTable is assigned only in makeAffine, which must run first.
    return multiplyWithTables(scalarU, baseTable, scalarV, precomputer.newPrecomputation(pointP));
  }


  @Override
  public final ECPoint addScalars(final BigInteger scalarU, final BigInteger scalarV) {
    // Needs makeAffine for baseTable and makeProjective for pointTable.
    return multiplyWithTables(scalarU, baseTable, scalarV, pointTable);
  }


  @Override
  public final ECPoint multiplySum(final BigInteger[] scalars, final ECPoint[] points) {
    // The length comes from scalars, so points must have at least as many entries. If n is 0 the
    // loop never runs and the neutral point is returned.
    int n = scalars.length;
    ECPoint[][] posPoints = new ECPoint[n][];
    int[][] aScalars = new int[n][];
    int iMax = 0;
    WindowNafPrecomputation wnaf = null;
    for (int i = 0; i < n; ++i) {
      // One table per point is built on every call. Only its points and the recoded digits are
      // kept.
      wnaf = precomputer.newPrecomputation(points[i]);
      posPoints[i] = wnaf.getPoints();
      aScalars[i] = wnaf.recode(scalars[i]);
      iMax = Math.max(iMax, aScalars[i].length);
    }
    ECPoint result = curve.getNeutralPoint();
    for (int i = iMax - 1; i >= 0; --i) {
      result = curve.squarePoint(result);
      for (int j = 0; j < n; ++j) {
        if (i < aScalars[j].length) {
          int al = aScalars[j][i];
          if (al != 0) {
            if (al > 0) {
              result = result.mixedAddPoint(posPoints[j][(al - 1) >>> 1]);
            } else {
              // negative coefficient
              result = result.mixedSubtractPoint(posPoints[j][(-al - 1) >>> 1]);
            }
          }
        }
      }
    }
    // end of the outer for loop
    return result;
  }


  @Override
  public final void makeAffine(final ECPoint point) {
    // When wnafPrecomputer is the curve's default multiplier, this also changes that shared
    // object's base point.
    wnafPrecomputer.updatePrecomputation(point);
    baseTable = (WindowNafPrecomputation) wnafPrecomputer.getPrecomputation();
  }


  @Override
  public final void makeProjective(final ECPoint point) {
    // Uses wnafPrecomputer rather than precomputer, so this table is built with the flag-true
    // precomputer.
    pointTable = wnafPrecomputer.newPrecomputation(point);
  }

} // class WNafMultiplier
