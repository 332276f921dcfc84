/*
 * Multiplies a quadratic element g by the nonresidue 1 - u, computed as g - g·u with one
 * multiplication by u and one subtraction.
 */
package iaik.security.ec.math.field;

final class NegUnitNonResidueMap implements AdjointRootMap {
    @Override
    public final QuadraticExtensionFieldElement mapAdjointRoot(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        // g·u is formed out of place before g becomes the receiver of subtract.
        return (QuadraticExtensionFieldElement) g0.subtract(gG0.multiplyByAdjointRootOutOfPlace());
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRootOutOfPlace(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        return (QuadraticExtensionFieldElement) g0.subtractOutOfPlace(gG0.multiplyByAdjointRootOutOfPlace());
    }
}
