package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A multi-word integer made of 18 words of 32 bits plus one overflow word, with double-length (36 word) results for
 * products and squares.
 */
final class WordFieldElement3 extends MultiWordInteger {

  /** Default constructor. */
  private WordFieldElement3() {
    /* do nothing */
  }

  /**
   * Constructor with an int array parameter.
   *
   * @param words the int array as internal representation
   */
  WordFieldElement3(int[] words) {
    // The array is kept, not copied, so later writes by the caller show in this instance. Its
    // length decides which methods work: 19 words suffice for most, the wide ones need 36.
    super();
    this.words = words;
  }

  /**
   * Constructor.
   * @param value value to make field element of
   */
  WordFieldElement3(BigInteger value) {
    if (value.signum() != 0) {
      this.words = wordsFromBytes(value.toByteArray());
    } else {
      // A zero value gets a fresh 19 word array without going through the byte conversion.
      this.words = new int[19];
    }
  }

  /**
   * Constructor for the field element based on a byte array.
   * 
   * @param d the byte array
   */
  WordFieldElement3(byte[] d) {
    super();
    words = wordsFromBytes(d);
  }

  /**
   * Shift this instance one bit to the left into a new instance.
   * 
   * @return a new instance with the result of the operation
   */
  @Override
  public final MultiWordInteger doubleOutOfPlace() {
    return doubleNew();
  }

  /**
   * Get a new instance holding word 18 of this instance as its lowest word.
   *
   * @return a new instance with the result of the operation
   */
  @Override
  public final MultiWordInteger highWordValue() {
    return extractHighPart();
  }

  /**
   * Get a new instance holding word 18 of this instance as its lowest word.
   *
   * @return a new instance with the result of the operation
   */
  public final WordFieldElement3 extractHighPart() {
    final int[] result = new int[19];
    // All words but word 0 are zero.
    result[0] = this.words[18];

    return new WordFieldElement3(result);
  }

  /**
   * Shift the words of this instance up by one word.
   *
   * @return this instance with the result of the operation
   */
  @Override
  public final MultiWordInteger shiftUpOneWord() {
    return shiftWordsUp();
  }

  /**
   * Shift the words of this instance down by one word.
   *
   * @return this instance with the result of the operation
   */
  @Override
  public final MultiWordInteger shiftDownOneWord() {
    return shiftWordsRight();
  }

  /**
   * Shift this instance one bit to the right.
   *
   * @return this instance with the result of the operation
   */
  @Override
  public final MultiWordInteger halveThis() {
    return shiftRightOneBit();
  }

  /**
   * Get a new instance holding words 18 to 35 of this instance.
   *
   * @return a new instance with the result of the operation
   */
  @Override
  public final MultiWordInteger upperHalfValue() {
    return topWords();
  }

  /**
   * Square this instance, keeping the full 36 word result.
   *
   * @return this instance, squared.
   */
  @Override
  public final MultiWordInteger square() {
    return squareInPlace();
  }

  /**
   * Square this instance into a new instance, keeping the full 36 word result.
   *
   * @return the new instance with the square
   */
  @Override
  public final MultiWordInteger squareOutOfPlace() {
    return squareNewCopy();
  }

  /**
   * Shift this instance one bit to the left.
   *
   * @return this instance with the result of the operation
   */
  @Override
  public final MultiWordInteger doubleThis() {
    return doubleInPlace();
  }

  /**
   * Multiply this instance with another one, keeping the full 36 word result.
   *
   * @param y element to multiply this element with.
   * @return this instance holding the product.
   */
  public final WordFieldElement3 multiplyInPlace(FieldOperand y) {
    return multiplyInto(this, this, (WordFieldElement3) y);
  }

  /**
   * Multiply this instance with another one into a new instance, keeping the full 36 word result.
   *
   * @param y element to multiply this element with.
   * @return the new instance holding the product
   */
  public final WordFieldElement3 multiplyNew(FieldOperand y) {
    // The instance from the no-argument constructor gets its words only from multiplyInto.
    return multiplyInto(new WordFieldElement3(), this, (WordFieldElement3) y);
  }

  /**
   * Square this instance, keeping the full 36 word result.
   *
   * @return this instance, squared.
   */
  public final WordFieldElement3 squareInPlace() {
    return squareInto(this, this);
  }

  /**
   * Square this instance into a new instance, keeping the full 36 word result.
   *
   * @return the new instance with the square
   */
  public final WordFieldElement3 squareNewCopy() {
    // The instance from the no-argument constructor gets its words only from squareInto.
    return squareInto(new WordFieldElement3(), this);
  }

  /**
   * Shift this instance one bit to the left.
   *
   * @return this instance for convenience.
   */
  public final WordFieldElement3 doubleInPlace() {
    return doubleInto(this, this);
  }

  /**
   * Shift this instance one bit to the left into a new instance.
   *
   * @return the new instance with the result of the operation
   */
  public final WordFieldElement3 doubleNew() {
    return doubleInto(new WordFieldElement3(new int[19]), this);
  }

  /**
   * Get 32 bits from the top of this instance.
   *
   * @param index a bit position. If it lies in word 17, the 32 bits starting there are returned.
   * @return the 32 bits starting at the given index if it lies in word 17, otherwise word 18.
   */
  @Override
  public final int getWord(int index) {
    // Only bit indexes 544 to 575 lie in word 17; any other index returns word 18 as is. Example:
    // index 548 gives offset 4, and the result is words[17] >>> 4 with the low 4 bits of word 18
    // in bits 28 to 31.
    if ((index >>> 5) == 17) {
      int offset = 0x1f & index;
      return (offset == 0) ? words[17] : (words[18] << (32 - offset)) | (words[17] >>> offset);
    } else {
      return words[18];
    }
  }

  /**
   * Get words 18 to 35 of this instance.
   *
   * @return a new instance holding the upper words.
   */
  public final WordFieldElement3 topWords() {
    int[] result = new int[19];

    // The source must hold 36 words. Word 18 of the new instance stays zero.
    System.arraycopy(this.words, 18, result, 0, 18);

    return new WordFieldElement3(result);
  }

  /**
   * Get a copy of this field element.
   *
   * @return a copy of this field element
   */
  @Override
  public final MultiWordInteger copy() {
    return copyElement();
  }

  /**
   * Copy the lower 18 words of this field element.
   *
   * @return a copy of the field element instance.
   */
  public final WordFieldElement3 copyElement() {
    final int[] newWords = new int[19];
    // Word 18 is not copied, so copy and clone drop the overflow word.
    System.arraycopy(this.words, 0, newWords, 0, 18);

    return new WordFieldElement3(newWords);
  }

  /**
   * Add the upper words of a double-length operand to the upper words of this one.
   *
   * @param z the other double-length operand.
   * @return this instance with the result of this addition
   */
  @Override
  public final MultiWordInteger addAndShiftDown(MultiWordInteger z) {
    return addWide(z);
  }

  /**
   * Add two double-length (36 word) values: only the carry out of words 0 to 17 is kept, the sum of words 18 to 35
   * goes into words 0 to 17 and the final carry into word 18.
   *
   * @param z the other double-length operand.
   * @return this instance with the result of this addition
   */
  public final WordFieldElement3 addWide(MultiWordInteger z) {
    // Both operands must hold 36 words. Words 0 to 17 only feed the carry. Every word is read
    // before its slot is written, so z may be this very instance.
    int[] otherWords = z.words;

    long temp;

    // carry out of the lower words
    temp = ((this.words[0] & 0xffffffffL) + (otherWords[0] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[1] & 0xffffffffL) + (otherWords[1] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[2] & 0xffffffffL) + (otherWords[2] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[3] & 0xffffffffL) + (otherWords[3] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[4] & 0xffffffffL) + (otherWords[4] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[5] & 0xffffffffL) + (otherWords[5] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[6] & 0xffffffffL) + (otherWords[6] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[7] & 0xffffffffL) + (otherWords[7] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[8] & 0xffffffffL) + (otherWords[8] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[9] & 0xffffffffL) + (otherWords[9] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[10] & 0xffffffffL) + (otherWords[10] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[11] & 0xffffffffL) + (otherWords[11] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[12] & 0xffffffffL) + (otherWords[12] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[13] & 0xffffffffL) + (otherWords[13] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[14] & 0xffffffffL) + (otherWords[14] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[15] & 0xffffffffL) + (otherWords[15] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[16] & 0xffffffffL) + (otherWords[16] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[17] & 0xffffffffL) + (otherWords[17] & 0xffffffffL)) >>> 32;
    // Words 18 to 35 of the sum go into words 0 to 17, so the result is the double-length sum
    // shifted right by 576 bits. Since both operands are below 2^1152, word 18 ends up at most 1.
    temp = temp + (this.words[18] & 0xffffffffL) + (otherWords[18] & 0xffffffffL);
    this.words[0] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[19] & 0xffffffffL) + (otherWords[19] & 0xffffffffL);
    this.words[1] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[20] & 0xffffffffL) + (otherWords[20] & 0xffffffffL);
    this.words[2] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[21] & 0xffffffffL) + (otherWords[21] & 0xffffffffL);
    this.words[3] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[22] & 0xffffffffL) + (otherWords[22] & 0xffffffffL);
    this.words[4] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[23] & 0xffffffffL) + (otherWords[23] & 0xffffffffL);
    this.words[5] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[24] & 0xffffffffL) + (otherWords[24] & 0xffffffffL);
    this.words[6] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[25] & 0xffffffffL) + (otherWords[25] & 0xffffffffL);
    this.words[7] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[26] & 0xffffffffL) + (otherWords[26] & 0xffffffffL);
    this.words[8] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[27] & 0xffffffffL) + (otherWords[27] & 0xffffffffL);
    this.words[9] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[28] & 0xffffffffL) + (otherWords[28] & 0xffffffffL);
    this.words[10] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[29] & 0xffffffffL) + (otherWords[29] & 0xffffffffL);
    this.words[11] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[30] & 0xffffffffL) + (otherWords[30] & 0xffffffffL);
    this.words[12] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[31] & 0xffffffffL) + (otherWords[31] & 0xffffffffL);
    this.words[13] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[32] & 0xffffffffL) + (otherWords[32] & 0xffffffffL);
    this.words[14] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[33] & 0xffffffffL) + (otherWords[33] & 0xffffffffL);
    this.words[15] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[34] & 0xffffffffL) + (otherWords[34] & 0xffffffffL);
    this.words[16] = (int) temp;
    temp =
        (temp >>> 32) + (this.words[35] & 0xffffffffL) + (otherWords[35] & 0xffffffffL);
    this.words[17] = (int) temp;

    this.words[18] = (int) (temp >>> 32);
    return this;
  }

  /**
   * Add the carry out of words 0 to 17 of this instance and the other operand to the upper words (18 to 35) of this
   * double-length instance; the result goes into words 0 to 18.
   *
   * @param z the other operand; only its words 0 to 17 are used.
   * @return the current instance with the result of this computation
   */
  public final WordFieldElement3 addWideTruncated(MultiWordInteger z) {
    // This instance must hold 36 words, while z needs only 18; z's words 18 and above are never
    // read. The result is (this + lower 18 words of z) shifted right by 576 bits.
    int[] otherWords = z.words;

    long temp;

    // carry out of the lower words
    temp = ((this.words[0] & 0xffffffffL) + (otherWords[0] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[1] & 0xffffffffL) + (otherWords[1] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[2] & 0xffffffffL) + (otherWords[2] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[3] & 0xffffffffL) + (otherWords[3] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[4] & 0xffffffffL) + (otherWords[4] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[5] & 0xffffffffL) + (otherWords[5] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[6] & 0xffffffffL) + (otherWords[6] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[7] & 0xffffffffL) + (otherWords[7] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[8] & 0xffffffffL) + (otherWords[8] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[9] & 0xffffffffL) + (otherWords[9] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[10] & 0xffffffffL) + (otherWords[10] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[11] & 0xffffffffL) + (otherWords[11] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[12] & 0xffffffffL) + (otherWords[12] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[13] & 0xffffffffL) + (otherWords[13] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[14] & 0xffffffffL) + (otherWords[14] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[15] & 0xffffffffL) + (otherWords[15] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[16] & 0xffffffffL) + (otherWords[16] & 0xffffffffL)) >>> 32;
    temp = (temp + (this.words[17] & 0xffffffffL) + (otherWords[17] & 0xffffffffL)) >>> 32;
    // A carry out of the lower words lands here, so even with zero upper words the result can be
    // 1.
    temp = temp + (this.words[18] & 0xffffffffL);
    this.words[0] = (int) temp;
    temp = (temp >>> 32) + (this.words[19] & 0xffffffffL);
    this.words[1] = (int) temp;
    temp = (temp >>> 32) + (this.words[20] & 0xffffffffL);
    this.words[2] = (int) temp;
    temp = (temp >>> 32) + (this.words[21] & 0xffffffffL);
    this.words[3] = (int) temp;
    temp = (temp >>> 32) + (this.words[22] & 0xffffffffL);
    this.words[4] = (int) temp;
    temp = (temp >>> 32) + (this.words[23] & 0xffffffffL);
    this.words[5] = (int) temp;
    temp = (temp >>> 32) + (this.words[24] & 0xffffffffL);
    this.words[6] = (int) temp;
    temp = (temp >>> 32) + (this.words[25] & 0xffffffffL);
    this.words[7] = (int) temp;
    temp = (temp >>> 32) + (this.words[26] & 0xffffffffL);
    this.words[8] = (int) temp;
    temp = (temp >>> 32) + (this.words[27] & 0xffffffffL);
    this.words[9] = (int) temp;
    temp = (temp >>> 32) + (this.words[28] & 0xffffffffL);
    this.words[10] = (int) temp;
    temp = (temp >>> 32) + (this.words[29] & 0xffffffffL);
    this.words[11] = (int) temp;
    temp = (temp >>> 32) + (this.words[30] & 0xffffffffL);
    this.words[12] = (int) temp;
    temp = (temp >>> 32) + (this.words[31] & 0xffffffffL);
    this.words[13] = (int) temp;
    temp = (temp >>> 32) + (this.words[32] & 0xffffffffL);
    this.words[14] = (int) temp;
    temp = (temp >>> 32) + (this.words[33] & 0xffffffffL);
    this.words[15] = (int) temp;
    temp = (temp >>> 32) + (this.words[34] & 0xffffffffL);
    this.words[16] = (int) temp;
    temp = (temp >>> 32) + (this.words[35] & 0xffffffffL);
    this.words[17] = (int) temp;
    this.words[18] = (int) (temp >>> 32);

    return this;
  }

  /**
   * Test if the lower 18 words of the current instance are one.
   *
   * @return true if and only if this instance is one.
   */
  @Override
  public final boolean isOne() {
    // Word 18 is not examined, so a value with a nonzero overflow word can still count as one.
    return ((this.words[0] == 1) && (this.words[18 - 17] == 0)
        && (this.words[18 - 16] == 0) && (this.words[18 - 15] == 0)
        && (this.words[18 - 14] == 0) && (this.words[18 - 13] == 0)
        && (this.words[18 - 12] == 0) && (this.words[18 - 11] == 0)
        && (this.words[18 - 10] == 0) && (this.words[18 - 9] == 0)
        && (this.words[18 - 8] == 0) && (this.words[18 - 7] == 0)
        && (this.words[18 - 6] == 0) && (this.words[18 - 5] == 0)
        && (this.words[18 - 4] == 0) && (this.words[18 - 3] == 0)
        && (this.words[18 - 2] == 0) && (this.words[18 - 1] == 0));
  }

  /**
   * Test if the lower 18 words of the current instance are zero.
   *
   * @return true if and only if the current instance is zero.
   */
  @Override
  public final boolean isZero() {
    // Word 18 is not examined, so a value with a nonzero overflow word can still count as zero.
    return ((this.words[18 - 18] == 0) && (this.words[18 - 17] == 0)
        && (this.words[18 - 16] == 0) && (this.words[18 - 15] == 0)
        && (this.words[18 - 14] == 0) && (this.words[18 - 13] == 0)
        && (this.words[18 - 12] == 0) && (this.words[18 - 11] == 0)
        && (this.words[18 - 10] == 0) && (this.words[18 - 9] == 0)
        && (this.words[18 - 8] == 0) && (this.words[18 - 7] == 0)
        && (this.words[18 - 6] == 0) && (this.words[18 - 5] == 0)
        && (this.words[18 - 4] == 0) && (this.words[18 - 3] == 0)
        && (this.words[18 - 2] == 0) && (this.words[18 - 1] == 0));
  }

  /**
   * Add another instance to this one into a new instance.
   *
   * @param z the other operand.
   * @return new instance with the sum
   */
  @Override
  public final MultiWordInteger addOutOfPlace(MultiWordInteger z) {
    return plusNew(z);
  }

  /**
   * Add another instance to this one into a new instance.
   *
   * @param z the other operand.
   * @return a newly allocated instance with the sum.
   */
  public final WordFieldElement3 plusNew(MultiWordInteger z) {
    return addInto(new WordFieldElement3(new int[19]), this, z);
  }

  /**
   * Add another instance to this one.
   *
   * @param z the other operand.
   * @return this instance with the sum
   */
  @Override
  public final MultiWordInteger addToThis(MultiWordInteger z) {
    return addSelf(z);
  }

  /**
   * Add another instance to this one.
   *
   * @param z instance to add to the current instance.
   * @return the current instance with the result of this addition
   */
  public final WordFieldElement3 addSelf(MultiWordInteger z) {
    return addInto(this, this, z);
  }

  /**
   * Add the carry of the lower words of both operands to the upper words of this double-length instance.
   *
   * @param z the other operand.
   * @return the current instance with the result
   */
  @Override
  public final MultiWordInteger addLowAndShiftDown(MultiWordInteger z) {
    return addWideTruncated(z);
  }

  /**
   * Subtract another instance from this one.
   *
   * @param z the other operand.
   * @return this instance with the difference
   */
  @Override
  public final MultiWordInteger subtractFromThis(MultiWordInteger z) {
    return subtractInPlace(z);
  }

  /**
   * Subtract another instance from this one into a new instance.
   *
   * @param z the other operand.
   * @return a new instance with the difference
   */
  @Override
  public final MultiWordInteger subtractOutOfPlace(MultiWordInteger z) {
    return subtractNew(z);
  }

  /**
   * Subtract another instance from the current one, also return it for convenience.
   *
   * @param z the value to subtract from the current instance
   * @return the current instance for convenience
   */
  public final WordFieldElement3 subtractInPlace(MultiWordInteger z) {
    return subtractInto(this, this, z);
  }

  /**
   * Subtract another instance from the current one, return the result as a new instance.
   *
   * @param z the value to subtract from the current instance
   * @return the new instance with the difference
   */
  public final WordFieldElement3 subtractNew(MultiWordInteger z) {
    return subtractInto(new WordFieldElement3(new int[19]), this, z);
  }

  /**
   * Shift this double-length instance left by the given number of bits.
   *
   * @param wl the number of bits to shift.
   * @return this instance with the result
   */
  @Override
  public final MultiWordInteger shiftLeft(int wl) {
    return shiftLeftInPlace(wl);
  }

  /**
   * Shift this instance right by the given number of bits.
   *
   * @param bits the number of bits to shift.
   * @return this instance with the result
   */
  @Override
  public final MultiWordInteger shiftRight(int bits) {
    return shiftRightInPlace(bits);
  }

  /**
   * Shift this instance right by the given number of bits, at most one word.
   *
   * @param bits the number of bits to shift.
   * @return this instance with the result
   */
  public final WordFieldElement3 shiftRightInPlace(int bits) {
    // bits is meant to be 1 to 31. Words go from the bottom up, so each one takes the low bits of
    // its higher neighbour before that neighbour is shifted. Example: bits = 4 gives word 0 = (w0
    // >>> 4) | (w1 << 28).
    int noffset = 32 - (INDEX_MASK & bits);
    this.words[0] = (this.words[0] >>> bits) | (this.words[1] << noffset);
    this.words[1] = (this.words[1] >>> bits) | (this.words[2] << noffset);
    this.words[2] = (this.words[2] >>> bits) | (this.words[3] << noffset);
    this.words[3] = (this.words[3] >>> bits) | (this.words[4] << noffset);
    this.words[4] = (this.words[4] >>> bits) | (this.words[5] << noffset);
    this.words[5] = (this.words[5] >>> bits) | (this.words[6] << noffset);
    this.words[6] = (this.words[6] >>> bits) | (this.words[7] << noffset);
    this.words[7] = (this.words[7] >>> bits) | (this.words[8] << noffset);
    this.words[8] = (this.words[8] >>> bits) | (this.words[9] << noffset);
    this.words[9] = (this.words[9] >>> bits) | (this.words[10] << noffset);
    this.words[10] = (this.words[10] >>> bits) | (this.words[11] << noffset);
    this.words[11] = (this.words[11] >>> bits) | (this.words[12] << noffset);
    this.words[12] = (this.words[12] >>> bits) | (this.words[13] << noffset);
    this.words[13] = (this.words[13] >>> bits) | (this.words[14] << noffset);
    this.words[14] = (this.words[14] >>> bits) | (this.words[15] << noffset);
    this.words[15] = (this.words[15] >>> bits) | (this.words[16] << noffset);
    this.words[16] = (this.words[16] >>> bits) | (this.words[17] << noffset);
    this.words[17] = (this.words[17] >>> bits) | (this.words[18] << noffset);
    this.words[18] >>>= bits;

    return this;
  }

  /**
   * Get the number of words of this instance.
   *
   * @return the number of words
   */
  @Override
  public final int computeWordCount() {
    // This is 19 even when the array holds 36 words after a product or square.
    return 19;
  }

  /**
   * Compare this instance with another one as unsigned 19 word values.
   *
   * @param other the instance to compare with
   * @return -1, 0 or 1 as this instance is smaller than, equal to or larger than the other
   */
  @Override
  public final int compareMagnitude(MultiWordInteger other) {
    // The scan starts at the top word, so the first differing word decides, and both operands must
    // hold at least 19 words. Example: 0xFFFFFFFF becomes 0x7FFFFFFF and 0 becomes 0x80000000, so
    // the larger unsigned word also compares larger as an int.
    for (int k = 18; k >= 0; k--) {
      // flipping the sign bit makes the signed comparison unsigned
      int left = this.words[k] ^ 0x80000000;
      int right = other.words[k] ^ 0x80000000;
      if (left < right) {
        return -1;
      }
      if (left > right) {
        return 1;
      }
    }
    return 0;
  }

  @Override
  public final int compareTo(Object o) {
    // o must be a MultiWordInteger, otherwise the cast fails.
    return compareMagnitude((MultiWordInteger) o);
  }

  @Override
  public final Object clone() {
    return copyElement();
  }

  /**
   * Compare the lower 18 words of this instance with those of another one.
   *
   * @param o the other instance
   * @return true if the lower 18 words are equal
   */
  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof WordFieldElement3)) {
      return false;
    }
    int[] otherWords = ((WordFieldElement3) o).words;
    // Only words 0 to 17 are compared.
    for (int k = 0; k < 18; k++) {
      if (this.words[k] != otherWords[k]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Addition of two instances into a third; the carry out of word 18 is dropped.
   *
   * @param result the target for storing the result.
   * @param left the left operand.
   * @param right the right operand.
   * @return the target result for convenience.
   */
  private static WordFieldElement3 addInto(WordFieldElement3 result, MultiWordInteger left, MultiWordInteger right) {
    // Each target word is written only after the operand words of the same index are read, so
    // result may be left or right.
    int[] targetWords = result.words;
    int[] leftWords = left.words;
    int[] rightWords = right.words;
    
    long temp;

    temp = (leftWords[0] & 0xffffffffL) + (rightWords[0] & 0xffffffffL);
    targetWords[0] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[1] & 0xffffffffL) + (rightWords[1] & 0xffffffffL);
    targetWords[1] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[2] & 0xffffffffL) + (rightWords[2] & 0xffffffffL);
    targetWords[2] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[3] & 0xffffffffL) + (rightWords[3] & 0xffffffffL);
    targetWords[3] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[4] & 0xffffffffL) + (rightWords[4] & 0xffffffffL);
    targetWords[4] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[5] & 0xffffffffL) + (rightWords[5] & 0xffffffffL);
    targetWords[5] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[6] & 0xffffffffL) + (rightWords[6] & 0xffffffffL);
    targetWords[6] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[7] & 0xffffffffL) + (rightWords[7] & 0xffffffffL);
    targetWords[7] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[8] & 0xffffffffL) + (rightWords[8] & 0xffffffffL);
    targetWords[8] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[9] & 0xffffffffL) + (rightWords[9] & 0xffffffffL);
    targetWords[9] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[10] & 0xffffffffL)
            + (rightWords[10] & 0xffffffffL);
    targetWords[10] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[11] & 0xffffffffL)
            + (rightWords[11] & 0xffffffffL);
    targetWords[11] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[12] & 0xffffffffL)
            + (rightWords[12] & 0xffffffffL);
    targetWords[12] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[13] & 0xffffffffL)
            + (rightWords[13] & 0xffffffffL);
    targetWords[13] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[14] & 0xffffffffL)
            + (rightWords[14] & 0xffffffffL);
    targetWords[14] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[15] & 0xffffffffL)
            + (rightWords[15] & 0xffffffffL);
    targetWords[15] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[16] & 0xffffffffL)
            + (rightWords[16] & 0xffffffffL);
    targetWords[16] = (int) temp;
    temp =
        (temp >>> 32) + (leftWords[17] & 0xffffffffL)
            + (rightWords[17] & 0xffffffffL);
    targetWords[17] = (int) temp;

    // A carry beyond word 18 is lost in the int cast, so the sum wraps modulo 2^608.
    targetWords[18] = (int) ((leftWords[18] & 0xffffffffL) + (rightWords[18] & 0xffffffffL) + (temp >>> 32));

    return result;
  }

  /**
   * Subtraction of two instances into a third; the target's sign flag tells whether the result is negative.
   *
   * @param result the target for storing the result.
   * @param left the minuend.
   * @param right the subtrahend.
   * @return the target result for convenience.
   */
  private static WordFieldElement3 subtractInto(WordFieldElement3 result, MultiWordInteger left,
      MultiWordInteger right) {
    // Each target word is written only after the operand words of the same index are read, so
    // result may be left or right itself.
    int[] targetWords = result.words;
    int[] leftWords = left.words;
    int[] rightWords = right.words;

    long temp;

    temp = (leftWords[0] & 0xffffffffL) - (rightWords[0] & 0xffffffffL);
    targetWords[0] = (int) temp;
    // The arithmetic shift turns a negative temp into -1 and anything else into 0, so the borrow
    // is added as -1. Example: 0 - 1 gives temp = -1, stored word 0xFFFFFFFF and a borrow of -1
    // into the next word.
    temp = (temp >> 63) + (leftWords[1] & 0xffffffffL) - (rightWords[1] & 0xffffffffL);
    targetWords[1] = (int) temp;
    temp = (temp >> 63) + (leftWords[2] & 0xffffffffL) - (rightWords[2] & 0xffffffffL);
    targetWords[2] = (int) temp;
    temp = (temp >> 63) + (leftWords[3] & 0xffffffffL) - (rightWords[3] & 0xffffffffL);
    targetWords[3] = (int) temp;
    temp = (temp >> 63) + (leftWords[4] & 0xffffffffL) - (rightWords[4] & 0xffffffffL);
    targetWords[4] = (int) temp;
    temp = (temp >> 63) + (leftWords[5] & 0xffffffffL) - (rightWords[5] & 0xffffffffL);
    targetWords[5] = (int) temp;
    temp = (temp >> 63) + (leftWords[6] & 0xffffffffL) - (rightWords[6] & 0xffffffffL);
    targetWords[6] = (int) temp;
    temp = (temp >> 63) + (leftWords[7] & 0xffffffffL) - (rightWords[7] & 0xffffffffL);
    targetWords[7] = (int) temp;
    temp = (temp >> 63) + (leftWords[8] & 0xffffffffL) - (rightWords[8] & 0xffffffffL);
    targetWords[8] = (int) temp;
    temp = (temp >> 63) + (leftWords[9] & 0xffffffffL) - (rightWords[9] & 0xffffffffL);
    targetWords[9] = (int) temp;
    temp = (temp >> 63) + (leftWords[10] & 0xffffffffL) - (rightWords[10] & 0xffffffffL);
    targetWords[10] = (int) temp;
    temp = (temp >> 63) + (leftWords[11] & 0xffffffffL) - (rightWords[11] & 0xffffffffL);
    targetWords[11] = (int) temp;
    temp = (temp >> 63) + (leftWords[12] & 0xffffffffL) - (rightWords[12] & 0xffffffffL);
    targetWords[12] = (int) temp;
    temp = (temp >> 63) + (leftWords[13] & 0xffffffffL) - (rightWords[13] & 0xffffffffL);
    targetWords[13] = (int) temp;
    temp = (temp >> 63) + (leftWords[14] & 0xffffffffL) - (rightWords[14] & 0xffffffffL);
    targetWords[14] = (int) temp;
    temp = (temp >> 63) + (leftWords[15] & 0xffffffffL) - (rightWords[15] & 0xffffffffL);
    targetWords[15] = (int) temp;
    temp = (temp >> 63) + (leftWords[16] & 0xffffffffL) - (rightWords[16] & 0xffffffffL);
    targetWords[16] = (int) temp;
    temp = (temp >> 63) + (leftWords[17] & 0xffffffffL) - (rightWords[17] & 0xffffffffL);
    targetWords[17] = (int) temp;
    temp = (leftWords[18] & 0xffffffffL) - (rightWords[18] & 0xffffffffL) + (temp >> 63);
    // After a borrow out of the top word the 19 words hold the difference plus 2^608.
    targetWords[18] = (int) temp;

    // a negative top word means the subtraction borrowed
    result.modified = temp < 0L;

    return result;
  }

  /**
   * Perform a square, using the full result.
   *
   * @param target the target for the result.
   * @param value the operand to square.
   * @return the (twice as long as internal) result for further applications.
   */
  static WordFieldElement3 squareInto(WordFieldElement3 target, WordFieldElement3 value) {
    int[] xWords = value.words;
    // As in multiplyInto, the fresh zeroed array lets target be the same instance as value. It
    // also gives the cross-product rows a zero start.
    final int[] result = new int[36];

    // the cross products x[i] * x[j] with i < j
    multiplyAddTail(result, xWords, xWords[0] & 0xffffffffL, 0);
    multiplyAddTail(result, xWords, xWords[1] & 0xffffffffL, 1);
    multiplyAddTail(result, xWords, xWords[2] & 0xffffffffL, 2);
    multiplyAddTail(result, xWords, xWords[3] & 0xffffffffL, 3);
    multiplyAddTail(result, xWords, xWords[4] & 0xffffffffL, 4);
    multiplyAddTail(result, xWords, xWords[5] & 0xffffffffL, 5);
    multiplyAddTail(result, xWords, xWords[6] & 0xffffffffL, 6);
    multiplyAddTail(result, xWords, xWords[7] & 0xffffffffL, 7);
    multiplyAddTail(result, xWords, xWords[8] & 0xffffffffL, 8);
    multiplyAddTail(result, xWords, xWords[9] & 0xffffffffL, 9);
    multiplyAddTail(result, xWords, xWords[10] & 0xffffffffL, 10);
    multiplyAddTail(result, xWords, xWords[11] & 0xffffffffL, 11);
    multiplyAddTail(result, xWords, xWords[12] & 0xffffffffL, 12);
    multiplyAddTail(result, xWords, xWords[13] & 0xffffffffL, 13);
    multiplyAddTail(result, xWords, xWords[14] & 0xffffffffL, 14);
    multiplyAddTail(result, xWords, xWords[15] & 0xffffffffL, 15);
    multiplyAddTail(result, xWords, xWords[16] & 0xffffffffL, 16);

    // double the cross products and add the squares x[i] * x[i]
    long carry = 0L;
    int previous = 0;

    // Each pass replaces words 2k and 2k+1 with twice their cross-product sum plus x[k]^2 and the
    // running carry. The bit shifted into word 2k is the top bit of the original word 2k-1. That
    // word was already overwritten in the previous pass, which is why its old value is kept in
    // previous. Example: x[0] = 3, x[1] = 1 (x = 2^32 + 3). The cross pass leaves 3 in word 1, and
    // the doubling pass gives words 9, 6, 1, i.e. 2^64 + 6 * 2^32 + 9.
    for (int k = 0; k < 18; k++) {
      long w = xWords[k] & 0xffffffffL;
      int index = k << 1;
      int low = result[index];
      // This stays below 2^64: carry (at most 1) + (2^32 - 1)^2 + (2^32 - 1) = 2^64 - 2^32 + 1.
      long sum = carry + (w * w + (((previous >>> 31) | (low << 1)) & 0xffffffffL));
      result[index] = (int) sum;
      previous = result[index + 1];
      sum = (sum >>> 32) + (((low >>> 31) | (previous << 1)) & 0xffffffffL);
      result[index + 1] = (int) sum;
      carry = sum >>> 32;
    }
    // An 18 word value squares to at most 36 words, so the carry left after the last pass is zero
    // and is not stored.
    target.words = result;
    return target;
  }

  /**
   * Shift the lower 18 words of an instance one bit to the left into a target.
   *
   * @param result the target for the result.
   * @param value the instance to shift.
   * @return the target for convenience.
   */
  private static WordFieldElement3 doubleInto(WordFieldElement3 result, WordFieldElement3 value) {
    int[] targetWords = result.words;
    int[] valueWords = value.words;

    // Filling from the top down lets result be value, as doubleInPlace does. The old word 18 is
    // discarded and replaced by the top bit of word 17.
    targetWords[18] = valueWords[17] >>> 31;
    targetWords[17] = (valueWords[17] << 1) | (valueWords[16] >>> 31);
    targetWords[16] = (valueWords[16] << 1) | (valueWords[15] >>> 31);
    targetWords[15] = (valueWords[15] << 1) | (valueWords[14] >>> 31);
    targetWords[14] = (valueWords[14] << 1) | (valueWords[13] >>> 31);
    targetWords[13] = (valueWords[13] << 1) | (valueWords[12] >>> 31);
    targetWords[12] = (valueWords[12] << 1) | (valueWords[11] >>> 31);
    targetWords[11] = (valueWords[11] << 1) | (valueWords[10] >>> 31);
    targetWords[10] = (valueWords[10] << 1) | (valueWords[9] >>> 31);
    targetWords[9] = (valueWords[9] << 1) | (valueWords[8] >>> 31);
    targetWords[8] = (valueWords[8] << 1) | (valueWords[7] >>> 31);
    targetWords[7] = (valueWords[7] << 1) | (valueWords[6] >>> 31);
    targetWords[6] = (valueWords[6] << 1) | (valueWords[5] >>> 31);
    targetWords[5] = (valueWords[5] << 1) | (valueWords[4] >>> 31);
    targetWords[4] = (valueWords[4] << 1) | (valueWords[3] >>> 31);
    targetWords[3] = (valueWords[3] << 1) | (valueWords[2] >>> 31);
    targetWords[2] = (valueWords[2] << 1) | (valueWords[1] >>> 31);
    targetWords[1] = (valueWords[1] << 1) | (valueWords[0] >>> 31);
    targetWords[0] = valueWords[0] << 1;

    return result;
  }

  /**
   * Shift the words of this instance down by one word, clearing words 17 and 18.
   *
   * @return this instance with the result.
   */
  public final WordFieldElement3 shiftWordsRight() {
    // The ascending order reads each word before it is overwritten. The old word 18 is not moved
    // down; both top words end up zero.
    words[0] = words[1];
    words[1] = words[2];
    words[2] = words[3];
    words[3] = words[4];
    words[4] = words[5];
    words[5] = words[6];
    words[6] = words[7];
    words[7] = words[8];
    words[8] = words[9];
    words[9] = words[10];
    words[10] = words[11];
    words[11] = words[12];
    words[12] = words[13];
    words[13] = words[14];
    words[14] = words[15];
    words[15] = words[16];
    words[16] = words[17];
    words[17] = 0;
    words[18] = 0;

    return this;
  }

  /**
   * Shift the words of this instance up by one word, clearing word 0.
   *
   * @return this instance with the result of this computation
   */
  public final WordFieldElement3 shiftWordsUp() {
    // The descending order reads each word before it is overwritten. The old content of word 18 is
    // lost.
    words[18] = words[17];
    words[17] = words[16];
    words[16] = words[15];
    words[15] = words[14];
    words[14] = words[13];
    words[13] = words[12];
    words[12] = words[11];
    words[11] = words[10];
    words[10] = words[9];
    words[9] = words[8];
    words[8] = words[7];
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

  /**
   * Shift this field element one bit to the right.
   *
   * @return this field element instance shifted one bit to the right.
   */
  public final WordFieldElement3 shiftRightOneBit() {
    // The ascending order matters as in shiftRightInPlace, and a zero bit enters at the top of
    // word 18.
    words[0] = (words[0] >>> 1) | (words[1] << (32 - 1));
    words[1] = (words[1] >>> 1) | (words[2] << (32 - 1));
    words[2] = (words[2] >>> 1) | (words[3] << (32 - 1));
    words[3] = (words[3] >>> 1) | (words[4] << (32 - 1));
    words[4] = (words[4] >>> 1) | (words[5] << (32 - 1));
    words[5] = (words[5] >>> 1) | (words[6] << (32 - 1));
    words[6] = (words[6] >>> 1) | (words[7] << (32 - 1));
    words[7] = (words[7] >>> 1) | (words[8] << (32 - 1));
    words[8] = (words[8] >>> 1) | (words[9] << (32 - 1));
    words[9] = (words[9] >>> 1) | (words[10] << (32 - 1));
    words[10] = (words[10] >>> 1) | (words[11] << (32 - 1));
    words[11] = (words[11] >>> 1) | (words[12] << (32 - 1));
    words[12] = (words[12] >>> 1) | (words[13] << (32 - 1));
    words[13] = (words[13] >>> 1) | (words[14] << (32 - 1));
    words[14] = (words[14] >>> 1) | (words[15] << (32 - 1));
    words[15] = (words[15] >>> 1) | (words[16] << (32 - 1));
    words[16] = (words[16] >>> 1) | (words[17] << (32 - 1));
    words[17] = (words[17] >>> 1) | (words[18] << (32 - 1));
    words[18] = words[18] >>> 1;

    return this;
  }

  /**
   * Multiply this instance with another one, keeping the full 36 word result.
   *
   * @param addend the other factor.
   * @return the current instance with the product
   */
  @Override
  public final MultiWordInteger multiplyThis(FieldOperand factor) {
    return multiplyInPlace(factor);
  }

  /**
   * Not supported by this implementation.
   *
   * @param factor unused.
   * @param addend unused.
   * @return never returns.
   * @throws UnsupportedOperationException always
   */
  @Override
  public final MultiWordInteger addScaled(long factor, MultiWordInteger addend) {
    throw new UnsupportedOperationException();
  }

  /**
   * Multiply this instance with another one into a new instance, keeping the full 36 word result.
   *
   * @param subtrahend the other factor.
   * @return the new instance with the product
   */
  @Override
  public final MultiWordInteger multiplyOutOfPlace(FieldOperand factor) {
    return multiplyNew(factor);
  }

  /**
   * Shift this instance left by less than one word into a new instance.
   *
   * @param wl the number of bits to shift.
   * @return the new instance with the result
   */
  @Override
  public final MultiWordInteger shiftLeftOutOfPlace(int wl) {
    return shiftLeftNew(wl);
  }

  /**
   * Shift this instance left by less than one word into a new instance.
   *
   * @param wl the number of bits to shift.
   * @return the new instance with the result
   */
  public final WordFieldElement3 shiftLeftNew(int wl) {
    return shiftLeftInto(new WordFieldElement3(new int[19]), this, wl);
  }

  /**
   * Shift this instance left by less than one word.
   *
   * @param wl the number of bits to shift.
   * @return the current instance with the result
   */
  @Override
  public final MultiWordInteger shiftLeftThis(int wl) {
    return shiftLeftBitsInPlace(wl);
  }

  /**
   * Shift this instance left by less than one word.
   *
   * @param wl the number of bits to shift.
   * @return the current instance with the result
   */
  public final WordFieldElement3 shiftLeftBitsInPlace(int wl) {
    return shiftLeftInto(this, this, wl);
  }

  /**
   * Shift this instance left by the given number of bits within a 36 word array; words 19 and above are cleared
   * first.
   *
   * @param wl the number of bits to shift.
   * @return the current instance with the result
   */
  public final WordFieldElement3 shiftLeftInPlace(int wl) {
    // The array must hold 36 words, as left by multiplyInto or squareInto. wl may be at most 575,
    // so that word wordLow + 18 stays within index 35. Example: wl = 40 gives wordLow 1 and offset
    // 8; word k moves into words k+1 and k+2, and word 0 is cleared at the end.
    int wordLow = wl >>> 5;
    int offset = INDEX_MASK & wl;

    // The shifted copy writes only words wordLow to wordLow + 18. Without this clearing, old
    // product words above that would remain.
    this.words[35] = 0;
    this.words[34] = 0;
    this.words[33] = 0;
    this.words[32] = 0;
    this.words[31] = 0;
    this.words[30] = 0;
    this.words[29] = 0;
    this.words[28] = 0;
    this.words[27] = 0;
    this.words[26] = 0;
    this.words[25] = 0;
    this.words[24] = 0;
    this.words[23] = 0;
    this.words[22] = 0;
    this.words[21] = 0;
    this.words[20] = 0;
    this.words[19] = 0;

    // A zero offset needs its own branch. Otherwise noffset would be 32, and Java uses only the
    // low five bits of an int shift count, so >>> 32 would return the word unchanged instead of
    // zero.
    if (offset > 0) {
      int noffset = 32 - offset;
      // Words are written from the top down, so each source word 0 to 17 is read before the shift
      // overwrites it.
      this.words[wordLow + 18] = (this.words[(17)] >>> noffset);
      this.words[wordLow + 17] =
          (this.words[(17)] << offset) | (this.words[(16)] >>> noffset);
      this.words[wordLow + 16] =
          (this.words[(16)] << offset) | (this.words[(15)] >>> noffset);
      this.words[wordLow + 15] =
          (this.words[(15)] << offset) | (this.words[(14)] >>> noffset);
      this.words[wordLow + 14] =
          (this.words[(14)] << offset) | (this.words[(13)] >>> noffset);
      this.words[wordLow + 13] =
          (this.words[(13)] << offset) | (this.words[(12)] >>> noffset);
      this.words[wordLow + 12] =
          (this.words[(12)] << offset) | (this.words[(11)] >>> noffset);
      this.words[wordLow + 11] =
          (this.words[(11)] << offset) | (this.words[(10)] >>> noffset);
      this.words[wordLow + 10] =
          (this.words[(10)] << offset) | (this.words[(9)] >>> noffset);
      this.words[wordLow + 9] =
          (this.words[(9)] << offset) | (this.words[(8)] >>> noffset);
      this.words[wordLow + 8] =
          (this.words[(8)] << offset) | (this.words[(7)] >>> noffset);
      this.words[wordLow + 7] =
          (this.words[(7)] << offset) | (this.words[(6)] >>> noffset);
      this.words[wordLow + 6] =
          (this.words[(6)] << offset) | (this.words[(5)] >>> noffset);
      this.words[wordLow + 5] =
          (this.words[(5)] << offset) | (this.words[(4)] >>> noffset);
      this.words[wordLow + 4] =
          (this.words[(4)] << offset) | (this.words[(3)] >>> noffset);
      this.words[wordLow + 3] =
          (this.words[(3)] << offset) | (this.words[(2)] >>> noffset);
      this.words[wordLow + 2] =
          (this.words[(2)] << offset) | (this.words[(1)] >>> noffset);
      this.words[wordLow + 1] =
          (this.words[(1)] << offset) | (this.words[(0)] >>> noffset);
      this.words[wordLow] = (this.words[(0)] << offset);
    } else {
      this.words[wordLow + 17] = (this.words[(17)]);
      this.words[wordLow + 16] = (this.words[(16)]);
      this.words[wordLow + 15] = (this.words[(15)]);
      this.words[wordLow + 14] = (this.words[(14)]);
      this.words[wordLow + 13] = (this.words[(13)]);
      this.words[wordLow + 12] = (this.words[(12)]);
      this.words[wordLow + 11] = (this.words[(11)]);
      this.words[wordLow + 10] = (this.words[(10)]);
      this.words[wordLow + 9] = (this.words[(9)]);
      this.words[wordLow + 8] = (this.words[(8)]);
      this.words[wordLow + 7] = (this.words[(7)]);
      this.words[wordLow + 6] = (this.words[(6)]);
      this.words[wordLow + 5] = (this.words[(5)]);
      this.words[wordLow + 4] = (this.words[(4)]);
      this.words[wordLow + 3] = (this.words[(3)]);
      this.words[wordLow + 2] = (this.words[(2)]);
      this.words[wordLow + 1] = (this.words[(1)]);
      this.words[wordLow + 0] = (this.words[(0)]);
    }

    // Clears the words below the shifted value that no source word moved into.
    while (--wordLow >= 0) {
      this.words[wordLow] = 0;
    }

    return this;
  }

  /**
   * Shift the lower 18 words of an instance left by less than one word into a target.
   *
   * @param result the target for storing the shifted value.
   * @param value the instance to shift left.
   * @param wl the number of bits to shift.
   * @return the target for convenience.
   */
  private static WordFieldElement3 shiftLeftInto(WordFieldElement3 result, WordFieldElement3 value,
      int wl) {
    int[] targetWords = result.words;
    int[] valueWords = value.words;

    // wl is meant to be 1 to 31; at 0, noffset would be 32 and the shift count would be masked as
    // above. The target is filled from the top down, so result may be value. Word 18 of value is
    // not read; it is replaced by the bits shifted out of word 17. Example: wl = 4 puts the top 4
    // bits of word 17 into word 18.
    int noffset = 32 - wl;
    targetWords[18] = (valueWords[(17)] >>> noffset);
    targetWords[17] =
        (valueWords[(17)] << wl) | (valueWords[(16)] >>> noffset);
    targetWords[16] =
        (valueWords[(16)] << wl) | (valueWords[(15)] >>> noffset);
    targetWords[15] =
        (valueWords[(15)] << wl) | (valueWords[(14)] >>> noffset);
    targetWords[14] =
        (valueWords[(14)] << wl) | (valueWords[(13)] >>> noffset);
    targetWords[13] =
        (valueWords[(13)] << wl) | (valueWords[(12)] >>> noffset);
    targetWords[12] =
        (valueWords[(12)] << wl) | (valueWords[(11)] >>> noffset);
    targetWords[11] =
        (valueWords[(11)] << wl) | (valueWords[(10)] >>> noffset);
    targetWords[10] =
        (valueWords[(10)] << wl) | (valueWords[(9)] >>> noffset);
    targetWords[9] =
        (valueWords[(9)] << wl) | (valueWords[(8)] >>> noffset);
    targetWords[8] =
        (valueWords[(8)] << wl) | (valueWords[(7)] >>> noffset);
    targetWords[7] =
        (valueWords[(7)] << wl) | (valueWords[(6)] >>> noffset);
    targetWords[6] =
        (valueWords[(6)] << wl) | (valueWords[(5)] >>> noffset);
    targetWords[5] =
        (valueWords[(5)] << wl) | (valueWords[(4)] >>> noffset);
    targetWords[4] =
        (valueWords[(4)] << wl) | (valueWords[(3)] >>> noffset);
    targetWords[3] =
        (valueWords[(3)] << wl) | (valueWords[(2)] >>> noffset);
    targetWords[2] =
        (valueWords[(2)] << wl) | (valueWords[(1)] >>> noffset);
    targetWords[1] =
        (valueWords[(1)] << wl) | (valueWords[(0)] >>> noffset);
    targetWords[0] = (valueWords[(0)] << wl);

    return result;
  }

  /**
   * Add value[k] * w for every k from offset + 1 to 17 into result at index offset + k, and store the final carry
   * at index offset + 18.
   *
   * @param result the int array where the products are summed.
   * @param value the int array as multiplicand.
   * @param w the multiplier, as a long word.
   * @param offset the index of the multiplier word.
   */
  private static void multiplyAddTail(int[] result,
      int[] value,
      long w,
      int offset) {
    long carry = 0;

    int k = offset + 1;
    while (k < 18) {
      // The bound is as in multiplyAddRow: old word + (2^32 - 1)^2 + carry fits in 64 unsigned
      // bits, so >>> must stay unsigned.
      carry += (result[offset + k] & 0xffffffffL)
          + (value[k] & 0xffffffffL) * w;
      result[offset + k] = (int) carry;
      carry = carry >>> 32;
      ++k;
    }

    // Nothing has been written at offset + 18 yet: the previous row stored its carry one word
    // lower, and result starts zeroed. So a plain store is enough.
    result[offset + 18] = (int) carry;
  }

  /**
   * Add the product of the 18 words of value and the multiplier w into target, starting at index offset.
   *
   * @param target the destination for the result.
   * @param value the multiplicand.
   * @param w the multiplier, as a long word.
   * @param offset the index of starting point of summation inside the target int array.
   */
  private static void multiplyAddRow(int[] target, int[] value, long w, int offset) {
    long product = 0;

    target[offset] = (int) (product +=
        ((target[offset]) & 0xffffffffL) + (value[(0)] & 0xffffffffL) * w);

    int[] result = target;
    // Java evaluates the array index on the left before the right-hand side, so ++offset first
    // moves to the next word and result[offset] on the right reads that same word. Each step fits
    // an unsigned long: (2^32 - 1) + (2^32 - 1)^2 + (2^32 - 1) = 2^64 - 1. For that reason the
    // carry is always taken with >>> and never with a signed shift.
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(1)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(2)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(3)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(4)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(5)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(6)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(7)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(8)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(9)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(10)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(11)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(12)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(13)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(14)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(15)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(16)] & 0xffffffffL) * w + (product >>> 32));
    result[++offset] = (int) (product =
         ((result[offset]) & 0xffffffffL) + (value[(17)] & 0xffffffffL) * w + (product >>> 32));
    // Offset now points at the last word of this row, so the final carry goes into the word just
    // above it. That word is stored rather than added to, because earlier rows started at least
    // one word lower and reached no higher than this row's last word.
    result[offset + 1] = (int) (product >>> 32);
  }

  /**
   * Multiply two instances into the full 36 word product, stored in result.
   *
   * @param result the target for storing the product.
   * @param value the first factor.
   * @param another the other factor.
   * @return the target with the product.
   */
  private static WordFieldElement3 multiplyInto(WordFieldElement3 result, WordFieldElement3 value,
      WordFieldElement3 another) {
    // The product is built in a fresh zeroed array and handed to result only at the end. So result
    // may be the same instance as value or another, as multiplyInPlace relies on, and neither
    // factor's array is written.
    final int[] aWords = new int[36];
    final int[] xWords = value.words;
    final int[] yWords = another.words;

    // Row i adds x[i] * y into the product starting at word i. Here (36) - (18 + (18 - i)) is just
    // i, so the rows run from offset 0 to offset 17. Only words 0 to 17 of either factor take
    // part; word 18 is never read.
    multiplyAddRow(aWords, yWords, (xWords[18 - 18] & 0xffffffffL), (36) - (18 + 18));
    multiplyAddRow(aWords, yWords, (xWords[18 - 17] & 0xffffffffL), (36) - (18 + 17));
    multiplyAddRow(aWords, yWords, (xWords[18 - 16] & 0xffffffffL), (36) - (18 + 16));
    multiplyAddRow(aWords, yWords, (xWords[18 - 15] & 0xffffffffL), (36) - (18 + 15));
    multiplyAddRow(aWords, yWords, (xWords[18 - 14] & 0xffffffffL), (36) - (18 + 14));
    multiplyAddRow(aWords, yWords, (xWords[18 - 13] & 0xffffffffL), (36) - (18 + 13));
    multiplyAddRow(aWords, yWords, (xWords[18 - 12] & 0xffffffffL), (36) - (18 + 12));
    multiplyAddRow(aWords, yWords, (xWords[18 - 11] & 0xffffffffL), (36) - (18 + 11));
    multiplyAddRow(aWords, yWords, (xWords[18 - 10] & 0xffffffffL), (36) - (18 + 10));
    multiplyAddRow(aWords, yWords, (xWords[18 - 9] & 0xffffffffL), (36) - (18 + 9));
    multiplyAddRow(aWords, yWords, (xWords[18 - 8] & 0xffffffffL), (36) - (18 + 8));
    multiplyAddRow(aWords, yWords, (xWords[18 - 7] & 0xffffffffL), (36) - (18 + 7));
    multiplyAddRow(aWords, yWords, (xWords[18 - 6] & 0xffffffffL), (36) - (18 + 6));
    multiplyAddRow(aWords, yWords, (xWords[18 - 5] & 0xffffffffL), (36) - (18 + 5));
    multiplyAddRow(aWords, yWords, (xWords[18 - 4] & 0xffffffffL), (36) - (18 + 4));
    multiplyAddRow(aWords, yWords, (xWords[18 - 3] & 0xffffffffL), (36) - (18 + 3));
    multiplyAddRow(aWords, yWords, (xWords[18 - 2] & 0xffffffffL), (36) - (18 + 2));
    multiplyAddRow(aWords, yWords, (xWords[18 - 1] & 0xffffffffL), (36) - (18 + 1));

    // The 36 word array replaces the previous one. Methods such as topWords, addWide and
    // shiftLeftInPlace expect this longer array.
    result.words = aWords;

    return result;
  }

}
