package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * The PointPair class is used to hold two {@link ECPoint}s together.
 *
 */
final class PointPair implements PointPairLike {

    final Pair pair;

    /**
     * Necessary initialisation.
     *
     * @param P  The first ECPoint.
     * @param PP The second ECPoint.
     */
    PointPair(ECPoint P, ECPoint PP) {
        // Both points live in one Pair. equals and hashCode defer to it, so two pairs match
        // exactly when their Pairs do.
        pair = Pair.newInstance(P, PP);
    }

    /**
     * This functions is not implemented, since they do not make any sense in this context.
     *
     * @return never
     * @throws UnsupportedOperationException
     */
    @Override
    public final GenericFieldElement getX() {
        // A pair has no single coordinate, so X and Y always throw.
        throw new UnsupportedOperationException("There is no implementation"
                + " for this operation!");
    }

    /**
     * @return never
     * @throws UnsupportedOperationException
     * @see #getX()
     */
    @Override
    public final GenericFieldElement getY() {
        throw new UnsupportedOperationException("There is no implementation"
                + " for this operation!");

    }

    /**
     * Checks if both points stored within this object are scaled.
     *
     * @return <code>true</code> if both points are scaled.
     */
    @Override
    public final boolean isScaled() {
        // True only when both points are scaled.
        return ((ECPoint) pair.getFirst()).isScaled()
                && ((ECPoint) pair.getSecond()).isScaled();
    }

    /**
     * Creates a copy of this pair.
     *
     * @return A copy of this pair.
     */
    @Override
    public final Object clone() {
        // clone and copy both return duplicate, which holds clones of both points rather than the
        // originals.
        return duplicate();
    }

    public final PointPair duplicate() {
        return new PointPair(((ECPoint) pair.getFirst()).clone(),
                ((ECPoint) pair.getSecond()).clone());
    }

    /**
     * There is no single Z-coordinate for a pair of points.
     *
     * @return always {@code null}
     */
    @Override
    public final GenericFieldElement getZ() {
        // Callers must expect null here, since the two points share no Z.
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity short-cut before comparing the underlying Pairs.
        if (obj == this) {
            return true;
        } else {
            if (!(obj instanceof PointPair)) {
                return false;
            }
            PointPair pp = (PointPair) obj;
            return pair.equals(pp.pair);
        }
    }

    @Override
    public final PointPairLike copy() {
        return duplicate();
    }

    @Override
    public final int hashCode() {
        return pair.hashCode();
    }

    @Override
    public final String toString() {
        return "(" + pair.getFirst() + ", " + pair.getSecond() + ")";
    }
}
