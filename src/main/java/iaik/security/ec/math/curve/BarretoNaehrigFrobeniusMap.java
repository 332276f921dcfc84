/*
 * Applies one step of the map to a point held in affine coordinates, replacing x with applyTwist
 * and y with applyInverseTwist from AbstractFrobeniusCurve.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

final class BarretoNaehrigFrobeniusMap
	extends AbstractFrobeniusCurve {

	BarretoNaehrigFrobeniusMap(BarretoNaehrigCurveParameters parameters) {
		super(parameters);
	}

	@Override
	final ECPoint frobeniusStep(ECPoint point, int i) {
		// The input point's own coordinate object is overwritten and the same point returned, so
		// callers needing the original must copy it first.
		AffinePoint coordinate = (AffinePoint) point.coordinate;
		ExtensionFieldElement x = (ExtensionFieldElement) coordinate.x;
		ExtensionFieldElement y = (ExtensionFieldElement) coordinate.y;
		x = applyTwist(x, i);
		y = applyInverseTwist(y, i);
		coordinate.x = x;
		coordinate.y = y;
		return point;
	}

}
