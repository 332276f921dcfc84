package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Class implementing the optimal ate pairing on Barreto-Naehrig curves.
 * The sparse multiplications are chosen according to the twist type {@link BarretoNaehrigCurveParameters.TwistTypes}.
 * The line values for the generator of the second group are cached and reused.
 */
final class OptimalAtePairing extends Pairing {

  /**
   * Sparse multiplication handler matching the twist type.
   */
  private final SparseLineMultiplier sparseMultiplier;

  /**
   * Flag to indicate if the seed x is negative.
   */
  private final boolean negativeParameter;

  /**
   * The absolute value of the seed x.
   */
  private final BigInteger absParameter;

  /**
   * NAF encoding of the loop parameter 6x+2.
   */
  private final NafEncoding naf;

  /**
   * Number of digits of the NAF of 6x+2.
   */
  private final int nafLength;

  /**
   * Engine for the precomputations and line functions on the twist.
   */
  private final TwistMapper engine;

  /**
   * Cached generator point lines.
   */
  private LinkedList generatorLines;

  /* *************************** PRIVATE AUXILLIARY METHODS ****************************** */
  
  /**
   * Performs the easy part of the final exponentiation: <br/>
   * Returns f^((p^6-1)*(p^2+1)).
   * 
   * @param element the extension field element
   * @return <code>element<sup>(p<sup>6</sup>-1)*(p<sup>2</sup>+1)</sup></code>
   */
  private static SexticExtensionFieldElement finalExponentiationEasyPart(final SexticExtensionFieldElement element) {
    // f^(p^6-1)
    SexticExtensionFieldElement foo = element.clone().invert();
    // f^(p^6) times f^(-1) gives f^(p^6-1). The inverse is taken on a clone so that element itself
    // still feeds applyFrobenius.
    final SexticExtensionFieldElement result = element.applyFrobenius (6).multiply (foo);

    // compute f^((p^6-1)(p^2+1)), now as (f^(p^6-1))^(p^2+1)
    foo = result.clone();
    // result^(p^2) times result gives result^(p^2+1). foo keeps the value from before the
    // Frobenius map.
    return result.applyFrobenius (2).multiply (foo);
  }

  /* ********************* PACKAGE-PRIVATE STATIC AUXILLIARY METHODS ***************************** */

  /**
   * Returns the absolute value of <code>6*x+2</code>, the loop parameter of the optimal ate pairing.
   * 
   * @param x the seed value
   * @return <code>|6*x+2|</code>, or <code>null</code> if x is <code>null</code>
   */
  static BigInteger sixXPlusTwo (final BigInteger x) {
    // A null seed yields null rather than an exception.
    BigInteger result = null;
    if (x != null) {
      result = x.multiply (Constants.BIG_6).add (Constants.BIG_2);
      // Only the magnitude is returned, and the sign of the seed is tracked separately. For
      // example, x = -3 gives 6*(-3)+2 = -16, returned as 16, and x = 1 gives 8.
      if (result.signum() < 0) {
        result = result.negate();
      }
    }
    return result;
  }

  /* ****************************** PRIVATE AUXILLIARY METHODS ********************************* */

  /**
   * Lazy initializer for generator point lines.
   */
  private LinkedList getGeneratorLines() {
    // Built on the first pairing with the generator and reused by every later one.
    if (this.generatorLines == null) {
      this.generatorLines = computeLines (this.group2.getGenerator());
    }
    return this.generatorLines;
  }

  /**
   * Returns one Pair per Miller iteration, in loop order: a doubling line and an addition line,
   * the latter null for a zero NAF digit. The last Pair holds the two correction lines, both
   * non-null. millerLoop depends on this layout.
   */
  private LinkedList computeLines (final ECPoint q) {
    final AbstractWeierstrassCurve curve2 = (AbstractWeierstrassCurve) this.group2;
    // precompute twist mappings
    final ECPoint[] precomputations = new ECPoint[4];
    // The index order matches what precomputeAll returns and is read back by position below. Index
    // 0 is Q, 1 is -Q, and 2 and 3 feed the two correction lines.
    precomputations[0] = q;
    precomputations[1] = q.clone();
    precomputations[1] = precomputations[1].negatePoint();

    // psi(Q)
    precomputations[2] = q.clone();
    precomputations[2] = curve2.tauPointOnce (precomputations[2]);
    // -psi^2(Q)
    precomputations[3] = precomputations[2].clone();
    precomputations[3] = curve2.tauPointOnce (precomputations[3]);
    precomputations[3] = precomputations[3].negatePoint();

    final PointPairLike[] internalPrecomputations = this.engine.precomputeAll (curve2, precomputations);
    final PointPairLike internalQ = internalPrecomputations[0];
    // clone points to preserve precomputations
    PointPairLike internalAccumulatorQ = internalPrecomputations[0].copy();
    final PointPairLike internalNegativeQ = internalPrecomputations[1];
    final PointPairLike internalQ1 = internalPrecomputations[2];
    final PointPairLike internalNegativeQ2 = internalPrecomputations[3];
    final LinkedList lineCoefficients = new LinkedList();
    // NAFs are left-to-right
    // Skip the most significant bit
    CachedLine tempCachedLine;
    int naf_i;
    // Digits run from index nafLength-1 down to 1, the same order pair(p, q) uses, so cached and
    // uncached results agree.
    for (int i = this.nafLength - 1; i > 0; --i) {
      // line of doubling of previous result in line with Miller formula
      tempCachedLine = this.engine.createLine (internalAccumulatorQ);
      CachedLine additionLine = null;
      // The addition line must be built from the doubled point, so the accumulator point advances
      // first.
      internalAccumulatorQ = tempCachedLine.getPoint();
      naf_i = this.naf.getDigit (i);
      if (naf_i > 0) {
        additionLine = this.engine.createLineWith (internalAccumulatorQ, internalQ);
        internalAccumulatorQ = additionLine.getPoint();
      }
      else if (naf_i < 0) {
        additionLine = this.engine.createLineWith (internalAccumulatorQ, internalNegativeQ);
        internalAccumulatorQ = additionLine.getPoint();
      }
      // else naf_i == 0 we just work with the doubled value
      lineCoefficients.add (Pair.newInstance (tempCachedLine, additionLine));
    }
    // explicitly add correction lines here
    if (this.negativeParameter) {
      // negate point
      internalAccumulatorQ = TwistMapper.negateY (internalAccumulatorQ);
    }
    // Correction lines follow the loop. For a negative seed the point was negated just above,
    // matching the Frobenius 6 that millerLoop applies to the accumulator.
    tempCachedLine = this.engine.createLineWith (internalAccumulatorQ, internalQ1);
    internalAccumulatorQ = tempCachedLine.getPoint();

    // The second correction line starts from the point left by the first.
    final CachedLine cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalNegativeQ2);
    lineCoefficients.add (Pair.newInstance (tempCachedLine, cachedLine2));
    return lineCoefficients;
  }

  /*
   * Evaluates the Miller loop with the given lines for each point and applies the final exponentiation.
   */
  private ExtensionFieldElement[] millerLoop (final ECPoint[] a, final LinkedList lineFormulas) {
    final ExtensionFieldElement[] result = new ExtensionFieldElement[a.length];
    // The first Pair is the first iteration and the last holds the correction lines, and both are
    // handled outside the loop.
    final Pair correctionFormula1 = (Pair) lineFormulas.getFirst();
    final Pair correctionFormula2 = (Pair) lineFormulas.getLast();
    for (int aPos = 0; aPos < a.length; aPos++) {
      final ECPoint p = a[aPos];
      // A neutral point pairs to one without the loop or the final exponentiation.
      if (p.isNeutralPoint()) {
        result[aPos] = this.targetGroup.getOne();
        continue;
      }
      // Lines are evaluated at the affine coordinates of p.
      final ECPoint affineP = p.scalePoint();
      final PointPairLike coordinates = affineP.getCoordinate();
      final PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement) coordinates.getX();
      final PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement) coordinates.getY();

      // the first pair holds the doubling line and the optional addition line of the first iteration
      SexticExtensionFieldElement accumulator = (SexticExtensionFieldElement) ((CachedLine) correctionFormula1.getFirst())
          .evaluate (x1, y1);
      // The first iteration needs no squaring, and both factors are line values, so the
      // sparse-by-sparse product applies.
      if (correctionFormula1.getSecond() != null) {
        accumulator = this.sparseMultiplier.multiplySparse (accumulator,
                                                            ((CachedLine) correctionFormula1.getSecond()).evaluate (x1, y1));
      }
      // apply line functions

      final int lineFormulaLength = lineFormulas.size() - 1;
      CachedLine thisLineFormula;
      CachedLine otherLineFormula;
      Pair tempFormulaPair;
      // Only indices 1 to size-2 are used here, since the first Pair is already applied and the
      // last is applied after the loop.
      for (int bitPos = 1; bitPos < lineFormulaLength; ++bitPos) {
        tempFormulaPair = ((Pair) lineFormulas.get (bitPos));
        thisLineFormula = ((CachedLine) tempFormulaPair.getFirst());
        otherLineFormula = ((CachedLine) tempFormulaPair.getSecond());

        // do the Miller thing in the extension field of the twist
        SexticExtensionFieldElement tempAccumulator = accumulator.square();
        tempAccumulator = this.sparseMultiplier.multiplyDenseSparse (tempAccumulator,
                                                                     thisLineFormula.evaluate (x1, y1));
        // there is no addition line for zero NAF digits
        if (otherLineFormula != null) {
          tempAccumulator = this.sparseMultiplier.multiplyDenseSparse (tempAccumulator,
                                                                       otherLineFormula.evaluate (x1, y1));
        }
        accumulator = tempAccumulator;
      }
      // This must come before the correction lines, in the same place as in pair(p, q).
      if (this.negativeParameter) {
        // inverse and Frobenius operator together
        accumulator = accumulator.applyFrobenius (6);
      }
      // Both correction lines are always applied, whatever the sign of the seed.
      accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                               ((CachedLine) correctionFormula2.getFirst()).evaluate (x1, y1));
      accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                               ((CachedLine) correctionFormula2.getSecond()).evaluate (x1, y1));
      // perform the final exponentiation
      accumulator = finalExponentionHardPart (accumulator);
      result[aPos] =  accumulator;
    }
    return result;
  }

  /**
   * Takes the raw Miller result and applies the easy part first, so callers must not apply it
   * again. Below, e is the easy part and x the signed seed.
   */
  private SexticExtensionFieldElement finalExponentionHardPart (final SexticExtensionFieldElement millerResult) {
    final SexticExtensionFieldElement easyPart = finalExponentiationEasyPart (millerResult);
    SexticExtensionFieldElement u = easyPart.clone();
    // exponentiateUni takes |x|, so for a negative seed the base is conjugated first. Conjugation
    // acts as inversion here, and the power becomes e^x.
    if (this.negativeParameter) {
      u = u.conjugate (3);
    }
    // all the following exponentiations are unitary and can be accelerated accordingly
    SexticExtensionFieldElement f1 = u.exponentiateUni (this.absParameter);
    // f1 = e^(2x).
    f1 = f1.squareUni();

    final SexticExtensionFieldElement u2 = f1.clone();
    // u2 = e^(2x) and u3 = e^(-2x).
    SexticExtensionFieldElement u3 = f1.clone();
    u3 = u3.conjugate (3);

    f1 = f1.squareUni();
    // f1 = e^(4x) * e^(2x) = e^(6x), kept as u4.
    f1 = f1.multiply (u2);

    final SexticExtensionFieldElement u4 = f1.clone();
    // The sign is handled as above. After powering, f1 = e^(6x^2), kept as u6, and u5 =
    // e^(6x+6x^2).
    if (this.negativeParameter) {
      f1 = f1.conjugate (3);
    }
    f1 = f1.exponentiateUni (this.absParameter);
    final SexticExtensionFieldElement u6 = f1.clone();
    SexticExtensionFieldElement u5 = u4.multiply (f1);

    f1 = f1.squareUni();
    SexticExtensionFieldElement v0 = f1;
    // v0 becomes e^(12x^3), so u5 = e^(6x+6x^2+12x^3).
    if (this.negativeParameter) {
      v0 = v0.conjugate (3);
    }
    v0 = v0.exponentiateUni (this.absParameter);
    u5 = u5.multiply (v0);
    
    // f1 = e^(4x+6x^2+12x^3). The factor order below is free, but each exponent and its Frobenius
    // power 1, 2 or 3 must stay as derived.
    f1 = u3.multiply (u5);
    return u6.multiply (u5).multiply (easyPart).multiply (u5.applyFrobenius (2))
        .multiply (easyPart.conjugate (3).multiply (f1).applyFrobenius (3))
        .multiply (f1.applyFrobenius (1));
  }

  /* ******************************* PUBLIC METHODS ********************************* */

  /**
   * Unsupported operation, as no efficient isomorphism is known for type-3 pairings.
   * 
   * @return throws UnsupportedOperationException
   */
  @Override
  public final ECPoint applyIsomorphism (final ECPoint a)
      throws UnsupportedOperationException {
    // Always throws, whatever the argument.
    throw new UnsupportedOperationException ("Efficient isomorphism not known for Type-3 pairings!");
  }

  /* ******************************* CONSTRUCTOR ********************************* */

  OptimalAtePairing (final EllipticCurve firstGroup, final EllipticCurve secondGroup,
                     final BarretoNaehrigCurveParameters params,
                     final PrimeCurveTypes curveType) {
    // The loop parameter is |6x+2|, and the sign of the seed is stored separately below.
    super (PairingTypes.TYPE_3,
           firstGroup,
           secondGroup,
           params.getExtensionField(),
           OptimalAtePairing.sixXPlusTwo (params.getSeed()));
    // A negative seed adds a conjugation and a point negation before the correction lines, plus
    // conjugations in the final exponentiation.
    this.negativeParameter = params.getSeed().signum() < 0;
    this.absParameter = params.getSeed().abs();
    this.engine = CurveCache.getCurve (params, curveType);
    
    // set up NAF of the loop parameter
    this.naf = new NafEncoding (this.order);
    this.nafLength = this.naf.getDigitCount();

    // get sparse multiplication handler
    this.sparseMultiplier = (params.getTwistType() == BarretoNaehrigCurveParameters.TwistTypes.TYPE_D) ? Sparse034Multiplier
        .getInstance()
        : Sparse023Multiplier.getInstance();
  }

  /*
   * Computes the pairing of p from the first group and q from the second group.
   */
  @Override
  public final ExtensionFieldElement pair (final ECPoint p, final ECPoint q) {
    ExtensionFieldElement result;
    // Null arguments raise NullPointerException before any group check.
    if ((p == null) || (q == null)) {
      throw new NullPointerException ("At least one of p, q is null!");
    }
    // q is checked before p, so when both are invalid the message names q.
    if (!this.group2.isScaledTo (q.getCoordinate())) {
      throw new IllegalArgumentException ("q not contained in second group.");
    }

    if (!this.group1.isScaledTo (p.getCoordinate())) {
      throw new IllegalArgumentException ("p not contained in first group.");
    }
    // easy check
    if (p.isNeutralPoint() || q.isNeutralPoint()) {
      // A neutral argument on either side gives one without any line computation.
      result = this.targetGroup.getOne();
    }
    // an additional shortcut for the generator of the second curve
    else if (q.equals (this.group2.getGenerator())) {
      // The generator's lines are cached, and this must give the same value as the general path
      // below.
      result = millerLoop (new ECPoint[] { p }, getGeneratorLines())[0];
    }
    else {
      // This path merges computeLines and millerLoop for a single point. Its sequence of lines and
      // multiplications must stay identical to theirs, or results would depend on whether q equals
      // the generator.
      final ECPoint affineP = p.scalePoint();
      final PointPairLike coordinates = affineP.getCoordinate();
      final PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement) coordinates.getX();
      final PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement) coordinates.getY();

      final AbstractWeierstrassCurve curve2 = (AbstractWeierstrassCurve) this.group2;
      // precompute twist mappings
      final ECPoint[] precomputations = new ECPoint[4];
      precomputations[0] = q;
      precomputations[1] = q.clone();
      precomputations[1] = precomputations[1].negatePoint();

      // psi(Q)
      precomputations[2] = q.clone();
      precomputations[2] = curve2.tauPointOnce (precomputations[2]);
      // -psi^2(Q)
      precomputations[3] = precomputations[2].clone();
      precomputations[3] = curve2.tauPointOnce (precomputations[3]);
      precomputations[3] = precomputations[3].negatePoint();

      final PointPairLike[] internalPrecomputations = this.engine.precomputeAll (curve2,
                                                                                precomputations);
      final PointPairLike internalQ = internalPrecomputations[0];
      // clone points to preserve precomputations
      PointPairLike internalAccumulatorQ = internalPrecomputations[0].copy();
      final PointPairLike internalNegativeQ = internalPrecomputations[1];
      final PointPairLike internalQ1 = internalPrecomputations[2];
      final PointPairLike internalNegativeQ2 = internalPrecomputations[3];
      CachedLine cachedLine2;

      SexticExtensionFieldElement accumulator;
      // Miller loop
      // compute first loop iteration
      CachedLine cachedLine1 = this.engine.createLine (internalAccumulatorQ);
      // The accumulator starts as the first doubling line itself, so no squaring of one is needed.
      accumulator = (SexticExtensionFieldElement) cachedLine1.evaluate (x1, y1);
      // precomputation point
      internalAccumulatorQ = cachedLine1.getPoint();

      // addition step for the leading digit
      int naf_i;
      // With a single NAF digit there is no addition step for the leading digit.
      if (this.nafLength > 1) {
        naf_i = this.naf.getDigit (this.nafLength - 1);
        if (naf_i > 0) {
          cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalQ);
          // The accumulator is still a single line value, so the sparse-by-sparse product is used.
          accumulator = this.sparseMultiplier.multiplySparse (accumulator,
                                                              cachedLine2.evaluate (x1, y1));
          internalAccumulatorQ = cachedLine2.getPoint();
        }
        else if (naf_i < 0) {
          cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalNegativeQ);
          accumulator = this.sparseMultiplier.multiplySparse (accumulator,
                                                              cachedLine2.evaluate (x1, y1));
          internalAccumulatorQ = cachedLine2.getPoint();
        }
      }
      // all other iterations
      for (int i = this.nafLength - 2; i > 0; --i) {
        // The loop stops at digit 1, as in computeLines.
        cachedLine1 = this.engine.createLine (internalAccumulatorQ);

        // do the Miller thing in the extension field of the twist
        accumulator = accumulator.square();
        accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                                 cachedLine1.evaluate (x1, y1));
        // precomputation point
        internalAccumulatorQ = cachedLine1.getPoint();
        naf_i = this.naf.getDigit (i);
        if (naf_i > 0) {
          cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalQ);
          accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                                   cachedLine2.evaluate (x1, y1));
          // precomputation point
          internalAccumulatorQ = cachedLine2.getPoint();
        }
        else if (naf_i < 0) {
          cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalNegativeQ);
          accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                                   cachedLine2.evaluate (x1, y1));
          // precomputation point
          internalAccumulatorQ = cachedLine2.getPoint();
        }
      }
      // explicitly add correction lines here
      if (this.negativeParameter) {
        // conjugate the accumulator
        accumulator = accumulator.applyFrobenius (6);
        // and negate the point
        internalAccumulatorQ = TwistMapper.negateY (internalAccumulatorQ);
      }
      // Correction lines come after the sign adjustment, in the same order as in millerLoop.
      cachedLine1 = this.engine.createLineWith (internalAccumulatorQ, internalQ1);
      accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                               cachedLine1.evaluate (x1, y1));
      internalAccumulatorQ = cachedLine1.getPoint();
      cachedLine2 = this.engine.createLineWith (internalAccumulatorQ, internalNegativeQ2);
      accumulator = this.sparseMultiplier.multiplyDenseSparse (accumulator,
                                                               cachedLine2.evaluate (x1, y1));

      // perform the final exponentiation
      result = finalExponentionHardPart (accumulator);
    }
    return result;
  }

  /*
   * Pairs each point of the first group in a with the point b of the second group.
   */
  @Override
  public final ExtensionFieldElement[] pair (final ECPoint[] a, final ECPoint b) {
    ExtensionFieldElement[] result;
    // b and every element of a are checked before any pairing is computed, so no partial result is
    // produced.
    if ((a == null) || (b == null)) {
      throw new NullPointerException ("At least one of ps, q is null!");
    }
    // b is checked before the elements of a.
    if (!this.group2.isScaledTo (b.getCoordinate())) {
      throw new IllegalArgumentException ("q not contained in second group.");
    }
    for (int i = 0; i < a.length; i++) {
      if (a[i] == null) {
        throw new NullPointerException ("At least one element of ps is null!");
      }
      if (!this.group1.isScaledTo (a[i].getCoordinate())) {
        throw new IllegalArgumentException ("At least one point of ps not contained in first group.");
      }
    }
    // easy check
    if (b.isNeutralPoint()) {
      // pairing with the neutral point yields one
      result = new ExtensionFieldElement[a.length];
      // An empty a gives an empty array. Neutral points inside a are mapped to one by millerLoop.
      for (int i = 0; i < a.length; i++) {
        result[i] = this.targetGroup.getOne();
      }
    }
    // an additional shortcut for calculations with the generator of the second curve
    else if (b.equals (this.group2.getGenerator())) {
      // The cached generator lines are shared by all points of a.
      result = millerLoop (a, getGeneratorLines());
    }
    else {
      // the hard case - do the full operation
      final LinkedList lineFormulas = computeLines (b);
      // The lines for b are computed once and reused for every point of a.
      result = millerLoop (a, lineFormulas);
    }
    return result;
  }

}
