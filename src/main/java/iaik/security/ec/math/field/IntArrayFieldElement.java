/*
 * Implements fixed-width unsigned arithmetic on little-endian arrays of 32-bit words.
 * Single-length values use words 0 to 9, with word 10 as a carry word, while multiplyInto and
 * squareInto leave twenty-word double-length results. The public overrides of MultiWordInteger are
 * thin adapters that forward to in-place or to-new helpers. These helpers share a few static
 * kernels (addInto, subtractInto, multiplyInto, squareInto, shiftLeftInto, doubleInto) that write
 * into an explicit result instance. The double-length methods chain together: multiply or square
 * into twenty words, then use addWide or addInPlace to add a term and move words 10 to 19 down,
 * then use copy11 or copyHighWordsToNew to get back an eleven-word value. Methods that touch words
 * above 10 need an array of at least twenty entries, such as the one multiplyInto and squareInto
 * install.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Unreduced multi-word integer made of 32-bit words in little-endian order: ten value words plus one carry word, or
 * twenty words for double-length products.
 */
final class IntArrayFieldElement extends MultiWordInteger {

  /**
   * Creates an instance whose words are assigned later.
   */
  private IntArrayFieldElement () {
  }

  /**
   * Create a new instance from the specified value.
   * @param value
   *          the value
   */
  IntArrayFieldElement (BigInteger value) {
    // A zero BigInteger gets a fresh eleven-word zero array. Any other value goes through the
    // two's-complement big-endian bytes from toByteArray, so wordsFromBytes decides the word
    // layout and array length.
    this.words = value.signum () != 0 ? wordsFromBytes (value.toByteArray ()) : new int[11];
  }

  /**
   * Create a new element from the specified byte array (in big-endian order).
   * @param bytes
   *          the byte array
   */
  IntArrayFieldElement (byte[] bytes) {
    // The bytes are read as big-endian and converted by wordsFromBytes, which sets the resulting
    // array length.
    this.words = wordsFromBytes (bytes);
  }

  /**
   * Create a new instance from the specified array of ints (in little-endian order).
   * @param words
   *          the integer as a word array
   */
  IntArrayFieldElement (int[] words) {
    // The array is kept by reference, not copied, so later writes by the caller or by in-place
    // methods show through both ways. Pass eleven words for single-length use and twenty for
    // methods that read words 11 to 19.
    this.words = words;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int computeWordCount () {
    // Fixed at eleven, the ten value words plus the carry word, even when the current array holds
    // a twenty-word product.
    return 11;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isOne () {
    // Word 10 and any words above it are not examined, so the answer concerns the ten value words
    // alone.
    return this.words[0] == 1 && this.words[1] == 0 && this.words[2] == 0 && this.words[3] == 0 && this.words[4] == 0
        && this.words[5] == 0 && this.words[6] == 0 && this.words[7] == 0 && this.words[8] == 0 && this.words[9] == 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isZero () {
    // Like isOne, this checks words 0 to 9 only, so a carry in word 10 is not considered.
    return this.words[0] == 0 && this.words[1] == 0 && this.words[2] == 0 && this.words[3] == 0 && this.words[4] == 0
        && this.words[5] == 0 && this.words[6] == 0 && this.words[7] == 0 && this.words[8] == 0 && this.words[9] == 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int compareMagnitude (MultiWordInteger other) {
    // Compares as unsigned from the most significant word down. Flipping the sign bit maps
    // unsigned order onto Java's signed int order: 0xFFFFFFFF becomes 0x7FFFFFFF and 1 becomes
    // 0x80000001, so 0xFFFFFFFF compares above 1. Word 10 is compared first, and the first
    // differing word decides.
    int tmp1 = this.words[10] ^ 0x80000000;
    int tmp2 = other.words[10] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[9] ^ 0x80000000;
    tmp2 = other.words[9] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[8] ^ 0x80000000;
    tmp2 = other.words[8] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[7] ^ 0x80000000;
    tmp2 = other.words[7] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[6] ^ 0x80000000;
    tmp2 = other.words[6] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[5] ^ 0x80000000;
    tmp2 = other.words[5] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[4] ^ 0x80000000;
    tmp2 = other.words[4] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[3] ^ 0x80000000;
    tmp2 = other.words[3] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[2] ^ 0x80000000;
    tmp2 = other.words[2] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[1] ^ 0x80000000;
    tmp2 = other.words[1] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    tmp1 = this.words[0] ^ 0x80000000;
    tmp2 = other.words[0] ^ 0x80000000;
    if (tmp1 < tmp2) {
      return -1;
    }
    else if (tmp1 > tmp2) {
      return 1;
    }
    // Reached only when all eleven words match; words above 10 of a twenty-word array never take
    // part.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings ("LocalVariableHidesMemberVariable")
  public final boolean equals (Object obj) {
    // Null, or any other MultiWordInteger subtype, is unequal even if it has the same value words.
    if (!(obj instanceof IntArrayFieldElement)) {
      return false;
    }
    // Only words 0 to 9 are compared, so instances whose carry words 10 differ still count as
    // equal here, while compareMagnitude does look at word 10.
    int[] words = ((IntArrayFieldElement) obj).words;
    return this.words[0] == words[0] && this.words[1] == words[1] && this.words[2] == words[2] &&
           this.words[3] == words[3] && this.words[4] == words[4] && this.words[5] == words[5] &&
           this.words[6] == words[6] && this.words[7] == words[7] && this.words[8] == words[8] && this.words[9] == words[9];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object clone () {
    // The clone is an eleven-word copy made by copy11, so word 10 and, for a double-length
    // instance, words 11 to 19 are not carried over.
    return copy11 ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int compareTo (Object obj) {
    // The argument is cast to MultiWordInteger, so any other type throws ClassCastException. The
    // order is unsigned magnitude over words 10 down to 0.
    return compareMagnitude ((MultiWordInteger) obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeft (int distance) {
    // Shifts this instance in place rather than returning a new one. It needs the twenty-word
    // array that shiftLeftInPlace writes up to index 19.
    return shiftLeftInPlace (distance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractOutOfPlace (MultiWordInteger other) {
    // Leaves this instance untouched and records the borrow flag on the new result.
    return subtractToNew (other);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftRight (int distance) {
    // Shifts all eleven words in place, moving the low bits of word 10 into the top of word 9.
    return shiftRightInPlace (distance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleThis () {
    // Doubles in place by shifting each word left one bit; the top bit of word 9 moves into word
    // 10.
    return doubleInPlaceAlt ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger halveThis () {
    // Halving is an unsigned right shift by one bit across all eleven words. The lowest bit is
    // dropped, so an odd value rounds down.
    return shiftRightOne ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleOutOfPlace () {
    // Out-of-place counterpart of doubleThis; this instance keeps its value.
    return doubleToNew ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftUpOneWord () {
    // Moves each of words 0 to 9 up one position in place; the old word 10 is lost.
    return shiftWordsLeftInPlace ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyOutOfPlace (FieldOperand operand) {
    // The operand must be an IntArrayFieldElement because of the cast in multiplyCopy. The product
    // is a new twenty-word instance.
    return multiplyCopy (operand);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyThis (FieldOperand operand) {
    // Replaces this instance's array with a new twenty-word product; the old array object is left
    // unchanged.
    return multiplyInPlace (operand);
  }

  /**
   * Create a new instance holding the lower ten words of this instance; the top word is zero.
   * @return the copy
   */
  public final IntArrayFieldElement copy11 () {
    // A new array starts zeroed, so after ten words are copied, word 10 is 0 whatever the source
    // held.
    int[] words = new int[11];
    // Copying ten words also works on a twenty-word source; the upper half of a product is simply
    // not taken.
    System.arraycopy (this.words, 0, words, 0, 10);
    return new IntArrayFieldElement (words);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getWord (int index) {
    // index is a bit position, and index >>> 5 gives the word that holds it, so bit 300 lies in
    // word 9.
    int wordIndex = index >>> 5;
    // Only bit positions inside word 9 take the windowed path below; every other position returns
    // the whole carry word 10.
    if (wordIndex != 9) {
      return this.words[10];
    }
    index = index & 0x1f;
    // When the offset is zero the window is exactly word 9. The explicit 0 avoids words[10] << 32,
    // which Java performs as a shift by 0 and would OR in all of word 10.
    int lowerBits = index == 0 ? 0 : this.words[10] << (32 - index);
    // Returns the 32 bits starting at the given bit. For bit 300 the offset is 12, so bits 12 to
    // 31 of word 9 form the low 20 bits of the result and the low 12 bits of word 10 fill the top
    // 12.
    return (this.words[9] >>> index) | lowerBits;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addLowAndShiftDown (MultiWordInteger addend) {
    // Forwards to addInPlace, which adds the low ten words of the addend to this twenty-word
    // instance. Words 10 to 19 of the sum end up in words 0 to 9, with the final carry in word 10.
    return addInPlace (addend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftOutOfPlace (int index) {
    // Returns a new eleven-word instance; distance is a bit count passed directly to
    // shiftLeftInto.
    return shiftLeftToNew (index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addScaled (long scaleFactor, MultiWordInteger operand) {
    // Not supported here: every call throws UnsupportedOperationException without reading either
    // argument.
    throw new UnsupportedOperationException ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addToThis (MultiWordInteger operand) {
    // Adds in place over eleven words; a carry out of word 10 is discarded.
    return accumulate (operand);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftThis (int bits) {
    // Shifts bits within eleven words. Bits shifted out of word 9 land in word 10, and the old
    // word 10 is not read.
    return shiftLeftWords (bits);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger upperHalfValue () {
    // Returns words 10 to 19 as a new value, which needs a twenty-word array such as a product
    // from multiplyInto or squareInto.
    return copyHighWordsToNew ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger square () {
    // Works in place: this instance ends up holding a new twenty-word array with the square of its
    // low ten words.
    return squareInPlace ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger copy () {
    // Makes the same eleven-word copy as clone.
    return copy11 ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addAndShiftDown (MultiWordInteger summand) {
    // Forwards to addWide, which needs both this instance and the summand to hold twenty words.
    return addWide (summand);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger squareOutOfPlace () {
    // Returns a new instance with the twenty-word square of this instance's low ten words; this
    // instance keeps its array.
    return squareToNew ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger highWordValue () {
    // Returns a new value equal to carry word 10 alone, moved to word 0.
    return highWord ();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractFromThis (MultiWordInteger subtrahend) {
    // Subtracts in place over eleven words and sets the borrow flag on this instance.
    return subtractInPlaceAlt (subtrahend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addOutOfPlace (MultiWordInteger multiplicand) {
    // Returns a new eleven-word sum of this instance and the parameter; any carry out of word 10
    // is dropped.
    return addCopy (multiplicand);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftDownOneWord () {
    // Works in place; the old word 0 is discarded and the old word 10 is not moved down.
    return shiftWordsRight ();
  }

  /**
   * Store the sum of <code>left</code> and <code>right</code> in <code>result</code>.
   * @param result
   *          the instance to hold the result
   * @param left
   *          the left summand, may be equal to <code>result</code>
   * @param right
   *          the right summand, may be equal to <code>result</code>
   * @return the result
   */
  @SuppressWarnings ("LocalVariableHidesMemberVariable")
  private static IntArrayFieldElement addInto (IntArrayFieldElement result, MultiWordInteger left, MultiWordInteger right) {
    // Result may share an array with left or right. Word i is written only after word i of both
    // inputs has been read, and later steps read only higher indices.
    int[] out = result.words;
    int[] a = left.words;
    int[] b = right.words;
    // Masking with 0xffffffffl treats each int as unsigned. Two words plus a carry fit in 33 bits
    // of the long: 0xFFFFFFFF + 1 = 0x100000000 stores 0 and carries 1.
    long carry = (a[0] & 0xffffffffl) + (b[0] & 0xffffffffl);
    out[0] = (int) carry;
    // carry >>> 32 is the carry bit from the previous word, always 0 or 1.
    carry = (carry >>> 32) + ((a[1] & 0xffffffffl) + (b[1] & 0xffffffffl));
    out[1] = (int) carry;
    carry = (carry >>> 32) + ((a[2] & 0xffffffffl) + (b[2] & 0xffffffffl));
    out[2] = (int) carry;
    carry = (carry >>> 32) + ((a[3] & 0xffffffffl) + (b[3] & 0xffffffffl));
    out[3] = (int) carry;
    carry = (carry >>> 32) + ((a[4] & 0xffffffffl) + (b[4] & 0xffffffffl));
    out[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (b[5] & 0xffffffffl));
    out[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (b[6] & 0xffffffffl));
    out[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (b[7] & 0xffffffffl));
    out[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (b[8] & 0xffffffffl));
    out[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (b[9] & 0xffffffffl));
    out[9] = (int) carry;
    // Word 10 takes the last carry, and anything beyond its 32 bits is dropped, so the sum wraps
    // modulo 2^352 instead of growing the array.
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (b[10] & 0xffffffffl));
    out[10] = (int) carry;
    return result;
  }

  /**
   * Compute the square of <code>operand</code> and store it in <code>result</code>.
   * @param result
   *          the instance to hold the result
   * @param operand
   *          the operand, may be equal to <code>result</code>
   * @return the result
   */
  @SuppressWarnings ("LocalVariableHidesMemberVariable")
  static IntArrayFieldElement squareInto (IntArrayFieldElement result, IntArrayFieldElement operand) {
    // Only words 0 to 9 of the operand are read, so word 10 has no effect on the square.
    int[] b = operand.words;
    // A fresh twenty-word array collects the result and is installed only at the end. That lets
    // result and operand be the same instance, and the operand's old array is never written.
    int[] a = new int[20];
    // The first pass builds the cross products b[i]*b[j] with i < j at position i + j. The row for
    // b[i] starts at position 2i+1 and puts its final carry in word i + 10. This pass never writes
    // a[0], which stays 0.
    int bi = b[0];
    long carry = (b[1] & 0xffffffffl) * (bi & 0xffffffffl) + 0;
    a[1] = (int) carry;
    carry = (carry >>> 32) + (b[2] & 0xffffffffl) * (bi & 0xffffffffl);
    a[2] = (int) carry;
    carry = (carry >>> 32) + (b[3] & 0xffffffffl) * (bi & 0xffffffffl);
    a[3] = (int) carry;
    carry = (carry >>> 32) + (b[4] & 0xffffffffl) * (bi & 0xffffffffl);
    a[4] = (int) carry;
    carry = (carry >>> 32) + (b[5] & 0xffffffffl) * (bi & 0xffffffffl);
    a[5] = (int) carry;
    carry = (carry >>> 32) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl);
    a[6] = (int) carry;
    carry = (carry >>> 32) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl);
    a[7] = (int) carry;
    carry = (carry >>> 32) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl);
    a[8] = (int) carry;
    carry = (carry >>> 32) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl);
    a[9] = (int) carry;
    // The top of row 0 goes into a[10]. Since carry is now below 2^32, the carry >>> 32 that opens
    // the next row is 0, so each row starts without an inherited carry.
    carry = (carry >>> 32);
    a[10] = (int) carry;
    bi = b[1];
    // Each step adds the partial sum already in a[k] to a new product. At most (2^32-1) +
    // (2^32-1)^2 + (2^32-1) = 2^64-1, so the value fits the unsigned range of the long and >>> 32
    // extracts the carry correctly.
    carry = (carry >>> 32) + ((a[3] & 0xffffffffl) + (b[2] & 0xffffffffl) * (bi & 0xffffffffl));
    a[3] = (int) carry;
    carry = (carry >>> 32) + ((a[4] & 0xffffffffl) + (b[3] & 0xffffffffl) * (bi & 0xffffffffl));
    a[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (b[4] & 0xffffffffl) * (bi & 0xffffffffl));
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (b[5] & 0xffffffffl) * (bi & 0xffffffffl));
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl));
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[10] = (int) carry;
    carry = (carry >>> 32);
    a[11] = (int) carry;
    bi = b[2];
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (b[3] & 0xffffffffl) * (bi & 0xffffffffl));
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (b[4] & 0xffffffffl) * (bi & 0xffffffffl));
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (b[5] & 0xffffffffl) * (bi & 0xffffffffl));
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl));
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[11] = (int) carry;
    carry = (carry >>> 32);
    a[12] = (int) carry;
    bi = b[3];
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (b[4] & 0xffffffffl) * (bi & 0xffffffffl));
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (b[5] & 0xffffffffl) * (bi & 0xffffffffl));
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl));
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[12] = (int) carry;
    carry = (carry >>> 32);
    a[13] = (int) carry;
    bi = b[4];
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (b[5] & 0xffffffffl) * (bi & 0xffffffffl));
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl));
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[13] = (int) carry;
    carry = (carry >>> 32);
    a[14] = (int) carry;
    bi = b[5];
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (b[6] & 0xffffffffl) * (bi & 0xffffffffl));
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[14] = (int) carry;
    carry = (carry >>> 32);
    a[15] = (int) carry;
    bi = b[6];
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (b[7] & 0xffffffffl) * (bi & 0xffffffffl));
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[14] = (int) carry;
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[15] = (int) carry;
    carry = (carry >>> 32);
    a[16] = (int) carry;
    bi = b[7];
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (b[8] & 0xffffffffl) * (bi & 0xffffffffl));
    a[15] = (int) carry;
    carry = (carry >>> 32) + ((a[16] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[16] = (int) carry;
    carry = (carry >>> 32);
    a[17] = (int) carry;
    bi = b[8];
    // Row 8 has a single cross product, b[9]*b[8] at position 17, and row 9 has none. The
    // cross-product pass therefore ends at a[18], and a[19] is still 0.
    carry = (carry >>> 32) + ((a[17] & 0xffffffffl) + (b[9] & 0xffffffffl) * (bi & 0xffffffffl));
    a[17] = (int) carry;
    carry = (carry >>> 32);
    a[18] = (int) carry;
    // double the cross products and add the squares of the single words
    int previous = a[0];
    // The second pass doubles the cross-product sum by shifting the whole array left one bit, with
    // each word taking the top bit of the previous word, and adds b[i]^2 at even position 2i.
    // Since a[0] is 0, this first step is just b[0]^2, and its high half carries into word 1.
    carry = (b[0] & 0xffffffffl) * (b[0] & 0xffffffffl) + (((previous << 1) | 0) & 0xffffffffl) + 0;
    a[0] = (int) carry;
    int current = a[1];
    // Odd positions receive only the doubled word and the carry, because the squares land on even
    // positions.
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[1] = (int) carry;
    previous = current;
    current = a[2];
    // A square plus a doubled word plus a carry is at most (2^32-1)^2 + 2(2^32-1) = 2^64-1, so
    // these steps never overflow the unsigned long.
    carry = (carry >>> 32) + ((b[1] & 0xffffffffl) * (b[1] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[2] = (int) carry;
    previous = current;
    current = a[3];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[3] = (int) carry;
    previous = current;
    current = a[4];
    carry = (carry >>> 32) + ((b[2] & 0xffffffffl) * (b[2] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[4] = (int) carry;
    previous = current;
    current = a[5];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[5] = (int) carry;
    previous = current;
    current = a[6];
    carry = (carry >>> 32) + ((b[3] & 0xffffffffl) * (b[3] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[6] = (int) carry;
    previous = current;
    current = a[7];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[7] = (int) carry;
    previous = current;
    current = a[8];
    carry = (carry >>> 32) + ((b[4] & 0xffffffffl) * (b[4] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[8] = (int) carry;
    previous = current;
    current = a[9];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[9] = (int) carry;
    previous = current;
    current = a[10];
    carry = (carry >>> 32) + ((b[5] & 0xffffffffl) * (b[5] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[10] = (int) carry;
    previous = current;
    current = a[11];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[11] = (int) carry;
    previous = current;
    current = a[12];
    carry = (carry >>> 32) + ((b[6] & 0xffffffffl) * (b[6] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[12] = (int) carry;
    previous = current;
    current = a[13];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[13] = (int) carry;
    previous = current;
    current = a[14];
    carry = (carry >>> 32) + ((b[7] & 0xffffffffl) * (b[7] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[14] = (int) carry;
    previous = current;
    current = a[15];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[15] = (int) carry;
    previous = current;
    current = a[16];
    carry = (carry >>> 32) + ((b[8] & 0xffffffffl) * (b[8] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[16] = (int) carry;
    previous = current;
    current = a[17];
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[17] = (int) carry;
    previous = current;
    current = a[18];
    carry = (carry >>> 32) + ((b[9] & 0xffffffffl) * (b[9] & 0xffffffffl) + (((previous >>> 31) | (current << 1)) & 0xffffffffl));
    a[18] = (int) carry;
    previous = current;
    current = a[19];
    // The last word receives the bit shifted out of a[18] plus the final carry. The square of a
    // ten-word number is below 2^640, so nothing remains beyond a[19].
    carry = (carry >>> 32) + (((previous >>> 31) | (current << 1)) & 0xffffffffl);
    a[19] = (int) carry;
    // The new array replaces result's array. The operand's previous array object is not modified,
    // so other holders of it keep the old value.
    result.words = a;
    return result;
  }

  /**
   * Multiply <code>left</code> and <code>right</code> and store the double-length product in <code>result</code>.
   * @param result
   *          the instance to hold the result
   * @param left
   *          the left factor, may be equal to <code>result</code>
   * @param right
   *          the right factor, may be equal to <code>result</code>
   * @return the result
   */
  private static IntArrayFieldElement multiplyInto (IntArrayFieldElement result, IntArrayFieldElement left, IntArrayFieldElement right) {
    // The product goes into a fresh twenty-word array that is installed only at the end, so result
    // may be left or right without the inputs being overwritten mid-computation.
    int[] a = new int[20];
    int[] b = left.words;
    int[] c = right.words;
    // Schoolbook multiplication: row i multiplies the ten words of right by word i of left and
    // adds them into a[i] to a[i+9], writing the row's final carry to a[i+10]. Only words 0 to 9
    // of each factor are read.
    long bi = b[0] & 0xffffffffl;
    // Row 0 starts from an empty array, so it stores products and carries without adding existing
    // words.
    long carry = (c[0] & 0xffffffffl) * bi;
    a[0] = (int) carry;
    carry = (carry >>> 32) + (c[1] & 0xffffffffl) * bi;
    a[1] = (int) carry;
    carry = (carry >>> 32) + (c[2] & 0xffffffffl) * bi;
    a[2] = (int) carry;
    carry = (carry >>> 32) + (c[3] & 0xffffffffl) * bi;
    a[3] = (int) carry;
    carry = (carry >>> 32) + (c[4] & 0xffffffffl) * bi;
    a[4] = (int) carry;
    carry = (carry >>> 32) + (c[5] & 0xffffffffl) * bi;
    a[5] = (int) carry;
    carry = (carry >>> 32) + (c[6] & 0xffffffffl) * bi;
    a[6] = (int) carry;
    carry = (carry >>> 32) + (c[7] & 0xffffffffl) * bi;
    a[7] = (int) carry;
    carry = (carry >>> 32) + (c[8] & 0xffffffffl) * bi;
    a[8] = (int) carry;
    carry = (carry >>> 32) + (c[9] & 0xffffffffl) * bi;
    a[9] = (int) carry;
    // a[10] receives the carry of row 0 directly, and the next row reads it back as an existing
    // word.
    a[10] = (int) (carry >>> 32);
    bi = b[1] & 0xffffffffl;
    // Each later row adds onto the partial product. a[k] + c[j]*bi + carry is at most (2^32-1) +
    // (2^32-1)^2 + (2^32-1) = 2^64-1, so the unsigned long never overflows.
    carry = (a[1] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[1] = (int) carry;
    carry = (carry >>> 32) + ((a[2] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[2] = (int) carry;
    carry = (carry >>> 32) + ((a[3] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[3] = (int) carry;
    carry = (carry >>> 32) + ((a[4] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    a[11] = (int) (carry >>> 32);
    bi = b[2] & 0xffffffffl;
    carry = (a[2] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[2] = (int) carry;
    carry = (carry >>> 32) + ((a[3] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[3] = (int) carry;
    carry = (carry >>> 32) + ((a[4] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    a[12] = (int) (carry >>> 32);
    bi = b[3] & 0xffffffffl;
    carry = (a[3] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[3] = (int) carry;
    carry = (carry >>> 32) + ((a[4] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    a[13] = (int) (carry >>> 32);
    bi = b[4] & 0xffffffffl;
    carry = (a[4] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[4] = (int) carry;
    carry = (carry >>> 32) + ((a[5] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    a[14] = (int) (carry >>> 32);
    bi = b[5] & 0xffffffffl;
    carry = (a[5] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[5] = (int) carry;
    carry = (carry >>> 32) + ((a[6] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[14] = (int) carry;
    a[15] = (int) (carry >>> 32);
    bi = b[6] & 0xffffffffl;
    carry = (a[6] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[6] = (int) carry;
    carry = (carry >>> 32) + ((a[7] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[14] = (int) carry;
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[15] = (int) carry;
    a[16] = (int) (carry >>> 32);
    bi = b[7] & 0xffffffffl;
    carry = (a[7] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[7] = (int) carry;
    carry = (carry >>> 32) + ((a[8] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[14] = (int) carry;
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[15] = (int) carry;
    carry = (carry >>> 32) + ((a[16] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[16] = (int) carry;
    a[17] = (int) (carry >>> 32);
    bi = b[8] & 0xffffffffl;
    carry = (a[8] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[8] = (int) carry;
    carry = (carry >>> 32) + ((a[9] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[14] = (int) carry;
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[15] = (int) carry;
    carry = (carry >>> 32) + ((a[16] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[16] = (int) carry;
    carry = (carry >>> 32) + ((a[17] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[17] = (int) carry;
    a[18] = (int) (carry >>> 32);
    bi = b[9] & 0xffffffffl;
    carry = (a[9] & 0xffffffffl) + (c[0] & 0xffffffffl) * bi;
    a[9] = (int) carry;
    carry = (carry >>> 32) + ((a[10] & 0xffffffffl) + (c[1] & 0xffffffffl) * bi);
    a[10] = (int) carry;
    carry = (carry >>> 32) + ((a[11] & 0xffffffffl) + (c[2] & 0xffffffffl) * bi);
    a[11] = (int) carry;
    carry = (carry >>> 32) + ((a[12] & 0xffffffffl) + (c[3] & 0xffffffffl) * bi);
    a[12] = (int) carry;
    carry = (carry >>> 32) + ((a[13] & 0xffffffffl) + (c[4] & 0xffffffffl) * bi);
    a[13] = (int) carry;
    carry = (carry >>> 32) + ((a[14] & 0xffffffffl) + (c[5] & 0xffffffffl) * bi);
    a[14] = (int) carry;
    carry = (carry >>> 32) + ((a[15] & 0xffffffffl) + (c[6] & 0xffffffffl) * bi);
    a[15] = (int) carry;
    carry = (carry >>> 32) + ((a[16] & 0xffffffffl) + (c[7] & 0xffffffffl) * bi);
    a[16] = (int) carry;
    carry = (carry >>> 32) + ((a[17] & 0xffffffffl) + (c[8] & 0xffffffffl) * bi);
    a[17] = (int) carry;
    carry = (carry >>> 32) + ((a[18] & 0xffffffffl) + (c[9] & 0xffffffffl) * bi);
    a[18] = (int) carry;
    // Row 9's carry fills the last word. A product of two ten-word values is below 2^640, so
    // twenty words hold it exactly.
    a[19] = (int) (carry >>> 32);
    // Installs the new array on result; the previous array is not written, so other references to
    // it keep the old value.
    result.words = a;
    return result;
  }

  /**
   * Store the difference between <code>minuend</code> and <code>subtrahend</code> in <code>result</code> and record
   * whether a borrow remained.
   * @param result
   *          the instance to hold the result
   * @param minuend
   *          the minuend, may be equal to <code>result</code>
   * @param subtrahend
   *          the subtrahend, may be equal to <code>result</code>
   * @return the result
   */
  @SuppressWarnings ("LocalVariableHidesMemberVariable")
  private static IntArrayFieldElement subtractInto (IntArrayFieldElement result, MultiWordInteger minuend, MultiWordInteger subtrahend) {
    // Each index is read before it is written, and later steps read only higher indices, so result
    // may share an array with minuend or subtrahend.
    int[] out = result.words;
    int[] a = minuend.words;
    int[] b = subtrahend.words;
    // The signed difference of two unsigned words lies between -(2^32-1) and 2^32-1, and its low
    // 32 bits are the result word: 0 - 1 = -1 stores 0xFFFFFFFF.
    long carry = (a[0] & 0xffffffffl) - (b[0] & 0xffffffffl);
    out[0] = (int) carry;
    // carry >> 63 is an arithmetic shift that gives -1 after a negative step and 0 otherwise, so
    // the borrow is subtracted from the next word.
    carry = (carry >> 63) + ((a[1] & 0xffffffffl) - (b[1] & 0xffffffffl));
    out[1] = (int) carry;
    carry = (carry >> 63) + ((a[2] & 0xffffffffl) - (b[2] & 0xffffffffl));
    out[2] = (int) carry;
    carry = (carry >> 63) + ((a[3] & 0xffffffffl) - (b[3] & 0xffffffffl));
    out[3] = (int) carry;
    carry = (carry >> 63) + ((a[4] & 0xffffffffl) - (b[4] & 0xffffffffl));
    out[4] = (int) carry;
    carry = (carry >> 63) + ((a[5] & 0xffffffffl) - (b[5] & 0xffffffffl));
    out[5] = (int) carry;
    carry = (carry >> 63) + ((a[6] & 0xffffffffl) - (b[6] & 0xffffffffl));
    out[6] = (int) carry;
    carry = (carry >> 63) + ((a[7] & 0xffffffffl) - (b[7] & 0xffffffffl));
    out[7] = (int) carry;
    carry = (carry >> 63) + ((a[8] & 0xffffffffl) - (b[8] & 0xffffffffl));
    out[8] = (int) carry;
    carry = (carry >> 63) + ((a[9] & 0xffffffffl) - (b[9] & 0xffffffffl));
    out[9] = (int) carry;
    // The top word includes the final borrow. Its long value ranges from -2^32 to 2^32-1 and is
    // negative exactly when the eleven-word subtrahend exceeds the minuend.
    carry = (a[10] & 0xffffffffl) - (b[10] & 0xffffffffl) + (carry >> 63);
    out[10] = (int) carry;
    // The modified flag reports that borrow: true when the minuend was smaller and the stored
    // words are the difference plus 2^352.
    result.modified = carry < 0;
    return result;
  }

  /**
   * Shift left by a number of bits and store the result in <code>result</code>.
   * @param result
   *          the instance to hold the result
   * @param operand
   *          the operand to shift left, may be equal to <code>result</code>
   * @param count
   *          the number of bits by which the operand is shifted left
   * @return the result
   */
  @SuppressWarnings ("LocalVariableHidesMemberVariable")
  private static IntArrayFieldElement shiftLeftInto (IntArrayFieldElement result, IntArrayFieldElement operand, int count) {
    // Words are written from 10 down to 0, and each step reads only the current and next-lower
    // source words, so result and operand may share an array without a source word being used
    // after it was overwritten.
    int[] out = result.words;
    int[] thisWords = operand.words;
    // anti is the complementary shift that brings the top bits of the lower word into the current
    // word. With count 4, anti is 28, so the top 4 bits of word 8 become the low 4 bits of out[9].
    int anti = 32 - count;
    // Bits moved out of word 9 become word 10; the operand's own word 10 is not read, so its
    // previous carry is replaced.
    out[10] = thisWords[9] >>> anti;
    out[9] = (thisWords[9] << count) | (thisWords[8] >>> anti);
    out[8] = (thisWords[8] << count) | (thisWords[7] >>> anti);
    out[7] = (thisWords[7] << count) | (thisWords[6] >>> anti);
    out[6] = (thisWords[6] << count) | (thisWords[5] >>> anti);
    out[5] = (thisWords[5] << count) | (thisWords[4] >>> anti);
    out[4] = (thisWords[4] << count) | (thisWords[3] >>> anti);
    out[3] = (thisWords[3] << count) | (thisWords[2] >>> anti);
    out[2] = (thisWords[2] << count) | (thisWords[1] >>> anti);
    out[1] = (thisWords[1] << count) | (thisWords[0] >>> anti);
    // Word 0 is only shifted, so its low bits fill with zeros.
    out[0] = thisWords[0] << count;
    return result;
  }

  /**
   * Compute twice the operand (shift left by one bit).
   * @param result
   *          the instance to hold the result
   * @param operand
   *          the operand to double, may be equal to <code>result</code>
   * @return the result
   */
  private static IntArrayFieldElement doubleInto (IntArrayFieldElement result, IntArrayFieldElement operand) {
    // Uses the same descending order as shiftLeftInto with a fixed one-bit shift, so result may
    // alias operand.
    int[] out = result.words;
    int[] thisWords = operand.words;
    // Word 10 becomes just the top bit of word 9, 0 or 1; the operand's old word 10 is dropped.
    out[10] = thisWords[9] >>> 31;
    out[9] = (thisWords[9] << 1) | (thisWords[8] >>> 31);
    out[8] = (thisWords[8] << 1) | (thisWords[7] >>> 31);
    out[7] = (thisWords[7] << 1) | (thisWords[6] >>> 31);
    out[6] = (thisWords[6] << 1) | (thisWords[5] >>> 31);
    out[5] = (thisWords[5] << 1) | (thisWords[4] >>> 31);
    out[4] = (thisWords[4] << 1) | (thisWords[3] >>> 31);
    out[3] = (thisWords[3] << 1) | (thisWords[2] >>> 31);
    out[2] = (thisWords[2] << 1) | (thisWords[1] >>> 31);
    out[1] = (thisWords[1] << 1) | (thisWords[0] >>> 31);
    out[0] = thisWords[0] << 1;
    return result;
  }

  /**
   * Create a new instance whose lowest word is the top word of this instance.
   * @return the new instance
   */
  public final IntArrayFieldElement highWord () {
    // Only word 0 of the fresh zero array is set, so the new value equals the carry word alone.
    int[] out = new int[11];
    out[0] = this.words[10];
    return new IntArrayFieldElement (out);
  }

  /**
   * Shift this instance right by one word, clearing the two top words.
   * @return this instance
   */
  public final IntArrayFieldElement shiftWordsRight () {
    // Ascending order is needed in place, because each word takes the next higher word before that
    // word is overwritten.
    this.words[0] = this.words[1];
    this.words[1] = this.words[2];
    this.words[2] = this.words[3];
    this.words[3] = this.words[4];
    this.words[4] = this.words[5];
    this.words[5] = this.words[6];
    this.words[6] = this.words[7];
    this.words[7] = this.words[8];
    this.words[8] = this.words[9];
    this.words[9] = 0;
    this.words[10] = 0;
    return this;
  }

  /**
   * Add the double-length summand to this double-length instance and keep the part of the sum from word ten upwards,
   * moved down to word zero.
   * @param summand
   *          the summand
   * @return this instance
   */
  public final IntArrayFieldElement addWide (MultiWordInteger summand) {
    // Both this instance and the summand must hold twenty words. Words 0 to 9 of the sum are not
    // stored; they only feed the running carry.
    int[] value = summand.words;
    // The low words are added just for their carries, each of which is 0 or 1.
    long carry = (this.words[0] & 0xffffffffl) + (value[0] & 0xffffffffl);
    carry = (carry >>> 32) + ((this.words[1] & 0xffffffffl) + (value[1] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[2] & 0xffffffffl) + (value[2] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[3] & 0xffffffffl) + (value[3] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[4] & 0xffffffffl) + (value[4] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[5] & 0xffffffffl) + (value[5] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[6] & 0xffffffffl) + (value[6] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[7] & 0xffffffffl) + (value[7] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[8] & 0xffffffffl) + (value[8] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[9] & 0xffffffffl) + (value[9] & 0xffffffffl));
    // Word 10 of the sum is the first one kept, and it becomes word 0 of the result.
    carry = (carry >>> 32) + ((this.words[10] & 0xffffffffl) + (value[10] & 0xffffffffl));
    // Writing index k - 10 after reading index k is fine in place, because all reads from here on
    // are at indices 11 and above.
    this.words[0] = (int) carry;
    // Each word k of the sum goes to word k - 10, so the result is (this + summand) shifted right
    // by 320 bits. Words 11 to 19 of this instance are not written and keep their old values.
    carry = (carry >>> 32) + ((this.words[11] & 0xffffffffl) + (value[11] & 0xffffffffl));
    this.words[1] = (int) carry;
    carry = (carry >>> 32) + ((this.words[12] & 0xffffffffl) + (value[12] & 0xffffffffl));
    this.words[2] = (int) carry;
    carry = (carry >>> 32) + ((this.words[13] & 0xffffffffl) + (value[13] & 0xffffffffl));
    this.words[3] = (int) carry;
    carry = (carry >>> 32) + ((this.words[14] & 0xffffffffl) + (value[14] & 0xffffffffl));
    this.words[4] = (int) carry;
    carry = (carry >>> 32) + ((this.words[15] & 0xffffffffl) + (value[15] & 0xffffffffl));
    this.words[5] = (int) carry;
    carry = (carry >>> 32) + ((this.words[16] & 0xffffffffl) + (value[16] & 0xffffffffl));
    this.words[6] = (int) carry;
    carry = (carry >>> 32) + ((this.words[17] & 0xffffffffl) + (value[17] & 0xffffffffl));
    this.words[7] = (int) carry;
    carry = (carry >>> 32) + ((this.words[18] & 0xffffffffl) + (value[18] & 0xffffffffl));
    this.words[8] = (int) carry;
    carry = (carry >>> 32) + ((this.words[19] & 0xffffffffl) + (value[19] & 0xffffffffl));
    this.words[9] = (int) carry;
    // The final carry out of word 19 lands in word 10, so the result can be one bit wider than ten
    // words.
    this.words[10] = (int) (carry >>> 32);
    return this;
  }

  /**
   * Add the lower ten words of the summand to this double-length instance and keep the part of the sum from word ten
   * upwards, moved down to word zero.
   * @param summand
   *          the summand
   * @return this instance
   */
  public final IntArrayFieldElement addInPlace (MultiWordInteger summand) {
    // This instance must hold twenty words. Only words 0 to 9 of the summand are read, so its word
    // 10 and any higher words do not count.
    int[] value = summand.words;
    long carry = (this.words[0] & 0xffffffffl) + (value[0] & 0xffffffffl);
    carry = (carry >>> 32) + ((this.words[1] & 0xffffffffl) + (value[1] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[2] & 0xffffffffl) + (value[2] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[3] & 0xffffffffl) + (value[3] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[4] & 0xffffffffl) + (value[4] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[5] & 0xffffffffl) + (value[5] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[6] & 0xffffffffl) + (value[6] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[7] & 0xffffffffl) + (value[7] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[8] & 0xffffffffl) + (value[8] & 0xffffffffl));
    carry = (carry >>> 32) + ((this.words[9] & 0xffffffffl) + (value[9] & 0xffffffffl));
    // Word 10 gets only the carry and no summand word. From here on, the sum's words are this
    // instance's own upper words plus the propagating carry.
    carry = (carry >>> 32) + ((this.words[10] & 0xffffffffl));
    // The kept value is (this + low ten words of summand) shifted right by 320 bits, with word k
    // of the sum going to word k - 10.
    this.words[0] = (int) carry;
    carry = (carry >>> 32) + (this.words[11] & 0xffffffffl);
    this.words[1] = (int) carry;
    carry = (carry >>> 32) + (this.words[12] & 0xffffffffl);
    this.words[2] = (int) carry;
    carry = (carry >>> 32) + (this.words[13] & 0xffffffffl);
    this.words[3] = (int) carry;
    carry = (carry >>> 32) + (this.words[14] & 0xffffffffl);
    this.words[4] = (int) carry;
    carry = (carry >>> 32) + (this.words[15] & 0xffffffffl);
    this.words[5] = (int) carry;
    carry = (carry >>> 32) + (this.words[16] & 0xffffffffl);
    this.words[6] = (int) carry;
    carry = (carry >>> 32) + (this.words[17] & 0xffffffffl);
    this.words[7] = (int) carry;
    carry = (carry >>> 32) + (this.words[18] & 0xffffffffl);
    this.words[8] = (int) carry;
    carry = (carry >>> 32) + (this.words[19] & 0xffffffffl);
    this.words[9] = (int) carry;
    // A carry that ripples through all of words 10 to 19 ends up in word 10.
    this.words[10] = (int) (carry >>> 32);
    return this;
  }

  /**
   * Compute the difference of this instance and the subtrahend as a new instance.
   * @param subtrahend
   *          the subtrahend
   * @return the difference
   */
  public final IntArrayFieldElement subtractToNew (MultiWordInteger subtrahend) {
    // The result starts as a zeroed eleven-word array. This instance stays unchanged, and the
    // borrow flag is set on the new instance.
    return subtractInto (new IntArrayFieldElement (new int[11]), this, subtrahend);
  }

  /**
   * Compute the double-length product of this instance and the operand as a new instance.
   * @param operand
   *          the other factor
   * @return the product
   */
  public final IntArrayFieldElement multiplyCopy (FieldOperand operand) {
    // The private no-argument constructor leaves words unset, and multiplyInto installs the
    // product array before returning. A FieldOperand that is not an IntArrayFieldElement fails the
    // cast with ClassCastException.
    return multiplyInto (new IntArrayFieldElement (), this, (IntArrayFieldElement) operand);
  }

  /**
   * Compute this instance shifted left by the given number of bits as a new instance.
   * @param distance
   *          the number of bits
   * @return the shifted value
   */
  public final IntArrayFieldElement shiftLeftToNew (int distance) {
    // Returns a new eleven-word result; bits moved past word 9 go to word 10 and anything beyond
    // is lost.
    return shiftLeftInto (new IntArrayFieldElement (new int[11]), this, distance);
  }

  /**
   * Shift this instance left by the given number of bits; the result may span up to twenty words.
   * @param distance
   *          the number of bits
   * @return this instance
   */
  public final IntArrayFieldElement shiftLeftInPlace (int distance) {
    // Splits the distance into whole words and a bit remainder taken with INDEX_MASK; distance 40
    // gives wordShift 1.
    int wordShift = distance >>> 5;
    distance = INDEX_MASK & distance;
    // The array must have at least twenty words. Words 11 to 19 are cleared first so that old
    // upper words do not remain above the shifted value, and the shifted words written below may
    // then overwrite some of these zeros.
    this.words[19] = 0;
    this.words[18] = 0;
    this.words[17] = 0;
    this.words[16] = 0;
    this.words[15] = 0;
    this.words[14] = 0;
    this.words[13] = 0;
    this.words[12] = 0;
    this.words[11] = 0;
    // A zero bit remainder takes the plain word-copy branch, because the combining form would need
    // a shift by 32, which Java performs as a shift by 0.
    if (distance > 0) {
      int anti = 32 - distance;
      // Targets run from wordShift + 10 down to wordShift, so wordShift + 10 must stay inside the
      // array. Every target index is at least the source index, so the descending order reads each
      // source word before any write reaches it.
      this.words[wordShift + 10] = this.words[9] >>> anti;
      this.words[wordShift + 9] = (this.words[9] << distance) | (this.words[8] >>> anti);
      this.words[wordShift + 8] = (this.words[8] << distance) | (this.words[7] >>> anti);
      this.words[wordShift + 7] = (this.words[7] << distance) | (this.words[6] >>> anti);
      this.words[wordShift + 6] = (this.words[6] << distance) | (this.words[5] >>> anti);
      this.words[wordShift + 5] = (this.words[5] << distance) | (this.words[4] >>> anti);
      this.words[wordShift + 4] = (this.words[4] << distance) | (this.words[3] >>> anti);
      this.words[wordShift + 3] = (this.words[3] << distance) | (this.words[2] >>> anti);
      this.words[wordShift + 2] = (this.words[2] << distance) | (this.words[1] >>> anti);
      this.words[wordShift + 1] = (this.words[1] << distance) | (this.words[0] >>> anti);
      this.words[wordShift] = this.words[0] << distance;
    }
    else {
      // A pure word move: source word 9 lands at wordShift + 9. Word wordShift + 10 keeps what it
      // held, which is a cleared zero when wordShift is at least 1 and the old word 10 when
      // wordShift is 0.
      this.words[wordShift + 9] = this.words[9];
      this.words[wordShift + 8] = this.words[8];
      this.words[wordShift + 7] = this.words[7];
      this.words[wordShift + 6] = this.words[6];
      this.words[wordShift + 5] = this.words[5];
      this.words[wordShift + 4] = this.words[4];
      this.words[wordShift + 3] = this.words[3];
      this.words[wordShift + 2] = this.words[2];
      this.words[wordShift + 1] = this.words[1];
      this.words[wordShift + 0] = this.words[0];
    }
    // Words below the whole-word shift become zero; with wordShift 0 the loop does nothing.
    for (int i = 0; i < wordShift; ++i) {
      this.words[i] = 0;
    }
    return this;
  }

  /**
   * Shift this instance right by the given number of bits, which must be below 32.
   * @param distance
   *          the number of bits
   * @return this instance
   */
  public final IntArrayFieldElement shiftRightInPlace (int distance) {
    // Works in ascending order, with each word pulling the low bits of the next higher word into
    // its top before that word changes.
    int anti = 32 - (INDEX_MASK & distance);
    this.words[0] = (this.words[0] >>> distance) | (this.words[1] << anti);
    this.words[1] = (this.words[1] >>> distance) | (this.words[2] << anti);
    this.words[2] = (this.words[2] >>> distance) | (this.words[3] << anti);
    this.words[3] = (this.words[3] >>> distance) | (this.words[4] << anti);
    this.words[4] = (this.words[4] >>> distance) | (this.words[5] << anti);
    this.words[5] = (this.words[5] >>> distance) | (this.words[6] << anti);
    this.words[6] = (this.words[6] >>> distance) | (this.words[7] << anti);
    this.words[7] = (this.words[7] >>> distance) | (this.words[8] << anti);
    this.words[8] = (this.words[8] >>> distance) | (this.words[9] << anti);
    this.words[9] = (this.words[9] >>> distance) | (this.words[10] << anti);
    // Word 10 fills with zeros from above, so the result is the unsigned eleven-word value divided
    // by 2 to the distance, rounded down.
    this.words[10] = this.words[10] >>> distance;
    return this;
  }

  /**
   * Shift this instance left by the given number of bits.
   * @param count
   *          the number of bits
   * @return this instance
   */
  public final IntArrayFieldElement shiftLeftWords (int count) {
    // Works on its own array because shiftLeftInto writes from the top word down.
    return shiftLeftInto (this, this, count);
  }

  /**
   * Compute the sum of this instance and the summand as a new instance.
   * @param summand
   *          the summand
   * @return the sum
   */
  public final IntArrayFieldElement addCopy (MultiWordInteger summand) {
    // Writes into a new zeroed eleven-word array, leaving both operands unchanged.
    return addInto (new IntArrayFieldElement (new int[11]), this, summand);
  }

  /**
   * Add the term to this instance.
   * @param term
   *          the term to add
   * @return this instance
   */
  public final IntArrayFieldElement accumulate (MultiWordInteger term) {
    // addInto reads each word pair before writing that index, so result can be this instance.
    return addInto (this, this, term);
  }

  /**
   * Subtract the subtrahend from this instance.
   * @param subtrahend
   *          the subtrahend
   * @return this instance
   */
  public final IntArrayFieldElement subtractInPlaceAlt (MultiWordInteger subtrahend) {
    // The borrow out of word 10 is recorded on this instance's modified flag.
    return subtractInto (this, this, subtrahend);
  }

  /**
   * Compute twice this instance as a new instance.
   * @return the doubled value
   */
  public final IntArrayFieldElement doubleToNew () {
    // Writes into a new eleven-word array; this instance keeps its value.
    return doubleInto (new IntArrayFieldElement (new int[11]), this);
  }

  /**
   * Double this instance.
   * @return this instance
   */
  public final IntArrayFieldElement doubleInPlaceAlt () {
    // Works in place; the old word 10 is replaced by the top bit of word 9.
    return doubleInto (this, this);
  }

  /**
   * Square this instance, giving a double-length result.
   * @return this instance
   */
  public final IntArrayFieldElement squareInPlace () {
    // Afterwards this instance holds twenty words, so methods that need the upper half, such as
    // addWide, addInPlace or copyHighWordsToNew, can follow.
    return squareInto (this, this);
  }

  /**
   * Compute the double-length square of this instance as a new instance.
   * @return the square
   */
  public final IntArrayFieldElement squareToNew () {
    // The private constructor leaves words unset until squareInto installs the twenty-word result.
    return squareInto (new IntArrayFieldElement (), this);
  }

  /**
   * Multiply this instance by the operand, giving a double-length result.
   * @param operand
   *          the other factor
   * @return this instance
   */
  public final IntArrayFieldElement multiplyInPlace (FieldOperand operand) {
    // This instance is both result and left factor. multiplyInto reads from the old arrays and
    // swaps in the product only at the end.
    return multiplyInto (this, this, (IntArrayFieldElement) operand);
  }

  /**
   * Shift this instance left by one word.
   * @return this instance
   */
  public final IntArrayFieldElement shiftWordsLeftInPlace () {
    // Descending order lets each word move up before its own slot is overwritten.
    this.words[10] = this.words[9];
    this.words[9] = this.words[8];
    this.words[8] = this.words[7];
    this.words[7] = this.words[6];
    this.words[6] = this.words[5];
    this.words[5] = this.words[4];
    this.words[4] = this.words[3];
    this.words[3] = this.words[2];
    this.words[2] = this.words[1];
    this.words[1] = this.words[0];
    // The vacated low word is zeroed, so the value is multiplied by 2^32 modulo 2^352.
    this.words[0] = 0;
    return this;
  }

  /**
   * Shift this instance right by one bit.
   * @return this instance
   */
  public final IntArrayFieldElement shiftRightOne () {
    // Ascending order lets word k take the low bit of word k+1 before that word is shifted.
    this.words[0] = (this.words[0] >>> 1) | (this.words[1] << 31);
    this.words[1] = (this.words[1] >>> 1) | (this.words[2] << 31);
    this.words[2] = (this.words[2] >>> 1) | (this.words[3] << 31);
    this.words[3] = (this.words[3] >>> 1) | (this.words[4] << 31);
    this.words[4] = (this.words[4] >>> 1) | (this.words[5] << 31);
    this.words[5] = (this.words[5] >>> 1) | (this.words[6] << 31);
    this.words[6] = (this.words[6] >>> 1) | (this.words[7] << 31);
    this.words[7] = (this.words[7] >>> 1) | (this.words[8] << 31);
    this.words[8] = (this.words[8] >>> 1) | (this.words[9] << 31);
    this.words[9] = (this.words[9] >>> 1) | (this.words[10] << 31);
    // Word 10 is shifted with a zero fill, so the whole eleven-word value is halved and rounded
    // down.
    this.words[10] = this.words[10] >>> 1;
    return this;
  }

  /**
   * Create a new instance holding words ten to nineteen of this instance.
   * @return the new instance
   */
  public final IntArrayFieldElement copyHighWordsToNew () {
    // Only ten words are copied into the new array, so its word 10 stays zero.
    int[] out = new int[11];
    // Reads source words 10 to 19, so the source must be a twenty-word array. For a product this
    // gives the upper 320 bits, the product divided by 2^320 and rounded down.
    System.arraycopy (this.words, 10, out, 0, 10);
    return new IntArrayFieldElement (out);
  }
}
