/*
 * Reduces 571-bit binary field products modulo x^571+x^10+x^5+x^2+1 into nine words and reads the
 * trace as the parity of bits 0, 561 and 569.
 */
package iaik.security.ec.math.field;

final class Nist571BinaryField extends BinaryField {
	private static final long topMask = BitMasks.LONG_MASKS[59];

	Nist571BinaryField() {
		super(BinaryFieldParams.reductionPolynomial(571), BinaryFieldParams.midTerms(571),
		    /* Reduction polynomial is x^571+x^10+x^5+x^2+1 */
		    null, true, false);
	}

	@Override
	final BinaryPolynomial reduce(BinaryPolynomial input) {
		long[] z = input.words;
		// Eighteen words hold the 1141-bit product of two reduced elements.
		int nWords = Math.min(z.length, 18);
		if (nWords > 8) {
			for (int i = nWords - 1; i > 8; i -= 1) {
				long tw = z[i];
				// Word i starts at x^(64(i-9)+5)·x^571, so it folds 5, 7, 10 and 15 bits up into
				// word i-9 and spills into i-8.
				z[i - 9] ^= tw << 5 ^ tw << 7 ^ tw << 10 ^ tw << 15;
				z[i - 8] ^= tw >>> 59 ^ tw >>> 57 ^ tw >>> 54 ^ tw >>> 49;
			}
			long tw = z[8];
			tw >>>= 59;
			z[0] ^= tw << 10 ^ tw << 5 ^ tw << 2 ^ tw;
			z[8] &= topMask;
			input.words = BinaryPolynomial.resizeWords(z, 9);
		}
		return input;
	}

	@Override
	public final int getTrace(BinaryFieldElement element) {
		int trace = 0;
		long[] z = element.value.words;
		if (z.length > 8) {
			long acc = z[0] ^ z[8] >>> 49;
			acc ^= z[8] >>> 57;
			trace = (int) (acc & 1);
		} else if (z.length > 0) {
			trace = (int) (z[0] & 1);
		}
		return trace;
	}

	@Override
	public final String toString() {
		return "NIST F_2^571";
	}
}
