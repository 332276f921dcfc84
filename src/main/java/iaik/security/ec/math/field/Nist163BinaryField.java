/*
 * Reduces 163-bit binary field products modulo x^163+x^7+x^6+x^3+1 word by word and reads the
 * trace from two bits.
 */
package iaik.security.ec.math.field;

final class Nist163BinaryField extends BinaryField {
	private static final long topMask = BitMasks.LONG_MASKS[35];

	Nist163BinaryField() {
		super(BinaryFieldParams.reductionPolynomial(163), BinaryFieldParams.midTerms(163),
		    /* Reduction polynomial is x^163+x^7+x^6+x^3+1 */
		    null, true, false);
	}

	@Override
	final BinaryPolynomial reduce(BinaryPolynomial input) {
		long[] z = input.words;
		int nWords = Math.min(z.length, 6);
		if (nWords > 2) {
			for (int i = nWords - 1; i > 2; i -= 1) {
				long tw = z[i];
				// Word i starts at x^(64(i-3)+29)·x^163, so it folds 29, 32, 35 and 36 bits up
				// into word i-3 and spills into i-2; going from the top word down refolds those
				// spills.
				z[i - 3] ^= tw << 29 ^ tw << 32 ^ tw << 35 ^ tw << 36;
				z[i - 2] ^= tw >>> 28 ^ tw >>> (64 - 29) ^ tw >>> (64 - 32)
				    ^ tw >>> (64 - 35);
			}
			long tw = z[2];
			tw >>>= 35;
			z[0] ^= tw ^ tw << 3 ^ tw << 6 ^ tw << 7;
			z[2] &= topMask;
			input.words = BinaryPolynomial.resizeWords(z, 3);
		}
		return input;
	}

	@Override
	public final int getTrace(BinaryFieldElement element) {
		int trace = 0;
		long[] z = element.value.words;
		if (z.length > 2) {
			long acc = z[0];
			// The trace is the parity of bits 0 and 157 (128+29); a value shorter than three words
			// has only bit 0.
			acc ^= z[2] >>> 29;
			trace = (int) (acc & 1);
		} else if (z.length > 0) {
			trace = (int) (z[0] & 1);
		}
		return trace;
	}

	@Override
	public final String toString() {
		return "NIST F_2^163";
	}
}
