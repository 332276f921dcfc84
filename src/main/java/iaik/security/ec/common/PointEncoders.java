package iaik.security.ec.common;

/**
 * This small helper enum contains the elements used for the point encoding
 * flag. For a point <code>P = (x<sub>P</sub>,y<sub>P</sub>)</code> 
 * the encoding shall be represented by either of ...
 * <br> P<sub>uncompressed</sub> = "04" ||  x<sub>P</sub> || y<sub>P</sub>
 * <br><b>or</b>
 * <br> P<sub>compressed</sub> = "02" or "03" ||  x<sub>P</sub>
 */
public enum PointEncoders {

	/**
	 * Enum constants are created before the static fields below, which read their encodings.
	 */
	UNCOMPRESSED((byte)0x04),
	/**
	 * Only the prefix 0x02 is stored here; a compressed encoding starts with 0x02 or 0x03.
	 */
	COMPRESSED((byte)0x02);
	
	/**
	 * The default point encoding, set by using 
	 * {@link #setDefaultPointEncoder(PointEncoders)}. The preselected default 
	 * value is {@link #COMPRESSED}.
	 */
	private static PointEncoders defaultEncoder = COMPRESSED;
	
	/**
	 * The supported encodings, i.e. {@link #COMPRESSED} | 
	 * {@link #UNCOMPRESSED}.
	 */
	private final static byte supportedEncodings =
			(byte) (COMPRESSED.getEncoding() | UNCOMPRESSED.getEncoding());        
	
	/**
	 * The encoding corresponding to this point encoding.
	 */
	private final byte encoding;


	/**
	 * Initializes this enum instance with the given value.
	 * @param encoding the value of the encoding to be represented by this
	 * enum.
	 */
	private PointEncoders(byte encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Returns the default point encoder.
	 * @return the default entry, which may be {@link #UNCOMPRESSED} or 
	 * {@link #COMPRESSED}.
	 */
	public static PointEncoders getDefaultPointEncoder() {
		// Shared by all curves in the JVM; EllipticCurve.encodePoint(ECPoint) and
		// toASN1Object(ECPoint) follow this value.
		return defaultEncoder;
	}
	
	/**
	 * Returns the supported point encodings, combined with a bitwise or.
	 * @return the supported point encodings.
	 */
	public static byte getSupportedEncodings() {
		// Holds 0x02 | 0x04 = 0x06.
		return supportedEncodings;
	}
	
	/**
	 * Sets the default point encoding.
	 * 
	 * @param defaultPointEncoder
	 *            the point encoder to be set.
	 * @throws NullPointerException
	 * 			if defaultPointEncoder is <code>null</code>. 
	 */
	public static void setDefaultPointEncoder(PointEncoders defaultPointEncoder) {
		if (defaultPointEncoder == null) {
			throw new NullPointerException("defaultPointEncoder is null!");
		}
		// Takes effect for every later default encoding in the JVM, including points of curves
		// created earlier.
		defaultEncoder = defaultPointEncoder;
	}
	
	/**
	 * Returns the first octet of an encoded point in this format.
	 * @return the encoding of this point encoding.
	 */
	public final byte getEncoding() {
		return this.encoding;
	}
}
