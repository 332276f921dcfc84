package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;

/**
 * Interface for encoding and decoding of {@link ECPoint}s.
 *
 */
interface PointEncoder {
  /**
   * The tag bytes come from PointEncoders, so every encoder here writes and checks the same
   * values.
   */
  byte COMPRESSED_TAG = PointEncoders.COMPRESSED.getEncoding();
  byte UNCOMPRESSED_TAG = PointEncoders.UNCOMPRESSED.getEncoding();

  /**
   * Decode an elliptic curve point.
   *
   * @param input encoded EC point
   * @return decoded EC point
   *
   * @throws DecodingException if the input could not be decoded
   */
  ECPoint decode(byte[] input) throws DecodingException;


  /**
   * Encode an elliptic curve point.
   *
   * @param point the point to encode
   * @return encoded EC point
   */
  byte[] encode(ECPoint point);

} // interface PointEncoder
