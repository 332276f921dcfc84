package iaik.security.ec.math.curve;

/**
 * Marker interface for point encoders that compress and decompress elliptic curve points.
 */
public interface PointCompressorDecompressor extends PointEncoder {
    
}
