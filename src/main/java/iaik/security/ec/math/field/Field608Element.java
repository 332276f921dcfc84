package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Fixed-size multi-word integer made of 19 little-endian 32-bit words plus a
 * carry word. Products and squares use a double-length buffer of 38 words.
 */
final class Field608Element extends MultiWordInteger {

  // private constructor
  private Field608Element() {
  }

  Field608Element(final BigInteger toConvert) {
    // toByteArray gives big-endian two's-complement bytes; zero gets a fresh 20-word array
    // directly.
    this.words = (toConvert.signum() == 0) ? new int[20] : wordsFromBytes(toConvert.toByteArray());
  }

  Field608Element(byte[] toConvert) {
    this.words = wordsFromBytes(toConvert);
  }

  Field608Element(int[] toConvert) {
    // The array is kept, not copied, so later changes by the caller show through.
    this.words = toConvert;
  }

  /**
   * Adds all 20 words of e1 and e2 and stores the sum in ret.
   */
  private static Field608Element add(Field608Element ret, MultiWordInteger e1, MultiWordInteger e2) {
    int[] result = ret.words;
    long sum;
    long tmp;
    int[] op1 = e1.words;
    int[] op2 = e2.words;

    sum = (op1[0] & 0xffffFFFFL) + (op2[0] & 0xffffFFFFL);
    result[0] = (int) sum;
    sum >>>= 32;

    tmp = op1[1] & 0xffffFFFFL;
    // Two words add to at most 2^33 - 2, so adding a carry of at most 1 still fits easily in a
    // long.
    tmp += op2[1] & 0xffffFFFFL;

    sum += tmp;
    result[1] = (int) sum;
    sum >>>= 32;

    tmp = op1[2] & 0xffffFFFFL;
    tmp += op2[2] & 0xffffFFFFL;

    sum += tmp;
    result[2] = (int) sum;
    sum >>>= 32;

    tmp = op1[3] & 0xffffFFFFL;
    tmp += op2[3] & 0xffffFFFFL;

    sum += tmp;
    result[3] = (int) sum;
    sum >>>= 32;

    tmp = op1[4] & 0xffffFFFFL;
    tmp += op2[4] & 0xffffFFFFL;

    sum += tmp;
    result[4] = (int) sum;
    sum >>>= 32;

    tmp = op1[5] & 0xffffFFFFL;
    tmp += op2[5] & 0xffffFFFFL;

    sum += tmp;
    result[5] = (int) sum;
    sum >>>= 32;

    tmp = op1[6] & 0xffffFFFFL;
    tmp += op2[6] & 0xffffFFFFL;

    sum += tmp;
    result[6] = (int) sum;
    sum >>>= 32;

    tmp = op1[7] & 0xffffFFFFL;
    tmp += op2[7] & 0xffffFFFFL;

    sum += tmp;
    result[7] = (int) sum;
    sum >>>= 32;

    tmp = op1[8] & 0xffffFFFFL;
    tmp += op2[8] & 0xffffFFFFL;

    sum += tmp;
    result[8] = (int) sum;
    sum >>>= 32;

    tmp = op1[9] & 0xffffFFFFL;
    tmp += op2[9] & 0xffffFFFFL;

    sum += tmp;
    result[9] = (int) sum;
    sum >>>= 32;

    tmp = op1[10] & 0xffffFFFFL;
    tmp += op2[10] & 0xffffFFFFL;

    sum += tmp;
    result[10] = (int) sum;
    sum >>>= 32;

    tmp = op1[11] & 0xffffFFFFL;
    tmp += op2[11] & 0xffffFFFFL;

    sum += tmp;
    result[11] = (int) sum;
    sum >>>= 32;

    tmp = op1[12] & 0xffffFFFFL;
    tmp += op2[12] & 0xffffFFFFL;

    sum += tmp;
    result[12] = (int) sum;
    sum >>>= 32;

    tmp = op1[13] & 0xffffFFFFL;
    tmp += op2[13] & 0xffffFFFFL;

    sum += tmp;
    result[13] = (int) sum;
    sum >>>= 32;

    tmp = op1[14] & 0xffffFFFFL;
    tmp += op2[14] & 0xffffFFFFL;

    sum += tmp;
    result[14] = (int) sum;
    sum >>>= 32;

    tmp = op1[15] & 0xffffFFFFL;
    tmp += op2[15] & 0xffffFFFFL;

    sum += tmp;
    result[15] = (int) sum;
    sum >>>= 32;

    tmp = op1[16] & 0xffffFFFFL;
    tmp += op2[16] & 0xffffFFFFL;

    sum += tmp;
    result[16] = (int) sum;
    sum >>>= 32;

    tmp = op1[17] & 0xffffFFFFL;
    tmp += op2[17] & 0xffffFFFFL;

    sum += tmp;
    result[17] = (int) sum;
    sum >>>= 32;

    tmp = op1[18] & 0xffffFFFFL;
    tmp += op2[18] & 0xffffFFFFL;

    sum += tmp;
    result[18] = (int) sum;
    sum >>>= 32;

    tmp = op1[19] & 0xffffFFFFL;
    tmp += op2[19] & 0xffffFFFFL;

    sum += tmp;
    // The carry out of word 19 is dropped, so the sum is taken modulo 2^640.
    result[19] = (int) sum;

    return ret;
  }

  /**
   * Squares the 19 low words of value into a new 38-word buffer that becomes
   * the words of ret. The cross products are summed first, then doubled while
   * the diagonal squares are added.
   */
  static Field608Element square(Field608Element ret, Field608Element value) {
    int aLen = 19;
    int[] a = value.words;
    // The fresh buffer lets ret and value be the same object: a still refers to the old words
    // while the result is built.
    int[] result = new int[aLen * 2];
    final int rowLen = aLen;
    // Row r writes result[2r + 1 .. r + 18] and puts its carry in result[r + 19], a slot no
    // earlier row has written.
    multiplyRowTail(result, a, a[0] & 0xffffFFFFL, 0);
    multiplyRowTail(result, a, a[1] & 0xffffFFFFL, 1);
    multiplyRowTail(result, a, a[2] & 0xffffFFFFL, 2);
    multiplyRowTail(result, a, a[3] & 0xffffFFFFL, 3);
    multiplyRowTail(result, a, a[4] & 0xffffFFFFL, 4);
    multiplyRowTail(result, a, a[5] & 0xffffFFFFL, 5);
    multiplyRowTail(result, a, a[6] & 0xffffFFFFL, 6);
    multiplyRowTail(result, a, a[7] & 0xffffFFFFL, 7);
    multiplyRowTail(result, a, a[8] & 0xffffFFFFL, 8);
    multiplyRowTail(result, a, a[9] & 0xffffFFFFL, 9);
    multiplyRowTail(result, a, a[10] & 0xffffFFFFL, 10);
    multiplyRowTail(result, a, a[11] & 0xffffFFFFL, 11);
    multiplyRowTail(result, a, a[12] & 0xffffFFFFL, 12);
    multiplyRowTail(result, a, a[13] & 0xffffFFFFL, 13);
    multiplyRowTail(result, a, a[14] & 0xffffFFFFL, 14);
    multiplyRowTail(result, a, a[15] & 0xffffFFFFL, 15);
    multiplyRowTail(result, a, a[16] & 0xffffFFFFL, 16);
    // Row 18 gets no call because it has no words above it, so its cross products are empty.
    multiplyRowTail(result, a, a[17] & 0xffffFFFFL, 17);

    long sum = 0L;
    int nextIdx = 0;
    int shiftedIdx = 0;
    int idx = 0;
    // The loop fills result[0..37]. The last carry is dropped, which is exact because the square
    // of a 19-word value fits in 38 words.
    for (int i = 0; i < rowLen; ++i) {
      long ai = a[i] & 0xffffFFFFL;
      idx = i << 1;
      shiftedIdx = result[idx];
      // The cross products are doubled by shifting them left one bit across words, with the top
      // bit of the previous word (nextIdx) entering at bit 0. The sum is at most (2^32 - 1)^2 +
      // 2(2^32 - 1) = 2^64 - 1, so it fits as an unsigned long and >>> extracts the carry.
      sum += (ai * ai + ((nextIdx >>> 31 | shiftedIdx << 1) & 0xffffFFFFL));
      result[idx] = (int) sum;
      sum >>>= 32;
      nextIdx = result[++idx];
      sum += ((shiftedIdx >>> 31 | nextIdx << 1) & 0xffffFFFFL);
      result[idx] = (int) sum;
      sum >>>= 32;
    }

    ret.words = result;
    return ret;
  }

  /**
   * Multiplies the 19 low words of element1 and element2 into a new 38-word
   * buffer that becomes the words of result.
   */
  private static Field608Element multiplyInto(Field608Element result, Field608Element element1, Field608Element element2) {
    // A fresh buffer lets multiplyInPlace pass this as both result and element1.
    int[] ret = new int[38];
    int[] a = element1.words;
    int[] b = element2.words;
    multiplyRow(ret, b, a[0] & 0xffffFFFFL, 0);
    multiplyRow(ret, b, a[1] & 0xffffFFFFL, 1);
    multiplyRow(ret, b, a[2] & 0xffffFFFFL, 2);
    multiplyRow(ret, b, a[3] & 0xffffFFFFL, 3);
    multiplyRow(ret, b, a[4] & 0xffffFFFFL, 4);
    multiplyRow(ret, b, a[5] & 0xffffFFFFL, 5);
    multiplyRow(ret, b, a[6] & 0xffffFFFFL, 6);
    multiplyRow(ret, b, a[7] & 0xffffFFFFL, 7);
    multiplyRow(ret, b, a[8] & 0xffffFFFFL, 8);
    multiplyRow(ret, b, a[9] & 0xffffFFFFL, 9);
    multiplyRow(ret, b, a[10] & 0xffffFFFFL, 10);
    multiplyRow(ret, b, a[11] & 0xffffFFFFL, 11);
    multiplyRow(ret, b, a[12] & 0xffffFFFFL, 12);
    multiplyRow(ret, b, a[13] & 0xffffFFFFL, 13);
    multiplyRow(ret, b, a[14] & 0xffffFFFFL, 14);
    multiplyRow(ret, b, a[15] & 0xffffFFFFL, 15);
    multiplyRow(ret, b, a[16] & 0xffffFFFFL, 16);
    multiplyRow(ret, b, a[17] & 0xffffFFFFL, 17);
    multiplyRow(ret, b, a[18] & 0xffffFFFFL, 18);

    result.words = ret;
    return result;
  }

  /**
   * Adds the 19 low words of v2 multiplied by the single word y into v1,
   * starting at offset idx. The final carry is stored in the word after the
   * row.
   *
   * @param v1  accumulator
   * @param v2  multiplicand words
   * @param y   a word (viewed as an unsigned long)
   * @param idx the offset of the row in v1
   */
  private static void multiplyRow(int[] v1, int[] v2, long y, int idx) {
    long prod = (v1[idx] & 0xffffFFFFL) + (v2[0] & 0xffffFFFFL) * y;
    v1[idx++] = (int) prod;
    for (int i = 1; i < 19; ++i) {
      prod >>>= 32;
      // Each step is at most (2^32 - 1) + (2^32 - 1)^2 + (2^32 - 1) = 2^64 - 1, so the long holds
      // it as an unsigned value.
      prod += (v1[idx] & 0xffffFFFFL) + (v2[i] & 0xffffFFFFL) * y;
      v1[idx++] = (int) prod;
    }
    prod >>>= 32;
    // Rows run upward, so the word after the row has not been written yet and plain assignment is
    // enough.
    v1[idx] = (int) prod;
  }

  /**
   * Adds the words of a above index row, multiplied by y, into result at
   * offset 2 * row + 1 onwards; used to collect the cross products of a square.
   */
  private static void multiplyRowTail(int[] result, int[] a, long y, int row) {
    long carry = 0L;
    for (int j = row + 1; j < 19; ++j) {
      long prod = carry + ((result[row + j] & 0xffffFFFFL) + (a[j] & 0xffffFFFFL) * y);
      result[row + j] = (int) prod;
      carry = prod >>> 32;
    }
    result[row + 19] = (int) carry;
  }

  /**
   * Subtracts all 20 words of e2 from e1, stores the difference in ret and
   * records whether a final borrow occurred.
   */
  private static Field608Element subtract(Field608Element ret, MultiWordInteger e1, MultiWordInteger e2) {
    int[] result = ret.words;
    int[] op1 = e1.words;
    int[] op2 = e2.words;
    long diff = 0L;
    for (int i = 0; i < 20; ++i) {
      // diff >> 63 is -1 after a negative step and 0 otherwise, so it takes the borrow off the
      // next word; for example 0 - 1 stores 0xFFFFFFFF and borrows 1 from the next word.
      diff = (diff >> 63) + ((op1[i] & 0xffffFFFFL) - (op2[i] & 0xffffFFFFL));
      result[i] = (int) diff;
    }
    // This is true when e1 < e2 as unsigned 20-word integers, and result then holds the difference
    // modulo 2^640.
    ret.modified = diff < 0L;
    return ret;
  }

  /**
   * Shift the 19 low words of value left by k bits (0 < k < 32) into ret.
   *
   * @param ret
   *          the target
   * @param value
   *          the value to shift
   * @param k
   *          number of bits to shift
   * @return ret
   */
  private static Field608Element shiftLeftInto(Field608Element ret, Field608Element value, int k) {
    int[] retWords = ret.words;
    int[] words = value.words;
    // k must be 1 to 31 because Java takes int shift counts modulo 32. With k = 0, b = 32 would
    // shift by zero and OR whole words together.
    int b = 32 - k;

    // Words are written from the top down, so each source word is read before it is overwritten.
    // This keeps shiftLeftInPlace correct when ret is value.
    retWords[19] = (words[18] >>> b);
    retWords[18] = (words[18] << k) | (words[17] >>> b);
    retWords[17] = (words[17] << k) | (words[16] >>> b);
    retWords[16] = (words[16] << k) | (words[15] >>> b);
    retWords[15] = (words[15] << k) | (words[14] >>> b);
    retWords[14] = (words[14] << k) | (words[13] >>> b);
    retWords[13] = (words[13] << k) | (words[12] >>> b);
    retWords[12] = (words[12] << k) | (words[11] >>> b);
    retWords[11] = (words[11] << k) | (words[10] >>> b);
    retWords[10] = (words[10] << k) | (words[9] >>> b);
    retWords[9] = (words[9] << k) | (words[8] >>> b);
    retWords[8] = (words[8] << k) | (words[7] >>> b);
    retWords[7] = (words[7] << k) | (words[6] >>> b);
    retWords[6] = (words[6] << k) | (words[5] >>> b);
    retWords[5] = (words[5] << k) | (words[4] >>> b);
    retWords[4] = (words[4] << k) | (words[3] >>> b);
    retWords[3] = (words[3] << k) | (words[2] >>> b);
    retWords[2] = (words[2] << k) | (words[1] >>> b);
    retWords[1] = (words[1] << k) | (words[0] >>> b);
    retWords[0] = words[0] << k;
    return ret;
  }

  /**
   * Shift the 19 low words of value left by one bit into ret.
   */
  private static Field608Element shiftLeftOneInto(Field608Element ret, Field608Element value) {
    int[] retWords = ret.words;
    int[] words = value.words;
    // Descending order makes the shift correct in place, as in shiftLeftInto.
    retWords[19] = words[18] >>> 31;
    for (int i = 18; i > 0; --i) {
      retWords[i] = words[i] << 1 | words[i - 1] >>> 31;
    }
    retWords[0] = words[0] << 1;
    return ret;
  }

  /**
   * Returns a new element holding only the carry word.
   */
  @Override
  public final Field608Element highWordValue() {
    int[] result = new int[20];
    // The carry becomes the value of the new element, held in its word 0.
    result[0] = words[19];
    return new Field608Element(result);
  }

  /**
   * Shifts the 19 low words right by one word and clears the two top words.
   */
  @Override
  public final Field608Element shiftDownOneWord() {
    // Word 19 is not moved into word 18, so both top words end up 0.
    for (int i = 0; i < 18; ++i) {
      words[i] = words[i + 1];
    }
    words[18] = 0;
    words[19] = 0;
    return this;
  }

  /**
   * Returns a copy of the 19 low words.
   */
  @Override
  public final Field608Element copy() {
    int[] result = new int[20];
    // The copy's carry word stays 0.
    System.arraycopy(words, 0, result, 0, 19);
    return new Field608Element(result);
  }

  @Override
  public final MultiWordInteger addScaled(long factor, MultiWordInteger value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Field608Element multiplyThis(FieldOperand factor) {
    return multiplyInto(this, this, (Field608Element) factor);
  }

  @Override
  public final Field608Element multiplyOutOfPlace(FieldOperand factor) {
    // words is null here until multiplyInto sets the new 38-word buffer.
    return multiplyInto(new Field608Element(), this, (Field608Element) factor);
  }

  @Override
  public final Object clone() {
    return copy();
  }

  @Override
  public final int compareTo(Object o) {
    return compareMagnitude((MultiWordInteger) o);
  }

  /**
   * Compares the 19 low words only.
   */
  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof Field608Element)) {
      return false;
    }
    int[] other = ((Field608Element) o).words;
    // The carry word is ignored, so equals can be true where compare returns nonzero.
    for (int i = 0; i < 19; ++i) {
      if (this.words[i] != other[i]) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int computeWordCount() {
    return 20;
  }

  /**
   * Unsigned comparison of all 20 words, most significant first.
   */
  @Override
  public final int compareMagnitude(MultiWordInteger value) {
    int[] other = value.words;
    for (int i = 19; i >= 0; --i) {
      // Flipping the sign bit maps unsigned order onto signed order: 0xFFFFFFFF becomes 0x7FFFFFFF
      // and 0 becomes 0x80000000, so large words compare greater.
      int x = this.words[i] ^ 0x80000000;
      int y = other[i] ^ 0x80000000;
      if (x < y) {
        return -1;
      }
      if (x > y) {
        return 1;
      }
    }
    return 0;
  }

  @Override
  public final boolean isOne() {
    if (words[0] != 1) {
      return false;
    }
    for (int i = 1; i < 19; ++i) {
      if (words[i] != 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean isZero() {
    for (int i = 0; i < 19; ++i) {
      if (words[i] != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the 32 bits starting at the given bit index if it lies in word 18,
   * otherwise the carry word.
   */
  @Override
  public final int getWord(int bit) {
    int result;
    // bit >>> 5 is the index of the word holding the bit, with 32 bits per word.
    if (bit >>> 5 != 18) {
      result = words[19];
    } else {
      int offset = bit & 0x1f;
      int high = (offset == 0) ? 0 : words[19] << 32 - offset;
      result = words[18] >>> offset | high;
    }
    return result;
  }

  /**
   * Adds the 38-word value to this 38-word buffer and keeps only the upper
   * half (words 19 to 37 plus carry) in the 20 low words.
   */
  @Override
  public final Field608Element addAndShiftDown(MultiWordInteger value) {
    int[] other = value.words;
    long sum = 0L;
    // Only the carry out of the low 19-word sum is kept; those low words are not stored.
    for (int i = 0; i < 19; ++i) {
      sum = (sum + (this.words[i] & 0xffffFFFFL) + (other[i] & 0xffffFFFFL)) >>> 32;
    }
    sum += (this.words[19] & 0xffffFFFFL) + (other[19] & 0xffffFFFFL);
    this.words[0] = (int) sum;
    for (int i = 1; i < 19; ++i) {
      sum = (sum >>> 32) + ((this.words[19 + i] & 0xffffFFFFL) + (other[19 + i] & 0xffffFFFFL));
      this.words[i] = (int) sum;
    }
    // Words 20 to 37 keep their old contents, and only the 20 low words hold the result.
    this.words[19] = (int) (sum >>> 32);
    return this;
  }

  /**
   * Adds the carry out of the 19 low words of this plus value to the upper
   * half of this 38-word buffer and keeps the result in the 20 low words.
   */
  @Override
  public final Field608Element addLowAndShiftDown(MultiWordInteger value) {
    int[] other = value.words;
    long sum = 0L;
    for (int i = 0; i < 19; ++i) {
      // value contributes only to this carry; its upper words are never added.
      sum = (sum + (this.words[i] & 0xffffFFFFL) + (other[i] & 0xffffFFFFL)) >>> 32;
    }
    sum += this.words[19] & 0xffffFFFFL;
    this.words[0] = (int) sum;
    for (int i = 1; i < 19; ++i) {
      sum = (sum >>> 32) + (this.words[19 + i] & 0xffffFFFFL);
      this.words[i] = (int) sum;
    }
    this.words[19] = (int) (sum >>> 32);
    return this;
  }

  @Override
  public final Field608Element shiftLeftThis(int bits) {
    return shiftLeftInto(this, this, bits);
  }

  @Override
  public final Field608Element addOutOfPlace(MultiWordInteger value) {
    return add(new Field608Element(new int[20]), this, value);
  }

  @Override
  public final Field608Element shiftLeftOutOfPlace(int bits) {
    return shiftLeftInto(new Field608Element(new int[20]), this, bits);
  }

  @Override
  public final Field608Element addToThis(MultiWordInteger value) {
    return add(this, this, value);
  }

  /**
   * Shifts the 19 low words left by any number of bits within the 38-word
   * buffer; the upper words are cleared first.
   */
  @Override
  public final Field608Element shiftLeft(int bits) {
    // For example, bits = 37 gives wordShift 1. Word wordShift + 19 is written, so this needs a
    // 38-word buffer and wordShift of at most 18.
    int wordShift = bits >>> 5;
    int bitShift = INDEX_MASK & bits;
    // Clearing first leaves the words above the shifted value at zero; source words 0 to 18 are
    // not touched by this.
    for (int i = 37; i >= 20; --i) {
      this.words[i] = 0;
    }
    if (bitShift > 0) {
      int back = 32 - bitShift;
      this.words[wordShift + 19] = this.words[18] >>> back;
      // The top-down order keeps the source words intact until they are read.
      for (int i = 18; i > 0; --i) {
        this.words[wordShift + i] = this.words[i] << bitShift | this.words[i - 1] >>> back;
      }
      this.words[wordShift] = this.words[0] << bitShift;
    } else {
      for (int i = 18; i >= 0; --i) {
        this.words[wordShift + i] = this.words[i];
      }
    }
    // These are the low words vacated by the shift.
    for (int i = 0; i < wordShift; i++) {
      this.words[i] = 0;
    }
    return this;
  }

  @Override
  public final Field608Element subtractFromThis(MultiWordInteger value) {
    return subtract(this, this, value);
  }

  @Override
  public final Field608Element shiftRight(int bits) {
    // This holds only for 0 < bits < 32, for the same shift-count reason. Ascending order reads
    // word i + 1 before it is overwritten.
    int back = 32 - (INDEX_MASK & bits);
    for (int i = 0; i < 19; ++i) {
      this.words[i] = this.words[i] >>> bits | this.words[i + 1] << back;
    }
    this.words[19] >>>= bits;
    return this;
  }

  @Override
  public final Field608Element subtractOutOfPlace(MultiWordInteger value) {
    return subtract(new Field608Element(new int[20]), this, value);
  }

  @Override
  public final Field608Element square() {
    return square(this, this);
  }

  @Override
  public final Field608Element squareOutOfPlace() {
    return square(new Field608Element(), this);
  }

  @Override
  public final Field608Element doubleThis() {
    return shiftLeftOneInto(this, this);
  }

  @Override
  public final Field608Element doubleOutOfPlace() {
    return shiftLeftOneInto(new Field608Element(new int[20]), this);
  }

  /**
   * Shifts all 20 words left by one word.
   */
  @Override
  public final Field608Element shiftUpOneWord() {
    // Descending order copies each word before it is overwritten, and the old carry word is lost.
    for (int i = 19; i > 0; --i) {
      words[i] = words[i - 1];
    }
    words[0] = 0;
    return this;
  }

  @Override
  public final Field608Element halveThis() {
    // Ascending order keeps the shift correct in place.
    for (int i = 0; i < 19; ++i) {
      words[i] = words[i] >>> 1 | words[i + 1] << 31;
    }
    words[19] >>>= 1;
    return this;
  }

  /**
   * Returns a new element holding words 19 to 37 of the double-length buffer.
   */
  @Override
  public final Field608Element upperHalfValue() {
    int[] result = new int[20];
    // This needs a double-length buffer, and the new element's carry word is 0.
    System.arraycopy(words, 19, result, 0, 19);
    return new Field608Element(result);
  }
}
