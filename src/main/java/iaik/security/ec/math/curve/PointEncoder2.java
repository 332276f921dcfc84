package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.FieldTypes;

/**
 * Built-in compression routine for points defined over binary curves. Assumes that field elements are given
 * in polynomial basis.
 */
final class PointEncoder2 extends AbstractPointCompressor {

  /**
   * Create a new point encoder for the given elliptic curve.
   * 
   * @param curve
   *          The curve over which the points are defined that shall be (de)compressed by this instance.
   */
  PointEncoder2(AbstractBinaryCurve curve) {
    super(curve);
  }

  // methods implementing abstract methods from super

  @Override
  public final byte[] encode(ECPoint point) {
    // Only points over the base binary field are encoded; extension fields are rejected.
    if (curve.getField().getFieldType() != FieldTypes.BINARY_FIELD) {
      throw new UnsupportedOperationException(
          "point encoding is currently only supported for base fields!");
    }
    // Scaling first makes the x and y read here the affine coordinates.
    PointPairLike internal = point.scalePoint().getCoordinate();

    BinaryFieldElement x = (BinaryFieldElement) internal.getX(), y =
        (BinaryFieldElement) internal.getY();

    // The output is one tag byte followed by x. Example: a 30-byte x gives 31 bytes.
    byte[] bytes = x.toByteArray();
    byte[] result = new byte[bytes.length + 1];
    System.arraycopy(bytes, 0, result, 1, bytes.length);
    result[0] = COMPRESSED_TAG;
    // With x = 0 the quotient y/x is undefined, so the tag keeps its plain compressed value.
    if (!x.isZero()) {
      // the tag carries the lowest bit of y/x
      BinaryFieldElement z = y.divide(x);
      result[0] ^= z.getBit(0);
    }
    return result;
  }

}
