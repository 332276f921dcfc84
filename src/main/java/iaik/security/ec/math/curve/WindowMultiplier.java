package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * This class implements the window-multiplication for two points.
 */
final class WindowMultiplier implements PointArithmetic {

  private WindowTable baseTable;
  private WindowTable pointTable;
  private final EllipticCurve curve;
  private final WindowPrecomputer cachedPrecomputer;
  private final WindowPrecomputer precomputer;


  /**
   * Creates a new <tt>WindowMultiplier</tt>.
   *
   * @param curve the EC on which to operate.
   */
  public WindowMultiplier(final EllipticCurve curve) {
    this.curve = curve;
    // cachedPrecomputer backs the long-lived base and second-base tables. precomputer builds
    // throwaway tables per call.
    if (curve.getMultiplyAlgorithm() == PrecomputationMethod.WNAF) {
      cachedPrecomputer = (WindowPrecomputer) curve.getDefaultMultiplier();
    } else {
      cachedPrecomputer = new WindowPrecomputer(this.curve, true);
    }
    precomputer = new WindowPrecomputer(this.curve, false);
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
      final WindowTable P,
      final BigInteger l,
      final WindowTable Q
  ) {
    ECPoint[] posPointsP = P.getTablePoints();
    ECPoint[] posPointsQ = Q.getTablePoints();
    // Digits are computed with each table's own width, so every nonzero digit indexes inside that
    // table.
    int[] aK = WindowPrecomputer.computeDigits(k, P.getTableWidth());
    int[] aL = WindowPrecomputer.computeDigits(l, Q.getTableWidth());
    ECPoint result = curve.getNeutralPoint();
    int aKLength = aK.length;
    int aLLength = aL.length;
    int iMax = Math.max(aKLength, aLLength);
    for (int i = iMax - 1; i >= 0; --i) {
      // perform the doubling
      result = curve.doublePoint(result);
      // and then add with a suitable element from one of the base tables
      int al;
      if (i < aKLength) {
        al = aK[i];
        if (al != 0) {
          if (al > 0) {
            // Digit d maps to slot (d - 1) / 2. For example, 5 reads slot 2 (5P), and -5 subtracts
            // the same entry.
            result = curve.mixedAddPoint(result, posPointsP[(al - 1) >>> 1]);
          } else {
            // negative coefficent
            result = curve.mixedSubtractPoint(result, posPointsP[(-al - 1) >>> 1]);
          }
        }
      }

      if (i < aLLength) {
        al = aL[i];
        if (al != 0) {
          if (al > 0) {
            result = curve.mixedAddPoint(result, posPointsQ[(al - 1) >>> 1]);
          } else {
            // negative coefficent
            result = curve.mixedSubtractPoint(result, posPointsQ[(-al - 1) >>> 1]);
          }
        }
      }

    }   // for i
    return result;
  }


  @Override
  public final ECPoint simultaneousMultiply(
      final ECPoint pointP,
      final BigInteger scalarK,
      final ECPoint pointQ,
      final BigInteger scalarL
  ) {
    // Both tables come from the non-cached precomputer, so nothing is kept between calls.
    return multiplyWithTables(scalarK, precomputer.computeTable(pointP), scalarL, precomputer.computeTable(pointQ));
  }


  @Override
  public final ECPoint multiplyAdd(final BigInteger scalarU, final ECPoint pointP, final BigInteger scalarV) {
    // baseTable is assigned only in makeAffine, which must run first.
    return multiplyWithTables(scalarU, baseTable, scalarV, precomputer.computeTable(pointP));
  }


  @Override
  public final ECPoint addScalars(final BigInteger scalarU, final BigInteger scalarV) {
    // Needs makeAffine for baseTable and makeProjective for pointTable.
    return multiplyWithTables(scalarU, baseTable, scalarV, pointTable);
  }


  @Override
  public final ECPoint multiplySum(final BigInteger[] scalars, final ECPoint[] points) {
    int n = scalars.length;
    // All tables in this method come from precomputer, so one width t serves every scalar's
    // digits. points must have at least scalars.length entries.
    int t = precomputer.getWidth();
    // iterate through the list of points and compute the respective precomputation tables and the respective
    // list of big integers
    ECPoint[][] pointTables = new ECPoint[n][];
    int[][] aList = new int[n][];
    int iMax = 0;
    for (int i = 0; i < n; ++i) {
      ECPoint[] posPoints = precomputer.computeTable(points[i]).getTablePoints();
      pointTables[i] = posPoints;
      int[] a = WindowPrecomputer.computeDigits(scalars[i], t);
      aList[i] = a;
      iMax = Math.max(iMax, a.length);
    }
    // now perform the computation with the precomputed tables
    ECPoint result = curve.getNeutralPoint();
    // For each digit position: one doubling, then one addition or subtraction per scalar whose
    // digit there is nonzero. An empty input returns the neutral point.
    for (int i = iMax - 1; i >= 0; --i) {
      result = curve.doublePoint(result);
      for (int j = 0; j < n; ++j) {
        ECPoint[] pointTable = pointTables[j];
        int[] a = aList[j];
        if (i < a.length) {
          int s = a[i];
          if (s != 0) {
            if (s > 0) {
              result = curve.mixedAddPoint(result, pointTable[(s - 1) >>> 1]);
            } else {
              // negative coefficient
              result = curve.mixedSubtractPoint(result, pointTables[j][(-s - 1) >>> 1]);
            }
          }
        }   // if (i < aList[j].length)
      }     // for j
    }       // for i
    return result;
  }     // multiplySum(BigInteger[], ECPoint[])


  @Override
  public final void makeAffine(final ECPoint point) {
    // Updates the base point in cachedPrecomputer, which may be the curve's default multiplier,
    // and then caches its base table here.
    cachedPrecomputer.updatePrecomputation(point);
    baseTable = (WindowTable) cachedPrecomputer.getPrecomputation();
  }


  @Override
  public final void makeProjective(final ECPoint point) {
    pointTable = cachedPrecomputer.computeTable(point);
  }

} // class WindowMultiplier
