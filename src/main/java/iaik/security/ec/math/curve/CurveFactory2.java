/*
 * Builds a Weierstrass curve over the twist field of Barreto-Naehrig parameters, picking the curve
 * class by coordinate system, then attaches a hash-to-point handler. createCurve reads the twist
 * field, the extension element, a copied coordinate pair and the twist order from the parameters
 * before the switch. Each case then casts that pair to the point class of its system.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * Factory to create Barreto-Naehrig curves.
 */
final class CurveFactory2 {

  /**
   * The names of the standard curve parameters.
   */
  public static final String[] parameterNames = BarretoNaehrigStandardParameters.parameterNames;

  /**
   * Creates a Barreto-Naehrig curve for the given coordinate system and parameters.
   *
   * @param coordSystem The coordinate system.
   * @param parameters  The parameters for this curve.
   *
   * @return The curve.
   */
  static AbstractWeierstrassCurve createCurve(final PrimeCurveTypes coordSystem,
                                              final BarretoNaehrigCurveParameters parameters) {
    // Fails early with a clear message, before any parameter method is called.
    if (parameters == null) {
      throw new NullPointerException("parameters may not be null.");
    }
    final ExtensionField twistField = parameters.getTwistField();

    final ExtensionFieldElement twistGenerator = parameters.getExtensionElement();
    // The pair must match the point class that the chosen case casts it to, or that cast throws
    // ClassCastException.
    final PointPairLike copyPair = parameters.copyCoordinates(coordSystem);
    final BigInteger twistOrder = parameters.getTwistOrder();

    final AbstractWeierstrassCurve curve;
    switch (coordSystem) {
      case AFFINE:
        curve = new AffineCurvePoint(
          twistField,
          twistField.getZero(),
          twistGenerator,
          twistOrder,
          (AffinePoint) copyPair,
          new BarretoNaehrigFrobeniusMap(parameters)
        );
        break;
      case JACOBIAN:
        curve = new ZeroAJacobianCurve(
          twistField,
          twistGenerator,
          twistOrder,
          (GenericProjectivePoint) copyPair,
          new ProjectiveFrobeniusCurve(parameters));
        break;
      case EXTENDED_JACOBIAN:
        curve = new ZeroACoefficientCurve(
          twistField,
          twistGenerator,
          twistOrder,
          (PrimeExtendedJacobianPoint) copyPair,
          new OutOfPlaceSquaringCurve(parameters)
        );
        break;
      case PROJECTIVE:
        curve = new ProjectiveZeroACurve(
          twistField,
          twistGenerator,
          twistOrder,
          (ProjectiveCoordinates) copyPair,
          new AlternateFrobeniusCurve(parameters));
        break;
      // Any coordinate system other than the four handled above ends here, so no curve is
      // returned.
      default:
        throw new IllegalArgumentException("Curve type " + coordSystem + " is not supported.");
    }

    // The handler is created only after the curve exists, because its constructor takes the curve
    // and reads the curve's prime field from it.
    curve.setHashToPointHandler(new HashToPointMapper(
      curve,
      SecurityStrength.getMessageDigest(SecurityStrength.S256_BITS)));

    return curve;
  }
}
