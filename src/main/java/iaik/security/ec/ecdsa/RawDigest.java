package iaik.security.ec.ecdsa;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * This implements a digest that does not hash at all, it just copies the
 * given bytes into its buffer. Additionally, hashing is limited to the 512-bit size
 * of the buffer, finishing a digest after more data than this has been fed
 * yields an {@link IllegalStateException}.
 */
final class RawDigest extends MessageDigest {

	/** The buffer for the digested values. */
	private final byte[] buffer;

	/** The current length of the data in the buffer. */
	private int length;

	/**
	 * Very simple init for a simple task.
	 */
	public RawDigest() {
		super("RAW");
		// 64 bytes (512 bits) is the longest input that can be finished.
		buffer = new byte[64];
	}

	/* (non-Javadoc)
	 * @see java.security.MessageDigestSpi#engineDigest()
	 */
	@Override
	protected final byte[] engineDigest() {
		// A length of 65 marks an overflow. Any feed past 64 bytes sets it, and it lasts until a
		// reset.
		if (length > 64)
			throw new IllegalStateException("The hash value is too long!");
		// The output is exactly as long as the input; finishing with no input yields an empty
		// array.
		final byte[] hash = new byte[length];
		System.arraycopy(buffer, 0, hash, 0, length);
		// Clear
		length = 0;
		return hash;
	}

	/* (non-Javadoc)
	 * @see java.security.MessageDigestSpi#engineReset()
	 */
	@Override
	protected final void engineReset() {
		length = 0;
	}

	/* (non-Javadoc)
	 * @see java.security.MessageDigestSpi#engineUpdate(byte)
	 */
	@Override
	protected final void engineUpdate(byte pB) {
		// Once overflowed, the length stays at 65 for every later byte.
		if (length >= 64)
			length = 65;
		else
			buffer[length++] = pB;
	}

	/* (non-Javadoc)
	 * @see java.security.MessageDigestSpi#engineUpdate(java.nio.ByteBuffer)
	 */
	@Override
	protected final void engineUpdate(ByteBuffer pInput) {
		final int toCopy = pInput.remaining();
		if (toCopy > 0) {
			// A chunk that would overflow is not copied at all; only the overflow mark is set.
			if (length + toCopy > 64)
				length = 65;
			else {
				pInput.get(buffer, length, toCopy);
				length += toCopy;
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.security.MessageDigestSpi#engineUpdate(byte[], int, int)
	 */
	@Override
	protected final void engineUpdate(byte[] pInput, int pOffset, int pLen) {
		// This check is all or nothing, like the ByteBuffer variant.
		if (length + pLen > 64)
			length = 65;
		else {
			System.arraycopy(pInput, pOffset, buffer, length, pLen);
			length += pLen;
		}
	}
}
