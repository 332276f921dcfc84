/*
 * Multiplies a quadratic coefficient by the owning sextic field's nonresidue with one full
 * quadratic multiplication, for nonresidues that have no special form.
 */
package iaik.security.ec.math.field;

final class GeneralNonResidueMap implements AdjointRootMap {

    private final SexticOverQuadraticTowerExtensionField owner;

    GeneralNonResidueMap(final SexticOverQuadraticTowerExtensionField owner) {
        this.owner = owner;
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRoot(final PrimeCharacteristicFieldElement g0) {
        // owner.nonResidue is read on each call, so the map follows the field it was built for.
        return (QuadraticExtensionFieldElement) g0.multiply(owner.nonResidue);
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRootOutOfPlace(final PrimeCharacteristicFieldElement g0) {
        return (QuadraticExtensionFieldElement) g0.multiplyOutOfPlace(owner.nonResidue);
    }
}
