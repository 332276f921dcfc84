package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Common interface for the coordinates of a point (affine, projective, Jacobian, ...) and for pairs
 * of points such as {@link PointPair}.
 *
 */
interface PointPairLike extends Cloneable {
    /**
     * Provides the X-coordinate.
     *
     * @return The X-coordinate.
     */
    GenericFieldElement getX();

    /**
     * Provides the Y-coordinate.
     *
     * @return The Y-coordinate.
     */
    GenericFieldElement getY();

    /**
     * Provides the Z-coordinate.
     *
     * @return The Z-coordinate.
     */
    GenericFieldElement getZ();

    /**
     * Checks if both Points are scaled.
     *
     * @return {@code true} if both are scaled, {@code false} otherwise.
     */
    boolean isScaled();

    /**
     * Creates a duplicate of this object (analog to clone, but without cast).
     *
     * @return A deep copy of this object.
     */
    PointPairLike copy();
}
