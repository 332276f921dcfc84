package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;

import java.math.BigInteger;

/**
 * Factory class to create particular curve instances.
 *
 */
final class CurveFactory {

	/**
	 * 
	 * Create a curve instance of the given type.
	 * 
	 * @param type the curve type
	 * @param field the underlying field
	 * @param cA the curve coefficient a
	 * @param cB the curve coefficient b
	 * @param order the prime subgroup order
	 * @param cofactor the cofactor
	 * @param gx the x-coordinate
	 * @param gy the y-coordinate
	 * 
	 * @return the curve instance
	 */
	@SuppressWarnings("unused")
	static AbstractBinaryCurve createCurve(final BinaryCurveTypes type, final BinaryField field, final BigInteger cA,
			final BigInteger cB, final BigInteger order, final BigInteger cofactor, final BinaryFieldElement gx,
			final BinaryFieldElement gy) {
		// A base point is built only when both coordinates are given. Otherwise the curve receives
		// a null base point.
		final boolean withG = (gx != null && gy != null);
		final AbstractBinaryCurve abc;
		AffinePoint gA = null;
		ProjectiveCoordinates gP = null;
		GenericProjectivePoint gJ = null;
		BinaryProjectivePoint gL = null;

		switch (type) {
			case AFFINE :
				abc = new BinaryAffineCurve(field, cA, cB, (withG ? new AffinePoint(gx, gy) : gA), order, cofactor);
				break;
			case PROJECTIVE :
				abc = new BinaryHomogeneousCurve(field, cA, cB, (withG ? new ProjectiveCoordinates(gx, gy) : gP),
						order, cofactor);
				break;
			case JACOBIAN :
				abc = new CurveOverBinaryField(field, cA, cB, (withG ? new GenericProjectivePoint(gx, gy) : gJ),
						order, cofactor);
				break;
			case LOPEZ_DAHAB :
				// a = 1 gets the dedicated Lopez-Dahab class, and any other a uses the general
				// coefficient class.
				if (cA.equals(Constants.BIG_1)) {
					abc = new BinaryLopezDahabCurveA1(field, cB, withG ? new BinaryExtendedProjectivePoint(gx, gy) : null, order, cofactor);
				} else {
					abc = new BinaryCurveWithCoefficients(
							field, cA, cB, (withG ? new BinaryProjectivePoint(gx, gy) : gL),
							order, cofactor);
				}
				break;
			// An unknown type returns null instead of throwing.
			default :
				abc = null;
				break;
		}

		return abc;
	}

	/**
	 * Create a PointArithmetic instance suitable for fast precomputed scalar multiplication.
	 * 
	 * @param curve the underlying elliptic curve
	 * @return a concrete instance of {@code PointArithmetic} suitable for the given curve type
	 */
	static PointArithmetic createAdapter(final EllipticCurve curve) {
		final PointArithmetic multiplier;
		// Order matters: binary curves are checked first, then Weierstrass curves with an endomorphism.
		// Every other curve uses WindowMultiplier.
		if (curve instanceof BinaryCurve) {
			multiplier = new WNafMultiplier((BinaryCurve) curve);
		} else if (curve instanceof AbstractWeierstrassCurve && ((AbstractWeierstrassCurve) curve).hasEndomorphism()) {
			multiplier = new PrecomputedPointMultiplier((AbstractWeierstrassCurve) curve);
		} else {
			multiplier = new WindowMultiplier(curve);
		}
		return multiplier;
	}

}
