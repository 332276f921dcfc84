package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Class representing a point on a prime elliptic curve in extended Jacobian coordinates, i.e. a projective point
 * (x : y : z) with an additional fourth coordinate.
 */
final class PrimeExtendedJacobianPoint extends GenericProjectivePoint {

    /**
     * The fourth coordinate of this point.
     */
    GenericFieldElement fourthCoordinate;

    /**
     * Create a new point given the x and y coordinates. The third and the fourth coordinate are set
     * to one, according to the representation of affine points.
     * 
     * @param x the first coordinate
     * @param y the second coordinate
     */
    public PrimeExtendedJacobianPoint(final GenericFieldElement x, final GenericFieldElement y) {
        // An affine point has both the third and the fourth coordinate equal to one.
        super(x, y, x.getField().getOne());
        this.fourthCoordinate = x.getField().getOne();
    }

    /**
     * Create a new point given all four coordinates.
     * 
     * @param x the first coordinate
     * @param y the second coordinate
     * @param z the third coordinate
     * @param fourRep the fourth coordinate
     */
    public PrimeExtendedJacobianPoint(final GenericFieldElement x, final GenericFieldElement y, 
                                      final GenericFieldElement z, final GenericFieldElement fourRep) {
        super(x, y, z);
        this.fourthCoordinate = fourRep;
    }

    @Override
    public final Object clone() {
        // Deep copy, so changes to the clone never reach this point.
        return this.copyExtendedJacobian();
    }


    /**
     * Create and return a deep copy of this instance.
     * 
     * @return a clone of this instance
     */
    public final PrimeExtendedJacobianPoint copyExtendedJacobian() {
        return new PrimeExtendedJacobianPoint(this.projX.clone(), this.projY.clone(), this.projZ.clone(),
                                              this.fourthCoordinate.clone());
    }


    @Override
    public final GenericFieldElement getZ() {
        // Returns the fourth coordinate, not z.
        return this.fourthCoordinate;
    }

    @Override
    public final boolean equals(final Object obj) {

        boolean result = false;

        if (obj == this) {
            result = true;
        } else if ((obj != null) && (PrimeExtendedJacobianPoint.class == obj.getClass())) {
            final PrimeExtendedJacobianPoint p1 = this;
            final PrimeExtendedJacobianPoint p2 = (PrimeExtendedJacobianPoint) obj;

            // Cross-multiplying compares points without inversion: x1*W2 == x2*W1, where W is the
            // fourth coordinate.
            final GenericFieldElement x1Z2 = p1.projX.multiplyOutOfPlace(p2.fourthCoordinate),
                                      x2Z1 = p2.projX.multiplyOutOfPlace(p1.fourthCoordinate);
            if (x1Z2.equals(x2Z1)) {
                // The y test is y1*W2*Z2 == y2*W1*Z1. multiply is only called on the fresh
                // products, never on a point's own coordinate.
                final GenericFieldElement y1Z2Z2 = p1.fourthCoordinate.multiplyOutOfPlace(p1.projZ);
                final GenericFieldElement y2Z1Z1 = p2.fourthCoordinate.multiplyOutOfPlace(p2.projZ);
                final GenericFieldElement y1Z2 = y2Z1Z1.multiply(p1.projY),
                                          y2Z1 = y1Z2Z2.multiply(p2.projY);
                result = y1Z2.equals(y2Z1);
            }
        }

        return result;
    }


    @Override
    public final PointPairLike copy() {
        return this.copyExtendedJacobian();
    }

    @Override
    public final GenericProjectivePoint copyGenericProjective() {
        return this.copyExtendedJacobian();
    }

    @Override
    public final ProjectiveCoordinates copyProjective() {
        return this.copyExtendedJacobian();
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
