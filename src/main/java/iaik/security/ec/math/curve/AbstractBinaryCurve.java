package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Abstract class for binary elliptic curves. 
 * 
 */
abstract class AbstractBinaryCurve extends PointCodecCurve {

    /**
     * This is created on the first createCompressor call and reused afterwards.
     */
    private PointCompressorDecompressor compressor2;

    /** The elliptic curve parameter "a". */
    final BinaryFieldElement x;

    /** The elliptic curve parameter "b". */
    final BinaryFieldElement y;
    
    /**
     * This is the extended precomputation of a. It is null when the curve is built with
     * allocateXCache false, so such a curve must not run code that multiplies by it, such as the
     * formulas of ProjectiveBinaryCurve.
     */
    final PrecomputationData xPrecomputation;

    /**
     * This is the extended precomputation of b and is always allocated. It is used for the
     * products with b in solveYWithBit and in the equation test.
     */
    final PrecomputationData yPrecomputation;

    /** Field where the elliptic curve is built upon. */
    final BinaryField field2;

    /**
     * Creates a new <tt>EllipticCurve</tt> instance where the given
     * <tt>field</tt> is used for arithmetic operations.
     * 
     * @param field the field.
     * @param a A parameter of Weierstrass curves.
     * @param b B parameter of Weierstrass curves.
     * @param genOrder order of the generator point
     * @param neutralPoint initial value of point attached to this curve
     */
    AbstractBinaryCurve(BinaryField field, BinaryFieldElement a, BinaryFieldElement b, 
            BigInteger genOrder, PointPairLike neutralPoint) {
        this(field, a, b, genOrder, neutralPoint, true);
    }

    /**
     * Creates a new <tt>EllipticCurve</tt> instance where the given
     * <tt>field</tt> is used for arithmetic operations.
     * 
     * @param field the field.
     * @param a A parameter of Weierstrass curves.
     * @param b B parameter of Weierstrass curves.
     * @param genOrder order of the generator point
     * @param neutralPoint initial value of point attached to this curve
     * @param allocateXCache whether to allocate an extended cache for x
     */
    AbstractBinaryCurve(BinaryField field, BinaryFieldElement a, BinaryFieldElement b, 
            BigInteger genOrder, PointPairLike neutralPoint, boolean allocateXCache) {
        super(field, genOrder, neutralPoint);
        this.x = a;
        this.y = b;
        this.field2 = field;
        this.xPrecomputation = allocateXCache ? a.getExtendedPrecomputationData() : null;
        this.yPrecomputation = b.getExtendedPrecomputationData();
    }

    /**
     * Creates a new field element from the value b; a is not used.
     * 
     * @param field
     * @param a
     * @param b
     * @return field element
     */
    public static BinaryFieldElement newElement(
            BinaryField field, BigInteger a, BigInteger b) {
        return field.newElement(b);
    }

    /**
     * Returns true if a,b is one of the predetermined curve parameters.
     * 
     * @param field
     * @param b
     * @param a
     * @return true if b,a is o.k.
     */
    static boolean isSpecialCoefficient(
            BinaryField field, BigInteger b, BigInteger a) {
        // Arguments come as (b, a). a must be one, and which b values pass depends only on the
        // field degree m; any other degree returns false.
        boolean accept = false;
        if (a.equals(Constants.BIG_1)) {
            switch (field.getM()) {
            case 109:
            case 113:
            case 163:
            case 101:
            case 311:
            case 331:
            case 347:
            case 359:
                accept = b.equals(Constants.BIG_1);
                break;
            case 107:
            case 283:
                accept = b.signum() == 0 || b.equals(Constants.BIG_1);
                break;
            case 103:
            case 131:
            case 233:
            case 239:
            case 277:
            case 349:
            case 409:
            case 571:
                accept = b.signum() == 0;
                break;
            default: // do nothing
            }
        }
        return accept;
    }

    @Override
    PointPairLike createPoint(Object x, Object y) {
        PointPairLike pointWrapper;
        // If either coordinate is null the neutral point is returned, even when the other one is
        // set.
        if (x != null && y != null) {
            if (!(x instanceof BigInteger && y instanceof BigInteger)) {
                throw new IllegalArgumentException("Arguments must be both of type BigInteger!");
            }
            BigInteger coord1 = (BigInteger)x;
            BigInteger coord2 = (BigInteger)y;
            pointWrapper = createPointFromCoordinates(
                    this.field2.newElement(coord1),
                    this.field2.newElement(coord2));
        } else {
            pointWrapper = getNeutralRepresentation();
        }

        return pointWrapper;
    }

    @Override
    PointPairLike toCoordinates(java.security.spec.ECPoint ecPoint) {
        // java.security.spec.ECPoint.POINT_INFINITY has null affine coordinates, so it also yields
        // the neutral point through createPoint(Object, Object).
        return ecPoint == null ? getNeutralRepresentation() : 
            createPoint(ecPoint.getAffineX(), ecPoint.getAffineY());
    }

    /**
     * Solves the elliptic curve equation for the y parameter.
     * 
     * @param x parameter
     * @return y parameter
     */
    BinaryFieldElement solveY(GenericFieldElement x) {
        return solveYWithBit(x, 0);
    }

    /**
     * Solves the elliptic curve equation for the y parameter.
     * 
     * @param x0 parameter
     * @param bit parity bit to select the right y coordinate
     * @return y parameter, or <code>null</code> if there is no solution
     */
    BinaryFieldElement solveYWithBit(GenericFieldElement x0, int bit) {
        BinaryFieldElement result;
        // For x = 0 the equation becomes y^2 = b, whose only root is the square root of b, so bit
        // is ignored.
        if (x0.isZero()) {
            result = this.field2.squareRoot(this.y);
        } else {
            BinaryFieldElement x = (BinaryFieldElement)x0;
            // With y = x * z and x != 0, the equation becomes z^2 + z = x + a + b / x^2. This line
            // and the next build that right-hand side.
            BinaryFieldElement linTerm = x.squareOutOfPlace().invert();
            linTerm = x.addOutOfPlace(this.x).add(linTerm.multiply(this.yPrecomputation));
            BinaryFieldElement[] roots = this.field2.solveEquation(linTerm);
            // This picks roots[0] when its bit 0 equals bit, and roots[1] otherwise, then undoes
            // the substitution with y = x * z. A null from solveEquation means no y exists, and
            // null is passed on.
            result = roots == null ? null : roots[roots[0].getBit(0) ^ bit].multiply(x);
        }
        return result;
    }

    /**
     * Compute the value of the y parameter.
     * 
     * @param x parameter
     * @return y parameter
     */
    @Override
    GenericFieldElement computeY(GenericFieldElement x) {
        return solveY(x);
    }

    @Override
    GenericFieldElement computeYForBit(GenericFieldElement x, int bit) {
        return solveYWithBit(x, bit);
    }
    
    @Override
    public GenericField getField() {
        return this.getBinaryField();
    }

    public BinaryField getBinaryField() {
        return field2;
    }

    /**
     * Returns the coefficient a; getA depends on that.
     */
    public BinaryFieldElement getCoefA() {
        return x.clone();
    }

    public BinaryFieldElement copyY() {
        return y.clone();
    }

    @Override
    PointCompressorDecompressor createCompressor() {
        if (this.compressor2 == null) {
            this.compressor2 = new PointEncoder2(this);
        }
        return this.compressor2;
    }
    
    @Override
    public GenericFieldElement getB() {
        return copyY();
    }

    @Override
    public GenericFieldElement getA() {
        return getCoefA();
    }

}
