package iaik.security.ec.math.curve;

import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Factory that creates prime curve instances in projective, Jacobian, extended Jacobian or affine coordinates.
 *
 */
final class PrimeCurveFactory {

  /**
   * The names of the supported parameter choices.
   */
  private static final String[] curveNames = BarretoNaehrigStandardParameters.parameterNames;

  /**
   * Creates a weierstrass curve from a given parameter set and coordinate type.
   * 
   * @param curveType the type of point coordinates of the curve
   * @param parameters the parameter set
   * @return the weierstrass curve from the parameter set
   */
  static AbstractWeierstrassCurve createCurve (final PrimeCurveTypes curveType,
                                               final BarretoNaehrigCurveParameters parameters) {
    // Null parameters raise NullPointerException, and so does a null curveType, at the switch on
    // the enum.
    if (parameters == null) {
      throw new NullPointerException ("parameters may not be null!");
    }
    final AbstractPrimeField field = parameters.getField();
    final PrimeFieldElement b = parameters.getBaseElement();
    // Each case below casts this point to its curve type's coordinate class, so makeCoordinates
    // must return the matching representation.
    final PointPairLike point = parameters.makeCoordinates (curveType);
    final BigInteger parameterN = parameters.getOrder();
    AbstractWeierstrassCurve result = null;
    switch (curveType) {
      case PROJECTIVE:
        result = new ProjectiveZeroACurve (field, b, parameterN, (ProjectiveCoordinates) point);
        break;
      case JACOBIAN:
        result = new ZeroAJacobianCurve (field, b, parameterN, (GenericProjectivePoint) point);
        break;
      case EXTENDED_JACOBIAN:
        result = new ZeroACoefficientCurve (field, b, parameterN, (PrimeExtendedJacobianPoint) point);
        break;
      case AFFINE:
        // Affine curves take the coefficient a explicitly, here zero.
        result = new AffineCurvePoint (field, field.getZero(), b, parameterN, (AffinePoint) point);
        break;
      default:
        throw new IllegalArgumentException ("Curve type " + curveType + " is not supported.");
    }
    // Every curve gets a hash-to-point handler using the digest for 128-bit strength, whatever its
    // parameters.
    result.setHashToPointHandler (new HashToPointMapper (result, SecurityStrength.getMessageDigest (SecurityStrength.S128_BITS)));
    return result;
  }

  /**
   * Creates the curve for the parameters registered under the specified name.
   * 
   * @param curveType the type of point coordinates of the curve
   * @param name the curve name
   * @return the curve for the named parameters
   */
  static AbstractWeierstrassCurve createCurveByName (final PrimeCurveTypes curveType, final String name) {
    // An unknown name makes findParameters return null, which createCurve rejects with
    // NullPointerException.
    if (name == null) {
      throw new NullPointerException ("name may not be null!");
    }
    final BarretoNaehrigCurveParameters parameters = ParameterRegistry.findParameters (name);
    return createCurve (curveType, parameters);
  }
  
  /**
   * Gets the curve names currently available in this factory.
   * 
   * @return the curve names
   */
  static String[] getCurveNames() {
    // A copy is returned so callers cannot alter the shared name array.
    return curveNames.clone();
  }
}
