package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.QuadraticExtensionFieldByPrimeFactory;
import iaik.security.ec.math.field.QuadraticExtensionFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

/**
 * Barreto-Naehrig curve parameters given by a seed and two coefficients c and d. The curve is y^2 = x^3 + b with
 * <ul>
 * <li>C4D6: b = c^4 + d^6 and generator (-d^2, c^2)</li>
 * <li>C64D4: b = c^6 + 4d^4 and generator (-c^2, 2d^2)</li>
 * </ul>
 * The twist is always a D-type twist over the quadratic extension field.
 *
 */
final class CDParameters extends BarretoNaehrigCurveParameters {

    /**
     * The "c" coefficient for the construction of this curve.
     */
    private final BigInteger cValue;

    /**
     * The "d" coefficient for the construction of this curve.
     */
    private final BigInteger dValue;

    /**
     * The type-indicator for how this curve was constructed.
     */
    private final BarretoNaehrigCurveCDType cdType;

    /**
     * Creates new parameters.
     *
     * @param parameter the seed of the curve.
     * @param c the "c" coefficient.
     * @param d the "d" coefficient.
     * @param cdType the construction type.
     */
    CDParameters(final BigInteger parameter, final BigInteger c, final BigInteger d, final BarretoNaehrigCurveCDType cdType) {
        super(parameter);

        this.cValue = c;
        this.dValue = d;
        this.cdType = cdType;
    }

    /**
     * Returns the coordinates of the generator on the curve over the prime field.
     *
     * @param coordinateSystem the desired point representation.
     * @return the generator's coordinates in the given representation.
     */
    @Override
    public final PointPairLike makeCoordinates(final PrimeCurveTypes coordinateSystem) {
        PrimeFieldElement x = null;
        final AbstractPrimeField primeField = this.getField();
        final PrimeFieldElement c = primeField.newElement(this.cValue);
        final PrimeFieldElement d = primeField.newElement(this.dValue);

        PrimeFieldElement y = c.square();
        final PrimeFieldElement dSquared = d.square();

        // Both generators satisfy y^2 = x^3 + b. For C4D6, (-d^2)^3 + c^4 + d^6 = c^4 = (c^2)^2.
        // For C64D4, (-c^2)^3 + c^6 + 4d^4 = (2d^2)^2. With c = d = 1, C4D6 gives b = 2 and the
        // point (-1, 1).
        switch (this.cdType) {
            case C4D6:
                x = dSquared.negate();
                break;

            case C64D4:
                x = y.negate();
                y = dSquared.multiplyBy2();
                break;

            default:
                y = null;
                break;
        }

        return this.createCoordinates(coordinateSystem, x, y);
    }

    /**
     * Create and return coordinates of a candidate point on the twist of this curve.
     *
     * @param coordinateSystem the desired point representation.
     * @return the coordinates of the candidate point in the given representation.
     */
    @Override
    public final PointPairLike makeAlternateCoordinates(final PrimeCurveTypes coordinateSystem) {
        QuadraticExtensionFieldElement y = null;

        final AbstractPrimeField primeField = this.getField();
        final QuadraticExtensionField quadField = this.getQuadraticField();

        final PrimeFieldElement c = primeField.newElement(this.cValue);
        final PrimeFieldElement d = primeField.newElement(this.dValue);

        final QuadraticExtensionFieldElement x;

        // These coordinates are only a candidate. hasValidOrder maps them through
        // multiplyWithEndomorphism and keeps the result only if it has order q.
        switch (this.cdType) {
            case C4D6:
                x = quadField.newElement(primeField.getZero(), d.negate());
                y = quadField.newElementFromBaseField(c);
                break;

            case C64D4:
                x = quadField.newElementFromBaseField(c.negate());
                y = quadField.newElement(primeField.getOne(), primeField.getOne().negate()).multiplyByBase(d);
                break;

            default:
                x = null;
                break;
        }

        return this.createCoordinates(coordinateSystem, x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object o) {
        boolean result = true;

        if (o == this) {
            result = true;
        } else if (o == null || o.getClass() != CDParameters.class) {
            result = false;
        } else {
            final CDParameters other = (CDParameters) o;

            if (!this.seed.equals(other.seed) || !this.cValue.equals(other.cValue) || !this.dValue.equals(other.dValue)
                            || this.cdType != other.cdType) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns the curve coefficient b: c^4 + d^6 for "C4D6" and c^6 + 4d^4 for "C64D4" curves.
     *
     * @return the curve coefficient b.
     */
    @Override
    public final PrimeFieldElement getBaseElement() {
        final AbstractPrimeField primeField = this.getField();
        PrimeFieldElement reducedC = primeField.newElement(this.cValue);
        PrimeFieldElement reducedD = primeField.newElement(this.dValue);

        // exponentiateByPowerOf2(2) raises to 2^2 = 4 and multiplyByPowerOf2(2) multiplies by 4.
        // With c = d = 1, C4D6 gives b = 1 + 1 = 2 and C64D4 gives b = 1 + 4 = 5.
        switch (this.cdType) {
            case C4D6:
                reducedC = reducedC.exponentiateByPowerOf2(2);
                reducedD = reducedD.exponentiate(6);
                break;

            case C64D4:
                reducedC = reducedC.exponentiate(6);
                reducedD = reducedD.exponentiateByPowerOf2(2).multiplyByPowerOf2(2);
                break;

            default:
                break;
        }

        return reducedC.add(reducedD);
    }

    /**
     * Returns the conjugate of the non-residue of the sextic {@link #getExtensionField() extension field}.
     *
     * @return the coefficient b of the twisted curve.
     */
    @Override
    public final ExtensionFieldElement getExtensionElement() {
        // The non-residue times its conjugate is its norm, which equals b. So this twist
        // coefficient is b divided by the non-residue, as a D-type twist requires.
        return ((SexticOverQuadraticTowerExtensionField) this.getExtensionField()).getNonResidue().conjugate();
    }

    /**
     * Returns the sextic extension over the quadratic extension field, with non-residue (c^2, d^3) for "C4D6" and
     * (c^3, 2d^2) for "C64D4" curves.
     *
     * @return the sextic extension field.
     */
    @Override
    public final ExtensionField getExtensionField() {
        final AbstractPrimeField primeField = this.getField();
        PrimeFieldElement reducedC = primeField.newElement(this.cValue);
        PrimeFieldElement reducedD = primeField.newElement(this.dValue);

        // With u^2 = -1, the norm of the non-residue is the sum of its squared components. That is
        // (c^2)^2 + (d^3)^2 = c^4 + d^6 for C4D6 and (c^3)^2 + (2d^2)^2 = c^6 + 4d^4 for C64D4,
        // which is exactly b.
        switch (this.cdType) {
            case C4D6:
                reducedC = reducedC.square();
                reducedD = reducedD.exponentiate(3);
                break;

            case C64D4:
                reducedC = reducedC.exponentiate(3);
                reducedD = reducedD.square().multiplyBy2();
                break;

            default:
                break;
        }

        final QuadraticExtensionField quadExtField = this.getQuadraticField();
        return ExtensionFieldFactory.getField(quadExtField, quadExtField.newElement(reducedC, reducedD), 6);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // Uses only the seed, c and d, all of which equals compares, so equal objects hash alike.
        return this.seed.hashCode() ^ (this.cValue.hashCode() << 16) ^ (this.dValue.hashCode() << 24);
    }

    /**
     * {@inheritDoc} This returns the quadratic extension field.
     */
    @Override
    public final ExtensionField getTwistField() {
        return this.getQuadraticField();
    }

    /**
     * {@inheritDoc} This always returns {@link TwistTypes#TYPE_D}.
     */
    @Override
    public final TwistTypes getTwistType() {
        return TwistTypes.TYPE_D;
    }

    public final BarretoNaehrigCurveCDType getCdType() {
        return this.cdType;
    }

    public final BigInteger getCValue() {
        return this.cValue;
    }

    public final BigInteger getDValue() {
        return this.dValue;
    }


    /**
     * Returns the quadratic extension of the prime field with non-residue -1.
     *
     * @return the quadratic extension field.
     */
    public final QuadraticExtensionField getQuadraticField() {
        // -1 is a non-square modulo p exactly when p ≡ 3 (mod 4), which the searches in
        // BarretoNaehrigCurves require.
        return QuadraticExtensionFieldByPrimeFactory.getField(this.getField(), Constants.BIG_M1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return "BN parameter x = " + this.seed + ", b = " + this.getBaseElement().toBigInteger() + " with c = " + this.cValue + ", d = "
                        + this.dValue;
    }

}
