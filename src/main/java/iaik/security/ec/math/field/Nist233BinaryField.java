/*
 * Reduces 233-bit binary field products modulo x^233+x^74+1, using four words per element, and
 * reads the trace from two bits.
 */
package iaik.security.ec.math.field;

final class Nist233BinaryField extends BinaryField {
	private static final long topMask = BitMasks.LONG_MASKS[41];

	private static final BinaryPolynomial irreducible3;

	static {
		long[] irreducible3Words = new long[] { 0x100000000L, 9007199254741024L,
		    -9223372036787666944L, 64L << 30 };
		irreducible3 = new BinaryPolynomial(irreducible3Words, 233 - 5);
	}

	Nist233BinaryField() {
		super(BinaryFieldParams.reductionPolynomial(233), BinaryFieldParams.midTerms(233),
		    /* Reduction polynomial is x^233+x^74+1 */
		    irreducible3, true, false);
	}

	@Override
	final BinaryPolynomial reduce(BinaryPolynomial input) {
		long[] z = input.words;
		int nWords = Math.min(z.length, 8);
		if (nWords > 3) {
			for (int i = nWords - 1; i > 3; i -= 1) {
				long tw = z[i];
				// Word i starts at x^(64(i-4)+23)·x^233, so it folds in at bit 23 of word i-4 and,
				// through x^74, at bit 33 of word i-3, with spills into the next words.
				z[i - 4] ^= tw << 23;
				z[i - 3] ^= tw << 33 ^ tw >>> 41;
				z[i - 2] ^= tw >>> 31;
			}
			// Bits 233..255 fold back onto bit 0 and bit 74, which is bit 10 of word 1.
			long tw = z[3] >>> 41;
			z[1] ^= tw << 10;
			z[0] ^= tw;
			z[3] &= topMask;
			input.words = BinaryPolynomial.resizeWords(z, 4);
		}
		return input;
	}

	@Override
	public final int getTrace(BinaryFieldElement element) {
		int trace = 0;
		long[] z = element.value.words;
		if (z.length > 2) {
			long acc = z[0];
			acc ^= z[2] >>> 31;
			trace = (int) (acc & 1);
		} else if (z.length > 0) {
			trace = (int) (z[0] & 1);
		}
		return trace;
	}

	@Override
	public final String toString() {
		return "NIST F_2^233";
	}
}
