package iaik.security.ec.math.curve;

/**
 * Types of pairings.
 */
public enum PairingTypes {
    /**
     * Type 2 pairings, where a non-trivial homomorphism exists from G2 -> G1.
     */
    TYPE_2,

    /**
     * Type 3 pairings, where no homomorphism exists from G2 -> G1.
     */
    TYPE_3
}
