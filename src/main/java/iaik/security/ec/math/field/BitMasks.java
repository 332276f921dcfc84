package iaik.security.ec.math.field;

/**
 * Tables of low-bit masks: entry k has the k lowest bits set.
 */
final class BitMasks {

	/**
	 * INT_MASKS[k] = 2^k - 1 for k = 0..32.
	 */
	static final int[] INT_MASKS = new int[Integer.SIZE + 1];

	/**
	 * LONG_MASKS[k] = 2^k - 1 for k = 0..64.
	 */
	static final long[] LONG_MASKS = new long[Long.SIZE + 1];

	static {
		for (int k = 1; k <= Long.SIZE; k++) {
			LONG_MASKS[k] = (LONG_MASKS[k - 1] << 1) | 1L;
		}
		for (int k = 0; k <= Integer.SIZE; k++) {
			INT_MASKS[k] = (int) LONG_MASKS[k];
		}
	}

	private BitMasks() {

	}

}
