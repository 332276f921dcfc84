/*
 * Runs the projective map on X, Y and Z, then sets the extended Jacobian point's fourth coordinate
 * to the square of the new Z.
 */
package iaik.security.ec.math.curve;

final class SquaringFrobeniusMap
	extends ProjectiveFrobeniusMap {

	private static PointTransformer instance;

	private SquaringFrobeniusMap() {
	}

	public static PointTransformer getInstance() {
		if (instance == null) {
			instance = new SquaringFrobeniusMap();
		}
		return instance;
	}

	@Override
	final ECPoint frobeniusSteps(ECPoint point, int steps) {
		ECPoint result = super.frobeniusSteps(point, steps);
		PrimeExtendedJacobianPoint extendedPoint = (PrimeExtendedJacobianPoint) result.coordinate;
		// Computed after the super call, so the fourth coordinate matches the mapped Z rather than
		// the old one.
		extendedPoint.fourthCoordinate = extendedPoint.projZ.squareOutOfPlace();
		return result;
	}

}
