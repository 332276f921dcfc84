package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Multi-word integer made of six 32 bit words, least significant word first. Products and squares are stored in ten
 * words.
 * 
 * Note: This class has a natural ordering which is inconsistent with equals.
 */
final class SixWordFieldElement extends MultiWordInteger {

	/**
	 * Leaves words unset. It is only used where multiplyInto or squareInto installs a fresh ten
	 * word array right after.
	 */
	private SixWordFieldElement() {
	}

	/**
	 * Creates a new instance of the <code>SixWordFieldElement</code>, using the value of the specified
	 * <code>BigInteger</code>.
	 * 
	 * @param bigInteger
	 *            The value of the created <code>SixWordFieldElement</code> as <code>BigInteger</code>.
	 */
	SixWordFieldElement(BigInteger bigInteger) {

		// Zero gets a plain six word array without going through wordsFromBytes.
		if (bigInteger.signum() == 0) {

			words = new int[6];

		} else {

			words = wordsFromBytes(bigInteger.toByteArray());

		}
	}

	/**
	 * Creates a new instance of the <code>SixWordFieldElement</code>, using the given byte array.
	 * 
	 * @param bigEndianBytes
	 *            The value of the created <code>SixWordFieldElement</code> as array of bytes.
	 */
	SixWordFieldElement(byte[] bigEndianBytes) {
		this.words = wordsFromBytes(bigEndianBytes);
	}

	/**
	 * Creates a new instance of the <code>SixWordFieldElement</code>, using the given array of words.
	 * 
	 * @param highEndedWords
	 *            The value of the created <code>SixWordFieldElement</code> as array of words.
	 */
	SixWordFieldElement(int[] highEndedWords) {
		// The array is kept, not copied, so the caller must not reuse it. Six words suffice for
		// most methods, while addWide, addInPlace, shiftLeftFull and copyHigh5 need ten.
		this.words = highEndedWords;
	}

	/**
	 * Adds lhs and rhs and puts the six word sum into the specified dest.
	 * 
	 * @param dest
	 *            The target of the addition.
	 * @param lhs
	 *            The first summand.
	 * @param rhs
	 *            The second one.
	 * @return The target of the addition.
	 */
	private static SixWordFieldElement addInto(final SixWordFieldElement dest, final MultiWordInteger lhs,
			final MultiWordInteger rhs) {

		final int[] d = dest.words;
		final int[] mw0 = lhs.words;
		final int[] mw1 = rhs.words;
		long longIntermediate = 0L;

		longIntermediate = longIntermediate + ((mw0[0] & 0xffffffffL) + (mw1[0] & 0xffffffffL));
		d[0] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((mw0[1] & 0xffffffffL) + (mw1[1] & 0xffffffffL));
		d[1] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((mw0[2] & 0xffffffffL) + (mw1[2] & 0xffffffffL));
		d[2] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((mw0[3] & 0xffffffffL) + (mw1[3] & 0xffffffffL));
		d[3] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((mw0[4] & 0xffffffffL) + (mw1[4] & 0xffffffffL));
		d[4] = (int) longIntermediate;

		// A carry out of word 5 is dropped, so the sum is taken modulo 2^192.
		d[5] = (int) ((mw1[5] & 0xffffffffL) + (mw0[5] & 0xffffffffL) + (longIntermediate >>> 32));

		return dest;
	}

	/**
	 * Squares the lower five words of the source and stores the ten word result into the specified target.
	 * 
	 * @param squaredRHS
	 *            the destination of the squaring.
	 * @param rhs
	 *            the squared number.
	 * @return The destination of the squaring.
	 */
	static SixWordFieldElement squareInto(final SixWordFieldElement squaredRHS, final SixWordFieldElement rhs) {

		final int[] rhsWords = rhs.words;
		// The result goes into a fresh array, so rhs and the target may be the same element, as in
		// squareSelf. Only words 0 to 4 of rhs are read.
		final int[] d = new int[10];
		long longIntermediate = 0L;
		long row0 = rhsWords[0] & 0xffffffffL;

		longIntermediate = longIntermediate + (rhsWords[0] & 0xffffffffL) * row0;
		d[0] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (rhsWords[1] & 0xffffffffL) * row0;
		d[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (rhsWords[2] & 0xffffffffL) * row0;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (rhsWords[3] & 0xffffffffL) * row0;
		d[3] = (int) longIntermediate;
		longIntermediate = (row0 * (rhsWords[4] & 0xffffffffL)) + (longIntermediate >>> 32);
		d[4] = (int) longIntermediate;
		d[5] = (int) (longIntermediate >>> 32);

		long row1 = rhsWords[1] & 0xffffffffL;

		// Each row adds rhs[j]*row into the partial result. The old word plus the product plus the
		// carry is at most 2^64-1, so the long never overflows in its unsigned reading.
		longIntermediate = (d[1] & 0xffffffffL) + (rhsWords[0] & 0xffffffffL) * row1;
		d[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[2] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL) * row1;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[3] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL) * row1;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL) * row1;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (row1 * (rhsWords[4] & 0xffffffffL));
		d[5] = (int) longIntermediate;
		d[6] = (int) (longIntermediate >>> 32);

		long row2 = rhsWords[2] & 0xffffffffL;

		longIntermediate = (d[2] & 0xffffffffL) + (rhsWords[0] & 0xffffffffL) * row2;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[3] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL) * row2;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL) * row2;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL) * row2;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (row2 * (rhsWords[4] & 0xffffffffL));
		d[6] = (int) longIntermediate;
		d[7] = (int) (longIntermediate >>> 32);

		long row3 = rhsWords[3] & 0xffffffffL;

		longIntermediate = (d[3] & 0xffffffffL) + (rhsWords[0] & 0xffffffffL) * row3;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL) * row3;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL) * row3;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL) * row3;
		d[6] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[7] & 0xffffffffL) + (row3 * (rhsWords[4] & 0xffffffffL));
		d[7] = (int) (longIntermediate);
		d[8] = (int) (longIntermediate >>> 32);

		long row4 = rhsWords[4] & 0xffffffffL;

		longIntermediate = (d[4] & 0xffffffffL) + (rhsWords[0] & 0xffffffffL) * row4;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL) * row4;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL) * row4;
		d[6] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[7] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL) * row4;
		d[7] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[8] & 0xffffffffL) + (row4 * (rhsWords[4] & 0xffffffffL));
		d[8] = (int) longIntermediate;
		d[9] = (int) (longIntermediate >>> 32);

		// The target's array is replaced by the ten word one, and its previous array is left as it
		// was.
		squaredRHS.words = d;

		return squaredRHS;

	}

	/**
	 * Shifts the lower five words of lhs to the left by the specified amount of bits and puts the six word result into
	 * dest.
	 * 
	 * @param dest
	 *            The target of the shifting.
	 * @param lhs
	 *            The shifted value.
	 * @param rhsBits
	 *            The number of bits to shift.
	 * @return The target of the shifting.
	 */
	private static SixWordFieldElement shiftLeftInto(SixWordFieldElement dest, SixWordFieldElement lhs, int rhsBits) {

		final int[] d = dest.words;
		final int[] h = lhs.words;
		// Each word is shifted left and takes the bits that leave the next lower word.
		int invRHSBits = 32 - rhsBits;

		// Words are written from the top down, so dest may be lhs: each source word is read before
		// it is overwritten. rhsBits must be 1 to 31, because Java takes shift distances mod 32
		// and a >>> 32 would not shift at all. The old word 5 of lhs is dropped.
		d[5] = h[4] >>> (invRHSBits);
		d[4] = ((h[4]) << rhsBits) | (h[3] >>> invRHSBits);
		d[3] = (((h[3]) << rhsBits) | (h[2] >>> invRHSBits));
		d[2] = (((h[2]) << rhsBits) | (h[1] >>> invRHSBits));
		d[1] = (((h[1]) << rhsBits) | (h[0] >>> invRHSBits));
		d[0] = h[0] << rhsBits;

		return dest;
	}

	/**
	 * Multiplies the lower five words of multiplier and multiplicand and puts the ten word result into product.
	 * 
	 * @param product
	 *            The target of the multiplication.
	 * @param multiplier
	 *            The first factor.
	 * @param multiplicand
	 *            The second one.
	 * @return The target of the multiplication.
	 */
	private static SixWordFieldElement multiplyInto(final SixWordFieldElement product,
			final SixWordFieldElement multiplier, final SixWordFieldElement multiplicand) {
		// As in squareInto, the fresh array lets product be the same element as multiplier or
		// multiplicand; word 5 of both factors is ignored.
		final int[] d = new int[10];
		int[] mw0 = multiplier.words;
		int[] mw1 = multiplicand.words;
		long longIntermediate = 0L;
		long row0 = mw0[0] & 0xffffffffL;

		longIntermediate = longIntermediate + (mw1[0] & 0xffffffffL) * row0;
		d[0] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (mw1[1] & 0xffffffffL) * row0;
		d[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (mw1[2] & 0xffffffffL) * row0;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (mw1[3] & 0xffffffffL) * row0;
		d[3] = (int) longIntermediate;
		longIntermediate = (row0 * (mw1[4] & 0xffffffffL)) + (longIntermediate >>> 32);
		d[4] = (int) longIntermediate;
		d[5] = (int) (longIntermediate >>> 32);

		long row1 = mw0[1] & 0xffffffffL;

		longIntermediate = (d[1] & 0xffffffffL) + (mw1[0] & 0xffffffffL) * row1;
		d[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[2] & 0xffffffffL) + (mw1[1] & 0xffffffffL) * row1;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[3] & 0xffffffffL) + (mw1[2] & 0xffffffffL) * row1;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (mw1[3] & 0xffffffffL) * row1;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (row1 * (mw1[4] & 0xffffffffL));
		d[5] = (int) longIntermediate;
		d[6] = (int) (longIntermediate >>> 32);

		long row2 = mw0[2] & 0xffffffffL;

		longIntermediate = (d[2] & 0xffffffffL) + (mw1[0] & 0xffffffffL) * row2;
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[3] & 0xffffffffL) + (mw1[1] & 0xffffffffL) * row2;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (mw1[2] & 0xffffffffL) * row2;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (mw1[3] & 0xffffffffL) * row2;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (row2 * (mw1[4] & 0xffffffffL));
		d[6] = (int) longIntermediate;
		d[7] = (int) (longIntermediate >>> 32);

		long row3 = mw0[3] & 0xffffffffL;

		longIntermediate = (d[3] & 0xffffffffL) + (mw1[0] & 0xffffffffL) * row3;
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[4] & 0xffffffffL) + (mw1[1] & 0xffffffffL) * row3;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (mw1[2] & 0xffffffffL) * row3;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (mw1[3] & 0xffffffffL) * row3;
		d[6] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[7] & 0xffffffffL) + (row3 * (mw1[4] & 0xffffffffL));
		d[7] = (int) longIntermediate;
		d[8] = (int) (longIntermediate >>> 32);

		long row4 = mw0[4] & 0xffffffffL;

		longIntermediate = (d[4] & 0xffffffffL) + (mw1[0] & 0xffffffffL) * row4;
		d[4] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[5] & 0xffffffffL) + (mw1[1] & 0xffffffffL) * row4;
		d[5] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[6] & 0xffffffffL) + (mw1[2] & 0xffffffffL) * row4;
		d[6] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[7] & 0xffffffffL) + (mw1[3] & 0xffffffffL) * row4;
		d[7] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (d[8] & 0xffffffffL) + ((mw1[4] & 0xffffffffL) * row4);
		d[8] = (int) longIntermediate;
		d[9] = (int) (longIntermediate >>> 32);

		// The product's array is replaced, so all ten result words are reachable through it.
		product.words = d;

		return product;
	}

	/**
	 * Subtracts the subtrahend from the minuend, puts the result into the difference field element and records
	 * whether the result is negative.
	 * 
	 * @param difference
	 *            The target of the subtraction.
	 * @param minuend
	 *            The minuend.
	 * @param subtrahend
	 *            The subtrahend.
	 * @return The target of the subtraction.
	 */
	private static SixWordFieldElement subtractInto(final SixWordFieldElement difference,
			final MultiWordInteger minuend, final MultiWordInteger subtrahend) {

		final int[] d = difference.words;
		final int[] mw0 = minuend.words;
		final int[] mw1 = subtrahend.words;

		long longIntermediate = 0L;

		// compute difference; the arithmetic shift propagates the borrow.

		longIntermediate = longIntermediate + ((mw0[0] & 0xffffffffL) - (mw1[0] & 0xffffffffL));
		d[0] = (int) longIntermediate;
		// The >> 63 turns a negative step into -1 and any other step into 0, which is the borrow
		// taken from the next word. For example, 0 minus 1 stores 0xffffffff, and the next word
		// subtracts one more.
		longIntermediate = (longIntermediate >> 63) + ((mw0[1] & 0xffffffffL) - (mw1[1] & 0xffffffffL));
		d[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >> 63) + ((mw0[2] & 0xffffffffL) - (mw1[2] & 0xffffffffL));
		d[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >> 63) + ((mw0[3] & 0xffffffffL) - (mw1[3] & 0xffffffffL));
		d[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >> 63) + ((mw0[4] & 0xffffffffL) - (mw1[4] & 0xffffffffL));
		d[4] = (int) longIntermediate;
		longIntermediate = ((longIntermediate) >> 63) + ((mw0[5] & 0xffffffffL) - (mw1[5] & 0xffffffffL));
		d[5] = (int) longIntermediate;

		// borrowFlag is true exactly when the six word minuend is smaller than the subtrahend; d
		// then holds the difference plus 2^192.
		difference.modified = longIntermediate < 0L;

		return difference;
	}

	/**
	 * Shifts the lower five words of the source left by one bit and puts the six word result into the target.
	 * 
	 * @param half
	 *            The target of the doubling.
	 * @param doubled
	 *            The source of the doubling.
	 * @return The target of the doubling.
	 */
	private static SixWordFieldElement doubleInto(final SixWordFieldElement half, final SixWordFieldElement doubled) {

		int[] h = half.words;
		int[] d = doubled.words;

		// The same top-down order lets source and target be one element; the old word 5 is dropped
		// and bit 31 of word 4 becomes the new word 5.
		h[5] = d[4] >>> 31;
		h[4] = d[4] << 1 | d[3] >>> 31;
		h[3] = d[3] << 1 | d[2] >>> 31;
		h[2] = d[2] << 1 | d[1] >>> 31;
		h[1] = d[1] << 1 | d[0] >>> 31;
		h[0] = d[0] << 1;

		return half;
	}

	/**
	 * Returns the top word as a new field element.
	 * 
	 * @return the top word as field element
	 */
	public final SixWordFieldElement topWordElement() {
		// The top word becomes word 0 of a new element, and all other words are zero.
		int[] topWord = new int[6];
		topWord[0] = this.words[5];
		return new SixWordFieldElement(topWord);
	}

	/**
	 * Shifts the lower five words down by one word and clears the two highest words.
	 * 
	 * @return this element.
	 */
	public final SixWordFieldElement shiftRightWord() {
		// The old word 5 is not moved down, and both top words become zero.
		this.words[0] = this.words[1];
		this.words[1] = this.words[2];
		this.words[2] = this.words[3];
		this.words[3] = this.words[4];
		this.words[4] = 0;
		this.words[5] = 0;

		return this;
	}

	/**
	 * Copies the lower five words into a new field element.
	 * 
	 * @return A copy of the current instance, discarding the most significant word.
	 */
	public final SixWordFieldElement copyLow5() {
		// Word 5 of the copy stays zero.
		int[] low5words = new int[6];
		System.arraycopy(words, 0, low5words, 0, 5);
		return new SixWordFieldElement(low5words);
	}

	/**
	 * Multiplies the lower five words of this element by (scalar + 2^32), adds the lower five words of that product to
	 * the addend and keeps the two remaining upper words as the new value of this element.
	 * 
	 * @param scalar
	 *            the scalar factor.
	 * @param addend
	 *            The element the product is added to.
	 * @return the addend.
	 */
	@Override
	public final MultiWordInteger addScaled(long scalar, MultiWordInteger addend) {

		int[] preprodWords = new int[5];
		int[] addendWords = addend.words;

		long longIntermediate = 0L;
		long scalarLong = scalar;

		long origWord0 = words[0] & 0xffffffffL;
		long origWord1 = words[1] & 0xffffffffL;
		long origWord2 = words[2] & 0xffffffffL;
		long origWord3 = words[3] & 0xffffffffL;
		long origWord4 = words[4] & 0xffffffffL;

		longIntermediate = origWord0 * scalarLong;
		int preProdD0 = (int) longIntermediate;
		// Each step adds w[i]*scalar, the lower word w[i-1] (the 2^32 part of the factor) and the
		// carry. With scalar below 2^32 this is at most (2^32-1)^2 + 2(2^32-1) = 2^64-1, which
		// still fits the unsigned reading that >>> relies on.
		longIntermediate = origWord0 + origWord1 * scalarLong + (longIntermediate >>> 32);
		int preProdD1 = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (origWord1 + origWord2 * scalarLong);
		int preProdD2 = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (origWord2 + origWord3 * scalarLong);
		int preProdD3 = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + (origWord4 * scalarLong + origWord3);
		int preProdD4 = (int) longIntermediate;

		// The two words above the fifth come only from w[4]*2^32 plus the last carry; they become
		// this element's new value.
		longIntermediate = (longIntermediate >>> 32) + origWord4;
		preprodWords[0] = (int) longIntermediate;
		preprodWords[1] = (int) (longIntermediate >>> 32);

		// From here on this element holds a five word array with only words 0 and 1 set, while
		// product words 0 to 4 go into the addend.
		words = preprodWords;

		longIntermediate = (addendWords[0] & 0xffffffffL) + (preProdD0 & 0xffffffffL);
		addendWords[0] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((addendWords[1] & 0xffffffffL) + (preProdD1 & 0xffffffffL));
		addendWords[1] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((addendWords[2] & 0xffffffffL) + (preProdD2 & 0xffffffffL));
		addendWords[2] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((preProdD3 & 0xffffffffL) + (addendWords[3] & 0xffffffffL));
		addendWords[3] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32) + ((addendWords[4] & 0xffffffffL) + (preProdD4 & 0xffffffffL));
		addendWords[4] = (int) longIntermediate;

		// A carry out of addend word 5 is dropped.
		addendWords[5] = (int) ((longIntermediate >>> 32) + (addendWords[5] & 0xffffffffL));

		return addend;
	}

	@Override
	public final MultiWordInteger addAndShiftDown(MultiWordInteger summand2) {
		return addWide(summand2);
	}

	@Override
	public final MultiWordInteger multiplyThis(FieldOperand rhs) {
		return multiplySelf(rhs);
	}

	@Override
	public final MultiWordInteger shiftLeft(int bits) {
		return shiftLeftFull(bits);
	}

	@Override
	public final MultiWordInteger addLowAndShiftDown(MultiWordInteger addend) {
		return addInPlace(addend);
	}

	@Override
	public final MultiWordInteger multiplyOutOfPlace(FieldOperand factor) {
		return multiplyCopy(factor);
	}

	@Override
	public final MultiWordInteger addOutOfPlace(MultiWordInteger addend) {
		return addNew(addend);
	}

	public final SixWordFieldElement multiplySelf(FieldOperand rhs) {
		// multiplyInto writes into a new array, so this may be both the target and a factor.
		return multiplyInto(this, this, (SixWordFieldElement) rhs);
	}

	@Override
	public final Object clone() {
		// The clone therefore also drops the top word.
		return copyLow5();
	}

	@Override
	public final int compareTo(Object o) {
		return compareMagnitude((MultiWordInteger) o);
	}

	@Override
	public final MultiWordInteger square() {
		return squareSelf();
	}

	@Override
	public final MultiWordInteger addToThis(MultiWordInteger addend) {
		return addSelf(addend);
	}

	public final SixWordFieldElement multiplyCopy(FieldOperand rhs) {
		return multiplyInto(new SixWordFieldElement(), this, (SixWordFieldElement) rhs);
	}

	@Override
	public final MultiWordInteger squareOutOfPlace() {
		return squareIntoNew();
	}

	@Override
	public final MultiWordInteger shiftLeftThis(int bits) {
		return shiftLeftSelf(bits);
	}

	@Override
	public final MultiWordInteger subtractFromThis(MultiWordInteger subtrahend) {
		return subtractSelf(subtrahend);
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof SixWordFieldElement)) {
			return false;
		}
		// Only the lower five words are compared, so elements that differ only in word 5 are
		// equal.
		int[] otherWords = ((SixWordFieldElement) o).words;
		return this.words[0] == otherWords[0] && this.words[1] == otherWords[1] && this.words[2] == otherWords[2]
				&& this.words[3] == otherWords[3] && this.words[4] == otherWords[4];
	}

	@Override
	public final int computeWordCount() {
		return 6;
	}

	@Override
	public final MultiWordInteger shiftLeftOutOfPlace(int destWordCount) {
		return shiftLeftNew(destWordCount);
	}

	@Override
	public final MultiWordInteger subtractOutOfPlace(MultiWordInteger subtrahend) {
		return subtractIntoNew(subtrahend);
	}

	/**
	 * All six words take part here, while equals, isZero and isOne look only at the lower five;
	 * this is the ordering that is inconsistent with equals.
	 */
	@Override
	public final int compareMagnitude(MultiWordInteger other) {
		// unsigned comparison, starting with the most significant word
		for (int i = 5; i >= 0; i--) {
			// Flipping the sign bit maps unsigned order onto signed int order. For example,
			// 0xffffffff becomes 0x7fffffff and sorts above 0x00000001, which becomes 0x80000001.
			int thisWord = this.words[i] ^ 0x80000000;
			int otherWord = other.words[i] ^ 0x80000000;
			if (thisWord < otherWord) {
				return -1;
			}
			if (thisWord > otherWord) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public final MultiWordInteger shiftRight(int bits) {
		return shiftRightBits(bits);
	}

	@Override
	public final boolean isOne() {
		// Word 5 is ignored here, as in isZero and equals.
		return words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0;
	}

	/**
	 * Returns the 32 bits starting at the given bit index if it lies in the fifth word, otherwise the top word.
	 */
	@Override
	public final int getWord(int bitIndex) {
		int word;
		// Only an index inside word 4, which is 128 to 159, takes the shifted path; any other
		// index returns word 5 unchanged.
		if (bitIndex >>> 5 != 4) {
			word = words[5];
		} else {
			int bitOffset = bitIndex & 0x1f;
			// For example, bitIndex 136 gives offset 8, so the result is words[4] >>> 8 with the
			// low 8 bits of words[5] placed on top.
			int highPart = bitOffset == 0 ? 0 : words[5] << 32 - bitOffset;
			word = words[4] >>> bitOffset | highPart;
		}
		return word;
	}

	/**
	 * Adds two ten word values and keeps the words above the fifth one in this element.
	 */
	public final SixWordFieldElement addWide(MultiWordInteger summand2) {
		// Both values need ten words. The sum of the low five words is used only for its carry.
		// Words 5 to 9 plus that carry become words 0 to 4, and the final carry becomes word 5, so
		// the result is the sum shifted right by 160 bits. Words 6 to 9 keep their old content.
		int[] wordsOfAddend = summand2.words;

		long longIntermediate = 0L;
		longIntermediate = longIntermediate + ((this.words[0] & 0xffffffffL) + (wordsOfAddend[0] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[1] & 0xffffffffL) + (wordsOfAddend[1] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[2] & 0xffffffffL) + (wordsOfAddend[2] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[3] & 0xffffffffL) + (wordsOfAddend[3] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[4] & 0xffffffffL) + (wordsOfAddend[4] & 0xffffffffL));

		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[5] & 0xffffffffL) + (wordsOfAddend[5] & 0xffffffffL));
		// Word 0 can be overwritten here because words 0 to 4 were already read for the carry.
		this.words[0] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[6] & 0xffffffffL) + (wordsOfAddend[6] & 0xffffffffL));
		this.words[1] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[7] & 0xffffffffL) + (wordsOfAddend[7] & 0xffffffffL));
		this.words[2] = (int) longIntermediate;

		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[8] & 0xffffffffL) + (wordsOfAddend[8] & 0xffffffffL));

		this.words[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[9] & 0xffffffffL) + (wordsOfAddend[9] & 0xffffffffL));
		this.words[4] = (int) longIntermediate;
		this.words[5] = (int) (longIntermediate >>> 32);

		return this;
	}

	@Override
	public final boolean isZero() {
		return words[0] == 0 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0;
	}

	/**
	 * Adds the lower five words of the addend to this ten word value and keeps the words above the fifth one.
	 */
	public final SixWordFieldElement addInPlace(MultiWordInteger addend) {
		// This works like addWide, but only words 0 to 4 of the addend contribute, and only
		// through the carry into word 5. This element needs ten words.
		int[] wordsOfAddend = addend.words;

		long longIntermediate = 0L;

		longIntermediate = longIntermediate + ((this.words[0] & 0xffffffffL) + (wordsOfAddend[0] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[1] & 0xffffffffL) + (wordsOfAddend[1] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[2] & 0xffffffffL) + (wordsOfAddend[2] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[3] & 0xffffffffL) + (wordsOfAddend[3] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32)
				+ ((this.words[4] & 0xffffffffL) + (wordsOfAddend[4] & 0xffffffffL));
		longIntermediate = (longIntermediate >>> 32) + (this.words[5] & 0xffffffffL);
		this.words[0] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (this.words[6] & 0xffffffffL);
		this.words[1] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (this.words[7] & 0xffffffffL);
		this.words[2] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (this.words[8] & 0xffffffffL);
		this.words[3] = (int) longIntermediate;
		longIntermediate = (longIntermediate >>> 32) + (this.words[9] & 0xffffffffL);
		this.words[4] = (int) longIntermediate;
		this.words[5] = (int) (longIntermediate >>> 32);

		return this;
	}

	public final SixWordFieldElement shiftLeftSelf(int bits) {
		return shiftLeftInto(this, this, bits);
	}

	public final SixWordFieldElement addNew(MultiWordInteger addend) {
		SixWordFieldElement addRHS = new SixWordFieldElement(new int[6]);
		return addInto(addRHS, this, addend);
	}

	@Override
	public final MultiWordInteger doubleThis() {
		return doubleInPlace();
	}

	public final SixWordFieldElement shiftLeftNew(int bits) {
		return shiftLeftInto(new SixWordFieldElement(new int[6]), this, bits);
	}

	public final SixWordFieldElement addSelf(MultiWordInteger addend) {
		return addInto(this, this, addend);
	}

	@Override
	public final MultiWordInteger doubleOutOfPlace() {
		return doubleNew();
	}

	/**
	 * Shifts this value left by the given number of bits within a ten word storage.
	 */
	public final SixWordFieldElement shiftLeftFull(int bits) {
		int wordShift = bits >>> 5;
		int bitShift = INDEX_MASK & bits;
		// Words 6 to 9 are cleared first so that everything above the shifted value reads as zero.
		// The array must have ten words and wordShift may be at most 4. For example, bits 40 gives
		// wordShift 1 and moves word 4 into words 5 and 6.
		this.words[9] = 0;
		this.words[8] = 0;
		this.words[7] = 0;
		this.words[6] = 0;
		if (bitShift > 0) {
			int invBitShift = 32 - bitShift;
			// Writing from the top down reads each source word before a lower target overwrites
			// it.
			this.words[wordShift + 5] = this.words[4] >>> invBitShift;
			this.words[wordShift + 4] = this.words[4] << bitShift | this.words[3] >>> invBitShift;
			this.words[wordShift + 3] = this.words[3] << bitShift | this.words[2] >>> invBitShift;
			this.words[wordShift + 2] = this.words[2] << bitShift | this.words[1] >>> invBitShift;
			this.words[wordShift + 1] = this.words[1] << bitShift | this.words[0] >>> invBitShift;
			this.words[wordShift] = this.words[0] << bitShift;
		} else {
			// With no bit offset, the words are moved whole, and word wordShift+5 keeps what the
			// clearing or the old word 5 left there.
			this.words[wordShift + 4] = this.words[4];
			this.words[wordShift + 3] = this.words[3];
			this.words[wordShift + 2] = this.words[2];
			this.words[wordShift + 1] = this.words[1];
			this.words[wordShift + 0] = this.words[0];
		}
		// Words vacated below the shift become zero.
		for (int i = 0; i < wordShift; i++) {
			this.words[i] = 0;
		}
		return this;
	}

	public final SixWordFieldElement subtractSelf(MultiWordInteger subtrahend) {
		return subtractInto(this, this, subtrahend);
	}

	@Override
	public final MultiWordInteger shiftUpOneWord() {
		return shiftLeftWord();
	}

	public final SixWordFieldElement shiftRightBits(int bits) {
		// Going from low to high reads each higher word before it changes. bits must be 1 to 31.
		int invBits = 32 - (INDEX_MASK & bits);
		this.words[0] = this.words[0] >>> bits | this.words[1] << invBits;
		this.words[1] = this.words[1] >>> bits | this.words[2] << invBits;
		this.words[2] = this.words[2] >>> bits | this.words[3] << invBits;
		this.words[3] = this.words[3] >>> bits | this.words[4] << invBits;
		this.words[4] = this.words[4] >>> bits | this.words[5] << invBits;
		this.words[5] >>>= bits;
		return this;
	}

	public final SixWordFieldElement subtractIntoNew(MultiWordInteger subtrahend) {
		return subtractInto(new SixWordFieldElement(new int[6]), this, subtrahend);
	}

	@Override
	public final MultiWordInteger halveThis() {
		return shiftRightOneBit();
	}

	@Override
	public final MultiWordInteger shiftDownOneWord() {
		return shiftRightWord();
	}

	@Override
	public final MultiWordInteger highWordValue() {
		return topWordElement();
	}

	@Override
	public final MultiWordInteger upperHalfValue() {
		return copyHigh5();
	}

	@Override
	public final MultiWordInteger copy() {
		return copyLow5();
	}

	public final SixWordFieldElement squareSelf() {
		return squareInto(this, this);
	}

	public final SixWordFieldElement squareIntoNew() {
		SixWordFieldElement dest = new SixWordFieldElement();
		return squareInto(dest, this);
	}

	public final SixWordFieldElement doubleInPlace() {
		return doubleInto(this, this);
	}

	public final SixWordFieldElement doubleNew() {
		SixWordFieldElement doubledRSH = new SixWordFieldElement(new int[6]);
		return doubleInto(doubledRSH, this);
	}

	public final SixWordFieldElement shiftLeftWord() {
		// The old word 5 is lost. Copying from the top keeps each word until it has moved up.
		this.words[5] = this.words[4];
		this.words[4] = this.words[3];
		this.words[3] = this.words[2];
		this.words[2] = this.words[1];
		this.words[1] = this.words[0];
		this.words[0] = 0;
		return this;
	}

	public final SixWordFieldElement shiftRightOneBit() {
		// Going from low to high, bit 0 of each higher word drops into bit 31 of the word below,
		// and word 5 fills with a zero.
		this.words[0] = this.words[0] >>> 1 | this.words[1] << 31;
		this.words[1] = this.words[1] >>> 1 | this.words[2] << 31;
		this.words[2] = this.words[2] >>> 1 | this.words[3] << 31;
		this.words[3] = this.words[3] >>> 1 | this.words[4] << 31;
		this.words[4] = this.words[4] >>> 1 | this.words[5] << 31;
		this.words[5] >>>= 1;

		return this;
	}

	/**
	 * Copies the five words starting at the sixth word into a new field element.
	 */
	public final SixWordFieldElement copyHigh5() {
		// The source needs ten words, and word 5 of the copy is zero.
		int[] high5words = new int[6];
		System.arraycopy(words, 5, high5words, 0, 5);
		return new SixWordFieldElement(high5words);
	}

}
