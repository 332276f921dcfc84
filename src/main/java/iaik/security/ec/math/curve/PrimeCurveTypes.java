package iaik.security.ec.math.curve;

/**
 * Different coordinate types for elliptic curve arithmetic on prime curves in projective, affine, etc.
 * representations.
 */
public enum PrimeCurveTypes implements CurveTypes {
    /**
     * Affine coordinates, i.e., point coordinates are represented as elements in the basis field.
     */
    AFFINE,
    
    /**
     * Projective representation.
     */
    PROJECTIVE,
    
    /**
     * Jacobian representation.
     */
    JACOBIAN,
    
    /**
     * Extended Jacobian representation.
     */
    EXTENDED_JACOBIAN
}
