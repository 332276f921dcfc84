package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Codec for ProductCurve EC points. Only uncompressed point encoding is supported (which encodes both point coordinates
 * according to the encodings of the first and second underlying field, respectively).
 */
final class ProductPointCodec implements PointEncoder {

    /**
     * The lengths in bytes of the encodings of field elements of the first and second underlying field, and of an
     * encoded point.
     */
    private final EncodingLengths sizes;

    /**
     * The field of the first curve of the ProductCurve which the PointCodec is supposed to de-/encode points for.
     */
    final PrimeCharacteristicField firstField;
    
    /** The field of the second curve. */
    final PrimeCharacteristicField secondField;

    /**
     * The ProductCurve which the PointCodec is supposed to de-/encode points for.
     */
    final ProductCurve curve;

    /**
     * Create and initialize a new ProductPointCodec instance. For faster de-/encoding of EC points, the size in
     * byte of field elements is determined only once at construction time.
     *
     * @param curve the concerned curve
     */
    private ProductPointCodec(final ProductCurve curve) {
        // The fields are read once, so encode and decode need no lookups.
        this.curve = curve;
        this.firstField = (PrimeCharacteristicField) curve.getFirstCurve().getField();
        this.secondField = (PrimeCharacteristicField) curve.getSecondCurve().getField();

        // The length comes from the encoding of one. Decoding assumes every element of a field
        // encodes to this same length.
        final int firstLength = this.firstField.getOne().toByteArray().length;
        final int secondLength = this.secondField.getOne().toByteArray().length;

        this.sizes = new EncodingLengths(firstLength, secondLength);
    }

    /**
     * Create a new point codec instance for EC points on a product curve.
     * 
     * @param curve The curve.
     * @return The point codec.
     */
    public static ProductPointCodec create(final ProductCurve curve) {
        return new ProductPointCodec(curve);
    }

    @Override
    public final ECPoint decode(final byte[] octets) throws DecodingException {
        // only uncompressed encoding is supported
        if ((octets == null) || (octets.length != this.sizes.s) || ((octets[0] & UNCOMPRESSED_TAG) == 0x00)) {
            // Rejects null, a wrong total length, or a first byte without the uncompressed tag
            // bits.
            throw new DecodingException("Invalidly encoded EC point!");
        }

        // The layout is tag || xP || xQ || yP || yQ. With s1 = 32 and s2 = 48, the offsets are 1,
        // 33, 81 and 113, and the total is 161.
        final byte[] xP = new byte[this.sizes.s1];
        final byte[] xQ = new byte[this.sizes.s2];
        final byte[] yP = new byte[this.sizes.s1];
        final byte[] yQ = new byte[this.sizes.s2];
        System.arraycopy(octets, 1, xP, 0, xP.length);
        System.arraycopy(octets, xP.length + 1, xQ, 0, xQ.length);
        System.arraycopy(octets, xP.length + 1 + xQ.length, yP, 0, yP.length);
        System.arraycopy(octets, xP.length + 1 + xQ.length + yP.length, yQ, 0, yQ.length);

        final PrimeCharacteristicFieldElement[] x = new PrimeCharacteristicFieldElement[] {
                this.firstField.newElement(xP), this.secondField.newElement(xQ) };
        final PrimeCharacteristicFieldElement[] y = new PrimeCharacteristicFieldElement[] {
                this.firstField.newElement(yP), this.secondField.newElement(yQ) };
        // Null when either curve rejects its coordinate pair.
        return this.curve.fromAffineCoordinates(x, y);
    }

    @Override
    public final byte[] encode(final ECPoint q) {

        // Scale the point and retrieve the coordinates of the scaled point
        final Pair coords = ((PointPair) q.scalePoint().coordinate).pair;
        final ECPoint point1 = (ECPoint) coords.getFirst();
        final ECPoint point2 = (ECPoint) coords.getSecond();

        // These lengths come from the elements themselves; decode accepts the output only if they
        // match s1 and s2.
        final byte[] xP = point1.coordinate.getX().toByteArray();
        final byte[] xQ = point2.coordinate.getX().toByteArray();
        final byte[] yP = point1.coordinate.getY().toByteArray();
        final byte[] yQ = point2.coordinate.getY().toByteArray();

        // Uncompressed encoding of the product point. Encoded point order is (x_P || x_Q || y_P || y_Q)
        final byte[] result = new byte[xP.length + 1 + xQ.length + yP.length + yQ.length];
        System.arraycopy(xP, 0, result, 1, xP.length);
        System.arraycopy(xQ, 0, result, xP.length + 1, xQ.length);
        System.arraycopy(yP, 0, result, xP.length + 1 + xQ.length, yP.length);
        System.arraycopy(yQ, 0, result, xP.length + 1 + xQ.length + yP.length, yQ.length);
        // The tag is set last; all copies start at offset 1, so it is not overwritten.
        result[0] = UNCOMPRESSED_TAG;

        return result;
    }
}
