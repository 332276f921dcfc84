/*
 * Applies the extension-field map to each projective coordinate X, Y and Z of a point, replacing
 * them in place. One lazily created instance is handed out by getInstance.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

final class ExtensionFrobeniusMap extends AbstractFrobeniusMap {

    private static PointTransformer instance;

    private ExtensionFrobeniusMap() {
    }

    public static PointTransformer getInstance() {
        if (instance == null) {
            instance = new ExtensionFrobeniusMap();
        }
        return instance;
    }

    @Override
    final ECPoint frobeniusSteps(ECPoint point, int steps) {
        ProjectiveCoordinates coordinates = (ProjectiveCoordinates) point.coordinate;
        GenericFieldElement x = coordinates.projX;
        GenericFieldElement y = coordinates.projY;
        GenericFieldElement t = coordinates.projZ;
        coordinates.projX = frobenius(x, steps);
        coordinates.projY = frobenius(y, steps);
        coordinates.projZ = frobenius(t, steps);
        return point;
    }
}
