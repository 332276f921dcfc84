package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.FieldElement;

import java.math.BigInteger;

/** A point on an elliptic curve.
 * <p>
 * Point operations modify this instance and return it.
 */
public final class ECPoint implements Cloneable {

    /** The elliptic curve for this point. */
    private final EllipticCurve curve;

    /** The coordinates of this point. */
    PointPairLike coordinate;

    /** Creates a new EC point for the given curve and coordinates. This method ensures that the given point is truly
     * an element in the curve's point set.
     *
     * @param curve
     *     the elliptic curve where this point is defined. Must not be {@code null}.
     * @param coordinate
     *     the coordinates describing this point
     */
    ECPoint(final EllipticCurve curve, final PointPairLike coordinate) {
        this(curve, coordinate, true);
    }

    /** Creates a new EC point for the given curve and coordinates, optionally ensuring that the coordinates describe
     * a valid point.
     *
     * @param curve
     *     the elliptic curve where this point is defined. Must not be {@code null}.
     * @param coordinate
     *     the coordinates describing this point
     * @param checkValidity
     *     if {@code true}, the point is checked to lie on the given {@code curve}
     */
    ECPoint(final EllipticCurve curve, final PointPairLike coordinate, boolean checkValidity) {
        // check if given point can really lie on curve
        if (checkValidity && !curve.isScaledTo(coordinate)) {
            // Thrown when the curve's isScaledTo rejects the coordinates, for example when they
            // fail the curve equation.
            throw new IllegalArgumentException(coordinate +
                    " is not a valid point on curve " + curve + "!");
        }
        this.curve = curve;
        this.coordinate = coordinate;
    }

    /** Sets the coordinates of this point.
     *
     * @param coordinate
     *     the new coordinates
     *
     * @return this
     */
    final ECPoint setCoordinate(PointPairLike coordinate) {
        // Stores the reference without copying. The in-place point operations then change that
        // coordinate object, so pass a copy when the source must stay intact.
        this.coordinate = coordinate;
        return this;
    }

    /** Adds {@code P2} to this point and returns the result.
     *
     * @param P2
     *     not {@code null}.
     *
     * @return this
     */
    public final ECPoint addPoint(final ECPoint P2) {
        return curve.addPoint(this, P2);
    }

    @Override
    public final ECPoint clone() {
        // The coordinates are copied, so operations on the clone do not affect this point. The
        // curve check is skipped because the copy holds the same values as this point.
        return new ECPoint(this.curve, coordinate != null ? coordinate.copy() : null, false);
    }

    /** Multiplies this point by {@code 2}.
     *
     * @return this
     */
    public final ECPoint doublePoint() {
        return curve.doublePoint(this);
    }

    /** Encodes this point as octets.
     *
     * @return the encoded point
     */
    public final byte[] encodePoint() {
        return curve.encodePoint(this);
    }

    /** Encodes this point as octets, using the given encoders.
     *
     * @param encoders
     *     the point encoders to use
     *
     * @return the encoded point
     */
    public final byte[] encodePoint(final PointEncoders encoders) {
        return curve.encodePoint(this, encoders);
    }

    /** Compares for equality.
     *
     * @param o
     *     the object to compare to
     *
     * @return true, if o is the same point
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if ((o == null) || (o.getClass() != ECPoint.class)) {
            return false;
        }
        final ECPoint p1 = (ECPoint) o;
        // check other curve parameters
        if (!(this.curve.equals(p1.curve))) {
            return false;
        }
        // Two neutral points are equal whatever their coordinates hold, so coordinates are
        // compared only for non-neutral points.
        final boolean neutral = this.isNeutralPoint();
        if (neutral != p1.isNeutralPoint()) {
            return false;
        }
        // check coordinates; if both are neutral points -> equal
        if (!neutral && (this.coordinate != p1.coordinate)) {
            // Reference-equal coordinates need no comparison; otherwise the coordinate objects
            // decide.
            return this.coordinate.equals(p1.coordinate);
        }
        return true;
    }

    /** Returns a copy of the underlying coordinates. Changes to the instance returned by this method do not affect
     * this point instance.
     *
     * @return coordinates
     */
    public final PointPairLike getCoordinate() {
        return coordinate != null ? coordinate.copy() : null;
    }

    /** Returns the elliptic curve over which this point is defined.
     *
     * @return the elliptic curve for this point
     */
    public final EllipticCurve getCurve() {
        return curve;
    }

    @Override
    public final int hashCode() {
        if (this.isNeutralPoint()) {
            // The shift is Integer.SIZE / 2 - 1 = 15. A neutral point hashes by curve only, which
            // matches equals ignoring its coordinates.
            return (this.curve.hashCode()) << (Integer.SIZE / 2 - 1);
        }
        // Scales this point in place so that the hash depends on affine coordinates. This way
        // equal points held in different projective forms hash alike. Calling hashCode therefore
        // changes the stored representation.
        this.scalePoint();
        return ((this.curve.hashCode()) << (Integer.SIZE / 2 - 1)) +
                (coordinate != null ? coordinate.hashCode() : 1);
    }

    /** Returns whether this point is the curve's neutral point.
     *
     * @return {@code true} if this point is the curve's neutral point, {@code false} if not
     */
    public final boolean isNeutralPoint() {
        return curve.isNeutralPoint(this);
    }

    /** Returns whether the coordinates of this point are scaled to the affine plane.
     *
     * @return true, if the point has been scaled to the affine plane.
     */
    public final boolean isScaled() {
        return coordinate.isScaled();
    }

    /** Performs the elliptic curve "mixed addition" to add {@code P2} to this point.
     *
     * @param P2
     *     not {@code null}.
     *
     * @return this
     */
    public final ECPoint mixedAddPoint(final ECPoint P2) {
        return curve.mixedAddPoint(this, P2);
    }

    /** Performs the elliptic curve "mixed subtraction" of {@code P2} from this point.
     *
     * @param P2
     *     not {@code null}.
     *
     * @return this
     */
    public final ECPoint mixedSubtractPoint(final ECPoint P2) {
        return curve.mixedSubtractPoint(this, P2);
    }

    /** Multiplies this point with the given scalar, by elliptic curve scalar multiplication.
     *
     * @param other
     *     not {@code null}.
     *
     * @return this
     */
    public final ECPoint multiplyPoint(final BigInteger other) {
        return curve.multiplyPoint(this, other);
    }

    /** Negates this point.
     *
     * @return this
     */
    public final ECPoint negatePoint() {
        return curve.negatePoint(this);
    }

    /** Scales this point to the affine plane.
     *
     * @return this, with scaled elements.
     */
    public final ECPoint scalePoint() {
        return curve.scalePoint(this);
    }

    /** Sets this point to a new neutral point instance for this point's {@link #getCurve()}.
     *
     * @return this.
     */
    public final ECPoint setNeutralPoint() {
        // Takes a fresh neutral representation, so a coordinate object shared earlier through
        // setCoordinate is left as it was.
        return setCoordinate(curve.getNeutralRepresentation());
    }

    /** Subtracts {@code P2} from this point and return the result.
     *
     * @param P2
     *     not {@code null}.
     *
     * @return this
     */
    public final ECPoint subtractPoint(final ECPoint P2) {
        return curve.subtractPoint(this, P2);
    }

    /** Converts this point into a {@link java.security.spec.ECPoint} instance.
     *
     * @return this as a JDK EC point
     *
     * @throws UnsupportedOperationException
     *     if {@link #getCurve()} is a {@link ProductCurve} or is defined over an {@link ExtensionField}
     */
    public final java.security.spec.ECPoint toJDKECPoint() {
        if ((curve.getClass() == ProductCurve.class) ||
                (curve.getField() instanceof ExtensionField)) {
            throw new UnsupportedOperationException(
                    "Cannot convert points of curves over extension fields to JDK format!");
        }
        // Checked before scaling, since the neutral point has no affine coordinates to scale to.
        if (this.isNeutralPoint()) {
            return java.security.spec.ECPoint.POINT_INFINITY;
        } else {
            // Scaling rewrites this point's stored coordinates, not a copy.
            this.scalePoint();
            final BigInteger X = ((FieldElement) coordinate.getX()).toBigInteger();
            final BigInteger Y = ((FieldElement) coordinate.getY()).toBigInteger();
            return new java.security.spec.ECPoint(X, Y);
        }
    }

    /** Returns the point's toString, or "neutral" if it is the neutral point
     *
     * @return this point as a readable string
     */
    @Override
    public final String toString() {
        return this.isNeutralPoint() ? "neutral" : coordinate.toString();
    }
}
