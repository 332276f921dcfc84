/*
 * Multiplies a quadratic coefficient by the sextic field's nonresidue, either in place or out of
 * place.
 */
package iaik.security.ec.math.field;

interface AdjointRootMap {
    QuadraticExtensionFieldElement mapAdjointRoot(final PrimeCharacteristicFieldElement g0);
    QuadraticExtensionFieldElement mapAdjointRootOutOfPlace(final PrimeCharacteristicFieldElement g0);
}
