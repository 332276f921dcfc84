/*
 * Unsigned multi-word arithmetic for field operands, held as 32-bit words with the least
 * significant word first, normally 17 words long. The overridden MultiWordInteger operations are
 * thin wrappers around fixed, fully unrolled routines. Addition, subtraction, doubling, halving
 * and shifts either write back into this object or into a fresh 17-word array. Multiply and square
 * instead replace the word array with a 32-word double-width product. addWide, addInPlace,
 * upperHalf and shiftLeftInPlace read or clear words 16 to 31, so they need that long layout. Each
 * routine orders its reads and writes so that the result may share storage with an operand.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Keeps its value in the inherited words array. The length is 17 for ordinary values and 32 after
 * multiplyInto or squareInto, and no method here checks which layout it has.
 */
final class FieldElement521 extends MultiWordInteger
{
  /**
   * Stores the caller's array itself rather than a copy, so later writes through either reference
   * change both. Both the 17-word and the 32-word layouts come through here.
   */
  FieldElement521 (int[] words)
  {
    this.words = words;
  }

  FieldElement521 (byte[] bytes)
  {
    this.words = wordsFromBytes(bytes); 
  }

  /**
   * Leaves words unset; only productCopy and squareCopy use it, because multiplyInto and
   * squareInto assign a fresh array before anything reads words.
   */
  private FieldElement521 () 
  {
  }

  /**
   * A zero value skips the byte conversion and gets a 17-word array of zeros directly. Any other
   * value goes through the inherited wordsFromBytes on its toByteArray encoding.
   */
  FieldElement521 (BigInteger value)
  {
    this.words = (value.signum() != 0 ? 
		  wordsFromBytes (value.toByteArray()) : new int[17]);
  }

  @Override
  public final Object clone()
  {
    // Gives the same result as copy16: a new 17-word array with words 0 to 15 copied and word 16
    // zero.
    return copy16();
  }

  @Override
  public final int computeWordCount()
  {
    // Reports 17 whatever the current array length is, so a 32-word product still reports 17.
    return 17;
  }

  @Override
  public final int compareTo(Object other)
  {
    // An argument that is not a MultiWordInteger makes the cast throw ClassCastException.
    return compareMagnitude((MultiWordInteger) other);
  }

  @Override
  public final boolean equals(Object other)
  {
    // Instances of any other class, and null, are never equal to this one.
    if (!(other instanceof FieldElement521))
    {
      return false;
    }
    FieldElement521 that = (FieldElement521) other;
    // Only words 0 to 15 take part; word 16 and any words above it are not compared.
    return this.words[0] == that.words[0] && this.words[1] == that.words[1] && this.words[2] == that.words[2] && this.words[3] == that.words[3] && this.words[4] == that.words[4] && this.words[5] == that.words[5] && this.words[6] == that.words[6] && this.words[7] == that.words[7] && this.words[8] == that.words[8] && this.words[9] == that.words[9] && this.words[10] == that.words[10] && this.words[11] == that.words[11] && this.words[12] == that.words[12] && this.words[13] == that.words[13] && this.words[14] == that.words[14] && this.words[15] == that.words[15];
  }

  @Override
  public final int getWord(int bitIndex)
  {
    // Each word holds 32 bits, so bit index 490 falls in word 15 (bits 480 to 511).
    int wordIndex = bitIndex >>> 5;
    // For word 15 at an unaligned bit the two shifts splice 32 bits across words 15 and 16. Java
    // uses only the low five bits of an int shift count, so -bitIndex acts as 32 minus the in-word
    // offset. Bit 490 gives words[15] >>> 10 | words[16] << 22. Any other word index returns
    // words[16].
    return wordIndex == 15 ? ((bitIndex & 0x1f) == 0 ? this.words[15] : this.words[16] << -bitIndex | this.words[15] >>> bitIndex) : this.words[16];
  }

  @Override
  public final MultiWordInteger square()
  {
    return squareInPlace();
  }

  @Override
  public final MultiWordInteger addOutOfPlace(MultiWordInteger other)
  {
    return addNew(other);
  }

  @Override
  public final MultiWordInteger halveThis()
  {
    return halveSelf();
  }

  @Override
  public final MultiWordInteger squareOutOfPlace()
  {
    return squareCopy();
  }

  @Override
  public final MultiWordInteger copy()
  {
    return copy16();
  }

  @Override
  public final MultiWordInteger addScaled(long factor, MultiWordInteger other)
  { 
    // Scaled addition is not offered for this layout; every call throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public final MultiWordInteger shiftLeftThis(int bits)
  {
    return shiftLeftModular(bits);
  }

  @Override
  public final MultiWordInteger shiftDownOneWord()
  {
    return shiftWordsDown();
  }

  @Override
  public final MultiWordInteger subtractFromThis(MultiWordInteger other)
  {
    return subtractInPlace(other);
  }

  @Override
  public final MultiWordInteger addAndShiftDown(MultiWordInteger other)
  {
    return addWide(other);
  }

  @Override
  public final MultiWordInteger addLowAndShiftDown(MultiWordInteger other)
  {
    return addInPlace(other);
  }

  @Override
  public final MultiWordInteger multiplyOutOfPlace(FieldOperand operand)
  {
    return productCopy(operand);
  }

  @Override
  public final MultiWordInteger shiftLeft(int bits)
  {
    return shiftLeftInPlace(bits);
  }

  @Override
  public final MultiWordInteger multiplyThis(FieldOperand operand)
  {
    return multiplyAssign(operand);
  }

  @Override
  public final boolean isOne()
  {
    // True when word 0 is 1 and words 1 to 15 are 0; word 16 is not examined.
    int i=this.words[0] == 1 && this.words[1] == 0 && this.words[2] == 0 && this.words[3] == 0 && this.words[4] == 0 && this.words[5] == 0 && this.words[6] == 0 && this.words[7] == 0 && this.words[8] == 0 && this.words[9] == 0 && this.words[10] == 0 && this.words[11] == 0 && this.words[12] == 0 && this.words[13] == 0 && this.words[14] == 0 && this.words[15] == 0 ? 1 : 0;
    return i != 0;
  }

  @Override
  public final MultiWordInteger subtractOutOfPlace(MultiWordInteger other)
  {
    return subtractCopy(other);
  }

  @Override
  public final MultiWordInteger shiftLeftOutOfPlace(int bits)
  {
    return shiftLeftNew(bits);
  }

  @Override
  public final boolean isZero()
  {
    // Tests words 0 to 15 only, so a set word 16 still counts as zero here.
    int i=this.words[0] == 0 && this.words[1] == 0 && this.words[2] == 0 && this.words[3] == 0 && this.words[4] == 0 && this.words[5] == 0 && this.words[6] == 0 && this.words[7] == 0 && this.words[8] == 0 && this.words[9] == 0 && this.words[10] == 0 && this.words[11] == 0 && this.words[12] == 0 && this.words[13] == 0 && this.words[14] == 0 && this.words[15] == 0 ? 1 : 0;
    return i != 0;
  }

  @Override
  public final MultiWordInteger addToThis(MultiWordInteger other)
  {
    return addSelf(other);
  }

  @Override
  public final MultiWordInteger shiftRight(int bits)
  {
    return shiftRightInPlace(bits);
  }

  // unsigned comparison of the 17 words, most significant first
  @Override
  public final int compareMagnitude(MultiWordInteger other)
  {
    // Starts at -1 so that every branch where j < k needs no assignment.
    int i = -1;
    // Flipping the top bit maps unsigned order onto signed int order: 0xFFFFFFFF becomes
    // 0x7FFFFFFF, the largest int, and 0 becomes 0x80000000, the smallest. The plain >= and >
    // tests therefore compare the words as unsigned.
    int j = this.words[16] ^ 0x80000000;
    int k = other.words[16] ^ 0x80000000;
    if (j >= k)
    {
      if (j > k)
        i = 1;
      else
      {
        j = this.words[15] ^ 0x80000000;
        k = other.words[15] ^ 0x80000000;
        if (j >= k)
        {
          if (j > k)
            i = 1;
          else
          {
            j = this.words[14] ^ 0x80000000;
            k = other.words[14] ^ 0x80000000;
            if (j >= k)
            {
              if (j > k)
                i = 1;
              else
              {
                j = this.words[13] ^ 0x80000000;
                k = other.words[13] ^ 0x80000000;
                if (j >= k)
                {
                  if (j > k)
                    i = 1;
                  else
                  {
                    j = this.words[12] ^ 0x80000000;
                    k = other.words[12] ^ 0x80000000;
                    if (j >= k)
                    {
                      if (j > k)
                        i = 1;
                      else
                      {
                        j = this.words[11] ^ 0x80000000;
                        k = other.words[11] ^ 0x80000000;
                        if (j >= k)
                        {
                          if (j > k)
                            i = 1;
                          else
                          {
                            j = this.words[10] ^ 0x80000000;
                            k = other.words[10] ^ 0x80000000;
                            if (j >= k)
                            {
                              if (j > k)
                                i = 1;
                              else
                              {
                                j = this.words[9] ^ 0x80000000;
                                k = other.words[9] ^ 0x80000000;
                                if (j >= k)
                                {
                                  if (j > k)
                                    i = 1;
                                  else
                                  {
                                    j = this.words[8] ^ 0x80000000;
                                    k = other.words[8] ^ 0x80000000;
                                    if (j >= k)
                                    {
                                      if (j > k)
                                        i = 1;
                                      else
                                      {
                                        j = this.words[7] ^ 0x80000000;
                                        k = other.words[7] ^ 0x80000000;
                                        if (j >= k)
                                        {
                                          if (j > k)
                                            i = 1;
                                          else
                                          {
                                            j = this.words[6] ^ 0x80000000;
                                            k = other.words[6] ^ 0x80000000;
                                            if (j >= k)
                                            {
                                              if (j > k)
                                                i = 1;
                                              else
                                              {
                                                j = this.words[5] ^ 0x80000000;
                                                k = other.words[5] ^ 0x80000000;
                                                if (j >= k)
                                                {
                                                  if (j > k)
                                                    i = 1;
                                                  else
                                                  {
                                                    j = this.words[4] ^ 0x80000000;
                                                    k = other.words[4] ^ 0x80000000;
                                                    if (j >= k)
                                                    {
                                                      if (j > k)
                                                        i = 1;
                                                      else
                                                      {
                                                        j = this.words[3] ^ 0x80000000;
                                                        k = other.words[3] ^ 0x80000000;
                                                        if (j >= k)
                                                        {
                                                          if (j > k)
                                                            i = 1;
                                                          else
                                                          {
                                                            j = this.words[2] ^ 0x80000000;
                                                            k = other.words[2] ^ 0x80000000;
                                                            if (j >= k)
                                                            {
                                                              if (j > k)
                                                                i = 1;
                                                              else
                                                              {
                                                                j = this.words[1] ^ 0x80000000;
                                                                k = other.words[1] ^ 0x80000000;
                                                                if (j >= k)
                                                                {
                                                                  if (j > k)
                                                                    i = 1;
                                                                  else
                                                                  {
                                                                    j = this.words[0] ^ 0x80000000;
                                                                    k = other.words[0] ^ 0x80000000;
                                                                    // The result is 0 only when all 17 words match;
                                                                    // otherwise the first differing word, taken from the
                                                                    // top, decides the sign.
                                                                    if (j >= k)
                                                                      i = j > k ? 1 : 0;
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
      }
    }
    // Returns -1, 0 or 1 for this below, equal to or above other.
    return i;
  }

  @Override
  public final MultiWordInteger doubleThis()
  {
    return doubleSelf();
  }

  @Override
  public final MultiWordInteger doubleOutOfPlace()
  {
    return doubleNew();
  }

  @Override
  public final MultiWordInteger upperHalfValue()
  {
    return upperHalf();
  }

  @Override
  public final MultiWordInteger highWordValue()
  {
    return highWord();
  }

  public final FieldElement521 copy16()
  {
    // The new array has 17 slots, but only words 0 to 15 are copied, so word 16 of the copy is
    // zero.
    int[] copy = new int[17];
    System.arraycopy(this.words, 0, copy, 0, 16);
    return new FieldElement521(copy);
  }

  public final FieldElement521 multiplyAssign(FieldOperand operand)
  {
    // The product is written into this object. That works with this as both the left operand and
    // the result, because multiplyInto builds a new array and only then replaces words. A
    // FieldOperand of another class makes the cast throw ClassCastException.
    return multiplyInto(this, this, (FieldElement521) operand);
  }

  public final FieldElement521 shiftLeftModular(int bits)
  {
    // In-place left shift of the low 16 words, which needs a shift of 1 to 31 bits as
    // shiftLeftInto requires; words 0 to 16 are rewritten.
    return shiftLeftInto(this, this, bits);
  }

  public final FieldElement521 productCopy(FieldOperand operand)
  {
    // The private constructor is enough here because multiplyInto assigns the 32-word product
    // array itself.
    return multiplyInto(new FieldElement521(), this, (FieldElement521) operand);
  }

  public final FieldElement521 addNew(MultiWordInteger other)
  {
    // Sum of words 0 to 16 of both operands into a new 17-word element; neither operand changes.
    return addInto(new FieldElement521(new int[17]), this, other);
  }

  public final FieldElement521 shiftLeftNew(int bits)
  {
    // Writes into a new 17-word element; like every shiftLeftInto call, it needs a shift of 1 to
    // 31 bits.
    return shiftLeftInto(new FieldElement521(new int[17]), this, bits);
  }

  public final FieldElement521 addSelf(MultiWordInteger other)
  {
    // Adds other into this object's own array; addInto's read-before-write order allows this and
    // result to be the same.
    return addInto(this, this, other);
  }

  // adds the carry of the low 16 word pairs to the words from index 16 upwards
  public final FieldElement521 addWide(MultiWordInteger other)
  {
    // Both this and other must hold at least 32 words, since indices 16 to 31 of each are read.
    int[] rhs = other.words;
    // The nested shifts compute only the carry out of adding words 0 to 15 pairwise. Each level is
    // (previous carry + a_k + b_k) >>> 32, and the low halves of those sums are discarded. At the
    // end, words 16 of both operands are added onto that carry.
    long sum = (((((((((((((((((this.words[0] & 0xFFFFFFFFL) + (rhs[0] & 0xFFFFFFFFL) >>> 32)
        + ((this.words[1] & 0xFFFFFFFFL) + (rhs[1] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[2] & 0xFFFFFFFFL) + (rhs[2] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[3] & 0xFFFFFFFFL) + (rhs[3] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[4] & 0xFFFFFFFFL) + (rhs[4] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[5] & 0xFFFFFFFFL) + (rhs[5] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[6] & 0xFFFFFFFFL) + (rhs[6] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[7] & 0xFFFFFFFFL) + (rhs[7] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[8] & 0xFFFFFFFFL) + (rhs[8] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[9] & 0xFFFFFFFFL) + (rhs[9] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[10] & 0xFFFFFFFFL) + (rhs[10] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[11] & 0xFFFFFFFFL) + (rhs[11] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[12] & 0xFFFFFFFFL) + (rhs[12] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[13] & 0xFFFFFFFFL) + (rhs[13] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[14] & 0xFFFFFFFFL) + (rhs[14] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[15] & 0xFFFFFFFFL) + (rhs[15] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[16] & 0xFFFFFFFFL) + (rhs[16] & 0xFFFFFFFFL));
    // The sum of the two upper halves lands shifted down by 16 words, so words 16 to 31 of the sum
    // become words 0 to 15 here. Each addend at index 16+k is read before index k is overwritten,
    // because k is always below 16+k.
    this.words[0] = (int) sum;
    sum = (sum >>> 32) + (this.words[17] & 0xFFFFFFFFL) + (rhs[17] & 0xFFFFFFFFL);
    this.words[1] = (int) sum;
    sum = (sum >>> 32) + (this.words[18] & 0xFFFFFFFFL) + (rhs[18] & 0xFFFFFFFFL);
    this.words[2] = (int) sum;
    sum = (sum >>> 32) + (this.words[19] & 0xFFFFFFFFL) + (rhs[19] & 0xFFFFFFFFL);
    this.words[3] = (int) sum;
    sum = (sum >>> 32) + (this.words[20] & 0xFFFFFFFFL) + (rhs[20] & 0xFFFFFFFFL);
    this.words[4] = (int) sum;
    sum = (sum >>> 32) + (this.words[21] & 0xFFFFFFFFL) + (rhs[21] & 0xFFFFFFFFL);
    this.words[5] = (int) sum;
    sum = (sum >>> 32) + (this.words[22] & 0xFFFFFFFFL) + (rhs[22] & 0xFFFFFFFFL);
    this.words[6] = (int) sum;
    sum = (sum >>> 32) + (this.words[23] & 0xFFFFFFFFL) + (rhs[23] & 0xFFFFFFFFL);
    this.words[7] = (int) sum;
    sum = (sum >>> 32) + (this.words[24] & 0xFFFFFFFFL) + (rhs[24] & 0xFFFFFFFFL);
    this.words[8] = (int) sum;
    sum = (sum >>> 32) + (this.words[25] & 0xFFFFFFFFL) + (rhs[25] & 0xFFFFFFFFL);
    this.words[9] = (int) sum;
    sum = (sum >>> 32) + (this.words[26] & 0xFFFFFFFFL) + (rhs[26] & 0xFFFFFFFFL);
    this.words[10] = (int) sum;
    sum = (sum >>> 32) + (this.words[27] & 0xFFFFFFFFL) + (rhs[27] & 0xFFFFFFFFL);
    this.words[11] = (int) sum;
    sum = (sum >>> 32) + (this.words[28] & 0xFFFFFFFFL) + (rhs[28] & 0xFFFFFFFFL);
    this.words[12] = (int) sum;
    sum = (sum >>> 32) + (this.words[29] & 0xFFFFFFFFL) + (rhs[29] & 0xFFFFFFFFL);
    this.words[13] = (int) sum;
    sum = (sum >>> 32) + (this.words[30] & 0xFFFFFFFFL) + (rhs[30] & 0xFFFFFFFFL);
    this.words[14] = (int) sum;
    sum = (sum >>> 32) + (this.words[31] & 0xFFFFFFFFL) + (rhs[31] & 0xFFFFFFFFL);
    this.words[15] = (int) sum;
    // Word 16 receives the final carry, 0, 1 or 2, while words 17 to 31 keep their old contents.
    this.words[16] = (int) (sum >>> 32);
    return this;
  }

  // schoolbook product of two 16-word values into a fresh 32-word array
  private static FieldElement521 multiplyInto(FieldElement521 result, FieldElement521 left, FieldElement521 right)
  {
    // Java zero-fills the new array, which the first row relies on: it adds onto acc[0..15] as if
    // they held zeros.
    int[] acc = new int[32];
    int[] lhs = left.words;
    int[] rhs = right.words;
    // Row i adds rhs * lhs[i] at offset i and writes acc[i+16] with a plain store. That is correct
    // because earlier rows reach at most acc[i+15], so acc[i+16] is still zero when row i writes
    // it. The last row, i = 15, fills acc[31].
    multiplyRow(acc, rhs, lhs[0] & 0xFFFFFFFFL, 0);
    multiplyRow(acc, rhs, lhs[1] & 0xFFFFFFFFL, 1);
    multiplyRow(acc, rhs, lhs[2] & 0xFFFFFFFFL, 2);
    multiplyRow(acc, rhs, lhs[3] & 0xFFFFFFFFL, 3);
    multiplyRow(acc, rhs, lhs[4] & 0xFFFFFFFFL, 4);
    multiplyRow(acc, rhs, lhs[5] & 0xFFFFFFFFL, 5);
    multiplyRow(acc, rhs, lhs[6] & 0xFFFFFFFFL, 6);
    multiplyRow(acc, rhs, lhs[7] & 0xFFFFFFFFL, 7);
    multiplyRow(acc, rhs, lhs[8] & 0xFFFFFFFFL, 8);
    multiplyRow(acc, rhs, lhs[9] & 0xFFFFFFFFL, 9);
    multiplyRow(acc, rhs, lhs[10] & 0xFFFFFFFFL, 10);
    multiplyRow(acc, rhs, lhs[11] & 0xFFFFFFFFL, 11);
    multiplyRow(acc, rhs, lhs[12] & 0xFFFFFFFFL, 12);
    multiplyRow(acc, rhs, lhs[13] & 0xFFFFFFFFL, 13);
    multiplyRow(acc, rhs, lhs[14] & 0xFFFFFFFFL, 14);
    multiplyRow(acc, rhs, lhs[15] & 0xFFFFFFFFL, 15);
    // Replacing the array only after all rows are done lets result be the same object as left or
    // right, as in multiplyAssign. The element then holds all 32 words of the product.
    result.words = acc;
    return result;
  }

  // adds row * factor into acc starting at word offset
  private static void multiplyRow(int[] acc, int[] row, long factor, int offset)
  {
    // One step never overflows 64 unsigned bits: a word plus a 32 by 32-bit product plus a carry
    // is at most (2^32-1) + (2^32-1)^2 + (2^32-1) = 2^64 - 1. The unsigned shift >>> then yields a
    // carry below 2^32.
    long sum = 0L + ((acc[offset] & 0xFFFFFFFFL) + (row[0] & 0xFFFFFFFFL) * factor);
    acc[offset] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 1)] & 0xFFFFFFFFL) + (row[1] & 0xFFFFFFFFL) * factor);
    acc[(offset + 1)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 2)] & 0xFFFFFFFFL) + (row[2] & 0xFFFFFFFFL) * factor);
    acc[(offset + 2)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 3)] & 0xFFFFFFFFL) + (row[3] & 0xFFFFFFFFL) * factor);
    acc[(offset + 3)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 4)] & 0xFFFFFFFFL) + (row[4] & 0xFFFFFFFFL) * factor);
    acc[(offset + 4)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 5)] & 0xFFFFFFFFL) + (row[5] & 0xFFFFFFFFL) * factor);
    acc[(offset + 5)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 6)] & 0xFFFFFFFFL) + (row[6] & 0xFFFFFFFFL) * factor);
    acc[(offset + 6)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 7)] & 0xFFFFFFFFL) + (row[7] & 0xFFFFFFFFL) * factor);
    acc[(offset + 7)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 8)] & 0xFFFFFFFFL) + (row[8] & 0xFFFFFFFFL) * factor);
    acc[(offset + 8)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 9)] & 0xFFFFFFFFL) + (row[9] & 0xFFFFFFFFL) * factor);
    acc[(offset + 9)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 10)] & 0xFFFFFFFFL) + (row[10] & 0xFFFFFFFFL) * factor);
    acc[(offset + 10)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 11)] & 0xFFFFFFFFL) + (row[11] & 0xFFFFFFFFL) * factor);
    acc[(offset + 11)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 12)] & 0xFFFFFFFFL) + (row[12] & 0xFFFFFFFFL) * factor);
    acc[(offset + 12)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 13)] & 0xFFFFFFFFL) + (row[13] & 0xFFFFFFFFL) * factor);
    acc[(offset + 13)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 14)] & 0xFFFFFFFFL) + (row[14] & 0xFFFFFFFFL) * factor);
    acc[(offset + 14)] = (int) sum;
    sum = (sum >>> 32) + ((acc[(offset + 15)] & 0xFFFFFFFFL) + (row[15] & 0xFFFFFFFFL) * factor);
    acc[(offset + 15)] = (int) sum;
    // A plain store rather than an add, since acc[offset+16] is still zero when this row reaches
    // it, as multiplyInto arranges.
    acc[(offset + 16)] = (int) (sum >>> 32);
  }

  public final FieldElement521 squareInPlace()
  {
    // Squares in place; squareInto reads every source word before replacing words with the 32-word
    // result.
    return squareInto(this, this);
  }

  public final FieldElement521 squareCopy()
  {
    // The private constructor is used because squareInto assigns the result array itself.
    return squareInto(new FieldElement521(), this);
  }

  // squaring: the cross products are summed once, then doubled while the diagonal squares are added
  static FieldElement521 squareInto(FieldElement521 result, FieldElement521 source)
  {
    // Squaring has two passes. First, each product src[i] * src[j] with i < j is summed once into
    // dst. Then dst is shifted left by one bit to double those cross terms, while each src[i]^2 is
    // added at word 2i.
    int[] src = source.words;
    int[] dst = new int[32];
    // Row 0 multiplies src[1..15] by src[0] into dst[1..16]; dst[0] stays zero until the diagonal
    // pass.
    long factor = src[0] & 0xFFFFFFFFL;
    long sum = 0L + (src[1] & 0xFFFFFFFFL) * factor;
    dst[1] = (int) sum;
    sum = (sum >>> 32) + (src[2] & 0xFFFFFFFFL) * factor;
    dst[2] = (int) sum;
    sum = (sum >>> 32) + (src[3] & 0xFFFFFFFFL) * factor;
    dst[3] = (int) sum;
    sum = (sum >>> 32) + (src[4] & 0xFFFFFFFFL) * factor;
    dst[4] = (int) sum;
    sum = (sum >>> 32) + (src[5] & 0xFFFFFFFFL) * factor;
    dst[5] = (int) sum;
    sum = (sum >>> 32) + (src[6] & 0xFFFFFFFFL) * factor;
    dst[6] = (int) sum;
    sum = (sum >>> 32) + (src[7] & 0xFFFFFFFFL) * factor;
    dst[7] = (int) sum;
    sum = (sum >>> 32) + (src[8] & 0xFFFFFFFFL) * factor;
    dst[8] = (int) sum;
    sum = (sum >>> 32) + (src[9] & 0xFFFFFFFFL) * factor;
    dst[9] = (int) sum;
    sum = (sum >>> 32) + (src[10] & 0xFFFFFFFFL) * factor;
    dst[10] = (int) sum;
    sum = (sum >>> 32) + (src[11] & 0xFFFFFFFFL) * factor;
    dst[11] = (int) sum;
    sum = (sum >>> 32) + (src[12] & 0xFFFFFFFFL) * factor;
    dst[12] = (int) sum;
    sum = (sum >>> 32) + (src[13] & 0xFFFFFFFFL) * factor;
    dst[13] = (int) sum;
    sum = (sum >>> 32) + (src[14] & 0xFFFFFFFFL) * factor;
    dst[14] = (int) sum;
    // dst[16] is stored, not accumulated, because row 0 is the first row to reach it.
    sum = factor * (src[15] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[15] = (int) sum;
    dst[16] = (int) (sum >>> 32);
    // Row k starts at dst[2k+1], where the product src[k] * src[k+1] belongs, and its carry goes
    // into dst[k+17]. Row 1 therefore covers dst[3] to dst[17].
    factor = src[1] & 0xFFFFFFFFL;
    sum = 0L + ((dst[3] & 0xFFFFFFFFL) + (src[2] & 0xFFFFFFFFL) * factor);
    dst[3] = (int) sum;
    sum = (sum >>> 32) + ((dst[4] & 0xFFFFFFFFL) + (src[3] & 0xFFFFFFFFL) * factor);
    dst[4] = (int) sum;
    sum = (sum >>> 32) + ((dst[5] & 0xFFFFFFFFL) + (src[4] & 0xFFFFFFFFL) * factor);
    dst[5] = (int) sum;
    sum = (sum >>> 32) + ((dst[6] & 0xFFFFFFFFL) + (src[5] & 0xFFFFFFFFL) * factor);
    dst[6] = (int) sum;
    sum = (sum >>> 32) + ((dst[7] & 0xFFFFFFFFL) + (src[6] & 0xFFFFFFFFL) * factor);
    dst[7] = (int) sum;
    sum = (sum >>> 32) + ((dst[8] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[8] = (int) sum;
    sum = (sum >>> 32) + ((dst[9] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[9] = (int) sum;
    sum = (sum >>> 32) + ((dst[10] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[10] = (int) sum;
    sum = (sum >>> 32) + ((dst[11] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[11] = (int) sum;
    sum = (sum >>> 32) + ((dst[12] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[12] = (int) sum;
    sum = (sum >>> 32) + ((dst[13] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    // From row 1 on, the top product is also added onto the existing dst value, since the previous
    // row already reached that index.
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[16] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[16] = (int) sum;
    dst[17] = (int) (sum >>> 32);
    factor = src[2] & 0xFFFFFFFFL;
    sum = 0L + ((dst[5] & 0xFFFFFFFFL) + (src[3] & 0xFFFFFFFFL) * factor);
    dst[5] = (int) sum;
    sum = (sum >>> 32) + ((dst[6] & 0xFFFFFFFFL) + (src[4] & 0xFFFFFFFFL) * factor);
    dst[6] = (int) sum;
    sum = (sum >>> 32) + ((dst[7] & 0xFFFFFFFFL) + (src[5] & 0xFFFFFFFFL) * factor);
    dst[7] = (int) sum;
    sum = (sum >>> 32) + ((dst[8] & 0xFFFFFFFFL) + (src[6] & 0xFFFFFFFFL) * factor);
    dst[8] = (int) sum;
    sum = (sum >>> 32) + ((dst[9] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[9] = (int) sum;
    sum = (sum >>> 32) + ((dst[10] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[10] = (int) sum;
    sum = (sum >>> 32) + ((dst[11] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[11] = (int) sum;
    sum = (sum >>> 32) + ((dst[12] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[12] = (int) sum;
    sum = (sum >>> 32) + ((dst[13] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[17] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[17] = (int) sum;
    dst[18] = (int) (sum >>> 32);
    factor = src[3] & 0xFFFFFFFFL;
    sum = 0L + ((dst[7] & 0xFFFFFFFFL) + (src[4] & 0xFFFFFFFFL) * factor);
    dst[7] = (int) sum;
    sum = (sum >>> 32) + ((dst[8] & 0xFFFFFFFFL) + (src[5] & 0xFFFFFFFFL) * factor);
    dst[8] = (int) sum;
    sum = (sum >>> 32) + ((dst[9] & 0xFFFFFFFFL) + (src[6] & 0xFFFFFFFFL) * factor);
    dst[9] = (int) sum;
    sum = (sum >>> 32) + ((dst[10] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[10] = (int) sum;
    sum = (sum >>> 32) + ((dst[11] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[11] = (int) sum;
    sum = (sum >>> 32) + ((dst[12] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[12] = (int) sum;
    sum = (sum >>> 32) + ((dst[13] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = (sum >>> 32) + ((dst[17] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[18] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[18] = (int) sum;
    dst[19] = (int) (sum >>> 32);
    factor = src[4] & 0xFFFFFFFFL;
    sum = 0L + ((dst[9] & 0xFFFFFFFFL) + (src[5] & 0xFFFFFFFFL) * factor);
    dst[9] = (int) sum;
    sum = (sum >>> 32) + ((dst[10] & 0xFFFFFFFFL) + (src[6] & 0xFFFFFFFFL) * factor);
    dst[10] = (int) sum;
    sum = (sum >>> 32) + ((dst[11] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[11] = (int) sum;
    sum = (sum >>> 32) + ((dst[12] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[12] = (int) sum;
    sum = (sum >>> 32) + ((dst[13] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = (sum >>> 32) + ((dst[17] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = (sum >>> 32) + ((dst[18] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[18] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[19] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[19] = (int) sum;
    dst[20] = (int) (sum >>> 32);
    factor = src[5] & 0xFFFFFFFFL;
    sum = 0L + ((dst[11] & 0xFFFFFFFFL) + (src[6] & 0xFFFFFFFFL) * factor);
    dst[11] = (int) sum;
    sum = (sum >>> 32) + ((dst[12] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[12] = (int) sum;
    sum = (sum >>> 32) + ((dst[13] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = (sum >>> 32) + ((dst[17] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = (sum >>> 32) + ((dst[18] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[18] = (int) sum;
    sum = (sum >>> 32) + ((dst[19] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[19] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[20] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[20] = (int) sum;
    dst[21] = (int) (sum >>> 32);
    factor = src[6] & 0xFFFFFFFFL;
    sum = 0L + ((dst[13] & 0xFFFFFFFFL) + (src[7] & 0xFFFFFFFFL) * factor);
    dst[13] = (int) sum;
    sum = (sum >>> 32) + ((dst[14] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[14] = (int) sum;
    sum = (sum >>> 32) + ((dst[15] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = (sum >>> 32) + ((dst[17] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = (sum >>> 32) + ((dst[18] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[18] = (int) sum;
    sum = (sum >>> 32) + ((dst[19] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[19] = (int) sum;
    sum = (sum >>> 32) + ((dst[20] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[20] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[21] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[21] = (int) sum;
    dst[22] = (int) (sum >>> 32);
    factor = src[7] & 0xFFFFFFFFL;
    sum = 0L + ((dst[15] & 0xFFFFFFFFL) + (src[8] & 0xFFFFFFFFL) * factor);
    dst[15] = (int) sum;
    sum = (sum >>> 32) + ((dst[16] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[16] = (int) sum;
    sum = (sum >>> 32) + ((dst[17] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = (sum >>> 32) + ((dst[18] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[18] = (int) sum;
    sum = (sum >>> 32) + ((dst[19] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[19] = (int) sum;
    sum = (sum >>> 32) + ((dst[20] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[20] = (int) sum;
    sum = (sum >>> 32) + ((dst[21] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[21] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[22] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[22] = (int) sum;
    dst[23] = (int) (sum >>> 32);
    factor = src[8] & 0xFFFFFFFFL;
    sum = 0L + ((dst[17] & 0xFFFFFFFFL) + (src[9] & 0xFFFFFFFFL) * factor);
    dst[17] = (int) sum;
    sum = (sum >>> 32) + ((dst[18] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[18] = (int) sum;
    sum = (sum >>> 32) + ((dst[19] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[19] = (int) sum;
    sum = (sum >>> 32) + ((dst[20] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[20] = (int) sum;
    sum = (sum >>> 32) + ((dst[21] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[21] = (int) sum;
    sum = (sum >>> 32) + ((dst[22] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[22] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[23] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[23] = (int) sum;
    dst[24] = (int) (sum >>> 32);
    factor = src[9] & 0xFFFFFFFFL;
    sum = 0L + ((dst[19] & 0xFFFFFFFFL) + (src[10] & 0xFFFFFFFFL) * factor);
    dst[19] = (int) sum;
    sum = (sum >>> 32) + ((dst[20] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[20] = (int) sum;
    sum = (sum >>> 32) + ((dst[21] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[21] = (int) sum;
    sum = (sum >>> 32) + ((dst[22] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[22] = (int) sum;
    sum = (sum >>> 32) + ((dst[23] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[23] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[24] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[24] = (int) sum;
    dst[25] = (int) (sum >>> 32);
    factor = src[10] & 0xFFFFFFFFL;
    sum = 0L + ((dst[21] & 0xFFFFFFFFL) + (src[11] & 0xFFFFFFFFL) * factor);
    dst[21] = (int) sum;
    sum = (sum >>> 32) + ((dst[22] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[22] = (int) sum;
    sum = (sum >>> 32) + ((dst[23] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[23] = (int) sum;
    sum = (sum >>> 32) + ((dst[24] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[24] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[25] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[25] = (int) sum;
    dst[26] = (int) (sum >>> 32);
    factor = src[11] & 0xFFFFFFFFL;
    sum = 0L + ((dst[23] & 0xFFFFFFFFL) + (src[12] & 0xFFFFFFFFL) * factor);
    dst[23] = (int) sum;
    sum = (sum >>> 32) + ((dst[24] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[24] = (int) sum;
    sum = (sum >>> 32) + ((dst[25] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[25] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[26] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[26] = (int) sum;
    dst[27] = (int) (sum >>> 32);
    factor = src[12] & 0xFFFFFFFFL;
    sum = 0L + ((dst[25] & 0xFFFFFFFFL) + (src[13] & 0xFFFFFFFFL) * factor);
    dst[25] = (int) sum;
    sum = (sum >>> 32) + ((dst[26] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[26] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[27] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[27] = (int) sum;
    dst[28] = (int) (sum >>> 32);
    factor = src[13] & 0xFFFFFFFFL;
    sum = 0L + ((dst[27] & 0xFFFFFFFFL) + (src[14] & 0xFFFFFFFFL) * factor);
    dst[27] = (int) sum;
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[28] & 0xFFFFFFFFL) + (sum >>> 32);
    dst[28] = (int) sum;
    dst[29] = (int) (sum >>> 32);
    factor = src[14] & 0xFFFFFFFFL;
    // Row 14 has the single product src[14] * src[15], which lands in dst[29] and dst[30]. dst[31]
    // is still zero after the first pass.
    sum = factor * (src[15] & 0xFFFFFFFFL) + (dst[29] & 0xFFFFFFFFL) + 0L;
    dst[29] = (int) sum;
    dst[30] = (int) (sum >>> 32);
    // Second pass: words are read in pairs so that bit 31 of each word shifts into bit 0 of the
    // next, doubling the cross terms. src[k]^2 is added at dst[2k]. Each step stays within 64
    // bits: (2^32-1)^2 + 2(2^32-1) = 2^64 - 1.
    factor = src[0] & 0xFFFFFFFFL;
    int even = dst[0];
    // Worked case: src = 2^32 + 1, with words 0 and 1 equal to 1. The first pass leaves dst[1] =
    // 1. This pass gives dst[0] = 1, dst[1] = 2 and dst[2] = 1, which is 2^64 + 2·2^33/2 + 1 =
    // (2^32+1)^2.
    sum = factor * factor + ((even << 1 | 0x0) & 0xFFFFFFFFL) + 0L;
    dst[0] = (int) sum;
    int odd = dst[1];
    // This odd step only doubles: the bit carried up from the even word joins the odd word shifted
    // left, and no square is added here.
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[1] = (int) sum;
    factor = src[1] & 0xFFFFFFFFL;
    even = dst[2];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[2] = (int) sum;
    odd = dst[3];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[3] = (int) sum;
    factor = src[2] & 0xFFFFFFFFL;
    even = dst[4];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[4] = (int) sum;
    odd = dst[5];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[5] = (int) sum;
    factor = src[3] & 0xFFFFFFFFL;
    even = dst[6];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[6] = (int) sum;
    odd = dst[7];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[7] = (int) sum;
    factor = src[4] & 0xFFFFFFFFL;
    even = dst[8];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[8] = (int) sum;
    odd = dst[9];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[9] = (int) sum;
    factor = src[5] & 0xFFFFFFFFL;
    even = dst[10];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[10] = (int) sum;
    odd = dst[11];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[11] = (int) sum;
    factor = src[6] & 0xFFFFFFFFL;
    even = dst[12];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[12] = (int) sum;
    odd = dst[13];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[13] = (int) sum;
    factor = src[7] & 0xFFFFFFFFL;
    even = dst[14];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[14] = (int) sum;
    odd = dst[15];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[15] = (int) sum;
    factor = src[8] & 0xFFFFFFFFL;
    even = dst[16];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[16] = (int) sum;
    odd = dst[17];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[17] = (int) sum;
    factor = src[9] & 0xFFFFFFFFL;
    even = dst[18];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[18] = (int) sum;
    odd = dst[19];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[19] = (int) sum;
    factor = src[10] & 0xFFFFFFFFL;
    even = dst[20];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[20] = (int) sum;
    odd = dst[21];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[21] = (int) sum;
    factor = src[11] & 0xFFFFFFFFL;
    even = dst[22];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[22] = (int) sum;
    odd = dst[23];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[23] = (int) sum;
    factor = src[12] & 0xFFFFFFFFL;
    even = dst[24];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[24] = (int) sum;
    odd = dst[25];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[25] = (int) sum;
    factor = src[13] & 0xFFFFFFFFL;
    even = dst[26];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[26] = (int) sum;
    odd = dst[27];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[27] = (int) sum;
    factor = src[14] & 0xFFFFFFFFL;
    even = dst[28];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[28] = (int) sum;
    odd = dst[29];
    sum = (sum >>> 32) + ((even >>> 31 | odd << 1) & 0xFFFFFFFFL);
    dst[29] = (int) sum;
    factor = src[15] & 0xFFFFFFFFL;
    even = dst[30];
    sum = (sum >>> 32) + (factor * factor + ((odd >>> 31 | even << 1) & 0xFFFFFFFFL));
    dst[30] = (int) sum;
    // The top word gets the last carry and bit 31 of dst[30]; dst[31] is zero from the first pass,
    // so its shifted term adds nothing.
    dst[31] = (int) ((sum >>> 32) + ((even >>> 31 | dst[31] << 1) & 0xFFFFFFFFL));
    // The array is replaced only now, so squareInPlace may pass the same object as result and
    // source.
    result.words = dst;
    return result;
  }

  private static FieldElement521 addInto(FieldElement521 result, MultiWordInteger left, MultiWordInteger right)
  {
    int[] out = result.words;
    int[] lhs = left.words;
    int[] rhs = right.words;
    // out must have at least 17 words. Each index is read before it is written, so result may be
    // the same object as left or right (addSelf passes this twice).
    long sum = (lhs[0] & 0xFFFFFFFFL) + (rhs[0] & 0xFFFFFFFFL);
    out[0] = (int) sum;
    sum = (sum >>> 32) + (lhs[1] & 0xFFFFFFFFL) + (rhs[1] & 0xFFFFFFFFL);
    out[1] = (int) sum;
    sum = (sum >>> 32) + (lhs[2] & 0xFFFFFFFFL) + (rhs[2] & 0xFFFFFFFFL);
    out[2] = (int) sum;
    sum = (sum >>> 32) + (lhs[3] & 0xFFFFFFFFL) + (rhs[3] & 0xFFFFFFFFL);
    out[3] = (int) sum;
    sum = (sum >>> 32) + (lhs[4] & 0xFFFFFFFFL) + (rhs[4] & 0xFFFFFFFFL);
    out[4] = (int) sum;
    sum = (sum >>> 32) + (lhs[5] & 0xFFFFFFFFL) + (rhs[5] & 0xFFFFFFFFL);
    out[5] = (int) sum;
    sum = (sum >>> 32) + (lhs[6] & 0xFFFFFFFFL) + (rhs[6] & 0xFFFFFFFFL);
    out[6] = (int) sum;
    sum = (sum >>> 32) + (lhs[7] & 0xFFFFFFFFL) + (rhs[7] & 0xFFFFFFFFL);
    out[7] = (int) sum;
    sum = (sum >>> 32) + (lhs[8] & 0xFFFFFFFFL) + (rhs[8] & 0xFFFFFFFFL);
    out[8] = (int) sum;
    sum = (sum >>> 32) + (lhs[9] & 0xFFFFFFFFL) + (rhs[9] & 0xFFFFFFFFL);
    out[9] = (int) sum;
    sum = (sum >>> 32) + (lhs[10] & 0xFFFFFFFFL) + (rhs[10] & 0xFFFFFFFFL);
    out[10] = (int) sum;
    sum = (sum >>> 32) + (lhs[11] & 0xFFFFFFFFL) + (rhs[11] & 0xFFFFFFFFL);
    out[11] = (int) sum;
    sum = (sum >>> 32) + (lhs[12] & 0xFFFFFFFFL) + (rhs[12] & 0xFFFFFFFFL);
    out[12] = (int) sum;
    sum = (sum >>> 32) + (lhs[13] & 0xFFFFFFFFL) + (rhs[13] & 0xFFFFFFFFL);
    out[13] = (int) sum;
    sum = (sum >>> 32) + (lhs[14] & 0xFFFFFFFFL) + (rhs[14] & 0xFFFFFFFFL);
    out[14] = (int) sum;
    sum = (sum >>> 32) + (lhs[15] & 0xFFFFFFFFL) + (rhs[15] & 0xFFFFFFFFL);
    out[15] = (int) sum;
    // Word 16 takes the carry plus both top words, truncated to 32 bits, so a carry out of word 16
    // is dropped.
    out[16] = (int) ((sum >>> 32) + (lhs[16] & 0xFFFFFFFFL) + (rhs[16] & 0xFFFFFFFFL));
    return result;
  }

  // adds the carry of the low 16 word pairs to this value's words from index 16 upwards
  public final FieldElement521 addInPlace(MultiWordInteger other)
  {
    // this must hold at least 32 words, while only words 0 to 15 of other are read.
    int[] rhs = other.words;
    // The nested shifts keep only the carry out of adding words 0 to 15 of both operands, and the
    // low halves are discarded. this.words[16] is then added, and other's upper words are not
    // used.
    long sum = (((((((((((((((((this.words[0] & 0xFFFFFFFFL) + (rhs[0] & 0xFFFFFFFFL) >>> 32)
        + ((this.words[1] & 0xFFFFFFFFL) + (rhs[1] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[2] & 0xFFFFFFFFL) + (rhs[2] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[3] & 0xFFFFFFFFL) + (rhs[3] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[4] & 0xFFFFFFFFL) + (rhs[4] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[5] & 0xFFFFFFFFL) + (rhs[5] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[6] & 0xFFFFFFFFL) + (rhs[6] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[7] & 0xFFFFFFFFL) + (rhs[7] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[8] & 0xFFFFFFFFL) + (rhs[8] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[9] & 0xFFFFFFFFL) + (rhs[9] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[10] & 0xFFFFFFFFL) + (rhs[10] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[11] & 0xFFFFFFFFL) + (rhs[11] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[12] & 0xFFFFFFFFL) + (rhs[12] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[13] & 0xFFFFFFFFL) + (rhs[13] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[14] & 0xFFFFFFFFL) + (rhs[14] & 0xFFFFFFFFL)) >>> 32)
        + ((this.words[15] & 0xFFFFFFFFL) + (rhs[15] & 0xFFFFFFFFL)) >>> 32) + (this.words[16] & 0xFFFFFFFFL);
    // Words 16 to 31 of this, plus the incoming carry, move down by 16 words into words 0 to 15.
    // Each is read at index 16+k before index k is written.
    this.words[0] = (int) sum;
    sum = (sum >>> 32) + (this.words[17] & 0xFFFFFFFFL);
    this.words[1] = (int) sum;
    sum = (sum >>> 32) + (this.words[18] & 0xFFFFFFFFL);
    this.words[2] = (int) sum;
    sum = (sum >>> 32) + (this.words[19] & 0xFFFFFFFFL);
    this.words[3] = (int) sum;
    sum = (sum >>> 32) + (this.words[20] & 0xFFFFFFFFL);
    this.words[4] = (int) sum;
    sum = (sum >>> 32) + (this.words[21] & 0xFFFFFFFFL);
    this.words[5] = (int) sum;
    sum = (sum >>> 32) + (this.words[22] & 0xFFFFFFFFL);
    this.words[6] = (int) sum;
    sum = (sum >>> 32) + (this.words[23] & 0xFFFFFFFFL);
    this.words[7] = (int) sum;
    sum = (sum >>> 32) + (this.words[24] & 0xFFFFFFFFL);
    this.words[8] = (int) sum;
    sum = (sum >>> 32) + (this.words[25] & 0xFFFFFFFFL);
    this.words[9] = (int) sum;
    sum = (sum >>> 32) + (this.words[26] & 0xFFFFFFFFL);
    this.words[10] = (int) sum;
    sum = (sum >>> 32) + (this.words[27] & 0xFFFFFFFFL);
    this.words[11] = (int) sum;
    sum = (sum >>> 32) + (this.words[28] & 0xFFFFFFFFL);
    this.words[12] = (int) sum;
    sum = (sum >>> 32) + (this.words[29] & 0xFFFFFFFFL);
    this.words[13] = (int) sum;
    sum = (sum >>> 32) + (this.words[30] & 0xFFFFFFFFL);
    this.words[14] = (int) sum;
    sum = (sum >>> 32) + (this.words[31] & 0xFFFFFFFFL);
    this.words[15] = (int) sum;
    // Word 16 becomes the final carry, 0 or 1; words 17 to 31 keep their previous contents.
    this.words[16] = (int) (sum >>> 32);
    return this;
  }

  public final FieldElement521 shiftLeftInPlace(int bits)
  {
    // Whole-word part of the shift: a shift of 37 gives i = 1.
    int i = bits >>> 5;
    // From here bits is only what remains after masking with the inherited INDEX_MASK; the whole
    // words are already counted in i.
    bits &= INDEX_MASK;
    // The words above 16 are cleared before moving anything, so the array must hold 32 words. Any
    // of them not overwritten below read as zero afterwards.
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
    this.words[18] = 0;
    this.words[17] = 0;
    // Words are written from the top down because every destination index i+k is at or above its
    // source k. Going the other way would overwrite words 0 to 15 before they are read.
    if (bits > 0)
    {
      int j = 32 - bits;
      // The top destination takes only the high bits of words[15]; words[16] is not a source here.
      this.words[(i + 16)] = this.words[15] >>> j;
      this.words[(i + 15)] = (this.words[15] << bits | this.words[14] >>> j);
      this.words[(i + 14)] = (this.words[14] << bits | this.words[13] >>> j);
      this.words[(i + 13)] = (this.words[13] << bits | this.words[12] >>> j);
      this.words[(i + 12)] = (this.words[12] << bits | this.words[11] >>> j);
      this.words[(i + 11)] = (this.words[11] << bits | this.words[10] >>> j);
      this.words[(i + 10)] = (this.words[10] << bits | this.words[9] >>> j);
      this.words[(i + 9)] = (this.words[9] << bits | this.words[8] >>> j);
      this.words[(i + 8)] = (this.words[8] << bits | this.words[7] >>> j);
      this.words[(i + 7)] = (this.words[7] << bits | this.words[6] >>> j);
      this.words[(i + 6)] = (this.words[6] << bits | this.words[5] >>> j);
      this.words[(i + 5)] = (this.words[5] << bits | this.words[4] >>> j);
      this.words[(i + 4)] = (this.words[4] << bits | this.words[3] >>> j);
      this.words[(i + 3)] = (this.words[3] << bits | this.words[2] >>> j);
      this.words[(i + 2)] = (this.words[2] << bits | this.words[1] >>> j);
      this.words[(i + 1)] = (this.words[1] << bits | this.words[0] >>> j);
      this.words[i] = (this.words[0] << bits);
    }
    else
    {
      // For a whole-word shift, word i+16 is not written. It stays cleared when i is at least 1,
      // but for a shift of zero words[16] keeps its earlier value.
      this.words[(i + 15)] = this.words[15];
      this.words[(i + 14)] = this.words[14];
      this.words[(i + 13)] = this.words[13];
      this.words[(i + 12)] = this.words[12];
      this.words[(i + 11)] = this.words[11];
      this.words[(i + 10)] = this.words[10];
      this.words[(i + 9)] = this.words[9];
      this.words[(i + 8)] = this.words[8];
      this.words[(i + 7)] = this.words[7];
      this.words[(i + 6)] = this.words[6];
      this.words[(i + 5)] = this.words[5];
      this.words[(i + 4)] = this.words[4];
      this.words[(i + 3)] = this.words[3];
      this.words[(i + 2)] = this.words[2];
      this.words[(i + 1)] = this.words[1];
      this.words[(i + 0)] = this.words[0];
    }
    // The low i words were sources above and still hold old values, so they are cleared last.
    for (int j = 0; j < i; j++)
      this.words[j] = 0;
    return this;
  }

  public final FieldElement521 shiftRightInPlace(int bits)
  {
    // i is the left-shift count that moves the next word's low bits in. It equals 32 minus the
    // masked shift, so shifts of 1 to 31 bits work. For a masked shift of 0, i would be 32, and
    // Java reduces an int shift count modulo 32.
    int i = 32 - (INDEX_MASK & bits);
    // Ascending order is needed: each word takes bits from its upper neighbour, which must not
    // have been shifted yet.
    this.words[0] = (this.words[0] >>> bits | this.words[1] << i);
    this.words[1] = (this.words[1] >>> bits | this.words[2] << i);
    this.words[2] = (this.words[2] >>> bits | this.words[3] << i);
    this.words[3] = (this.words[3] >>> bits | this.words[4] << i);
    this.words[4] = (this.words[4] >>> bits | this.words[5] << i);
    this.words[5] = (this.words[5] >>> bits | this.words[6] << i);
    this.words[6] = (this.words[6] >>> bits | this.words[7] << i);
    this.words[7] = (this.words[7] >>> bits | this.words[8] << i);
    this.words[8] = (this.words[8] >>> bits | this.words[9] << i);
    this.words[9] = (this.words[9] >>> bits | this.words[10] << i);
    this.words[10] = (this.words[10] >>> bits | this.words[11] << i);
    this.words[11] = (this.words[11] >>> bits | this.words[12] << i);
    this.words[12] = (this.words[12] >>> bits | this.words[13] << i);
    this.words[13] = (this.words[13] >>> bits | this.words[14] << i);
    this.words[14] = (this.words[14] >>> bits | this.words[15] << i);
    // Shifting words[16] down alone below lets zeros enter at the top of the 17-word value; bits
    // shifted out of word 0 are lost.
    int j = this.words[15] >>> bits;
    this.words[15] = (this.words[16] << i | j);
    this.words[16] >>>= bits;
    return this;
  }

  // shifts the 16 low words of source left by 1..31 bits into the 17 words of result
  private static FieldElement521 shiftLeftInto(FieldElement521 result, FieldElement521 source, int bits)
  {
    int[] out = result.words;
    int[] src = source.words;
    // back is the right-shift that brings the top bits of the lower word in; for bits = 0 it would
    // be 32, which Java treats as 0.
    int back = 32 - bits;
    // Worked case: with bits = 1 and src[15] = 0x80000000, out[16] becomes 1. src[16] is not read,
    // so its old contents never reach the result.
    out[16] = src[15] >>> back;
    out[15] = src[15] << bits | src[14] >>> back;
    out[14] = src[14] << bits | src[13] >>> back;
    out[13] = src[13] << bits | src[12] >>> back;
    out[12] = src[12] << bits | src[11] >>> back;
    out[11] = src[11] << bits | src[10] >>> back;
    out[10] = src[10] << bits | src[9] >>> back;
    out[9] = src[9] << bits | src[8] >>> back;
    out[8] = src[8] << bits | src[7] >>> back;
    out[7] = src[7] << bits | src[6] >>> back;
    out[6] = src[6] << bits | src[5] >>> back;
    out[5] = src[5] << bits | src[4] >>> back;
    out[4] = src[4] << bits | src[3] >>> back;
    out[3] = src[3] << bits | src[2] >>> back;
    out[2] = src[2] << bits | src[1] >>> back;
    // Writing from out[16] down to out[0] reads each source word before it can be overwritten, so
    // result and source may be the same, as in shiftLeftModular.
    int high = src[1] << bits;
    out[1] = src[0] >>> back | high;
    // The low bits, bits in number, become zero.
    out[0] = src[0] << bits;
    return result;
  }

  public final FieldElement521 subtractCopy(MultiWordInteger other)
  {
    // Difference into a new 17-word element; the borrow flag is set on that new element.
    return subtractInto(new FieldElement521(new int[17]), this, other);
  }

  public final FieldElement521 subtractInPlace(MultiWordInteger other)
  {
    // In-place variant: subtractInto reads each index before writing it, so result and left may be
    // the same.
    return subtractInto(this, this, other);
  }

  // the sign of the final difference tells whether the subtraction borrowed
  private static FieldElement521 subtractInto(FieldElement521 result, MultiWordInteger left, MultiWordInteger right)
  {
    int[] out = result.words;
    int[] lhs = left.words;
    int[] rhs = right.words;
    // Words are zero-extended to long, so a step that needs a borrow goes negative. Example: 0 - 1
    // gives -1, out[0] becomes 0xFFFFFFFF, and the next step gets -1.
    long diff = (lhs[0] & 0xFFFFFFFFL) - (rhs[0] & 0xFFFFFFFFL);
    out[0] = (int) diff;
    // diff >> 63 is an arithmetic shift, giving -1 after a negative step and 0 otherwise, which
    // carries the borrow upward.
    diff = (diff >> 63) + (lhs[1] & 0xFFFFFFFFL) - (rhs[1] & 0xFFFFFFFFL);
    out[1] = (int) diff;
    diff = (diff >> 63) + (lhs[2] & 0xFFFFFFFFL) - (rhs[2] & 0xFFFFFFFFL);
    out[2] = (int) diff;
    diff = (diff >> 63) + (lhs[3] & 0xFFFFFFFFL) - (rhs[3] & 0xFFFFFFFFL);
    out[3] = (int) diff;
    diff = (diff >> 63) + (lhs[4] & 0xFFFFFFFFL) - (rhs[4] & 0xFFFFFFFFL);
    out[4] = (int) diff;
    diff = (diff >> 63) + (lhs[5] & 0xFFFFFFFFL) - (rhs[5] & 0xFFFFFFFFL);
    out[5] = (int) diff;
    diff = (diff >> 63) + (lhs[6] & 0xFFFFFFFFL) - (rhs[6] & 0xFFFFFFFFL);
    out[6] = (int) diff;
    diff = (diff >> 63) + (lhs[7] & 0xFFFFFFFFL) - (rhs[7] & 0xFFFFFFFFL);
    out[7] = (int) diff;
    diff = (diff >> 63) + (lhs[8] & 0xFFFFFFFFL) - (rhs[8] & 0xFFFFFFFFL);
    out[8] = (int) diff;
    diff = (diff >> 63) + (lhs[9] & 0xFFFFFFFFL) - (rhs[9] & 0xFFFFFFFFL);
    out[9] = (int) diff;
    diff = (diff >> 63) + (lhs[10] & 0xFFFFFFFFL) - (rhs[10] & 0xFFFFFFFFL);
    out[10] = (int) diff;
    diff = (diff >> 63) + (lhs[11] & 0xFFFFFFFFL) - (rhs[11] & 0xFFFFFFFFL);
    out[11] = (int) diff;
    diff = (diff >> 63) + (lhs[12] & 0xFFFFFFFFL) - (rhs[12] & 0xFFFFFFFFL);
    out[12] = (int) diff;
    diff = (diff >> 63) + (lhs[13] & 0xFFFFFFFFL) - (rhs[13] & 0xFFFFFFFFL);
    out[13] = (int) diff;
    diff = (diff >> 63) + (lhs[14] & 0xFFFFFFFFL) - (rhs[14] & 0xFFFFFFFFL);
    out[14] = (int) diff;
    diff = (diff >> 63) + (lhs[15] & 0xFFFFFFFFL) - (rhs[15] & 0xFFFFFFFFL);
    out[15] = (int) diff;
    // The top word is subtracted like the others, so the sign of diff now reflects the full
    // 17-word difference. A negative value means right was larger as an unsigned number.
    diff = (lhs[16] & 0xFFFFFFFFL) - (rhs[16] & 0xFFFFFFFFL) + (diff >> 63);
    out[16] = (int) diff;
    // The borrow is kept in the inherited modified field, while out holds the difference modulo
    // 2^544.
    result.modified = (diff < 0L);
    return result;
  }

  @Override
  public final MultiWordInteger shiftUpOneWord()
  {
    // Multiplies by 2^32 in place within 17 words.
    return shiftWordsUpSelf();
  }

  public final FieldElement521 shiftWordsUpSelf()
  {
    // Copying from the top down keeps each word readable before it is overwritten; the old word 16
    // is lost.
    this.words[16] = this.words[15];
    this.words[15] = this.words[14];
    this.words[14] = this.words[13];
    this.words[13] = this.words[12];
    this.words[12] = this.words[11];
    this.words[11] = this.words[10];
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
    // The lowest word becomes zero, as a one-word left shift requires.
    this.words[0] = 0;
    return this;
  }

  public final FieldElement521 halveSelf()
  {
    // Ascending order lets each word take bit 0 of its upper neighbour before that neighbour is
    // shifted; the old lowest bit is dropped.
    this.words[0] = (this.words[0] >>> 1 | this.words[1] << 31);
    this.words[1] = (this.words[1] >>> 1 | this.words[2] << 31);
    this.words[2] = (this.words[2] >>> 1 | this.words[3] << 31);
    this.words[3] = (this.words[3] >>> 1 | this.words[4] << 31);
    this.words[4] = (this.words[4] >>> 1 | this.words[5] << 31);
    this.words[5] = (this.words[5] >>> 1 | this.words[6] << 31);
    this.words[6] = (this.words[6] >>> 1 | this.words[7] << 31);
    this.words[7] = (this.words[7] >>> 1 | this.words[8] << 31);
    this.words[8] = (this.words[8] >>> 1 | this.words[9] << 31);
    this.words[9] = (this.words[9] >>> 1 | this.words[10] << 31);
    this.words[10] = (this.words[10] >>> 1 | this.words[11] << 31);
    this.words[11] = (this.words[11] >>> 1 | this.words[12] << 31);
    this.words[12] = (this.words[12] >>> 1 | this.words[13] << 31);
    this.words[13] = (this.words[13] >>> 1 | this.words[14] << 31);
    this.words[14] = (this.words[14] >>> 1 | this.words[15] << 31);
    this.words[15] = (this.words[15] >>> 1 | this.words[16] << 31);
    // Unsigned shift, so the top bit of the 17-word value becomes zero.
    this.words[16] >>>= 1;
    return this;
  }

  public final FieldElement521 shiftWordsDown()
  {
    // Copies each word down one place in ascending order; the old word 0 is dropped.
    this.words[0] = this.words[1];
    this.words[1] = this.words[2];
    this.words[2] = this.words[3];
    this.words[3] = this.words[4];
    this.words[4] = this.words[5];
    this.words[5] = this.words[6];
    this.words[6] = this.words[7];
    this.words[7] = this.words[8];
    this.words[8] = this.words[9];
    this.words[9] = this.words[10];
    this.words[10] = this.words[11];
    this.words[11] = this.words[12];
    this.words[12] = this.words[13];
    this.words[13] = this.words[14];
    this.words[14] = this.words[15];
    // Word 16 is not moved into word 15; both end as zero.
    this.words[15] = 0;
    this.words[16] = 0;
    return this;
  }

  public final FieldElement521 upperHalf()
  {
    // Copies words 16 to 31, so this must hold a 32-word value such as a product. Word 16 of the
    // copy is zero.
    int[] copy = new int[17];
    System.arraycopy(this.words, 16, copy, 0, 16);
    return new FieldElement521(copy);
  }

  public final FieldElement521 highWord()
  {
    // Creates a new element whose word 0 is this object's word 16 and whose other words are zero.
    int[] copy = new int[17];
    copy[0] = this.words[16];
    return new FieldElement521(copy);
  }

  public final FieldElement521 doubleSelf()
  {
    // In-place doubling; doubleInto's top-down order allows result and source to be the same.
    return doubleInto(this, this);
  }

  public final FieldElement521 doubleNew()
  {
    // Doubles into a new 17-word element and leaves this unchanged.
    return doubleInto(new FieldElement521(new int[17]), this);
  }

  private static FieldElement521 doubleInto(FieldElement521 result, FieldElement521 source)
  {
    int[] out = result.words;
    int[] src = source.words;
    // out[16] receives only the bit shifted out of word 15, and src[16] is never read. Writing
    // from the top down reads each source word before it can be overwritten when result and source
    // are the same.
    out[16] = (src[15] >>> 31);
    out[15] = (src[15] << 1 | src[14] >>> 31);
    out[14] = (src[14] << 1 | src[13] >>> 31);
    out[13] = (src[13] << 1 | src[12] >>> 31);
    out[12] = (src[12] << 1 | src[11] >>> 31);
    out[11] = (src[11] << 1 | src[10] >>> 31);
    out[10] = (src[10] << 1 | src[9] >>> 31);
    out[9] = (src[9] << 1 | src[8] >>> 31);
    out[8] = (src[8] << 1 | src[7] >>> 31);
    out[7] = (src[7] << 1 | src[6] >>> 31);
    out[6] = (src[6] << 1 | src[5] >>> 31);
    out[5] = (src[5] << 1 | src[4] >>> 31);
    out[4] = (src[4] << 1 | src[3] >>> 31);
    out[3] = (src[3] << 1 | src[2] >>> 31);
    out[2] = (src[2] << 1 | src[1] >>> 31);
    out[1] = (src[1] << 1 | src[0] >>> 31);
    out[0] = (src[0] << 1);
    return result;
  }
}
