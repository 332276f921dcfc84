package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * This class offers uncompressed encoding and decoding of {@link iaik.security.ec.math.curve.ECPoint}s.
 */
final class UncompressedPointEncoder implements PointEncoder {
  private final EllipticCurve curve;
  private final GenericField field;

  public UncompressedPointEncoder(final EllipticCurve curve) {
    this.curve = curve;
    this.field = curve.getField();
  }


  @Override
  public final ECPoint decode(final byte[] input) throws DecodingException {
    // Rejected here are null, empty and even-length input, and a first byte sharing no set bit
    // with UNCOMPRESSED_TAG.
    if (input == null || input.length == 0 || (((input.length - 1) & 0x01) != 0) || (input[0] & UNCOMPRESSED_TAG) == 0) {
      throw new DecodingException("Invalidly encoded EC point!");
    }
    // initialize the affine coordinates
    byte[] xBytes = new byte[(input.length - 1) >> 1];
    byte[] yBytes = new byte[(input.length - 1) >> 1];
    // copy the coordinate bytes to x and y
    System.arraycopy(input, 1, xBytes, 0, xBytes.length);
    System.arraycopy(input, 1 + (input.length - 1) / 2, yBytes, 0, yBytes.length);
    GenericFieldElement x = field.newElement(xBytes);
    GenericFieldElement y = field.newElement(yBytes);
    return curve.newPoint(x, y);
  } // decode(byte[])


  @Override
  public final byte[] encode(final ECPoint point) {
    // scale the point so we can extract the affine (standard EC) coordinates efficiently
    PointPairLike coordinates = point.scalePoint().coordinate;
    // get the bytes of the array and store them in a byte array
    byte[] xEncoded = coordinates.getX().toByteArray();
    byte[] yEncoded = coordinates.getY().toByteArray();
    // initialize a byte array large enough so that the encoded point plus the initial octet build into it
    byte[] output = new byte[xEncoded.length + 1 + yEncoded.length];
    // and finally copy stuff into it and set the first entry to the octet to indicate uncompressed encoding
    System.arraycopy(xEncoded, 0, output, 1, xEncoded.length);
    System.arraycopy(yEncoded, 0, output, 1 + xEncoded.length, yEncoded.length);
    // The tag goes into byte 0, which the coordinate copies above leave free.
    output[0] = UNCOMPRESSED_TAG;
    return output;
  } // encode(ECPoint)
} // class UncompressedPointEncoder
