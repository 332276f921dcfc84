package iaik.security.ec.ecdsa;

import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;

/**
 * This interface is used to abstract away the format in which signatures are
 * serialized as binary data and reverse.
 * 
 * <p>
 * Following formats are currently implemented
 * <ul>
 * <li>a simple concatenation of the signatures' r and s parts ("concatenated")
 * and
 * <li>DER-encoded structures of both parts in an octet string
 * </ul>
 * 
 * @see ConcatenatedSignatureFormat
 * @see DerSignatureCoder
 * 
 */
interface SignatureFormat {

	/**
	 * Encodes the raw signature parts r and s to an array of bytes that depends
	 * on the implementation, e.g. a concatenation of both numbers or a DER
	 * structure.
	 * 
	 * @param pR
	 *            The r part of the signature.
	 * @param pS
	 *            The s part of the signature.
	 * @return The signature in a specific serialized format.
	 */
	byte[] encode(BigInteger pR, BigInteger pS);

	/**
	 * Decodes the given encoded signature as two {@link BigInteger} in an array
	 * <code>{r, s}</code>. Note that the parts are <em>not</em> checked for
	 * their range, but just parsed into the two parts.
	 * 
	 * @param pSigBytes
	 *            The signature in an implemented format.
	 * @return The decoded signature parts.
	 * @throws DecodingException
	 *             If the encoded signature cannot be parsed as it does not
	 *             exist or has an unexpected encoding.
	 */
	BigInteger[] decode(byte[] pSigBytes) throws DecodingException;
}
