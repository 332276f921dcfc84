/*
 * Multiplies a quadratic element g by a nonresidue 2^e + 2^r·u as 2^e·g + 2^r·(g·u), using
 * power-of-two scalings and one multiplication by u. The two exponents come from the constructor's
 * lowest-set-bit computation, and a zero exponent skips its scaling.
 */
package iaik.security.ec.math.field;

final class PowerOfTwoNonResidueMap implements AdjointRootMap {

    private final int elementShift;
    private final int rootShift;

    PowerOfTwoNonResidueMap(final int elementShift, final int rootShift) {
        this.elementShift = elementShift;
        this.rootShift = rootShift;
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRoot(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        // g·u is taken before g is scaled, because the in-place scaling on the next step would
        // change g; for the nonresidue 2 + u this gives 2g + g·u.
        QuadraticExtensionFieldElement copy = gG0.multiplyByAdjointRootOutOfPlace();
        copy = rootShift > 0 ? copy.multiplyByPowerOf2(rootShift) : copy;
        return (QuadraticExtensionFieldElement) (elementShift > 0 ? g0.multiplyByPowerOf2(elementShift) : g0).add(copy);
    }

    @Override
    public final QuadraticExtensionFieldElement mapAdjointRootOutOfPlace(final PrimeCharacteristicFieldElement g0) {
        final QuadraticExtensionFieldElement gG0 = (QuadraticExtensionFieldElement) g0;
        QuadraticExtensionFieldElement copy = gG0.multiplyByAdjointRootOutOfPlace();
        copy = rootShift > 0 ? copy.multiplyByPowerOf2(rootShift) : copy;
        return copy.add(
                elementShift > 0 ? g0.multiplyByPowerOf2OutOfPlace(elementShift) : g0);
    }
}
