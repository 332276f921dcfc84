/*
 * Fixed-width unsigned arithmetic on little-endian arrays of 32-bit words, with word 0 least
 * significant: eight words hold a value, while multiplying and squaring leave a 14-word product in
 * a fresh array that the wide add, upper-half extraction and wide shift then read. Each public
 * override forwards to a named helper, and the static into-helpers take an output element that may
 * be the same object as an input, so in-place and copying forms share one routine. Copies zero
 * word 7, and equality and the zero and one tests skip it, treating it as a carry word. Operands
 * must be Element256 or share its word layout, since helpers index the other value's words array
 * directly and multiply casts to this class.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Element256
extends MultiWordInteger{

	/**
	 * Leaves words unassigned; only productNew and squareCopy use it, and in both multiplyInto
	 * replaces words with its own 14-word array before the element is returned.
	 */
	private Element256(){}

	/**
	 * A zero BigInteger gets an eight-word zero array directly; any other value goes through its
	 * two's-complement byte form from toByteArray into wordsFromBytes.
	 */
	Element256(BigInteger integer){
		words = integer.signum() != 0 ? wordsFromBytes(integer.toByteArray()) : new int[8];
	}

	Element256(byte[] bytes){
		words = wordsFromBytes(bytes);
	}

	/**
	 * Keeps the caller's array itself, so later in-place operations on this element write into
	 * that array and changes to the array show up here.
	 */
	Element256(int[] arr){
		words = arr;
	}

	@Override
	public final MultiWordInteger doubleThis() {
		return this.doubleInPlace();
	}

	@Override
	public final MultiWordInteger subtractFromThis(MultiWordInteger that) {
		return this.subtractInPlace(that);
	}

	@Override
	public final MultiWordInteger halveThis() {
		return this.halveInPlace();
	}

	@Override
	public final MultiWordInteger multiplyOutOfPlace(FieldOperand that) {
		// The cast inside productNew throws ClassCastException when that is another FieldOperand
		// type; the product comes back as a new element holding 14 words.
		return this.productNew(that);
	}

	@Override
	public final MultiWordInteger addAndShiftDown(MultiWordInteger that) {
		// Both this and that must carry 14-word arrays, as left by a multiply or square, because
		// addWide reads indices up to 13.
		return this.addWide(that);
	}

	@Override
	public final MultiWordInteger copy() {
		// The copy keeps words 0 to 6 only; its word 7 is zero.
		return this.copy8();
	}

	@Override
	public final MultiWordInteger addLowAndShiftDown(MultiWordInteger that) {
		return this.addTruncated(that);
	}

	@Override
	public final MultiWordInteger upperHalfValue() {
		return this.extractUpperHalf();
	}

	@Override
	public final MultiWordInteger square() {
		return this.squareInPlace();
	}

	@Override
	public final int getWord(int i) {
		// When i >>> 5 is not 6 the result is word 7 unchanged. When it is 6, the 32 bits starting
		// at bit i are assembled from words 6 and 7; a zero offset returns word 6 alone because
		// Java would take a shift by 32 as a shift by 0. Example: i = 200 gives offset 8 and
		// (words[7] << 24) | (words[6] >>> 8).
		return (i >>> 5) != 6 ? 
				words[7] :
					(i & 31) == 0 ? words[6] :
					((words[7] << (32 - (i & 31))) | (words[6] >>> (i & 31)));
	}

	@Override
	public final MultiWordInteger shiftRight(int by) {
		return this.shiftRightInPlace(by);
	}

	@Override
	public final MultiWordInteger shiftLeft(int by) {
		return this.shiftLeftWide(by);
	}

	@Override
	public final MultiWordInteger multiplyThis(FieldOperand that) {
		return this.multiplyInPlace(that);
	}

	@Override
	public final MultiWordInteger addOutOfPlace(MultiWordInteger that) {
		return this.sumNew(that);
	}

	@Override
	public final int compareMagnitude(MultiWordInteger that) {
		// XOR with Integer.MIN_VALUE flips the sign bit so signed comparison orders words as
		// unsigned: 0xFFFFFFFF becomes the largest int and 0 the smallest. Words are compared from
		// 7 down to 0 and the first differing word decides; the result stays -1 unless a greater
		// word sets 1, or all eight words match and it becomes 0.
		int w0 = this.words[7] ^ Integer.MIN_VALUE;
		int w1 = that.words[7] ^ Integer.MIN_VALUE;
		int lResult = -1;
		
		if(w0 >= w1){
			if(w0 > w1){
				lResult = 1;
			}else{
				if((w0 = this.words[6] ^ Integer.MIN_VALUE) >= (w1 = that.words[6] ^ Integer.MIN_VALUE)){
					if(w0 > w1){
						lResult = 1;
					}else{
						if((w0 = this.words[5] ^ Integer.MIN_VALUE) >= (w1 = that.words[5] ^ Integer.MIN_VALUE)){
							if(w0 > w1){
								lResult = 1;
							}else{
								if((w0 = this.words[4] ^ Integer.MIN_VALUE) >= (w1 = that.words[4] ^ Integer.MIN_VALUE)){
									if(w0 > w1){
										lResult = 1;
									}else{
										if((w0 = this.words[3] ^ Integer.MIN_VALUE) >= (w1 = that.words[3] ^ Integer.MIN_VALUE)){
											if(w0 > w1){
												lResult = 1;
											}else{
												if((w0 = this.words[2] ^ Integer.MIN_VALUE) >= (w1 = that.words[2] ^ Integer.MIN_VALUE)){
													if(w0 > w1){
														lResult = 1;
													}else{
														if((w0 = this.words[1] ^ Integer.MIN_VALUE) >= (w1 = that.words[1] ^ Integer.MIN_VALUE)){
															if(w0 > w1){
																lResult = 1;
															}else{
																if((w0 = this.words[0] ^ Integer.MIN_VALUE) >= (w1 = that.words[0] ^ Integer.MIN_VALUE)){
																	lResult = w0 > w1 ? 1 : 0;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return lResult;
	}

	@Override
	public final MultiWordInteger shiftLeftOutOfPlace(int by) {
		return this.shiftLeftCopy(by);
	}

	@Override
	public final MultiWordInteger squareOutOfPlace() {
		return this.squareCopy();
	}

	@Override
	public final boolean isOne() {
		// Only words 0 to 6 are tested, so a nonzero word 7 does not stop the value from counting
		// as one.
		return words[0] == 1 
				&& words[1] == 0
				&& words[2] == 0
				&& words[3] == 0
				&& words[4] == 0
				&& words[5] == 0
				&& words[6] == 0;
	}

	@Override
	public final boolean isZero() {
		// As in isOne, word 7 is ignored; a value whose only set bits lie in word 7 counts as
		// zero.
		return words[0] == 0 
				&& words[1] == 0
				&& words[2] == 0
				&& words[3] == 0
				&& words[4] == 0
				&& words[5] == 0
				&& words[6] == 0;
	}

	@Override
	public final int computeWordCount() {
		// Reports 8 even after a multiply has left a 14-word array in words.
		return 8;
	}

	@Override
	public final int compareTo(Object that) {
		// Throws ClassCastException for an argument that is not a MultiWordInteger; the ordering
		// is the full eight-word unsigned comparison, which unlike equals includes word 7.
		return this.compareMagnitude(((MultiWordInteger)that));
	}

	@Override
	public final Object clone() {
		// Returns an Element256 whose word 7 is zero, because copy8 copies seven words.
		return this.copy8();
	}

	@Override
	public final MultiWordInteger shiftLeftThis(int times) {
		return this.shiftLeftInPlace(times);
	}

	@Override
	public final MultiWordInteger addToThis(MultiWordInteger that) {
		return this.addInPlace(that);
	}

	@Override
	public final MultiWordInteger doubleOutOfPlace() {
		return this.doubledCopy();
	}

	@Override
	public final MultiWordInteger shiftUpOneWord() {
		// Multiplies by 2^32 within eight words; the previous word 7 is discarded.
		return this.shiftWordsUpInPlace();
	}

	@Override
	public final MultiWordInteger shiftDownOneWord() {
		// Divides by 2^32 and drops word 0, but also clears word 7, so the old word 7 is lost
		// rather than moved down into word 6.
		return this.shiftWordsDownInPlace();
	}

	@Override
	public final boolean equals(Object that) {
		// Any object that is not an Element256, null included, gives false.
		if (!(that instanceof Element256)) {
			return false;
		}
		// Word 7 is not compared.
		int[] other = ((Element256)that).words;
		return words[0] == other[0] 
				&& words[1] == other[1] 
						&& words[2] == other[2] 
								&& words[3] == other[3] 
										&& words[4] == other[4] 
												&& words[5] == other[5] 
														&& words[6] == other[6];
	}

	/**
	 * Computes this times (that + 2^32) over words 0 to 6 as a nine-word value, adds its low seven
	 * words into addTo words 0 to 6 with the carry running into addTo word 7, and leaves the top
	 * two words in this element. Each partial sum adds word k-1 once more at position k, which
	 * supplies the 2^32 term. Example: this = 1, that = 3 gives i0 = 3, i1 = 1 and all else zero,
	 * that is 3 + 2^32.
	 */
	@Override
	public final MultiWordInteger addScaled(long that, MultiWordInteger addTo){
		// Becomes this element's array; only entries 0 and 1 are written, the rest stay zero.
		int[] high = new int[7];
		int[] arr1 = addTo.words;
		
		int i0, i1, i2, i3, i4, i5, i6;
		long l0 = this.words[0] & 0xffffffffL,
			 l1 = this.words[1] & 0xffffffffL,
			 l2 = this.words[2] & 0xffffffffL,
			 l3 = this.words[3] & 0xffffffffL,
			 l4 = this.words[4] & 0xffffffffL,
			 l5 = this.words[5] & 0xffffffffL,
			 l6 = this.words[6] & 0xffffffffL,
			 theHalf0  = l0 * that,
			 upper0    = l0 + l1 * that + (theHalf0 >>> 32);
		
		// Each i_k keeps the low 32 bits of word k times that, plus word k-1 and the carry;
		// shifting upper0 right by 32 before the next step passes its high half on as the carry.
		i0 = (int)theHalf0;
		i1 = (int)(upper0);
		upper0 >>>= 32;
		upper0 += (l1 + l2 * that);
		i2 = (int)(upper0);
		upper0 >>>= 32;
		upper0 += (l2 + l3 * that);
		i3 = (int)(upper0);
		upper0 >>>= 32;
		upper0 += (l4 * that + l3);
		i4 = (int)(upper0);
		upper0 >>>= 32;
		upper0 += (l5 * that + l4);
		i5 = (int)(upper0);
		upper0 >>>= 32;
		upper0 += (l6 * that + l5);
		i6 = (int)(upper0);
		upper0 >>>= 32;
		// After word 6 the remaining carry plus word 6 itself forms the top 64 bits, split into
		// high[0] and high[1].
		upper0 += l6; 
		
		high[0] = (int)(upper0);
		high[1] = (int)(upper0 >>> 32);
		
		// arr1 was read before this assignment, so the sums below go into addTo's original array
		// even when addTo is this element.
		words = high;
		
		// Ripple add of i0 to i6 into addTo; a carry past word 7 is dropped at the int cast.
		upper0 = (arr1[0] & 0xffffffffL) + (i0 & 0xffffffffL);
		arr1[0] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (arr1[1] & 0xffffffffL) + (i1 & 0xffffffffL);
		arr1[1] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (arr1[2] & 0xffffffffL) + (i2 & 0xffffffffL);
		arr1[2] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (i3 & 0xffffffffL) + (arr1[3] & 0xffffffffL);
		arr1[3] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (arr1[4] & 0xffffffffL) + (i4 & 0xffffffffL);
		arr1[4] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (arr1[5] & 0xffffffffL) + (i5 & 0xffffffffL);
		arr1[5] = (int)upper0;
		upper0 >>>= 32;
		upper0 += (arr1[6] & 0xffffffffL) + (i6 & 0xffffffffL);
		arr1[6] = (int)upper0;
		upper0 >>>= 32;
		upper0 += arr1[7] & 0xffffffffL; 
		arr1[7] = (int)upper0;
		return addTo;
	}

	@Override
	public final MultiWordInteger subtractOutOfPlace(MultiWordInteger that) {
		return this.subtractNew(that);
	}

	@Override
	public final MultiWordInteger highWordValue() {
		return this.extractHighWord();
	}

	/**
	 * multiplyInto builds the product in a local buffer and assigns out.words only at the end, so
	 * using this as both output and input gives the same product as productNew.
	 */
	public final Element256 multiplyInPlace(FieldOperand that) {
		return multiplyInto(this, this, (Element256)that);
	}

	public final Element256 productNew(FieldOperand that) {
		return multiplyInto(new Element256(), this, (Element256)that);
	}

	// adds the upper halves of two 14-word values into the lower 8 words,
	// keeping the carry out of the lower halves
	public final Element256 addWide(MultiWordInteger that) {
		// that must also hold 14 words. The sum of the two low halves is discarded except for its
		// carry of 0 or 1, which enters the upper-half addition at word 7; for example, low halves
		// summing to exactly 2^224 give carry 1. Words 8 to 13 of this keep their earlier
		// contents.
		int[] arr = that.words;
		long carry = ((words[0] & 0xffffffffL) + (arr[0] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[1] & 0xffffffffL) + (arr[1] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[2] & 0xffffffffL) + (arr[2] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[3] & 0xffffffffL) + (arr[3] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[4] & 0xffffffffL) + (arr[4] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[5] & 0xffffffffL) + (arr[5] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[6] & 0xffffffffL) + (arr[6] & 0xffffffffL)) >>> 32;
		long sum = carry + (words[7] & 0xffffffffL) + (arr[7] & 0xffffffffL);
		words[0] = (int)sum;
		sum = (sum >>> 32) + (words[8] & 0xffffffffL) + (arr[8] & 0xffffffffL);
		words[1] = (int)sum;
		sum = (sum >>> 32) + (words[9] & 0xffffffffL) + (arr[9] & 0xffffffffL);
		words[2] = (int)sum;
		sum = (sum >>> 32) + (words[10] & 0xffffffffL) + (arr[10] & 0xffffffffL);
		words[3] = (int)sum;
		sum = (sum >>> 32) + (words[11] & 0xffffffffL) + (arr[11] & 0xffffffffL);
		words[4] = (int)sum;
		sum = (sum >>> 32) + (words[12] & 0xffffffffL) + (arr[12] & 0xffffffffL);
		words[5] = (int)sum;
		sum = (sum >>> 32) + (words[13] & 0xffffffffL) + (arr[13] & 0xffffffffL);
		words[6] = (int)sum;
		// Word 7 receives only the final carry, so the result is at most one bit wider than seven
		// words.
		words[7] = (int)(sum >>> 32);
		return this;
	}

	// moves the upper half of this 14-word value into the lower 8 words,
	// keeping only the carry out of the sum of both lower halves
	public final Element256 addTruncated(MultiWordInteger that) {
		int[] arr = that.words;
		// Unlike addWide, the words of that above index 6 are never read, so that contributes only
		// through the carry out of words 0 to 6 and may be an eight-word value.
		long carry = ((words[0] & 0xffffffffL) + (arr[0] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[1] & 0xffffffffL) + (arr[1] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[2] & 0xffffffffL) + (arr[2] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[3] & 0xffffffffL) + (arr[3] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[4] & 0xffffffffL) + (arr[4] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[5] & 0xffffffffL) + (arr[5] & 0xffffffffL)) >>> 32;
		carry = (carry + (words[6] & 0xffffffffL) + (arr[6] & 0xffffffffL)) >>> 32;
		long sum = carry + (words[7] & 0xffffffffL);
		words[0] = (int)sum;
		sum = (sum >>> 32) + (words[8] & 0xffffffffL);
		words[1] = (int)sum;
		sum = (sum >>> 32) + (words[9] & 0xffffffffL);
		words[2] = (int)sum;
		sum = (sum >>> 32) + (words[10] & 0xffffffffL);
		words[3] = (int)sum;
		sum = (sum >>> 32) + (words[11] & 0xffffffffL);
		words[4] = (int)sum;
		sum = (sum >>> 32) + (words[12] & 0xffffffffL);
		words[5] = (int)sum;
		sum = (sum >>> 32) + (words[13] & 0xffffffffL);
		words[6] = (int)sum;
		words[7] = (int)(sum >>> 32);
		return this;
	}

	public final Element256 extractHighWord(){
		// Places word 7 alone into word 0 of a new eight-word element, which is the value divided
		// by 2^224.
		int[] arr = new int[8];
		arr[0] = words[7];
		return new Element256(arr);
	}

	public final Element256 extractUpperHalf() {
		// Requires at least 14 words; copies words 7 to 13 into words 0 to 6 of a new element,
		// giving the value divided by 2^224 with word 7 zero.
		int[] arr1 = new int[8];
		System.arraycopy(words, 7, arr1, 0, 7);
		return new Element256(arr1);
	}

	public final Element256 halveInPlace() {
		int i0, i1;
		// Shifts all eight words right by one bit: each word takes the low bit of the word above
		// as its top bit, word 7's low bit moves into word 6, and bit 0 of word 0 is dropped, so
		// an odd value rounds down.
		i0 = (i1 = words[0]) >>> 1;
		words[0] = (i0 | (words[1] << 31));
		i0 = (i1 = words[1]) >>> 1;
		words[1] = (i0 | (words[2] << 31));
		i0 = (i1 = words[2]) >>> 1;
		words[2] = (i0 | (words[3] << 31));
		i0 = (i1 = words[3]) >>> 1;
		words[3] = (i0 | (words[4] << 31));
		i0 = (i1 = words[4]) >>> 1;
		words[4] = (i0 | (words[5] << 31));
		i0 = (i1 = words[5]) >>> 1;
		words[5] = (i0 | (words[6] << 31));
		i0 = (i1 = words[6]) >>> 1;
		words[6] = (i0 | (i1 = words[7]) << 31);
		words[7] = i0 = (i1 >>> 1);
		
		return this;
	}
	
	public final Element256 copy8() {
		int[] arr1 = new int[8];
		System.arraycopy(words, 0, arr1, 0, 7);
		return new Element256(arr1);
	}

	public final Element256 shiftLeftCopy(final int by) {
		return shiftLeftInto(new Element256(new int[8]), this, by);
	}

	public final Element256 squareInPlace() {
		return squareInto(this, this);
	}
	
	public final Element256 addInPlace(MultiWordInteger that) {
		return addInto(this, this, that);
	}

	public final Element256 sumNew(MultiWordInteger that) {
		return addInto(new Element256(new int[8]), this, that);
	}

	public final Element256 doubledCopy() {
		return doubleInto(new Element256(new int[8]), this);
	}

	public final Element256 shiftWordsDownInPlace() {
		words[0] = words[1];
		words[1] = words[2];
		words[2] = words[3];
		words[3] = words[4];
		words[4] = words[5];
		words[5] = words[6];
		words[6] = 0;
		words[7] = 0;
		return this;
	}

	public final Element256 doubleInPlace() {
		return doubleInto(this, this);
	}

	public final Element256 subtractInPlace(MultiWordInteger that) {
		return subtractInto(this, this, that);
	}

	public final Element256 shiftWordsUpInPlace() {
		words[7] = words[6];
		words[6] = words[5];
		words[5] = words[4];
		words[4] = words[3];
		words[3] = words[2];
		words[2] = words[1];
		words[1] = words[0];
		words[0] = 0;
		return this;
	}

	public final Element256 squareCopy() {
		return squareInto(new Element256(), this);
	}

	public final Element256 shiftLeftInPlace(int by) {
		return shiftLeftInto(this, this, by);
	}

	public final Element256 shiftRightInPlace(int by) {
		// The bit offset used for back is selected with INDEX_MASK. Words are rewritten upward
		// from word 0, so each word is read as its lower neighbour's source before it is
		// overwritten; word 7 is filled with zeros from the top.
		int back = 32 - (INDEX_MASK & by);
		words[0] = (words[0] >>> by) | (words[1] << back);
		words[1] = (words[1] >>> by) | (words[2] << back);
		words[2] = (words[2] >>> by) | (words[3] << back);
		words[3] = (words[3] >>> by) | (words[4] << back);
		words[4] = (words[4] >>> by) | (words[5] << back);
		words[5] = (words[5] >>> by) | (words[6] << back);
		words[6] = (words[6] >>> by) | (words[7] << back);
		words[7] >>>= by;
		return this;
	}

	// shifts within the 14-word buffer, clearing the upper words first
	public final Element256 shiftLeftWide(int by) {
		// by is split into a whole-word offset i1o = by >>> 5 and a bit offset i1 taken with
		// INDEX_MASK; by = 40, for example, gives i1o = 1. Only words 0 to 6 are shifted, so the
		// old word 7 is overwritten and not carried along.
		int i0, i1 = (i0 = by) & INDEX_MASK, i1o = (i0 >>> 5);
		// The array must have 14 words. Clearing words 8 to 13 first leaves every word above the
		// shifted value zero, since the branches below write no higher than index 7 + i1o.
		words[13] = 0;
		words[12] = 0;
		words[11] = 0;
		words[10] = 0;
		words[9] = 0;
		words[8] = 0;
		
		// A nonzero bit offset pulls bits across word boundaries; the zero case copies whole words
		// because a shift by 32 would act as a shift by 0. Writing from the top down reads each
		// source word before any write reaches it.
		if(i1 > 0){
			int i1c = 32 - i1;
			words[7 + i1o] = words[6] >>> i1c;
			words[6 + i1o] 	  = (words[6] << i1) | (words[5] >>> i1c);
			words[5 + i1o] 	  = (words[5] << i1) | (words[4] >>> i1c);
			words[4 + i1o] 	  = (words[4] << i1) | (words[3] >>> i1c);
			words[3 + i1o] 	  = (words[3] << i1) | (words[2] >>> i1c);
			words[2 + i1o]       = (words[2] << i1) | (words[1] >>> i1c);
			words[1 + i1o] 	  = (words[1] << i1) | (words[0] >>> i1c);
			words[0 + i1o] = (words[0] << i1);
		}else{
			words[6 + i1o] = words[6];
			words[5 + i1o] = words[5];
			words[4 + i1o] = words[4];
			words[3 + i1o] = words[3];
			words[2 + i1o] = words[2];
			words[1 + i1o] = words[1];
			words[0 + i1o] = words[0];
		}
		
		// The i1o lowest words, vacated by the word offset, are zeroed.
		while(--i1o >= 0){
			words[i1o] = 0;
		}
		
		return this;
	}
	
	public final Element256 subtractNew(MultiWordInteger that){
		return subtractInto(new Element256(new int[8]), this, that);
	}

	static final Element256 squareInto(Element256 out, Element256 that){
		// Squaring is a multiply of the value by itself, so the result holds 14 words.
		return multiplyInto(out, that, that);
	}

	private static Element256 addInto(Element256 out, MultiWordInteger left, MultiWordInteger right){
		int[] arr1 = out.words;
		int[] arr2 = left.words;
		int[] arr3 = right.words;

		// Ripple-carry add of all eight words: each step sums two zero-extended words and the
		// previous carry in a long, keeps the low 32 bits and passes the high part on. out may be
		// left or right, since each index is read before it is written. A carry out of word 7 is
		// dropped.
		long upper = (arr2[0] & 0xffffffffL) + (arr3[0] & 0xffffffffL);
		arr1[0] = (int)upper;
		upper = (upper >>> 32) + (arr2[1] & 0xffffffffL) + (arr3[1] & 0xffffffffL);
		arr1[1] = (int)upper;
		upper = (upper >>> 32) + (arr2[2] & 0xffffffffL) + (arr3[2] & 0xffffffffL);
		arr1[2] = (int)upper;
		upper = (upper >>> 32) + (arr2[3] & 0xffffffffL) + (arr3[3] & 0xffffffffL);
		arr1[3] = (int)upper;
		upper = (upper >>> 32) + (arr2[4] & 0xffffffffL) + (arr3[4] & 0xffffffffL);
		arr1[4] = (int)upper;
		upper = (upper >>> 32) + (arr2[5] & 0xffffffffL) + (arr3[5] & 0xffffffffL);
		arr1[5] = (int)upper;
		upper = (upper >>> 32) + (arr2[6] & 0xffffffffL) + (arr3[6] & 0xffffffffL);
		arr1[6] = (int)upper;
		arr1[7] = (int)((upper >>> 32) + (arr2[7] & 0xffffffffL) + (arr3[7] & 0xffffffffL));
		return out;
	}

	private static Element256 shiftLeftInto(Element256 out, Element256 in, int by){
		int[] arr0 = in.words;
		int[] arr1 = out.words;
		// Shifts words 0 to 6 left by by bits into eight words, word 7 taking the bits pushed out
		// of word 6; the input's word 7 is not used. For by = 4, word 7 becomes word 6 >>> 28.
		// Writing from word 7 down lets out be in.
		int back = 32 - by;
		arr1[7] = arr0[6] >>> back;
		arr1[6] = (arr0[6] << by) | (arr0[5] >>> back);
		arr1[5] = (arr0[5] << by) | (arr0[4] >>> back);
		arr1[4] = (arr0[4] << by) | (arr0[3] >>> back);
		arr1[3] = (arr0[3] << by) | (arr0[2] >>> back);
		arr1[2] = (arr0[2] << by) | (arr0[1] >>> back);
		arr1[1] = (arr0[1] << by) | (arr0[0] >>> back);
		arr1[0] = arr0[0] << by;
		return out;
	}
	
	private static Element256 doubleInto(Element256 out, Element256 in){
		final int[] arr0, arr1;
		int i0;

		arr0 = in.words;
		arr1 = out.words;
		// A left shift by one: word 7 becomes the top bit of word 6 and the input's word 7 is
		// ignored; writing downward lets out be in.
		arr1[7] = (i0 = arr0[6]) >>> 31;
		arr1[6] = (i0 << 1) | (arr0[5] >>> 31);
		arr1[5] = (i0 = arr0[5]) << 1 | (arr0[4] >>> 31);
		arr1[4] = (i0 = arr0[4]) << 1 | (arr0[3] >>> 31);
		arr1[3] = (i0 = arr0[3]) << 1 | (arr0[2] >>> 31);
		arr1[2] = (i0 = arr0[2]) << 1 | (arr0[1] >>> 31);
		arr1[1] = (i0 = arr0[1]) << 1 | (arr0[0] >>> 31);
		arr1[0] = (arr0[0]) << 1;
		
		return out;
	}

	// schoolbook product of the lower 7 words, stored as a 14-word value
	private static Element256 multiplyInto(Element256 out, Element256 in, Element256 by){
		int[] leftProduct, arr0, arr1;
		long factor, upper;
		// Each multiply-add step is at most (2^32-1)^2 + 2(2^32-1) = 2^64 - 1, which fits a long
		// read as unsigned with >>>, so no carry is lost.
		leftProduct = new int[14];
		arr0 = in.words;
		arr1 = by.words;

		// Row 0 initialises words 0 to 7; each later row k adds word k of in times every word of
		// by into words k to k+6 and sets word k+7 from the last carry. Example: in = 2 and by = 3
		// end with leftProduct[0] = 6 and zeros elsewhere.
		factor = arr0[0] & 0xffffffffL;
		upper = (arr1[0] & 0xffffffffL) * factor;
		leftProduct[0] = (int)upper;
		upper = (upper >>> 32) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[1] = (int)upper;
		upper = (upper >>> 32) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[2] = (int)upper;
		upper = (upper >>> 32) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[3] = (int)upper;
		upper = (upper >>> 32) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[4] = (int)upper;
		upper = (upper >>> 32) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		leftProduct[7] = (int)(upper >>> 32);

		factor = arr0[1] & 0xffffffffL;
		upper = (leftProduct[1] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[1] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[2] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[2] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[3] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[3] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[4] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[4] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[5] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[6] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		leftProduct[8] = (int)(upper >>> 32);

		factor = arr0[2] & 0xffffffffL;
		upper = (leftProduct[2] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[2] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[3] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[3] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[4] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[4] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[5] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[6] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[8] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[8] = (int)upper;
		leftProduct[9] = (int)(upper >>> 32);

		factor = arr0[3] & 0xffffffffL;
		upper = (leftProduct[3] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[3] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[4] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[4] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[5] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[6] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[8] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[8] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[9] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[9] = (int)upper;
		leftProduct[10] = (int)(upper >>> 32);

		factor = arr0[4] & 0xffffffffL;
		upper = (leftProduct[4] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[4] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[5] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[6] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[8] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[8] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[9] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[9] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[10] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[10] = (int)upper;
		leftProduct[11] = (int)(upper >>> 32);

		factor = arr0[5] & 0xffffffffL;
		upper = (leftProduct[5] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[5] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[6] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[8] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[8] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[9] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[9] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[10] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[10] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[11] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[11] = (int)upper;
		leftProduct[12] = (int)(upper >>> 32);

		factor = arr0[6] & 0xffffffffL;
		upper = (leftProduct[6] & 0xffffffffL) + (arr1[0] & 0xffffffffL) * factor;
		leftProduct[6] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[7] & 0xffffffffL) + (arr1[1] & 0xffffffffL) * factor;
		leftProduct[7] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[8] & 0xffffffffL) + (arr1[2] & 0xffffffffL) * factor;
		leftProduct[8] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[9] & 0xffffffffL) + (arr1[3] & 0xffffffffL) * factor;
		leftProduct[9] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[10] & 0xffffffffL) + (arr1[4] & 0xffffffffL) * factor;
		leftProduct[10] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[11] & 0xffffffffL) + (arr1[5] & 0xffffffffL) * factor;
		leftProduct[11] = (int)upper;
		upper = (upper >>> 32) + (leftProduct[12] & 0xffffffffL) + (arr1[6] & 0xffffffffL) * factor;
		leftProduct[12] = (int)upper;
		leftProduct[13] = (int)(upper >>> 32);

		// From here out holds 14 words, which computeWordCount still reports as 8 and which
		// addWide, extractUpperHalf and shiftLeftWide rely on.
		out.words = leftProduct;
		
		return out;
	}

	private static Element256 subtractInto(Element256 out, 
										   MultiWordInteger subFrom,
										   MultiWordInteger subtract){
		int[] arr1, arr2, arr3;
		arr1 = out.words;
		arr2 = subFrom.words;
		arr3 = subtract.words;

		// Borrow moves as a signed long: a negative difference shifted right arithmetically by 63
		// gives -1, added to the next word's difference, and a non-negative one gives 0. Example:
		// 0 - 1 in word 0 stores 0xFFFFFFFF and carries -1 into word 1. out may be subFrom, since
		// each index is read before it is written.
		long l0 = (arr2[0] & 0xffffffffL) - (arr3[0] & 0xffffffffL);
		
		arr1[0] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[1] & 0xffffffffL) - (arr3[1] & 0xffffffffL);
		arr1[1] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[2] & 0xffffffffL) - (arr3[2] & 0xffffffffL);
		arr1[2] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[3] & 0xffffffffL) - (arr3[3] & 0xffffffffL);
		arr1[3] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[4] & 0xffffffffL) - (arr3[4] & 0xffffffffL);
		arr1[4] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[5] & 0xffffffffL) - (arr3[5] & 0xffffffffL);
		arr1[5] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[6] & 0xffffffffL) - (arr3[6] & 0xffffffffL);
		arr1[6] = (int)(l0);
		l0 >>= 63;
		l0 += (arr2[7] & 0xffffffffL) - (arr3[7] & 0xffffffffL);
		arr1[7] = (int)(l0);
		
		// True exactly when a borrow leaves word 7, that is when subFrom is smaller than subtract
		// over all eight words; the stored words then hold the difference modulo 2^256.
		out.modified = l0 < 0;
		
		return out;
	}
	
}
