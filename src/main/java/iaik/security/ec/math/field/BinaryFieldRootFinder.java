package iaik.security.ec.math.field;

/**
 * Root finding for binary fields.
 */
final class BinaryFieldRootFinder implements BinaryFieldRoots {
	private final BinaryField field;

	private final int degree;

	private final int[] midTerms;

	private final long[][] evenTerms;

	private final long[][] oddTerms;

	public BinaryFieldRootFinder(BinaryField f, long[][] oddRemainders,
	    long[][] evenRemainders) {
		super();
		field = f;
		degree = f.getM();
		midTerms = f.getMidTermsOfReductionPolynomial();

		// Store reference to the remainder values passed by the creator
		oddTerms = oddRemainders;
		evenTerms = evenRemainders;
	}

	/**
	 * Find the roots of {@code beta}.
	 */
	@Override
	public final BinaryFieldElement[] findRoots(BinaryFieldElement beta) {
		BinaryPolynomial zeta = new BinaryPolynomial();
		BinaryPolynomial beta_vec = beta.value.copy();

		// For example, m = 233 with midTerms[0] = 74 gives minIndex 159, which is odd, so
		// beginIndex is 157 and degree_small is 159.
		int minIndex = degree - midTerms[0];
		// Whether degree - midTerms[0] is even
		boolean firstBitIsClear = (minIndex & 1) == 0;

		int bit_length = degree - 1;
		int i = bit_length >>> 1;

		// perform degree reduction for all even exponent
		// coefficients, ignoring low order bits
		int beginIndex = minIndex - (firstBitIsClear ? 1 : 2);
		final int oTermsLen = oddTerms.length;
		final int eTermsLen = evenTerms.length;
		// beginIndex is always odd and below minIndex, so the flip at 2i - m + midTerms[0] lands
		// below i and the descending scan never returns to it.
		for (i = beginIndex; i > bit_length >>> 1; i -= 2) {
			if (beta_vec.hasBit(i)) {
				int iExpMDeg = (i << 1) - degree;
				for (int terms_index : midTerms) {
					beta_vec = beta_vec.flipBitInPlace(terms_index + iExpMDeg);
				}
				beta_vec = beta_vec.flipBitInPlace(iExpMDeg);

				zeta = zeta.flipBitInPlace(i);
			}
		}
		// perform degree reduction for all even exponent
		// coefficients, looking at low order bits, too
		for (i = bit_length >>> 1; i > 0; --i) {
			// Descending, because flipping bit i can set an even bit that a later, smaller i still
			// checks.
			if (beta_vec.hasBit(i << 1)) {
				beta_vec = beta_vec.flipBitInPlace(i);
				zeta = zeta.flipBitInPlace(i);
			}
		}

		BinaryPolynomial odd_elements = new BinaryPolynomial();

		// perform degree reduction for all odd exponent
		// coefficients
		for (i = 0; i < oTermsLen; ++i) {
			// Bit 2i+1 selects oddTerms[i]; odd bits from 2*oTermsLen+1 up are not read.
			if (beta_vec.hasBit((i << 1) + 1)) {
				odd_elements = odd_elements.addWords(oddTerms[i]);
			}
		}

		// perform degree reduction for all even exponent
		// coefficients
		int degree_small = firstBitIsClear ? minIndex + 1 : minIndex;
		for (i = 0; i < eTermsLen; ++i) {
			if (beta_vec.hasBit((i << 1) + degree_small)) {
				odd_elements = odd_elements.addWords(evenTerms[i]);
			}
		}

		zeta = zeta.addInPlaceWithFlag(odd_elements, false);
		// The second root is zeta + 1. In characteristic 2, (z + 1)^2 + (z + 1) = z^2 + z.
		return new BinaryFieldElement[] {
		    new BinaryFieldElement(field, zeta),
		    new BinaryFieldElement(field,
		        zeta.copy().flipBitInPlace(0)) };
	}
}
