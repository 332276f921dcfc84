package iaik.security.ec.math.curve;

import iaik.security.ec.common.Util;

import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A class to produce scalar decompositions into 2 factors of optimal size for 2 dimensional scalar
 * multiplication.
 * 
 * <p>
 * A short basis of the decomposition lattice is computed with the extended Euclidean algorithm.
 */
final class ScalarDecomposer2 {

  /**
   * The square root of the modulus, rounded up.
   */
  private final BigInteger sqrtBound;
  
  /**
   * The 2 dimensional lattice basis vector x coordinate.
   */
  private BigInteger basisX1;

  /**
   * The 2 dimensional lattice basis vector x coordinate.
   */
  private BigInteger basisX2;

  /**
   * The 2 dimensional lattice basis vector y coordinate.
   */
  private BigInteger basisY1;

  /**
   * The 2 dimensional lattice basis vector y coordinate.
   */
  private BigInteger basisY2;

  /**
   * Modulus of the ring.
   */
  private final BigInteger modulus;

  /**
   * Value <code>lambda</code> of endomorphism, with <code>phi(P) = lambda*P</code> for all group elements.
   */
  private final BigInteger multiplier;

  /**
   * Constructs a decomposer for the specified modulus and endomorphism eigenvalue.
   * 
   * @param nonNegModulus the modulus
   * @param eigenvalue the eigenvalue <tt>lambda</tt> associated with the endomorphism
   */
  ScalarDecomposer2 (final BigInteger nonNegModulus, final BigInteger eigenvalue) {
    // The basis is computed once here and decompose only reads it. sqrtBound is the ceiling of
    // sqrt(modulus), for example 4 for a modulus of 10.
    this.modulus = nonNegModulus;
    this.multiplier = eigenvalue;

    // pre-compute the bounds
    this.sqrtBound = Util.sqrt (this.modulus).setScale (0, RoundingMode.UP).toBigInteger();
    // encode the basis now
    computeBasis();
  }

  /**
   * Finds the reduced basis using the extended Euclidean algorithm.
   */
  private void computeBasis() {
    // Extended Euclid on modulus and multiplier. Only the remainders and y coefficients go into
    // the lists, which keep the last three values each.
    BigInteger r0 = this.modulus, r1 = this.multiplier;
    BigInteger x0 = BigInteger.ONE, x1 = BigInteger.ZERO;
    BigInteger y0 = BigInteger.ZERO, y1 = BigInteger.ONE;
    // start loop to reduce basis vectors
    final LastThreeList rList = new LastThreeList();
    final LastThreeList qiList = new LastThreeList();
    BigInteger qi, ri, xi, yi;
    rList.addBounded (r0);
    rList.addBounded (r1);
    qiList.addBounded (y0);
    qiList.addBounded (y1);
    while (true) {
      // The quotient is truncated toward zero. With multiplier below modulus, the first pass gives
      // qi = 0 and swaps the pair.
      qi = r1.divide (r0);
      ri = r1.subtract (qi.multiply (r0));
      xi = x1.subtract (qi.multiply (x0));
      yi = y1.subtract (qi.multiply (y0));
      rList.addBounded (ri);
      qiList.addBounded (yi);

      // stop once the remainder drops below the square root of the modulus
      if (((BigInteger) rList.get (1)).compareTo (this.sqrtBound) < 0) {
        break;
      }
      // fold back r_0, r_1
      r1 = r0;
      r0 = ri;
      // fold back x_i's
      x1 = x0;
      x0 = xi;
      // fold back y_i's
      y1 = y0;
      y0 = yi;
    }
    final BigInteger refR0 = (BigInteger) rList.get (0);
    final BigInteger refR1 = (BigInteger) rList.get (1);
    final BigInteger refR2 = (BigInteger) rList.get (2);
    final BigInteger refQ0 = (BigInteger) qiList.get (0);
    final BigInteger refQ1 = (BigInteger) qiList.get (1);
    final BigInteger refQ2 = (BigInteger) qiList.get (2);

    // The first basis vector is (rList[1], qiList[1]). The second is whichever of indices 0 and 2
    // has the smaller squared norm, with ties going to index 0 and the y part negated.
    this.basisX1 = refR1;
    this.basisX2 = refQ1;
    // find out which of r_l or r_[l+2] has a smaller norm
    if (refR0.pow (2).add (refQ0.pow (2)).compareTo (refR2.pow (2).add (refQ2.pow (2))) <= 0) {
      this.basisY1 = refR0;
      this.basisY2 = refQ0.negate();
    }
    else {
      this.basisY1 = refR2;
      this.basisY2 = refQ2.negate();
    }
  }

  /**
   * Decomposes the specified scalar into the associated split scalars in the 2 dimensional basis.
   * 
   * @param k the scalar
   * @return an array of decomposed scalars
   */
  public final BigInteger[] decompose (final BigInteger k) {
    BigInteger c;
    // c = basisY2*k / modulus, rounded with halves going up, so 7/2 (quotient 3, remainder 1)
    // becomes 4. A negative product leaves a negative remainder, so its truncated quotient stays.
    BigInteger[] divisionResult = this.basisY2.multiply (k).divideAndRemainder (this.modulus);

    BigInteger rem = divisionResult[0];
    c = rem;
    if (divisionResult[1].shiftLeft (1).compareTo (this.modulus) >= 0) {
      c = rem.add (BigInteger.ONE);
    }
    BigInteger d;
    // d is rounded the same way from basisX2*k.
    divisionResult = this.basisX2.multiply (k).divideAndRemainder (this.modulus);
    d = divisionResult[0];
    if (divisionResult[1].shiftLeft (1).compareTo (this.modulus) >= 0) {
      d = divisionResult[0].add (BigInteger.ONE);
    }
    final BigInteger k_0 = k.subtract (c.multiply (this.basisX1).add (d.multiply (this.basisY1)));
    final BigInteger k_1 = c.multiply (this.basisX2).subtract (d.multiply (this.basisY2));
    return new BigInteger[] { k_0, k_1 };
  }
}
