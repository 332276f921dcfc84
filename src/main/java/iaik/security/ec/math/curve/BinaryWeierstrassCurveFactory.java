/*
 * Builds a binary Weierstrass curve from a field and coefficients a and b, checking for nulls and
 * singularity first. CurveFactory creates the curve when the add-on is available, an order is
 * given and the coefficients pass isSpecialCoefficient. Otherwise the coordinate type selects the
 * class to instantiate. The shorter overloads pass null for the missing arguments and LOPEZ_DAHAB
 * as the type.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

public final class BinaryWeierstrassCurveFactory {

  private static final BinaryCurveTypes DEFAULT_TYPE = BinaryCurveTypes.LOPEZ_DAHAB;


  private BinaryWeierstrassCurveFactory() {

    // do nothing
  }


  public static EllipticCurve getCurve(BinaryCurveTypes type, BinaryField field,
                                       BigInteger a, BigInteger b)
          throws InvalidCurveException {
    return getCurve(type, field, a, b, null);
  }


  public static EllipticCurve getCurve(BinaryCurveTypes type, BinaryField field,
                                       BigInteger a, BigInteger b,
                                       BigInteger order)
          throws InvalidCurveException {
    return getCurve(type, field, a, b, order, null, null);
  }


  public static EllipticCurve getCurve(BinaryCurveTypes type, BinaryField field,
                                       BigInteger a, BigInteger b,
                                       BigInteger order, BigInteger cofactor,
                                       BigInteger sign)
          throws InvalidCurveException {
    // Only field, a and b are required; order, cofactor and sign may be null.
    if (field == null || a == null || b == null) {
      throw new NullPointerException();
    }
    // Throws InvalidCurveException when the element that newElement builds from field, a and b is
    // zero.
    if (AbstractBinaryCurve.newElement(field, a, b).isZero()) {
      throw new InvalidCurveException("The curve is singular!");
    }
    // A null type falls back to LOPEZ_DAHAB.
    final BinaryCurveTypes realType = type != null ? type : DEFAULT_TYPE;
    final AbstractBinaryCurve result;
    // cofactor and sign are read only on this path; the constructors below never receive them.
    if (ECCelerate.isAddonAvailable() && order != null &&
            AbstractBinaryCurve.isSpecialCoefficient(field, a, b)) {
      result = CurveFactory
              .createCurve(realType, field, a, order, cofactor, sign, null,
                      null);
    } else {
      switch (realType) {
        case AFFINE:
          result = new BinaryCurveBase(field, a, b, order, null);
          break;
        case PROJECTIVE:
          result = new ProjectiveBinaryCurve(field, a, b, order, null);
          break;
        case JACOBIAN:
          result = new JacobianBinaryCurve(field, a, b, order, null);
          break;
        case LOPEZ_DAHAB:
          // When a equals 1, ExtendedBinaryCurve is used, and it is not passed a at all.
          if (a.equals(Constants.BIG_1)) {
            result = new ExtendedBinaryCurve(field, b, order, null);
          } else {
            result = new LopezDahabCurve(field, a, b, order, null);
          }
          break;
        default:
          result = null;
          break;
      }
    }
    return result;
  }


  public static EllipticCurve getCurve(BinaryField field, BigInteger a,
                                       BigInteger b)
          throws InvalidCurveException {
    return getCurve(field, a, b, null);
  }


  public static EllipticCurve getCurve(BinaryField field, BigInteger a,
                                       BigInteger b, BigInteger order)
          throws InvalidCurveException {
    return getCurve(DEFAULT_TYPE, field, a, b, order);
  }
}
