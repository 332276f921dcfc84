/*
 * Encodes a curve point in compressed form: the point is scaled, then the encoding is one tag byte
 * followed by the bytes of x, with the low bit of y folded into the tag. getLowBit finds that bit
 * for prime-field values and for extension-field values. Curves over any other field type throw
 * UnsupportedOperationException.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

final class CompressedPointEncoder extends AbstractPointCompressor {

    /**
     * Create a new toolbox for the given curve.
     *
     * @param context
     *         the curve for which this toolbox is created.
     */
    CompressedPointEncoder(final AbstractWeierstrassCurve context) {
        super(context);
    }

    /**
     * A prime-field element gives its bit 0 directly. An extension element is replaced by its
     * coefficient 0 repeatedly, through nested extensions, until a prime-field element remains,
     * and that element's bit 0 is used.
     */
    static int getLowBit(final PrimeCharacteristicFieldElement fieldElement) {
        PrimeCharacteristicFieldElement elementComparison = fieldElement;

        if (elementComparison instanceof PrimeFieldElement)
            return ((PrimeFieldElement) elementComparison).getBit(0);
        else {
            do {
                elementComparison =
                        ((ExtensionFieldElement) elementComparison).getValue(0);
            } while (elementComparison instanceof ExtensionFieldElement);

            return ((PrimeFieldElement) elementComparison).getBit(0);
        }
    }

    @Override
    public final byte[] encode(final ECPoint point) {
        switch (curve.getField().getFieldType()) {
            case PRIME_FIELD:
            case EXTENSION_FIELD:
                final ECPoint toCompress = point.scalePoint();
                final PointPairLike coordinate = toCompress.coordinate;

                // encode x-coordinate
                final byte[] encodedX = coordinate.getX().toByteArray();
                // The length is one tag byte plus the x bytes. For example, 32 x bytes give a
                // 33-byte array with x at offsets 1 to 32.
                final byte[] encoding = new byte[encodedX.length + 1];
                System.arraycopy(encodedX, 0, encoding, 1, encodedX.length);
                encoding[0] = COMPRESSED_TAG;
                // compute parity bit
                encoding[0] ^=
                        getLowBit((PrimeCharacteristicFieldElement) coordinate.getY());
                return encoding;
            default:
                throw new UnsupportedOperationException(
                        "Point encoding not supported for curves over the given field!");
        }
    }
}
