package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

import java.math.BigInteger;

/**
 * The Cartesian product of two elliptic curves. Such type of curve allows
 * parallel operations on elliptic curves.
 */
final class ProductCurve extends EllipticCurve {

    /**
     * Pair of basic curves.
     */
    private final Pair curvePair;

    /**
     * Encoder used for encoding/decoding (uncompressed) elliptic curve points. This variable caches the encoder
     * such that it does not need to be created on every call.
     */
    private PointEncoder cachedEncoder = null;

    /**
     * Create a new elliptic curve instance over the Cartesian product of two
     * curves.
     * 
     * @param squareCurve The first curve.
     * @param twist The second curve.
     */
    ProductCurve(EllipticCurve squareCurve, EllipticCurve twist) {
        // Nothing is passed as the field. The order is the lcm of both orders and the generator is
        // the pair of both generators; each is null if either curve lacks it.
        super(null, ProductCurve.combinedOrder(squareCurve, twist), ProductCurve.combinedGenerator(squareCurve, twist));
        // Static helpers compute the super arguments because no field can be set before the super
        // call.
        this.curvePair = Pair.newInstance(squareCurve, twist);
    }

    /**
     * Get the first point from an element of this curve.
     * 
     * @param p The point to work on.
     * @return The first point.
     * @throws IllegalArgumentException if <code>p</code> does not belong to an
     *             instance of this curve type.
     */
    public static ECPoint squarePoint(final ECPoint p) {

        // A null p throws NullPointerException here. The class is final, so this exact-class test
        // accepts every ProductCurve point and nothing else.
        if (p.getCurve().getClass() != ProductCurve.class) {
            throw new IllegalArgumentException("p does not belong to this type of curve!");
        }
        // A product point's coordinate is always a PointPair whose first entry lies on the first
        // curve.
        final Pair point = ((PointPair) p.coordinate).pair;
        return (ECPoint) point.getFirst();
    }

    /**
     * Create a new Cartesian product of two elliptic curves.
     * 
     * @param squareCurve The first curve.
     * @param twist The second curve.
     * @return A new curve composed of the two given curves.
     */
    public static ProductCurve newProduct(final EllipticCurve squareCurve, final EllipticCurve twist) {
        // Initialize and return curve instance
        return new ProductCurve(squareCurve, twist);
    }

    /**
     * Get the second point from an element of this curve.
     * 
     * @param p The point to work on.
     * @return The second point.
     * @throws IllegalArgumentException if <code>p</code> does not belong to an
     *             instance of this curve type.
     */
    public static ECPoint getSecondPoint(final ECPoint p) {

        // A null p throws NullPointerException here. Only points of a ProductCurve pass.
        if (p.getCurve().getClass() != ProductCurve.class) {
            throw new IllegalArgumentException("p does not belong to this type of curve!");
        }
        // The second entry of the PointPair lies on the second curve.
        final Pair point = ((PointPair) p.coordinate).pair;
        return (ECPoint) point.getSecond();
    }

    /**
     * Compute the order of the product of two given curves.
     * 
     * @param squareCurve The first curve.
     * @param twist The second curve.
     * @return The order of the new curve, or <code>null</code> if one of the orders is unknown.
     */
    private static BigInteger combinedOrder(final EllipticCurve squareCurve,
            final EllipticCurve twist) {

        // The lcm is o1*o2/gcd(o1,o2). For example, orders 6 and 4 give 24/2 = 12.
        final BigInteger o1 = squareCurve.getOrder();
        final BigInteger o2 = twist.getOrder();
        BigInteger order = null;
        
        // Check if both curves are well-defined.
        if (o1 != null && o2 != null) {
            // Compute the order of the combined curve (least common multiple).
            order = o1.multiply(o2).divide(o1.gcd(o2));
        }
        return order;
    }

    /**
     * Create a combined generator of two given curves.
     * 
     * @param squareCurve The first curve.
     * @param curve2 The second curve.
     * @return The combined generator.
     */
    private static PointPairLike combinedGenerator(final EllipticCurve squareCurve,
                                                          final EllipticCurve curve2) {
        
        // Both generators are needed; if either curve has none, the product generator is null.
        final ECPoint g1 = squareCurve.getGenerator();
        final ECPoint g2 = curve2.getGenerator();
        PointPairLike generator = null;
        
        // Check if both curves are well-defined.
        if (g1 != null && g2 != null) {
            // Compute the generator of the new group.
            generator = new PointPair(g1, g2);
        }
        return generator;
    }

    @Override
    final ECPoint scaleWithInverse(ECPoint q, GenericFieldElement z_inv) {
        // Scaling works through scalePoint, which scales each inner point on its own curve.
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }

    public final ECPoint fromElements(final PrimeCharacteristicFieldElement[] az) {
        // Index 0 is passed to both curves. Use fromElementsAndIndices to pick other indices.
        return this.fromElementsAndIndices(az, new int[]{0, 0});
    }

    public final ECPoint fromElementsAndIndices(final PrimeCharacteristicFieldElement[] az,
                                                final int[] is) {
        // az and is need at least two entries, and entry i goes to curve i. Extra entries are
        // ignored.
        final ECPoint point1 = ((EllipticCurve) this.curvePair.getFirst()).getPoint(az[0], is[0]);
        final ECPoint point2 = ((EllipticCurve) this.curvePair.getSecond()).getPoint(az[1], is[1]);
        ECPoint q = null;

        // If either curve gives null, the result is null rather than a half-built point.
        if (point1 != null && point2 != null) {
            q = new ECPoint(this, new PointPair(point1, point2));
        }

        return q;
    }

    public final ECPoint fromAffineCoordinates(final PrimeCharacteristicFieldElement[] az, final PrimeCharacteristicFieldElement[] az2) {
        ECPoint q = null;
        // az holds the x and az2 the y coordinates; index 0 is the first curve and index 1 the
        // second.
        final ECPoint x1 = ((EllipticCurve) this.curvePair.getFirst()).newPoint(az[0], az2[0]);
        final ECPoint x2 = ((EllipticCurve) this.curvePair.getSecond()).newPoint(az[1], az2[1]);

        // Null when either inner curve rejects its coordinates.
        if (x1 != null && x2 != null) {
            q = new ECPoint(this, new PointPair(x1, x2));
        }

        return q;
    }


    @Override
    final PointPairLike toCoordinates(final java.security.spec.ECPoint w) {
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }

    @Override
    final boolean isScaledTo(PointPairLike a) {
        // a must be a PointPair. It is scaled only if both components are.
        final Pair p = ((PointPair) a).pair;
        return ((EllipticCurve) this.curvePair.getFirst()).isScaledTo(((ECPoint) p.getFirst()).coordinate)
                && ((EllipticCurve) this.curvePair.getSecond()).isScaledTo(((ECPoint) p.getSecond()).coordinate);
    }

    @Override
    public final ECPoint addPoint (final ECPoint p, final ECPoint q) {

        // p is overwritten with the sum and returned, so callers must copy p first if they still
        // need it.
        final Pair coords1 = ((PointPair) p.coordinate).pair;
        final Pair coords2 = ((PointPair) q.coordinate).pair;
        final ECPoint firstAddition  = ((EllipticCurve) this.curvePair.getFirst()).addPoint((ECPoint) coords1.getFirst(),
                                                                          (ECPoint) coords2.getFirst());
        final ECPoint secondAddition = ((EllipticCurve) this.curvePair.getSecond()).addPoint((ECPoint) coords1.getSecond(),
                (ECPoint) coords2.getSecond());

        p.coordinate = new PointPair(firstAddition, secondAddition);
        return p;
    }

    @Override
    final PointPairLike getNeutralRepresentation() {
        // The neutral element pairs the neutral points of both curves, each wrapped as a point on
        // its own curve.
        final PointPairLike p1 = ((EllipticCurve) this.curvePair.getFirst()).getNeutralRepresentation();
        final PointPairLike p2 = ((EllipticCurve) this.curvePair.getSecond()).getNeutralRepresentation();
        return new PointPair(
                new ECPoint((EllipticCurve) this.curvePair.getFirst(), p1),
                new ECPoint((EllipticCurve) this.curvePair.getSecond(), p2));
    }

    public final EllipticCurve getFirstCurve() {
        return (EllipticCurve) this.curvePair.getFirst();
    }


    public final EllipticCurve getSecondCurve() {
        return (EllipticCurve) this.curvePair.getSecond();
    }


    /**
     * {@inheritDoc}
     *
     * ProductPointCodec is always used to decode uncompressed points. I.e., both point coordinates are
     * encoded using the respective encoding of the fields of the first and second curves, respectively.
     */
    @Override
    public final ECPoint decodePoint(final byte[] octets) throws DecodingException {
        // first octet is the tag for uncompressed encoding
        if ((octets[0] & PointEncoder.UNCOMPRESSED_TAG) == 0x00) {
            // Any first byte with the tag bits set gets past here. The codec checks the tag and
            // the exact length again.
            throw new DecodingException("Invalidly encoded EC point!");
        }
        // The codec is built on first use and then reused. Concurrent first calls may each build
        // one, and the last write is kept.
        PointEncoder pc = this.cachedEncoder;
        if (pc == null) {
            pc = ProductPointCodec.create(this);
            this.cachedEncoder = pc;
        }
        return pc.decode(octets);
    }

    /**
     * Double a point according to the algorithm corresponding to this class of
     * curves. This method triggers 2 point doublings, one for each inner curve. The return value holds a reference
     * to the same point as the input.
     *
     * @param w The point to be doubled.
     * @return The doubled point.
     */
    @Override
    public final ECPoint doublePoint(final ECPoint w) {
        // w is changed in place to hold the doubled pair and returned.
        final Pair w2 = ((PointPair) w.coordinate).pair;
        final ECPoint doub1 = ((EllipticCurve) this.curvePair.getFirst()).doublePoint((ECPoint) w2.getFirst());
        final ECPoint doub2 = ((EllipticCurve) this.curvePair.getSecond()).doublePoint((ECPoint) w2.getSecond());
        w.coordinate = new PointPair(doub1, doub2);
        return w;
    }


    @Override
    public final byte[] encodePoint(final ECPoint q, final PointEncoders encoding) {
        // Scale the point before encoding
        final ECPoint scaled = q.scalePoint();

        // Compressed encoding is not supported; null is returned for it
        byte[] encoded = null;
        // COMPRESSED yields null. Every other encoding gives the uncompressed product form.
        if (encoding != PointEncoders.COMPRESSED) {
            PointEncoder pc = this.cachedEncoder;
            if (pc == null) {
                pc = ProductPointCodec.create(this);
                this.cachedEncoder = pc;
            }
            encoded = pc.encode(scaled);
        }
        return encoded;
    }

    @Override
    public final boolean equals(final Object obj) {

        final boolean result;

        if (this == obj) {
            result = true;
        } else if ((obj == null) || (obj.getClass() != ProductCurve.class)) {
            result = false;
        } else {
            final ProductCurve other = (ProductCurve) obj;
            // Equal exactly when the curve pairs are equal, which matches hashCode.
            result = this.curvePair.equals(other.curvePair);
        }

        return result;
    }


    /**
     * This method is not supported.
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public final ECPoint getPoint(final GenericFieldElement az) {
        // Single-element lookup has no meaning here; use fromElements or fromElementsAndIndices.
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }


    /**
     * This method is not supported.
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public final ECPoint getPoint(final GenericFieldElement az, final int n) {
        // Use fromElementsAndIndices to pass one index per curve.
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }

    @Override
    public final int hashCode() {
        return this.curvePair.hashCode();
    }

    @Override
    public final boolean isNeutralPoint(final ECPoint w) {
        // Neutral only when both components are neutral.
        final Pair w2 = ((PointPair) w.coordinate).pair;
        return ((EllipticCurve) this.curvePair.getFirst()).isNeutralPoint((ECPoint) w2.getFirst())
                && ((EllipticCurve) this.curvePair.getSecond()).isNeutralPoint((ECPoint) w2.getSecond());
    }

    /**
     * {@inheritDoc}
     *
     * Triggers one mixed point addition for each inner curve.
     */
    @Override
    public final ECPoint mixedAddPoint(final ECPoint p, final ECPoint q) {
        // p is overwritten with the mixed sum and returned.
        final Pair coords1 = ((PointPair) p.coordinate).pair;
        final Pair coords2 = ((PointPair) q.coordinate).pair;
        final ECPoint firstAddition = ((EllipticCurve) this.curvePair.getFirst()).mixedAddPoint((ECPoint) coords1.getFirst(),
                                                                              (ECPoint) coords2.getFirst());
        final ECPoint secondAddition = ((EllipticCurve) this.curvePair.getSecond()).mixedAddPoint(
                (ECPoint) coords1.getSecond(), (ECPoint) coords2.getSecond());
        p.coordinate = new PointPair(firstAddition, secondAddition);
        return p;
    }

    /**
     * {@inheritDoc}
     *
     * Triggers one negation for each inner curve.
     */
    @Override
    public final ECPoint negatePoint(final ECPoint w) {
        // w is negated in place and returned.
        final Pair w2 = ((PointPair) w.coordinate).pair;
        final ECPoint result1 = ((EllipticCurve) this.curvePair.getFirst()).negatePoint((ECPoint) w2.getFirst());
        final ECPoint result2 = ((EllipticCurve) this.curvePair.getSecond()).negatePoint((ECPoint) w2.getSecond());
        w.coordinate = new PointPair(result1, result2);
        return w;
    }

    @Override
    public final ECPoint newPoint(final GenericFieldElement x, final GenericFieldElement y) {
        // Use fromAffineCoordinates, which takes one x and one y per curve.
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }

    /**
     * {@inheritDoc}
     *
     * Triggers one scaling for each inner point.
     */
    @Override
    public final ECPoint scalePoint(final ECPoint w) {
        // w is scaled in place and returned.
        final Pair w2 = ((PointPair) w.coordinate).pair;
        final ECPoint result1 = ((EllipticCurve) this.curvePair.getFirst()).scalePoint((ECPoint) w2.getFirst());
        final ECPoint result2 = ((EllipticCurve) this.curvePair.getSecond()).scalePoint((ECPoint) w2.getSecond());
        w.coordinate = new PointPair(result1, result2);
        return w;
    }

    @Override
    public final ECPoint[] scalePoints(final ECPoint[] w) {
        // The components are split by curve so each inner curve scales its whole batch in one
        // call. An empty w passes empty arrays.
        final ECPoint[] input1 = new ECPoint[w.length];
        final ECPoint[] input2 = new ECPoint[w.length];
        for (int i = 0; i < w.length; i++) {
            final Pair w2 = ((PointPair) w[i].coordinate).pair;
            input1[i] = (ECPoint) w2.getFirst();
            input2[i] = (ECPoint) w2.getSecond();
        }
        final ECPoint[] result1 = ((EllipticCurve) this.curvePair.getFirst()).scalePoints(input1);
        final ECPoint[] result2 = ((EllipticCurve) this.curvePair.getSecond()).scalePoints(input2);
        // The results are written back into the same ECPoint objects, in input order.
        for (int i = 0; i < w.length; i++) {
            w[i].coordinate = new PointPair(result1[i], result2[i]);
        }
        return w;
    }

    @Override
    public final ECPoint scaledAddPoint(final ECPoint p, final ECPoint q) {

        // p is overwritten with the sum and returned.
        final Pair coords1 = ((PointPair) p.coordinate).pair;
        final Pair coords2 = ((PointPair) q.coordinate).pair;
        final ECPoint firstAddition = ((EllipticCurve) this.curvePair.getFirst()).scaledAddPoint(
                (ECPoint) coords1.getFirst(), (ECPoint) coords2.getFirst());
        final ECPoint secondAddition = ((EllipticCurve) this.curvePair.getSecond()).scaledAddPoint(
                (ECPoint) coords1.getSecond(), (ECPoint) coords2.getSecond());

        p.coordinate = new PointPair(firstAddition, secondAddition);
        return p;
    }


    @Override
    public final ECPoint scaledDoublePoint(final ECPoint w) {
        // w is changed in place to hold the doubled pair and returned.
        final Pair w2 = ((PointPair) w.coordinate).pair;
        final ECPoint doub1 = ((EllipticCurve) this.curvePair.getFirst()).scaledDoublePoint((ECPoint) w2.getFirst());
        final ECPoint doub2 = ((EllipticCurve) this.curvePair.getSecond()).scaledDoublePoint((ECPoint) w2.getSecond());
        w.coordinate = new PointPair(doub1, doub2);
        return w;
    }
    

    @Override
    public final String toString() {
        // Formatted as "(first, second)".
        return '(' + ((EllipticCurve) this.curvePair.getFirst()).toString() + ", "
                + ((EllipticCurve) this.curvePair.getSecond()).toString() + ')';
    }

}
