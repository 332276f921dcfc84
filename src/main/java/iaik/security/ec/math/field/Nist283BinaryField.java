/*
 * Reduces 283-bit binary field products modulo x^283+x^12+x^7+x^5+1 into five words and reads the
 * trace from bits 0 and 271.
 */
package iaik.security.ec.math.field;

final class Nist283BinaryField extends BinaryField {
	private static final long topMask = BitMasks.LONG_MASKS[27];

	Nist283BinaryField() {
		super(BinaryFieldParams.reductionPolynomial(283), BinaryFieldParams.midTerms(283),
		    /* Reduction polynomial is x^283+x^12+x^7+x^5+1 */
		    null, true, false);
	}

	@Override
	final BinaryPolynomial reduce(BinaryPolynomial input) {
		long[] z = input.words;
		// Up to nine words fit the 565-bit product of two reduced elements.
		int nWords = Math.min(z.length, 9);
		if (nWords > 4) {
			for (int i = nWords - 1; i > 4; i -= 1) {
				long tw = z[i];
				// Word i starts at x^(64(i-5)+37)·x^283, so it folds 37, 42, 44 and 49 bits up
				// into word i-5 and spills the high parts into i-4.
				z[i - 5] ^= tw << 37 ^ tw << 42 ^ tw << 44 ^ tw << 49;
				z[i - 4] ^= tw >>> 15 ^ tw >>> 20 ^ tw >>> 22
				    ^ tw >>> (64 - 37);
			}
			long tw = z[4];
			tw >>>= 27;
			z[0] ^= tw ^ tw << 7 ^ tw << 5 ^ tw << 12;
			z[4] &= topMask;
			input.words = BinaryPolynomial.resizeWords(z, 5);
		}
		return input;
	}

	@Override
	public final int getTrace(BinaryFieldElement element) {
		int trace = 0;
		long[] z = element.value.words;
		if (z.length > 4) {
			long acc = z[0];
			acc ^= z[4] >>> 15;
			trace = (int) (acc & 1);
		} else if (z.length > 0) {
			trace = (int) (z[0] & 1);
		}
		return trace;
	}

	@Override
	public final String toString() {
		return "NIST F_2^283";
	}
}
