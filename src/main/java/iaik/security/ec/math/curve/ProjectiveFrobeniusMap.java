/*
 * Applies the map to X, Y and Z of a GenericProjectivePoint in place, through a lazily created
 * shared instance. SquaringFrobeniusMap extends it to update one further coordinate.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

class ProjectiveFrobeniusMap
	extends AbstractFrobeniusMap {

	private static PointTransformer instance;

	public static PointTransformer getInstance() {
		if (instance == null) {
			instance = new ProjectiveFrobeniusMap();
		}
		return instance;
	}

	@Override
	ECPoint frobeniusSteps(ECPoint point, int steps) {
		// Requires the coordinate object to be a GenericProjectivePoint, and its elements must be
		// extension field elements for frobenius to accept them.
		GenericProjectivePoint coordinates = (GenericProjectivePoint) point.coordinate;
		GenericFieldElement x = coordinates.projX;
		GenericFieldElement y = coordinates.projY;
		GenericFieldElement t = coordinates.projZ;

		coordinates.projX = frobenius(x, steps);
		coordinates.projY = frobenius(y, steps);
		coordinates.projZ = frobenius(t, steps);
		return point;
	}

}
