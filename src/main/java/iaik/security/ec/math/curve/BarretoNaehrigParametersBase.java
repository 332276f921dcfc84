package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

/**
 * Internal base class for M and D-type twist parameter sets.
 * 
 */
abstract class BarretoNaehrigParametersBase extends BarretoNaehrigCurveParameters {
  /**
   * The curve coefficient b.
   */
  final BigInteger bCoefficient;

  /**
   * Creates a new BarretoNaehrigParameters instance with the specified <code>x</code>.
   * 
   * @param seedValue the seed value
   * @param bCoeff the curve coefficient b
   */
  BarretoNaehrigParametersBase (final BigInteger seedValue, final BigInteger bCoeff) {
    super (seedValue);
    this.bCoefficient = bCoeff;
  }

  /**
   * Creates the coordinates of the point <code>(1, sqrt(b+1))</code> on <code>y^2 = x^3 + b</code> in the chosen
   * coordinate type. Returns <code>null</code> if <code>b+1</code> is not a square.
   */
  @Override
  public PointPairLike makeCoordinates (final PrimeCurveTypes curveType) {
    // On y^2 = x^3 + b, the point with x = 1 has y^2 = b + 1. Returns null when b + 1 has no
    // square root.
    final PrimeFieldElement b = getBaseElement();
    // take the square root of b+1 if it exists
    final PrimeFieldElement bSquareCurve = b.add (b.getField().getOne());
    // compute square root of b+1 in Fp
      final PrimeFieldElement refSquare = bSquareCurve.squareRoot();
      return (refSquare == null) ? null : createCoordinates (curveType, refSquare.getField().getOne(), refSquare);
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public PointPairLike makeAlternateCoordinates (final PrimeCurveTypes curveType) {
    // The same construction on the twist: with x = 1 in the quadratic field, y^2 = 1 + b', where
    // b' comes from getExtensionElement. Returns null if no root exists.
    final ExtensionFieldElement unity = getQuadraticField().getOne();
    // y^2 = 1^3 + b' for the point with x = 1 on the twist
    final ExtensionFieldElement bSquareCurve = getExtensionElement().add (unity.clone().exponentiate (3));
    // take the square root, if it exists
    final ExtensionFieldElement refSquare = bSquareCurve.squareRoot();
    return (refSquare == null) ? null : createCoordinates (curveType, unity, refSquare);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals (final Object o) {
    // Equality covers seed, b and twist type, the same fields hashCode mixes, so equal sets hash
    // alike. A D-type and an M-type set with equal seed and b compare unequal.
    boolean result = true;
    if (this == o) {
      result = true;
    }
    else if (!(o instanceof BarretoNaehrigParametersBase)) {
      result = false;
    }
    else {
      final BarretoNaehrigParametersBase foo = (BarretoNaehrigParametersBase) o;
      if (!(this.seed.equals (foo.seed) && this.bCoefficient.equals (foo.bCoefficient) && getTwistType().equals (foo.getTwistType()))) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Gets the coefficient <code>b</code> as prime field element.
   */
  @Override
  public PrimeFieldElement getBaseElement() {
    // A new prime field element is created on each call.
    return getField().newElement (this.bCoefficient);
  }

  /**
   * Gets the sextic extension field.
   */
  @Override
  public ExtensionField getExtensionField() {
    return getSexticField();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // The shifts place the three hash codes at different bit offsets, and only fields also
    // compared by equals enter.
    return this.seed.hashCode() ^ (this.bCoefficient.hashCode() << 16) ^ (getTwistType().hashCode() << 24);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ExtensionField getTwistField() {
    return getQuadraticField();
  }

  /**
   * Gets the sextic extension over the quadratic extension field.
   */
  public SexticOverQuadraticTowerExtensionField getSexticField() {
    // The sextic field is built over the quadratic field, not directly over the prime field.
    return (SexticOverQuadraticTowerExtensionField) ExtensionFieldFactory.getField (getQuadraticField(), 6);
  }

  /**
   * Gets the quadratic extension of the prime field.
   */
  public QuadraticExtensionField getQuadraticField() {
    return (QuadraticExtensionField) ExtensionFieldFactory.getField (getField(), 2);
  }

  /**
   * Returns a descriptive {@link String} representation of these curve parameters.
   * 
   * @return the parameter choice as a String
   */
  @Override
  public String toString() {
    return "BN parameter x = " + this.seed + ", b = " + this.bCoefficient + " (twists type: " + getTwistType() + ")";
  }
}
