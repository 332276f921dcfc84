/*
 * Multiplies a quadratic element g by the nonresidue 1 + u, computed as g + g·u with one
 * multiplication by u and one addition.
 */
package iaik.security.ec.math.field;

final class UnitNonResidueMap implements AdjointRootMap {
    @Override
    public final QuadraticExtensionFieldElement mapAdjointRoot(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        return (QuadraticExtensionFieldElement) g0.add(gG0.multiplyByAdjointRootOutOfPlace());
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRootOutOfPlace(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        // The sum is built on the new element g·u, so g is only read.
        return gG0.multiplyByAdjointRootOutOfPlace().add(g0);
    }
}
