package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;

/**
 * Class representing a point on a binary elliptic curve in extended projective coordinates, i.e. a projective point
 * (x : y : z) with an additional fourth coordinate.
 */
final class BinaryExtendedProjectivePoint extends BinaryProjectivePoint {

    /**
     * The fourth coordinate of this point.
     */
    BinaryFieldElement fourthCoordinate;

    /**
     * Create a new projective curve point given the x and y coordinates. The third and the fourth coordinate are set
     * to one, according to the representation of affine points.
     * 
     * @param x the first coordinate
     * @param y the second coordinate
     */
    BinaryExtendedProjectivePoint(final BinaryFieldElement x, final BinaryFieldElement y) {
        // Both z and the fourth coordinate start at one, the affine representation.
        this(x, y, x.getField().getOne(), x.getField().getOne());
    }

    /**
     * Create a new point given all four coordinates.
     * 
     * @param x the first coordinate
     * @param y the second coordinate
     * @param z the third coordinate
     * @param fR the fourth coordinate
     */
    public BinaryExtendedProjectivePoint(final BinaryFieldElement x, final BinaryFieldElement y, 
                                         final BinaryFieldElement z, final BinaryFieldElement fR) {
        super(x, y, z);
        this.fourthCoordinate = fR;
    }

    @Override
    public final Object clone() {
        return this.copyExtendedProjective();
    }

    /**
     * Create and return a deep copy of this instance.
     * 
     * @return a clone of this instance
     */
    public final BinaryExtendedProjectivePoint copyExtendedProjective() {
        // Every coordinate is cloned, so the copy shares no elements with this point.
        return new BinaryExtendedProjectivePoint((BinaryFieldElement) this.projX.clone(),
                                                 (BinaryFieldElement) this.projY.clone(),
                                                 (BinaryFieldElement) this.projZ.clone(), this.fourthCoordinate.clone());
    }

    @Override
    public final boolean equals(final Object obj) {

        // Starts as true; it stays true only for the same reference or for matching cross
        // products.
        boolean result = true;

        if (obj == this) {
            // Do nothing, as the object always bears a reflexive relation to
            // itself.
        } else if ((obj != null) && (BinaryExtendedProjectivePoint.class == obj.getClass())) {
            final BinaryExtendedProjectivePoint p12 = (BinaryExtendedProjectivePoint) obj;

            // x1*Z2 == x2*Z1 uses z, while y1*W2 == y2*W1 uses the fourth coordinate W.
            if (!this.projX.multiplyOutOfPlace(p12.projZ).equals(p12.projX.multiplyOutOfPlace(this.projZ))
                || !p12.fourthCoordinate.multiplyOutOfPlace(this.projY).equals(this.fourthCoordinate.multiplyOutOfPlace(p12.projY))) {
                result = false;
            }
        } else {
            // Null or any other class, including the parent BinaryProjectivePoint, is unequal.
            result = false;
        }

        return result;
    }


    @Override
    public final PointPairLike copy() {
        return this.copyExtendedProjective();
    }

    @Override
    public final BinaryProjectivePoint copyBinaryProjective() {
        return this.copyExtendedProjective();
    }

    @Override
    public final ProjectiveCoordinates copyProjective() {
        return this.copyExtendedProjective();
    }

    @Override
    public final int hashCode() {
        return super.hashCode() + 0xFF;
    }

    @Override
    public final String toString() {
        return "(" + this.projX + " : " + this.projY + " : " + this.projZ
               + " : " + this.fourthCoordinate + ")";
    }
}
