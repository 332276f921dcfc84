package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * This is a partial implementation of a randomized ECDSA signature that uses
 * hash values truncated to the bit length of the curve order for signing and
 * verification, and encodes r and s as a plain concatenation.
 */
abstract class DirectEcdsaSignature extends EcdsaSignatureBase {

	/**
	 * For this constructor, only the name of the desired {@link MessageDigest}
	 * is given, so make sure that the hash function can be instantiated from
	 * the requested provider! Additionally, you need to know what
	 * {@link SecurityStrength} is actually available with your hash function,
	 * and add only compliant security strengths of curves with this class.
	 * 
	 * @param pDigestName
	 *            The name of the hash function.
	 * @param pMinStrength
	 *            The minimum security strength for accepted private and public
	 *            keys.
	 */
	public DirectEcdsaSignature(String pDigestName, SecurityStrength pMinStrength) {
		// Direct signatures always use the concatenated r||s format, not DER.
		super(pDigestName, pMinStrength, ConcatenatedSignatureFormat.getInstance());
	}

	/**
	 * The inner digest has been initialized anyway, so use it directly.
	 * 
	 * @param pDigest
	 *            The already initialized digest.
	 * @param pMinStrength
	 *            The minimum security strength for accepted private and public
	 *            keys.
	 */
	public DirectEcdsaSignature(MessageDigest pDigest, SecurityStrength pMinStrength) {
		super(pDigest, pMinStrength, ConcatenatedSignatureFormat.getInstance());
	}

	/* (non-Javadoc)
	 * @see iaik.security.ec.ecdsa.EcdsaSignatureBase#hashToInteger(byte[])
	 */
	@Override
	BigInteger hashToInteger(byte[] pMessageDigest) {
		// Only the leftmost bits of the hash are kept, up to the bit length of the order, as in
		// TruncatingEcdsaSignature; the sign and verify arithmetic reduces the result mod n.
		final int excess = (pMessageDigest.length << 3) - params.getOrder().bitLength();
		final BigInteger e = new BigInteger(1, pMessageDigest);
		return excess > 0 ? e.shiftRight(excess) : e;
	}
}
