package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * Factory for creation type-dependent prime EC instances.
 */
public final class PrimeWeierstrassCurveFactory {
    
    /**
     * Default coordinate type.
     */
    private static final PrimeCurveTypes DEFAULT_TYPE = PrimeCurveTypes.EXTENDED_JACOBIAN;


    /**
     * The constructor of this class is not supported, as this is a utility
     * class.
     */
    private PrimeWeierstrassCurveFactory() {
        // Do nothing, as this class is a utility class.
    }


    /**
     * Create a new curve instance with the specified underlying basis field,
     * with the parameters <i>a</i> and <i>b</i> in the curve equation.
     * 
     * @param type The coordinate type of the curve instance.
     * @param field The basis field.
     * @param a The parameter <i>a</i> of the curve.
     * @param b The parameter <i>b</i> of the curve.
     * @return A new instance of the <code>EllipticCurve</code> class.
     * @throws InvalidCurveException If the input Weierstrass coefficients describe a singular curve.
     */
    public static EllipticCurve getCurve(final PrimeCurveTypes type, final AbstractPrimeField field,
            final BigInteger a, final BigInteger b) throws InvalidCurveException {
        // Order, cofactor and twist seed are left null.
        return PrimeWeierstrassCurveFactory.getCurve(type, field, a, b, null, null, null);
    }


    /**
     * Create a new curve instance with the specified underlying basis field,
     * with the parameters <i>a</i> and <i>b</i> in the curve equation.
     * 
     * @param type The coordinate type of the curve instance.
     * @param field The basis field.
     * @param a The parameter <i>a</i> of the curve.
     * @param b The parameter <i>b</i> of the curve.
     * @param order The order of the curve.
     * @param cofactor A suitable cofactor.
     * @param twistSeed The twist seed of this curve.
     * @return A new instance of the <code>EllipticCurve</code> class.
     * @throws NullPointerException If either the underlying basis fields, or the
     *             parameters <i>a</i> and <i>b</i> are <code>null</code>.
     * @throws InvalidCurveException If the input Weierstrass coefficients describe a singular curve.
     */
    public static EllipticCurve getCurve(final PrimeCurveTypes type, final AbstractPrimeField field,
            final BigInteger a, final BigInteger b, final BigInteger order, final BigInteger cofactor,
            final BigInteger twistSeed) throws InvalidCurveException {

        // Initialize an empty EC instance, which will later be filled with
        // valid implementations
        AbstractWeierstrassCurve curve = null;

        // Verify function parameters for null-pointers.
        if (field == null || a == null || b == null) {
            // Checked before the discriminant, which needs all three values.
            throw new NullPointerException();
        } 
        // A singular curve is rejected whatever coordinate type is asked for.
        if (AbstractWeierstrassCurve.discriminant(field, a, b).isZero()) {
            throw new InvalidCurveException("The curve is singular!");
        } 
        
        // A null type selects EXTENDED_JACOBIAN.
        final PrimeCurveTypes t = type == null ? PrimeWeierstrassCurveFactory.DEFAULT_TYPE : type;
        switch (t) {
        case AFFINE:
            // The fifth constructor argument is null for every coordinate type.
            curve = new AffineCurvePoint(field, a, b, order, null, cofactor, twistSeed);
            break;
        case PROJECTIVE:
            curve = new ProjectiveCurve(field, a, b, order, null, cofactor, twistSeed);
            break;
            
        case JACOBIAN:
            // a is reduced mod p first, so any multiple of p, such as a = p, counts as zero.
            if (a.mod(field.getP()).signum() == 0) {
                curve = new ZeroAJacobianCurve(field, b, order, null, cofactor, twistSeed);
            } else {
                curve = new JacobianCurve(field, a, b, order, null, cofactor, twistSeed);
            }
            break;
            
        case EXTENDED_JACOBIAN:
            // The reduced a chooses the specialized class; other a keep the general form.
            final BigInteger reducedA = a.mod(field.getP());
            if (reducedA.signum() == 0) {
                curve = new ZeroACoefficientCurve(field, b, order, null, cofactor, twistSeed);
            } else if (reducedA.equals(Constants.BIG_M3.mod(field.getP()))) {
                curve = new MinusThreeCurve(field, b, order, null, cofactor, twistSeed);
                    
            } else {
                curve = new ExtendedCoordinatesCurve(field, a, b, order, null, cofactor, twistSeed);
            }
            break;
        // All current constants are handled above; a new constant would leave curve null.
        default:
        	break;
        }
        return curve;
    }


    /**
     * Create a new curve instance with the specified underlying basis field,
     * with the parameters <i>a</i> and <i>b</i> in the curve equation, using
     * the default coordinate type.
     * 
     * @param field The basis field.
     * @param a The parameter <i>a</i> of the curve.
     * @param b The parameter <i>b</i> of the curve.
     * @return A new instance of the <code>EllipticCurve</code> class.
     * @throws InvalidCurveException If the input Weierstrass coefficients describe a singular curve.
     */
    public static EllipticCurve getCurve(final AbstractPrimeField field, final BigInteger a, final BigInteger b) throws InvalidCurveException {
        // Passing a null order leads to the default coordinate type.
        return PrimeWeierstrassCurveFactory.getCurve(field, a, b, null);
    }


    /**
     * Create a new curve instance with the specified underlying basis field,
     * with the parameters <i>a</i> and <i>b</i> in the curve equation, using
     * the default coordinate type.
     * 
     * @param field The basis field.
     * @param a The parameter <i>a</i> of the curve.
     * @param b The parameter <i>b</i> of the curve.
     * @param order The order of the curve.
     * @return A new instance of the <code>EllipticCurve</code> class.
     * @throws NullPointerException If either the underlying basis fields, or the
     *             parameters <i>a</i> and <i>b</i> are <code>null</code>.
     * @throws InvalidCurveException If the input Weierstrass coefficients describe a singular curve.
     */
    public static EllipticCurve getCurve(final AbstractPrimeField field, final BigInteger a, final BigInteger b,
            final BigInteger order) throws InvalidCurveException {

        return PrimeWeierstrassCurveFactory.getCurve(PrimeWeierstrassCurveFactory.DEFAULT_TYPE, field, a, b, order, null, null);
    }
}
