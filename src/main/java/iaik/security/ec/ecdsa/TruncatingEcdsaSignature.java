package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * This is a partial implementation of a randomized ECDSA signature that uses
 * hash values truncated to the bit length of the curve order for signing and
 * verification.
 */
abstract class TruncatingEcdsaSignature extends EcdsaSignatureBase {

	/**
	 * For this constructor, only the name of the desired {@link MessageDigest}
	 * are given, so make sure that the hash function can be instantiated from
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
	public TruncatingEcdsaSignature(String pDigestName, SecurityStrength pMinStrength) {
		// Truncating signatures always encode r and s in the DER format.
		super(pDigestName, pMinStrength, DerSignatureCoder.getInstance());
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
	public TruncatingEcdsaSignature(MessageDigest pDigest, SecurityStrength pMinStrength) {
		super(pDigest, pMinStrength, DerSignatureCoder.getInstance());
	}

	/* (non-Javadoc)
	 * @see iaik.security.ec.ecdsa.EcdsaSignatureBase#hashToInteger(byte[])
	 */
	@Override
	BigInteger hashToInteger(byte[] pMessageDigest) {
		// Only the leftmost bits of the hash are kept, up to the bit length of the order. For a
		// 256-bit hash and a 233-bit order, e is shifted right by 23 bits. A shorter hash is used
		// whole, and a result of n or more is reduced mod n in the sign and verify arithmetic.
		final BigInteger order = params.getOrder();
		final int n = order.bitLength(), d = pMessageDigest.length << 3;
		BigInteger e = new BigInteger(1, pMessageDigest);
		if (n < d)
			e = e.shiftRight(d - n);
		return e;
	}

}
