package iaik.security.ec.math.field;

/**
 * Finds the roots of a quadratic equation {@code y^2+y=z} over {@code GF(2^m)}.
 */
interface BinaryFieldRoots {

    /**
     * Finds the roots of {@code y^2+y=z}.
     *
     * @param z the right-hand side of the equation
     * @return the two roots {@code y} and {@code y+1}, or {@code null} if none exist
     */
    BinaryFieldElement[] findRoots(BinaryFieldElement z);
}
