package iaik.security.ec.ecdsa;

import iaik.security.ec.common.Util;
import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;

/**
 * This class can be used to encode signatures to simple concatenations of
 * signatures' r and s parts, and to decode them accordingly.
 */
final class ConcatenatedSignatureFormat implements SignatureFormat {

	/** Only one instance is to be installed. */
	private static ConcatenatedSignatureFormat instance;

	/**
	 * Hidden instances.
	 */
	private ConcatenatedSignatureFormat() {
	}

	/**
	 * This is the only instance.
	 * 
	 * @return The instance to use.
	 */
	public static ConcatenatedSignatureFormat getInstance() {
		if (instance == null)
			instance = new ConcatenatedSignatureFormat();
		return instance;
	}

	/* (non-Javadoc)
	 * @see iaik.security.ec.ecdsa.SignatureFormat#encode(java.math.BigInteger, java.math.BigInteger)
	 */
	@Override
	public final byte[] encode(BigInteger pR, BigInteger pS) {
		// No error checks
		final byte[] sigR = Util.intToOctetString(pR, 0);
		final byte[] sigS = Util.intToOctetString(pS, 0);
		// Both halves take the width of the longer part, so decode can split at the midpoint. A
		// 31-byte r and a 32-byte s give 64 bytes, with r starting at offset 1.
		final int n = Math.max(sigR.length, sigS.length);
		final byte[] signature = new byte[n << 1];
		// Right-align both parts in their halves; the array starts zero-filled.
		System.arraycopy(sigR, 0, signature, n - sigR.length, sigR.length);
		System.arraycopy(sigS, 0, signature, (n << 1) - sigS.length, sigS.length);
		return signature;
	}

	/* (non-Javadoc)
	 * @see iaik.security.ec.ecdsa.SignatureFormat#decode(byte[])
	 */
	@Override
	public final BigInteger[] decode(byte[] pSigBytes) throws DecodingException {
		// An empty array is rejected; otherwise both parts would decode as zero.
		if ((pSigBytes == null) || (pSigBytes.length == 0) || ((pSigBytes.length & 1) != 0))
			throw new DecodingException("Not a valid signature");
		// Each half is read as an unsigned value, so the zero padding added by encode disappears.
		final int n = pSigBytes.length >>> 1;
		byte[] sigR = new byte[n];
		byte[] sigS = new byte[n];
		System.arraycopy(pSigBytes, 0, sigR, 0, n);
		System.arraycopy(pSigBytes, n, sigS, 0, n);
		return new BigInteger[] { new BigInteger(1, sigR), new BigInteger(1, sigS) };
	}

}
