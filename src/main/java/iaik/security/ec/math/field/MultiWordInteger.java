package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Base class of fixed-size unsigned integers stored as 32-bit words, least significant word first.
 */
abstract class MultiWordInteger implements FieldOperand, Comparable {
	int[] words; // “Word” is a 32-bit Java int.
	boolean modified;
	
	/**
	 * Set before any subclass constructor body or field initializer runs, so computeWordCount must
	 * not rely on subclass instance state.
	 */
	private final int wordCount = computeWordCount();
	
	/**
	 * Used with index >>> 5 in getBit, so it selects the bit inside one 32-bit word.
	 */
	static final int INDEX_MASK = BitMasks.INT_MASKS[5]; // bit index within a word
	static final int BYTE_MASK = BitMasks.INT_MASKS[8];

	public abstract MultiWordInteger addAndShiftDown(MultiWordInteger that);

	public abstract MultiWordInteger multiplyThis(FieldOperand that);

	public abstract MultiWordInteger addScaled(final long factor, MultiWordInteger that);

	public abstract MultiWordInteger halveThis();

	public abstract MultiWordInteger upperHalfValue();

	public abstract MultiWordInteger copy();

	public abstract int compareMagnitude(final MultiWordInteger other);

	@Override
	public int compareTo(Object that)
	{
		// Any argument that is not a MultiWordInteger fails with ClassCastException.
		return this.compareMagnitude((MultiWordInteger) that);
	}

	public abstract MultiWordInteger shiftUpOneWord();

	public abstract MultiWordInteger addToThis(MultiWordInteger that);

	public abstract MultiWordInteger subtractFromThis(MultiWordInteger modulus);

	public abstract MultiWordInteger subtractOutOfPlace(MultiWordInteger modulus);

	/**
	 * Returns the number of 32-bit words of this integer.
	 */
	public abstract int computeWordCount();

	public abstract MultiWordInteger shiftLeftOutOfPlace(final int bits);

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public abstract boolean equals(Object other);
	
	public abstract MultiWordInteger squareOutOfPlace();

	final boolean isEven()
	{
		return (words[0] & 1) == 0;
	}

	public abstract boolean isZero();

	public abstract boolean isOne();

	public abstract MultiWordInteger shiftDownOneWord();

	public abstract MultiWordInteger doubleOutOfPlace();

	public boolean isModified() {
		return modified;
	}

	final boolean isOdd() {
		return !isEven();
	}
	
	public abstract MultiWordInteger shiftLeftThis(int bits);

	public abstract MultiWordInteger addLowAndShiftDown(MultiWordInteger that);

	public abstract MultiWordInteger multiplyOutOfPlace(FieldOperand factor);

	public abstract MultiWordInteger shiftLeft(int shift);

	public abstract MultiWordInteger shiftRight(int shift);

	public abstract MultiWordInteger addOutOfPlace(MultiWordInteger that);

	public abstract MultiWordInteger square();
	 
	public abstract MultiWordInteger highWordValue();
	
	public abstract MultiWordInteger doubleThis();
	
	final MultiWordInteger clearTopWord() {
		// Uses wordCount, not words.length, to find the top word.
		words[wordCount-1] = 0;
		return this;
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(this.words);
	}

	public abstract int getWord(int index);

	final int getBit(int index) {
		// index >>> 5 picks the word and the low five bits pick the bit, e.g. index 37 reads bit 5
		// of words[1]. A negative index or one past the array throws
		// ArrayIndexOutOfBoundsException.
		return words[index >>> 5] >>> (index & INDEX_MASK) & 1;
	}

	public final byte[] toBytes(final int numBytes)
	{
		// Big-endian output.
		// Starts with the largest bytes.
		final byte[] bytes = new byte[numBytes];
		// Bytes are written from the end backwards, low word first. Writing stops when numBytes
		// bytes are written or the words run out. A short array drops high bytes and a long one
		// keeps leading zeros, e.g. 0x11223344 with numBytes 6 gives 00 00 11 22 33 44.
		int byteIndex = 0;

		// Get byte-for-byte.
		boolean end = false;
		for (int wordIndex = 0; ; ++wordIndex) {
			// Get all bytes in a word, from low to high.
			for (int shiftWidth = 0; shiftWidth < 32; shiftWidth += 8) {
				
				if (byteIndex >= numBytes || wordIndex >= wordCount) {
					end = true;
					break;
				}
				// Stepwise extract from the LSBs in each word.
				bytes[numBytes - 1 - byteIndex++] =
					(byte) ((words[wordIndex] >>> shiftWidth) & BYTE_MASK);
			}
			if (end) {
				break;
			}
		}

		return bytes;
	}

	final boolean testBit(int bitPosition)
	{
		return getBit(bitPosition) != 0;
	}

	/**
	 * Returns the words as hexadecimal, most significant first, without leading zero words.
	 */
	@Override
	public final String toString() {
		final StringBuilder str = new StringBuilder(wordCount << 3);
		boolean seekFirst = true;

		for (int idx = wordCount - 1; idx >= 0; --idx) {
			// Skip initial zeros.
			if (seekFirst && idx > 0 && 0 == words[idx]) {
				continue;
			}
			seekFirst = false;
			str.append(String.format("%08x", words[idx]));
		}

		return str.toString();
	}
	
	
	/**
	 * Converts big-endian bytes to little-endian words, skipping leading zero bytes.
	 */
	final int[] wordsFromBytes(final byte[] bytes)
	{
		// The result always has wordCount words; null or empty input gives zero.
		final int[] words = new int[this.wordCount];

		if (bytes == null || bytes.length == 0) {
			return words;
		}
		
		// Skip first zero bytes. (abbr. FirstNonZeroByte)
		int fnzb = 0;
		while (fnzb < bytes.length && bytes[fnzb] == 0) {
			++fnzb;
		}
		// Big endian.
		int byteIndex = bytes.length - 1;
		// Each pass packs up to four bytes from the end into one word, e.g. 01 02 03 04 05 gives
		// words[0] = 0x02030405 and words[1] = 0x01. More bytes than wordCount words can hold
		// raise ArrayIndexOutOfBoundsException.
		FINISH: for (int wordIndex = 0; byteIndex >= fnzb; ++wordIndex, byteIndex -= 4) {
			int intValue;
			WORD: do {
				intValue = bytes[byteIndex] & BYTE_MASK;
				if (byteIndex-1 < fnzb) {
					break WORD;
				}
				intValue |= (bytes[byteIndex-1] & BYTE_MASK) << 8;
				if (byteIndex-2 < fnzb) {
					break WORD;
				}
				intValue |= (bytes[byteIndex-2] & BYTE_MASK) << 16;
				if (byteIndex-3 < fnzb) {
					break WORD;
				}
				intValue |= (bytes[byteIndex-3] & BYTE_MASK) << 24;
			} while (false);
			
			words[wordIndex] = intValue;
			if (byteIndex-3 < fnzb) {
				break FINISH;
			}
		}

		return words;
	}

	/**
	 * Gets the number of 32-bit words sufficient to hold {@code bits} bits.
	 * E.g., sixteen bits leads to a result of one word.
	 */
	static int wordCountForBits(int bits) {
		// Addition binds tighter than >>>, so this rounds up: 33 bits give 2 words, 32 give 1, and
		// 0 gives 0.
		return bits + 31 >>> 5;
	}

	final BigInteger toBigInteger() {
		// Uses the full array length. Signum 1 keeps the result non-negative even when the top bit
		// is set.
		return new BigInteger(1, toBytes(this.words.length << 2));
	}

	public void resetModified() {
		this.modified = false;
	}
}
