/*
 * Reduces 409-bit binary field products modulo x^409+x^87+1 into seven words; the trace is bit 0
 * alone.
 */
package iaik.security.ec.math.field;

final class Nist409BinaryField extends BinaryField {

	private static final long topMask = BitMasks.LONG_MASKS[25];

	private static final BinaryPolynomial irreducible4;

	static {
		long[] irreducible4Words = new long[] { 0x100000000000L, 0, 0,
		    128 << 6 };
		irreducible4 = new BinaryPolynomial(irreducible4Words, 205);
	}

	Nist409BinaryField() {
		super(BinaryFieldParams.reductionPolynomial(409), BinaryFieldParams.midTerms(409),
		    /* Reduction polynomial is x^409+x^87+1 */
		    irreducible4, true, false);
	}

	@Override
	final BinaryPolynomial reduce(BinaryPolynomial input) {
		long[] z = input.words;
		int nWords = Math.min(z.length, 13);
		if (nWords > 6) {
			for (int i = nWords - 1; i > 6; i -= 1) {
				long tw = z[i];
				// Word i starts at x^(64(i-7)+39)·x^409, so the 1 term lands at bit 39 of word i-7
				// and x^87 at bit 62 of word i-6, each spilling upward.
				z[i - 7] ^= tw << 39;
				z[i - 6] ^= tw << 62 ^ tw >>> 25;
				z[i - 5] ^= tw >>> 2;
			}
			// Bits 409..447 fold onto bit 0 and bit 87, which is bit 23 of word 1.
			long tw = z[6] >>> 25;
			z[1] ^= tw << 23;
			z[0] ^= tw;
			z[6] &= topMask;
			input.words = BinaryPolynomial.resizeWords(z, 7);
		}
		return input;
	}

	@Override
	public final int getTrace(BinaryFieldElement element) {
		long[] z = element.value.words;
		return (z.length > 0) ? (int) (z[0] & 1L) : 0;
	}

	@Override
	public final String toString() {
		return "NIST F_2^409";
	}
}
