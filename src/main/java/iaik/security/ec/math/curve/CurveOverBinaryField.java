package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Class for elliptic curves defined over F2^m. This curve is always
 * represented in the Jacobian coordinates.
 */
final class CurveOverBinaryField extends JacobianBinaryCurve implements
        BinaryCurve {

    /**
     * The curve's F coefficient.
     */
    private final BigInteger coefficientA;

    /**
     * The curve's G coefficient.
     */
    private final BigInteger coefficientB;

    /**
     * The scalar decomposer created for this curve.
     */
    private final ScalarDecomposer multiplier2;

    /**
     * Create a new CurveOverBinaryField object.
     * 
     * @param field
     *            The field underlying this curve.
     * @param coefficientAB
     *            The curve's coefficient a.
     * @param order
     *            The order of the elliptic curve.
     * @param generator
     *            The elliptic curve's generator point.
     * @param coefficientA
     *            The curve coefficient F, or <code>null</code> to compute it.
     * @param coefficientB
     *            The curve coefficient G, or <code>null</code> to compute it.
     */
    CurveOverBinaryField(BinaryField field, BigInteger coefficientAB,
            BigInteger order, GenericProjectivePoint generator,
            BigInteger coefficientA, BigInteger coefficientB) {
        // The second coefficient passed to the parent is always Constants.BIG_1; only
        // coefficientAB varies per curve.
        super(field, coefficientAB, Constants.BIG_1, order, generator);

        // If either coefficient is missing, both are recomputed from the curve, and a supplied
        // value is discarded.
        if (coefficientA == null || coefficientB == null) {
            // both coefficients are derived from the curve itself
            BigInteger[] sequences = BigIntegerSequences
                    .computeSequence(this);
            coefficientA = sequences[0];
            coefficientB = sequences[1];
        }
        
        this.coefficientA = coefficientA;
        this.coefficientB = coefficientB;

        // The decomposer is built last, after every field above is assigned, because it receives
        // this curve.
        this.multiplier2 = new ScalarDecomposer(this);
    }

    @Override
    public final ECPoint squarePoint(ECPoint p) {
        // Squares x, y and z in place; the caller's point is changed and returned as is.
        GenericProjectivePoint coords = (GenericProjectivePoint) p.coordinate;

        coords.projX = coords.projX.square();
        coords.projY = coords.projY.square();
        coords.projZ = coords.projZ.square();

        return p;
    }

    @Override
    public final PrecomputationMethod getMultiplyAlgorithm() {
        return super.getMultiplyAlgorithm();
    }

    @Override
    public final PrecomputedMultiplier createPrecomputedMultiplier(
            PrecomputationMethod type) {

        PrecomputedMultiplier result = null;

        // A null type selects the same WNAF precomputer as an explicit WNAF request.
        if ((type == PrecomputationMethod.WNAF) || (type == null)) {
            result = new WindowNafPrecomputer(this, true);
        } else {
            // Below a field degree of 384, the parent decides. At 384 and above, COMB maps to
            // NafWindowMultiplier and every other type maps to WindowedPointMultiplier.
            if (getFieldDegree() < 384) {
                result = super.createPrecomputedMultiplier(type);
            } else {
                switch (type) {
                case COMB:
                    result = new NafWindowMultiplier(this);
                    break;
                default:
                    result = new WindowedPointMultiplier(this);
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public final void setPrecomputationMode(ScalarRecoding mode) {
        super.setPrecomputationMode(mode);
    }

    @Override
    public final boolean isScaledTo(PointPairLike p) {
        return super.isScaledTo(p);
    }

    @Override
    public final ECPoint squarePointPartial(ECPoint p) {
        // Unlike squarePoint, z is left untouched; only x and y are squared in place.
        GenericProjectivePoint coords = (GenericProjectivePoint) p.coordinate;

        coords.projX = coords.projX.square();
        coords.projY = coords.projY.square();

        return p;
    }

    @Override
    public final PrecomputedMultiplier getDefaultMultiplier() {
        return super.getDefaultMultiplier();
    }

    @Override
    public final void setMultiplyAlgorithm(PrecomputationMethod multiplyAlgo) {
        super.setMultiplyAlgorithm(multiplyAlgo);
    }

    @Override
    public final int getCofactor() {
        // getCofactor and getSign both depend only on whether x is zero: 4 and -1 when it is, 2
        // and 1 otherwise.
        return this.x.isZero() ? 4 : 2;
    }

    @Override
    public final int getFieldDegree() {
        return this.field2.getM();
    }

    @Override
    public final int getSign() {
        return this.x.isZero() ? -1 : 1;
    }

    @Override
    public final BigInteger getCoefficientF() {
        return this.coefficientA;
    }

    @Override
    public final BigInteger getCoefficientG() {
        return this.coefficientB;
    }

    @Override
    public final ECPoint getGenerator() {
        return super.getGenerator();
    }

    @Override
    public final ScalarDecomposer getPrecomputer() {
        return this.multiplier2;
    }
}
