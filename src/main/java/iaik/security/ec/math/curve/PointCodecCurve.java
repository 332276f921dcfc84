package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Base class for curves implementing point en- and de-coding methods.
 *
 */
abstract class PointCodecCurve extends EllipticCurve {

  /**
   * Constructs a Curve given the Field, the order and point data.
   * 
   * @param field
   *          the Field of the Curve.
   * @param order
   *          the order of the Curve.
   * @param coefficients
   *          the point data handed to {@link EllipticCurve}.
   */
  public PointCodecCurve(final GenericField field, final BigInteger order,
      final PointPairLike coefficients) {
    super(field, order, coefficients);
  }

  private PointCompressorDecompressor compressor;

  /**
   * Cached instance of {@link UncompressedPointEncoder} for this curve.
   */
  private PointEncoder uncompressedEncoder;

  /**
   * Factory method for creating a PointPairLike object from given raw point objects depending on
   * the coordinate type used.
   * @param x the x coordinate of the resulting point
   * @param y the y coordinate of the resulting point
   * @return a PointPairLike from the raw point parts
   */
  abstract PointPairLike createPoint(Object x, Object y);

  abstract PointPairLike createPointFromCoordinates(
      GenericFieldElement x, GenericFieldElement y);

  GenericFieldElement computeY(GenericFieldElement x) {
    return computeYForBit(x, 0);
  }

  abstract GenericFieldElement computeYForBit(GenericFieldElement x, int bit);

  /**
     * Get the ECPoint corresponding to the bytes provided.
   * <p>
   * The octet string can represent an uncompressed or a compressed point; the
   * first octet tells which format is used.
   * </p>
   * 
     * @param data the encoded ECPoint to decode
     * @return the ECPoint corresponding to the bytes provided
   * @throws DecodingException
   *           if the octet string could not be decoded
   */
  @Override
  public ECPoint decodePoint(final byte[] data) throws DecodingException {
    // The first byte selects the format, and the uncompressed tag is tested first. data must hold
    // at least one byte.
    if ((data[0] & PointEncoder.UNCOMPRESSED_TAG) != 0) {
      // uncompressed format

      PointEncoder encoder = uncompressedEncoder;
      // The encoder is created on first use and reused for every later call on this curve.
      if (encoder == null) {
        encoder = new UncompressedPointEncoder(this);
        uncompressedEncoder = encoder;
      }

      return encoder.decode(data);
    } else if ((data[0] & PointEncoder.COMPRESSED_TAG) != 0) {
      // compressed
      PointCompressorDecompressor compressor = this.compressor;
      if (compressor == null) {
        compressor = createCompressor();
        this.compressor = compressor;
      }
      return compressor.decode(data);
    } else {
      // A first byte carrying neither tag is rejected.
      throw new DecodingException("Invalidly encoded EC point!");
    }
  }

  /** {@inheritDoc} */
  @Override
  public byte[] encodePoint(final ECPoint point, final PointEncoders outType) {
    byte[] res;
    // Points are scaled first, so both encoders receive scaled or affine coordinates.
    ECPoint p = point.scalePoint();

    if (outType == PointEncoders.COMPRESSED) {
      PointCompressorDecompressor compressor = this.compressor;
      if (compressor == null) {
        compressor = createCompressor();
        this.compressor = compressor;
      }
      res = compressor.encode(p);
    } else {
      PointEncoder encoder = uncompressedEncoder;
      if (encoder == null) {
        encoder = new UncompressedPointEncoder(this);
        uncompressedEncoder = encoder;
      }
      res = encoder.encode(p);
    }

    return res;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (o == null || !(o instanceof PointCodecCurve)) {
      return false;
    }

    PointCodecCurve curve = (PointCodecCurve) o;

    // Check if field and a and b are equal

    return getField().equals(curve.getField()) && getA().equals(curve.getA())
        && getB().equals(curve.getB());
  }

  /** {@inheritDoc} */
  @Override
  public ECPoint getPoint(GenericFieldElement x) {
    GenericFieldElement y = computeY(x);
    // null means no point on the curve has this x, and that null is passed on to the caller.
    if (y == null) {
      return null;
    }
    return new ECPoint(this, createPointFromCoordinates(x, y), false);
  }

  @Override
  public ECPoint getPoint(GenericFieldElement x, int yBit) {
    GenericFieldElement y = computeYForBit(x, yBit);
    if (y == null) {
      return null;
    }
    return new ECPoint(this, createPointFromCoordinates(x, y), false);
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    // This uses the same three values as equals, so equal curves hash alike.
    return getField().hashCode() ^ (getA().hashCode() << 24)
        ^ (getB().hashCode() << 16);
  }

  /** Creates a Point compressor for this curve. */
  abstract PointCompressorDecompressor createCompressor();

  /**
   * Returns a new point for the given coordinates.
   * 
   * @param x
   *          the x-coordinate of the point
   * @param y
   *          the y-coordinate of the point
   * 
   * @return the point (x,y)
   */
  @Override
  public ECPoint newPoint(final GenericFieldElement x, final GenericFieldElement y) {
    return new ECPoint(this, createPointFromCoordinates(x, y));
  }

  /**
   * Retrieves the coefficient a of the simplified equation.
   * 
   * @return the coefficient a of the simplified equation.
   */
  public abstract GenericFieldElement getA();

  /**
   * Retrieves the coefficient b of the simplified equation.
   * 
   * @return the coefficient b of the simplified equation.
   */
  public abstract GenericFieldElement getB();

  /**
   * Scales a point if its coordinates are projective, else returns the
   * parameterized point.
   * 
   * @param point
   *          the point to be scaled
   * 
   * @return the scaled result
   */
  @Override
  public ECPoint scalePoint(final ECPoint point) {
    PointPairLike p = point.coordinate;
    // Neutral, affine or already scaled points are returned unchanged. This also keeps the neutral
    // point's z from being inverted.
    if (point.isNeutralPoint() || p.getClass() == AffinePoint.class
        || point.isScaled()) {
      return point;
    }
    ProjectiveCoordinates p2 = (ProjectiveCoordinates) p;
    // scale using the inverse of the projective z-coordinate
    GenericFieldElement z = p2.projZ;
    // One field inversion of z turns the projective coordinates into scaled ones.
    z = z.invert();
    return scaleWithInverse(point, z);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "E/" + getField() + " w. a=" + getA() + ", b=" + getB();
  }
}
