package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.FieldElement;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/** Helper for ECDSA verification: performs a simultaneous point multiplication and compares the x-coordinate of
 * the result against a given value.
 */
public final class ECDSAMultiplySimultaneouslyAndCompareHelper {

    /** Helper instance to perform point multiplication. */
    private final PointArithmetic pointMultiplier;

    /** The associated curve's field. */
    private final GenericField field;

    /** The curve's order. */
    private final BigInteger order;

    /** The cardinality of the field. */
    private final BigInteger cardinality;

    /** Field element representation of the order, only if the order < cardinality. */
    private final GenericFieldElement orderElement;

    /**
     * Instantiates a new {@link ECDSAMultiplySimultaneouslyAndCompareHelper} for the provided {@code curve}.
     *
     * @param curve
     *     the curve to work on
     */
    public ECDSAMultiplySimultaneouslyAndCompareHelper(EllipticCurve curve) {
        this.pointMultiplier = curve.getSimultaneousMultiplier();
        this.field = curve.getField();
        this.order = curve.getOrder();
        this.cardinality = this.field.getCardinality();
        // If order >= cardinality, every x-coordinate is already below the order. Then r is the
        // only candidate and no order element is needed.
        this.orderElement = (this.order.compareTo(this.cardinality) < 0)
                ? this.field.toElement(order.toByteArray())
                : null;
    }

    /** Multiplies simultaneously and compares the x-coordinate of the product with {@code r}.
     *
     * @param s1
     *     first scalar
     * @param s2
     *     second scalar
     * @param r
     *     value to compare the x-coordinate of the product against
     *
     * @return {@code true} if the product is valid, {@code false} if not
     */
    public final boolean multiplyAndCompare(final BigInteger s1, final BigInteger s2, final BigInteger r) {
        final ECPoint S = pointMultiplier.addScalars(s1, s2);
        // The neutral point has no x-coordinate, so the check fails.
        if (S.isNeutralPoint()) {
            return false;
        }
        // The Z test below multiplies and adds r and the order as integers, which only holds in
        // prime fields, so binary fields always take the scaling path.
        final GenericFieldElement Z = this.field.getFieldType() == FieldTypes.BINARY_FIELD ? null
                : S.coordinate.getZ();
        if (Z != null) {
            final GenericFieldElement X = S.coordinate.getX();
            // Comparing Z·r with X tests x against r without a field inversion.
            GenericFieldElement temp = Z.multiplyOutOfPlace(r);
            if (temp.equals(X)) {
                return true;
            } else if (this.orderElement != null) {
                // x may have been reduced modulo the order: also try r + k * order below the field cardinality
                BigInteger lastR = r.add(this.order);
                // Each pass adds Z·order, testing r + k·order while it stays below the
                // cardinality. Example: with cardinality 23, order 7 and r = 3, the values 3, 10
                // and 17 are tried, and 24 ends the loop.
                final GenericFieldElement orderMult = Z.multiply(this.orderElement);
                while (lastR.compareTo(this.cardinality) < 0) {
                    temp = temp.add(orderMult);
                    if (temp.equals(X)) {
                        return true;
                    }
                    lastR = lastR.add(this.order);
                }
            }
        } else {
            // These coordinates carry no Z, so x is scaled and then reduced modulo the order
            // directly.
            final BigInteger x = ((FieldElement) S.scalePoint().coordinate.getX()).toBigInteger();
            return x.mod(this.order).equals(r);
        }
        return false;
    }

    /** Pre-computes and caches multiplication parameters for use in {@link #multiplyAndCompare(BigInteger, BigInteger,
     * BigInteger)}.
     *
     * @param P2
     *     the second point
     */
    public final void precomputeSecondPoint(final ECPoint P2) {
        this.pointMultiplier.makeProjective(P2);
    }

}
