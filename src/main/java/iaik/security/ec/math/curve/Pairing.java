package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * A pairing e: G1 x G2 -> GT.
 */
public abstract class Pairing {


    /**
     * The type of the pairing.
     */
    final PairingTypes type;

    /**
     * The group G1 of the pairing.
     */
    final EllipticCurve group1;

    /**
     * The group G2 of the pairing.
     */
    final EllipticCurve group2;

    /**
     * The target group GT of the pairing.
     */
    final ExtensionField targetGroup;

    /**
     * The common order of all the 3 groups, G1, G2, and GT.
     */
    final BigInteger order;

    /**
     * The bitlength of the group order.
     */
    final int orderBitLength;

    /**
     * Initialize the pairing by setting the common order of the pairing groups.
     * 
     * @param type The type of the pairing.
     * @param group1 The group G1 of the pairing.
     * @param group2 The group G2 of the pairing.
     * @param targetGroup The target group GT of the pairing.
     * @param order The common order of all the 3 groups, G1, G2, and GT.
     */
    Pairing(final PairingTypes type, final EllipticCurve group1,
            final EllipticCurve group2, final ExtensionField targetGroup,
            final BigInteger order) {
        this.type = type;
        this.group1 = group1;
        this.group2 = group2;
        this.targetGroup = targetGroup;
        this.order = order;
        // order must not be null; its bit length is computed once here.
        this.orderBitLength = this.order.bitLength();
    }


    /**
     * Apply an isomorphism to a point in an isomorphic group.
     * 
     * @param p A point in an isomorphic group of either G1 or G2.
     * @return The isomorphic point in G1, resp. G2.
     */
    public abstract ECPoint applyIsomorphism(final ECPoint p);


    /**
     * Get the group G1 of this pairing.
     * 
     * @return The group G1 of this pairing.
     */
    public EllipticCurve getGroup1() {
        return this.group1;
    }


    /**
     * Get the group G2 of this pairing.
     * 
     * @return The group G2 of this pairing.
     */
    public EllipticCurve getGroup2() {
        return this.group2;
    }


    /**
     * Get the target group of this pairing.
     * 
     * @return The target group of this pairing.
     */
    public ExtensionField getTargetGroup() {
        return this.targetGroup;
    }


    /**
     * Get the type of this pairing.
     * 
     * @return The type of this pairing.
     */
    public final PairingTypes getType() {
        return this.type;
    }


    /**
     * Compute the pairing of the points <code>p</code> (which is an element of
     * the first group) and <code>q</code> (which is an element of the second
     * group).
     * 
     * @param p A point on the first curve.
     * @param q A point on the second curve.
     * @return The output of this pairing for the given input points.
     */
    public abstract ExtensionFieldElement pair(final ECPoint p, final ECPoint q);


    /**
     * Compute the pairings of a given element of the first group with elements
     * of the second group. The return value is an array whose <i>i</i>th
     * element holds <code>p</code> paired with <code>q[i]</code>.
     * 
     * @param p The element of the first curve.
     * @param q The points on the second curve.
     * @return The results of pairing <code>p</code> with the points of
     *         <code>q</code>.
     * @throws IllegalArgumentException If <code>p</code> does not belong to the
     *             first group, or <code>q</code> contains a point which is not
     *             contained in the second group.
     * @throws NullPointerException If one of the parameters is <code>null</code>
     *             , or at least one element of <code>q</code> is
     *             <code>null</code>.
     */
    public ExtensionFieldElement[] pair(final ECPoint p, final ECPoint[] q) {

        // Verify both arguments.
        if (p == null || q == null) {
            // Null checks come first, before any membership test.
            throw new NullPointerException("One of p and q is null!");
        }
        // Verify that p belongs to the first group.
        if (!this.group1.isScaledTo(p.getCoordinate())) {
            throw new IllegalArgumentException("p not contained in first group.");
        }
        // Verify the elements of q.
        for (final ECPoint e : q) {
            // An empty q passes and gives an empty array, but only after p has been checked.
            if (e == null) {
                throw new NullPointerException("At least one element of q is null!");
            }
            // Verify that the element belongs to the second group.
            if (!this.group2.isScaledTo(e.getCoordinate())) {
                throw new IllegalArgumentException("At least one point of q not contained in second group.");
            }
        }

        final ExtensionFieldElement[] result = new ExtensionFieldElement[q.length];

        // Pair all elements of q with p.
        for (int i = 0; i < result.length; i++) {
            // Each entry is an independent call to the single-pair method.
            result[i] = this.pair(p, q[i]);
        }
        return result;
    }


    /**
     * Compute the pairings of elements of the first group with a given element
     * of the second group. The return value is an array whose <i>i</i>th element
     * holds <code>p[i]</code> paired with <code>q</code>.
     * 
     * @param p The points on the first curve.
     * @param q The element of the second curve.
     * @return The results of pairing the points of <code>p</code> with
     *         <code>q</code>.
     * @throws IllegalArgumentException If <code>p</code> contains a point which
     *             is not contained in the first group, or <code>q</code> does not
     *             belong to the second group.
     * @throws NullPointerException If one of the parameters is <code>null</code>
     *             , or at least one element of <code>p</code> is
     *             <code>null</code>.
     */
    public ExtensionFieldElement[] pair(final ECPoint[] p, final ECPoint q) {

        // Verify both arguments.
        if (p == null || q == null) {
            // Null checks come first, before any membership test.
            throw new NullPointerException("One of p and q is null!");
        }
        // Verify that q belongs to the second group.
        if (!this.group2.isScaledTo(q.getCoordinate())) {
            throw new IllegalArgumentException("q not contained in second group.");
        }
        // Verify the elements of p.
        for (final ECPoint e : p) {
            // An empty p passes and gives an empty array, but only after q has been checked.
            if (e == null) {
                throw new NullPointerException("At least one element of p is null!");
            }
            // Verify that the element belongs to the first group.
            if (!this.group1.isScaledTo(e.getCoordinate())) {
                throw new IllegalArgumentException("At least one point of p not contained in first group.");
            }
        }

        final ExtensionFieldElement[] result = new ExtensionFieldElement[p.length];

        // Pair all elements of p with q.
        for (int i = 0; i < result.length; i++) {
            // Each entry is an independent call to the single-pair method.
            result[i] = this.pair(p[i], q);
        }
        return result;
    }

}
