package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Abstract base class for the compression and decompression of EC points.
 */
abstract class AbstractPointCompressor implements PointCompressorDecompressor {
    /**
     * Elliptic curve on which point compression is to be performed.
     */
    final PointCodecCurve curve;

    /**
     * Underlying field of the represented elliptic curve.
     */
    final GenericField field;

    /**
     * Create a new point compressor for a given elliptic curve.
     *
     * @param curve the curve the compressor is to be created for. Note that the
     * curve must be defined over a prime field, a binary field or a quadratic
     * extension field.
     */
    AbstractPointCompressor(final PointCodecCurve curve) {
        // check if the type of the curve's field is supported
        switch (curve.getField().getFieldType()) {
            case PRIME_FIELD:
            case BINARY_FIELD:
                break;
            // A quadratic extension breaks out; any other degree falls through to default and is
            // rejected.
            case EXTENSION_FIELD:
                if (((ExtensionField) curve.getField()).getDegreeOverBaseField() == 2)
                    break;
            default:
                throw new UnsupportedOperationException("Point encoding is" +
                        " currently not supported for this type of field!");
        }

        this.curve = curve;
        this.field = curve.getField();
    }

    @Override
    public ECPoint decode(final byte[] point_to_decode)
        throws DecodingException {
        // Only compressed encodings are accepted: null, empty, or a first byte without
        // COMPRESSED_TAG is rejected.
        if (null == point_to_decode || point_to_decode.length == 0 ||
           (point_to_decode[0] & COMPRESSED_TAG) == 0)
            throw new DecodingException("Invalid encoded EC point!");

        // The lowest bit of the first byte selects which y computeYForBit returns; all following
        // bytes encode x.
        final int bit = point_to_decode[0] & 0x1;
        final byte[] xbytes = new byte[point_to_decode.length - 1];
        System.arraycopy(point_to_decode, 1, xbytes, 0, xbytes.length);

        final GenericFieldElement x = field.newElement(xbytes);

        final GenericFieldElement y = this.curve.computeYForBit(x, bit);

        // A null y is reported as an invalid x-coordinate for this curve.
        if (null == y) {
            throw new DecodingException("x is not a valid x-coordinate on " +
                                         this.curve + "!");
        }

        return this.curve.newPoint(x, y);
    }
}
