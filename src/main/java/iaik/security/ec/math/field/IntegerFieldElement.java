/*
 * Performs unsigned multi-word integer arithmetic on the inherited words array, which holds
 * little-endian 32-bit words. Ordinary values use 15 words, while multiplication and squaring
 * replace the array with a fresh 28-word product. Private static helpers run the carry and borrow
 * chains in 64-bit longs, with each word masked to its unsigned value. The public methods either
 * pass the receiver as both operand and destination or pass a newly built element, and the
 * overridden MultiWordInteger methods delegate to them. Methods that fold or split a product
 * (addInPlace, addInPlaceLow, shiftLeftInPlace, highWordsShifted) index words 15 to 27, so they
 * need a 28-word array such as a multiply or square leaves behind. Elements built from an int[]
 * keep that array by reference, and the in-place methods write into it.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Fixed-size multi-word integer stored as little-endian 32-bit words. Products
 * and squares are kept in a 28-word array until they are folded back.
 */
final class IntegerFieldElement extends MultiWordInteger {

  /**
   * Creates a new IntegerFieldElement without a word array.
   */
  private IntegerFieldElement () {

  }

  /**
   * Creates a new IntegerFieldElement from the given BigInteger.
   * 
   * @param bigInteger the BigInteger.
   */
  IntegerFieldElement (BigInteger bigInteger) {
    // Only non-zero values go through the byte conversion; the length of the resulting array is
    // whatever wordsFromBytes produces, so later helpers that index up to word 14 depend on it
    // being long enough.
    super();
    if (bigInteger.signum() != 0) {
      // BigInteger.toByteArray yields the big-endian two's-complement bytes of the value, which
      // the inherited wordsFromBytes turns into the word array.
      words = wordsFromBytes(bigInteger.toByteArray());
    } else {
      // Zero gets a fresh 15-word array of zeros, the size that the add, subtract, shift and
      // compare helpers index up to (word 14).
      words = new int[15];
    }
  }

  /*
   * Creates a new IntegerFieldElement from its byte representation.
   * 
   * @param bytes the bytes representing this IntegerFieldElement.
   */
  IntegerFieldElement (final byte[] bytes) {
    super();
    // The array length comes from wordsFromBytes; callers that later square, multiply or fold this
    // element rely on it holding at least the words those methods index.
    words = wordsFromBytes(bytes);
  }

  /**
   * Creates a new IntegerFieldElement, a reference on the incoming int[] is
   * stored.
   * 
   * @param words the word array.
   */
  IntegerFieldElement (final int[] words) {
    super();
    // The array is not copied, so any later in-place operation on this element is visible to every
    // other holder of the same array, and vice versa.
    this.words = words;
  }

  /**
   * Add a and b and put result into c. a, b and c may be references to the same object.
   * c must have allocated int[].
   * 
   * @param c the result.
   * @param a the first addend.
   * @param b the second addend.
   * @return the result of the addition - c.
   */
  private static IntegerFieldElement add (final IntegerFieldElement c, 
      final MultiWordInteger a, final MultiWordInteger b) {
    // Ripple-carry addition over 15 words: each step adds two unsigned words and the previous
    // carry in a long, stores the low 32 bits and keeps the high part (0 or 1) as the next carry.
    // Each index is read before it is written in the same step, which is why c may alias a or b.
    // The carry out of word 14 is dropped, so the result is the sum modulo 2^480.
    final long USH32 = 32;
    final long MASK = 0xFFFFFFFFl;
    final int[] cArr = c.words;
    final int[] aArr = a.words;
    final int[] bArr = b.words;

    // Example: 0xFFFFFFFF + 0x00000001 = 0x1_00000000, so cArr[0] becomes 0 and the carry of 1
    // enters the sum for word 1.
    long currentSum = (aArr[0] & MASK) + (bArr[0] & MASK);
    cArr[0] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[1] & MASK) + (bArr[1] & MASK);
    cArr[1] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[2] & MASK) + (bArr[2] & MASK);
    cArr[2] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[3] & MASK) + (bArr[3] & MASK);
    cArr[3] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[4] & MASK) + (bArr[4] & MASK);
    cArr[4] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[5] & MASK) + (bArr[5] & MASK);
    cArr[5] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[6] & MASK) + (bArr[6] & MASK);
    cArr[6] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[7] & MASK) + (bArr[7] & MASK);
    cArr[7] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[8] & MASK) + (bArr[8] & MASK);
    cArr[8] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[9] & MASK) + (bArr[9] & MASK);
    cArr[9] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[10] & MASK) + (bArr[10] & MASK);
    cArr[10] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[11] & MASK) + (bArr[11] & MASK);
    cArr[11] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[12] & MASK) + (bArr[12] & MASK);
    cArr[12] = (int) (currentSum);
    currentSum = (currentSum >>> USH32) + (aArr[13] & MASK) + (bArr[13] & MASK);
    cArr[13] = (int) (currentSum);
    // The long may hold a carry above bit 31 here, but it is discarded after the cast; nothing
    // records an overflow out of the 15 words.
    currentSum = (currentSum >>> USH32) + (aArr[14] & MASK) + (bArr[14] & MASK);
    cArr[14] = (int) (currentSum);
    return c;
  }

  /**
    * Square a and put result into b. a and b may be references to the same
    * object. b.words is replaced with a new array of 28 words.
    * 
    * @param b the result.
    * @param a the value to square.
    * @return the result of the squaring - b.
    */
   static IntegerFieldElement square (final IntegerFieldElement b, 
       final IntegerFieldElement a) {
    // Squares the 14-word value in a[0..13] (word 14 is never read) into a 28-word array in two
    // passes: first every cross product a[i]*a[j] with i<j is accumulated at word i+j, then the
    // whole partial result is doubled and the diagonal squares a[i]*a[i] are added at word 2i.
    // Each step fits an unsigned long: (2^32-1)^2 + 2*(2^32-1) = 2^64-1, and >>> keeps the carry
    // unsigned.
    final long USH32 = 32;
    final long MASK = 0xFFFFFFFFl;

    long carry;
    // aArr is captured before b.words is replaced at the end, so squaring in place (b == a) still
    // reads the original input throughout.
    final int[] aArr = a.words;
    // A fresh zeroed array is needed because later rows add into words that earlier rows wrote,
    // and any word not reached by a row must start at zero.
    final int[] result = new int[28];

    // cross products a[i] * a[j] with i < j
    carry = 0 + (aArr[0] & MASK) * (aArr[1] & MASK);
    result[1] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[2] & MASK);
    result[2] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[3] & MASK);
    result[3] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[4] & MASK);
    result[4] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[5] & MASK);
    result[5] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[6] & MASK);
    result[6] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[7] & MASK);
    result[7] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[8] & MASK);
    result[8] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[9] & MASK);
    result[9] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[10] & MASK);
    result[10] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[11] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[12] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (aArr[0] & MASK) * (aArr[13] & MASK);
    result[13] = (int) carry;
    // This is a plain store rather than an add because no earlier row has reached word 14 yet.
    result[14] = (int) (carry >>> USH32);
    
    // Row i = 1 starts at word 1+2 = 3 and adds onto what row 0 left; in general row i covers j =
    // i+1..13, starts at word 2i+1 and stores its last carry at word i+14, one past the previous
    // row's top word.
    carry = 0 + (result[3] & MASK) + (aArr[1] & MASK) * (aArr[2] & MASK);
    result[3] = (int) carry;
    carry = (carry >>> USH32) + (result[4] & MASK) + (aArr[1] & MASK) * (aArr[3] & MASK);
    result[4] = (int) carry;
    carry = (carry >>> USH32) + (result[5] & MASK) + (aArr[1] & MASK) * (aArr[4] & MASK);
    result[5] = (int) carry;
    carry = (carry >>> USH32) + (result[6] & MASK) + (aArr[1] & MASK) * (aArr[5] & MASK);
    result[6] = (int) carry;
    carry = (carry >>> USH32) + (result[7] & MASK) + (aArr[1] & MASK) * (aArr[6] & MASK);
    result[7] = (int) carry;
    carry = (carry >>> USH32) + (result[8] & MASK) + (aArr[1] & MASK) * (aArr[7] & MASK);
    result[8] = (int) carry;
    carry = (carry >>> USH32) + (result[9] & MASK) + (aArr[1] & MASK) * (aArr[8] & MASK);
    result[9] = (int) carry;
    carry = (carry >>> USH32) + (result[10] & MASK) + (aArr[1] & MASK) * (aArr[9] & MASK);
    result[10] = (int) carry;
    carry = (carry >>> USH32) + (result[11] & MASK) + (aArr[1] & MASK) * (aArr[10] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (result[12] & MASK) + (aArr[1] & MASK) * (aArr[11] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (result[13] & MASK) + (aArr[1] & MASK) * (aArr[12] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[1] & MASK) * (aArr[13] & MASK);
    result[14] = (int) carry;
    // Word 15 is untouched by row 0, so its carry is stored directly; the same holds for each
    // row's final store below.
    result[15] = (int) (carry >>> USH32);
    
    // Row i = 2: products a[2]*a[j] for j = 3..13 add into words 5 to 15, with the carry going to
    // word 16.
    carry = 0 + (result[5] & MASK) + (aArr[2] & MASK) * (aArr[3] & MASK);
    result[5] = (int) carry;
    carry = (carry >>> USH32) + (result[6] & MASK) + (aArr[2] & MASK) * (aArr[4] & MASK);
    result[6] = (int) carry;
    carry = (carry >>> USH32) + (result[7] & MASK) + (aArr[2] & MASK) * (aArr[5] & MASK);
    result[7] = (int) carry;
    carry = (carry >>> USH32) + (result[8] & MASK) + (aArr[2] & MASK) * (aArr[6] & MASK);
    result[8] = (int) carry;
    carry = (carry >>> USH32) + (result[9] & MASK) + (aArr[2] & MASK) * (aArr[7] & MASK);
    result[9] = (int) carry;
    carry = (carry >>> USH32) + (result[10] & MASK) + (aArr[2] & MASK) * (aArr[8] & MASK);
    result[10] = (int) carry;
    carry = (carry >>> USH32) + (result[11] & MASK) + (aArr[2] & MASK) * (aArr[9] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (result[12] & MASK) + (aArr[2] & MASK) * (aArr[10] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (result[13] & MASK) + (aArr[2] & MASK) * (aArr[11] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[2] & MASK) * (aArr[12] & MASK);
    result[14] = (int) carry;
    carry = (carry >>> USH32) + (result[15] & MASK) + (aArr[2] & MASK) * (aArr[13] & MASK);
    result[15] = (int) carry;
    result[16] = (int) (carry >>> USH32);
    
    // Row i = 3 adds a[3]*a[j] into words 7 to 16 and stores its carry at word 17.
    carry = 0 + (result[7] & MASK) + (aArr[3] & MASK) * (aArr[4] & MASK);
    result[7] = (int) carry;
    carry = (carry >>> USH32) + (result[8] & MASK) + (aArr[3] & MASK) * (aArr[5] & MASK);
    result[8] = (int) carry;
    carry = (carry >>> USH32) + (result[9] & MASK) + (aArr[3] & MASK) * (aArr[6] & MASK);
    result[9] = (int) carry;
    carry = (carry >>> USH32) + (result[10] & MASK) + (aArr[3] & MASK) * (aArr[7] & MASK);
    result[10] = (int) carry;
    carry = (carry >>> USH32) + (result[11] & MASK) + (aArr[3] & MASK) * (aArr[8] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (result[12] & MASK) + (aArr[3] & MASK) * (aArr[9] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (result[13] & MASK) + (aArr[3] & MASK) * (aArr[10] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[3] & MASK) * (aArr[11] & MASK);
    result[14] = (int) carry;
    carry = (carry >>> USH32) + (result[15] & MASK) + (aArr[3] & MASK) * (aArr[12] & MASK);
    result[15] = (int) carry;
    carry = (carry >>> USH32) + (result[16] & MASK) + (aArr[3] & MASK) * (aArr[13] & MASK);
    result[16] = (int) carry;
    result[17] = (int) (carry >>> USH32);
    
    // Row i = 4 adds a[4]*a[j] into words 9 to 17 and stores its carry at word 18.
    carry = 0 + (result[9] & MASK) + (aArr[4] & MASK) * (aArr[5] & MASK);
    result[9] = (int) carry;
    carry = (carry >>> USH32) + (result[10] & MASK) + (aArr[4] & MASK) * (aArr[6] & MASK);
    result[10] = (int) carry;
    carry = (carry >>> USH32) + (result[11] & MASK) + (aArr[4] & MASK) * (aArr[7] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (result[12] & MASK) + (aArr[4] & MASK) * (aArr[8] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (result[13] & MASK) + (aArr[4] & MASK) * (aArr[9] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[4] & MASK) * (aArr[10] & MASK);
    result[14] = (int) carry;
    carry = (carry >>> USH32) + (result[15] & MASK) + (aArr[4] & MASK) * (aArr[11] & MASK);
    result[15] = (int) carry;
    carry = (carry >>> USH32) + (result[16] & MASK) + (aArr[4] & MASK) * (aArr[12] & MASK);
    result[16] = (int) carry;
    carry = (carry >>> USH32) + (result[17] & MASK) + (aArr[4] & MASK) * (aArr[13] & MASK);
    result[17] = (int) carry;
    result[18] = (int) (carry >>> USH32);
    
    // Row i = 5 adds a[5]*a[j] into words 11 to 18 and stores its carry at word 19.
    carry = 0 + (result[11] & MASK) + (aArr[5] & MASK) * (aArr[6] & MASK);
    result[11] = (int) carry;
    carry = (carry >>> USH32) + (result[12] & MASK) + (aArr[5] & MASK) * (aArr[7] & MASK);
    result[12] = (int) carry;
    carry = (carry >>> USH32) + (result[13] & MASK) + (aArr[5] & MASK) * (aArr[8] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[5] & MASK) * (aArr[9] & MASK);
    result[14] = (int) carry;
    carry = (carry >>> USH32) + (result[15] & MASK) + (aArr[5] & MASK) * (aArr[10] & MASK);
    result[15] = (int) carry;
    carry = (carry >>> USH32) + (result[16] & MASK) + (aArr[5] & MASK) * (aArr[11] & MASK);
    result[16] = (int) carry;
    carry = (carry >>> USH32) + (result[17] & MASK) + (aArr[5] & MASK) * (aArr[12] & MASK);
    result[17] = (int) carry;
    carry = (carry >>> USH32) + (result[18] & MASK) + (aArr[5] & MASK) * (aArr[13] & MASK);
    result[18] = (int) carry;
    result[19] = (int) (carry >>> USH32);
    
    // Row i = 6 adds a[6]*a[j] into words 13 to 19 and stores its carry at word 20.
    carry = 0 + (result[13] & MASK) + (aArr[6] & MASK) * (aArr[7] & MASK);
    result[13] = (int) carry;
    carry = (carry >>> USH32) + (result[14] & MASK) + (aArr[6] & MASK) * (aArr[8] & MASK);
    result[14] = (int) carry;
    carry = (carry >>> USH32) + (result[15] & MASK) + (aArr[6] & MASK) * (aArr[9] & MASK);
    result[15] = (int) carry;
    carry = (carry >>> USH32) + (result[16] & MASK) + (aArr[6] & MASK) * (aArr[10] & MASK);
    result[16] = (int) carry;
    carry = (carry >>> USH32) + (result[17] & MASK) + (aArr[6] & MASK) * (aArr[11] & MASK);
    result[17] = (int) carry;
    carry = (carry >>> USH32) + (result[18] & MASK) + (aArr[6] & MASK) * (aArr[12] & MASK);
    result[18] = (int) carry;
    carry = (carry >>> USH32) + (result[19] & MASK) + (aArr[6] & MASK) * (aArr[13] & MASK);
    result[19] = (int) carry;
    result[20] = (int) (carry >>> USH32);
    
    // Row i = 7 adds a[7]*a[j] into words 15 to 20 and stores its carry at word 21.
    carry = 0 + (result[15] & MASK) + (aArr[7] & MASK) * (aArr[8] & MASK);
    result[15] = (int) carry;
    carry = (carry >>> USH32) + (result[16] & MASK) + (aArr[7] & MASK) * (aArr[9] & MASK);
    result[16] = (int) carry;
    carry = (carry >>> USH32) + (result[17] & MASK) + (aArr[7] & MASK) * (aArr[10] & MASK);
    result[17] = (int) carry;
    carry = (carry >>> USH32) + (result[18] & MASK) + (aArr[7] & MASK) * (aArr[11] & MASK);
    result[18] = (int) carry;
    carry = (carry >>> USH32) + (result[19] & MASK) + (aArr[7] & MASK) * (aArr[12] & MASK);
    result[19] = (int) carry;
    carry = (carry >>> USH32) + (result[20] & MASK) + (aArr[7] & MASK) * (aArr[13] & MASK);
    result[20] = (int) carry;
    result[21] = (int) (carry >>> USH32);
    
    // Row i = 8 adds a[8]*a[j] into words 17 to 21 and stores its carry at word 22.
    carry = 0 + (result[17] & MASK) + (aArr[8] & MASK) * (aArr[9] & MASK);
    result[17] = (int) carry;
    carry = (carry >>> USH32) + (result[18] & MASK) + (aArr[8] & MASK) * (aArr[10] & MASK);
    result[18] = (int) carry;
    carry = (carry >>> USH32) + (result[19] & MASK) + (aArr[8] & MASK) * (aArr[11] & MASK);
    result[19] = (int) carry;
    carry = (carry >>> USH32) + (result[20] & MASK) + (aArr[8] & MASK) * (aArr[12] & MASK);
    result[20] = (int) carry;
    carry = (carry >>> USH32) + (result[21] & MASK) + (aArr[8] & MASK) * (aArr[13] & MASK);
    result[21] = (int) carry;
    result[22] = (int) (carry >>> USH32);
    
    // Row i = 9 adds a[9]*a[j] into words 19 to 22 and stores its carry at word 23.
    carry = 0 + (result[19] & MASK) + (aArr[9] & MASK) * (aArr[10] & MASK);
    result[19] = (int) carry;
    carry = (carry >>> USH32) + (result[20] & MASK) + (aArr[9] & MASK) * (aArr[11] & MASK);
    result[20] = (int) carry;
    carry = (carry >>> USH32) + (result[21] & MASK) + (aArr[9] & MASK) * (aArr[12] & MASK);
    result[21] = (int) carry;
    carry = (carry >>> USH32) + (result[22] & MASK) + (aArr[9] & MASK) * (aArr[13] & MASK);
    result[22] = (int) carry;
    result[23] = (int) (carry >>> USH32);
    
    // Row i = 10 adds a[10]*a[j] into words 21 to 23 and stores its carry at word 24.
    carry = 0 + (result[21] & MASK) + (aArr[10] & MASK) * (aArr[11] & MASK);
    result[21] = (int) carry;
    carry = (carry >>> USH32) + (result[22] & MASK) + (aArr[10] & MASK) * (aArr[12] & MASK);
    result[22] = (int) carry;
    carry = (carry >>> USH32) + (result[23] & MASK) + (aArr[10] & MASK) * (aArr[13] & MASK);
    result[23] = (int) carry;
    result[24] = (int) (carry >>> USH32);
    
    // Row i = 11 adds a[11]*a[j] into words 23 and 24 and stores its carry at word 25.
    carry = 0 + (result[23] & MASK) + (aArr[11] & MASK) * (aArr[12] & MASK);
    result[23] = (int) carry;
    carry = (carry >>> USH32) + (result[24] & MASK) + (aArr[11] & MASK) * (aArr[13] & MASK);
    result[24] = (int) carry;
    result[25] = (int) (carry >>> USH32);
    
    // The last cross product a[12]*a[13] has index sum 25; its carry reaches word 26, so word 27
    // is still zero when the doubling pass begins.
    carry = 0 + (result[25] & MASK) + (aArr[12] & MASK) * (aArr[13] & MASK);
    result[25] = (int) carry;
    result[26] = (int) (carry >>> USH32);

    // double the cross products and add the squares a[i] * a[i];
    // the shifted-in bits come from the words before they are overwritten
    int last = result[0];
    // Word 0 holds no cross product, so the shifted-in part is zero and the step is just a[0]^2;
    // the "| 0" marks that no bit comes in from below word 0.
    carry = 0 + (aArr[0] & MASK) * (aArr[0] & MASK) + ((last << 1 | 0) & MASK);
    result[0] = (int) carry;
    int word = result[1];
    // Odd words get no square term, only the doubled cross-product word: its own bits shifted up
    // one plus the top bit of the previous old word (last >>> 31).
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[1] = (int) carry;
    // last must hold the old value of the word just overwritten, because its top bit belongs to
    // the next word after doubling; reading result[k-1] again here would give the new, already
    // summed value.
    last = word;
    word = result[2];
    // Even word 2i receives a[i]^2 on top of the doubled word and the carry; the bound (2^32-1)^2
    // + (2^32-1) + (2^32-1) = 2^64-1 shows this sum never exceeds an unsigned long.
    carry = (carry >>> USH32) + (aArr[1] & MASK) * (aArr[1] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[2] = (int) carry;
    last = word;
    word = result[3];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[3] = (int) carry;
    last = word;
    word = result[4];
    carry = (carry >>> USH32) + (aArr[2] & MASK) * (aArr[2] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[4] = (int) carry;
    last = word;
    word = result[5];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[5] = (int) carry;
    last = word;
    word = result[6];
    carry = (carry >>> USH32) + (aArr[3] & MASK) * (aArr[3] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[6] = (int) carry;
    last = word;
    word = result[7];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[7] = (int) carry;
    last = word;
    word = result[8];
    carry = (carry >>> USH32) + (aArr[4] & MASK) * (aArr[4] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[8] = (int) carry;
    last = word;
    word = result[9];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[9] = (int) carry;
    last = word;
    word = result[10];
    carry = (carry >>> USH32) + (aArr[5] & MASK) * (aArr[5] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[10] = (int) carry;
    last = word;
    word = result[11];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[11] = (int) carry;
    last = word;
    word = result[12];
    carry = (carry >>> USH32) + (aArr[6] & MASK) * (aArr[6] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[12] = (int) carry;
    last = word;
    word = result[13];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[13] = (int) carry;
    last = word;
    word = result[14];
    carry = (carry >>> USH32) + (aArr[7] & MASK) * (aArr[7] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[14] = (int) carry;
    last = word;
    word = result[15];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[15] = (int) carry;
    last = word;
    word = result[16];
    carry = (carry >>> USH32) + (aArr[8] & MASK) * (aArr[8] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[16] = (int) carry;
    last = word;
    word = result[17];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[17] = (int) carry;
    last = word;
    word = result[18];
    carry = (carry >>> USH32) + (aArr[9] & MASK) * (aArr[9] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[18] = (int) carry;
    last = word;
    word = result[19];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[19] = (int) carry;
    last = word;
    word = result[20];
    carry = (carry >>> USH32) + (aArr[10] & MASK) * (aArr[10] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[20] = (int) carry;
    last = word;
    word = result[21];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[21] = (int) carry;
    last = word;
    word = result[22];
    carry = (carry >>> USH32) + (aArr[11] & MASK) * (aArr[11] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[22] = (int) carry;
    last = word;
    word = result[23];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[23] = (int) carry;
    last = word;
    word = result[24];
    carry = (carry >>> USH32) + (aArr[12] & MASK) * (aArr[12] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[24] = (int) carry;
    last = word;
    word = result[25];
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[25] = (int) carry;
    last = word;
    word = result[26];
    // The last square a[13]^2 goes to word 26.
    carry = (carry >>> USH32) + (aArr[13] & MASK) * (aArr[13] & MASK) + ((last >>> 31 | word << 1) & MASK);
    result[26] = (int) carry;
    last = word;
    word = result[27];
    // Word 27 receives only the top bit of the old word 26 plus the carry; the carry after this is
    // dropped, which loses nothing since the square of a 14-word value is below 2^896 and fits in
    // 28 words.
    carry = (carry >>> USH32) + ((last >>> 31 | word << 1) & MASK);
    result[27] = (int) carry;
    
    // The old array of b is not modified, only replaced; when squaring in place, the receiver's
    // previous 15-word array is simply no longer referenced by it.
    b.words = result;
    return b;
  }

  /*
   * Shifts a left by n bits and puts result into b. a and b may be references
   * to the same object. b.words must have allocated a size of 15 elements of
   * int[].
   * 
   * @param b the result.
   * @param a the value to shift.
   * @param n the number of bits to shift.
   * @return the result of the shifting - b.
   */
  private static IntegerFieldElement shiftLeftInto (final IntegerFieldElement b,
      final IntegerFieldElement a, final int n) {
    // Shifts the 14-word value in a[0..13] left by n bits within a word, for n from 1 to 31: each
    // result word takes its own bits shifted up and the top n bits of the word below. Words are
    // written from the top down, so when b and a are the same each source word is read before its
    // slot is overwritten.
    final int[] bArr = b.words;
    final int[] aArr = a.words;
    final int rsh = 32 - n;
    // Word 14 of the input is not read; the result's top word holds only the bits shifted out of
    // word 13. Example with n = 4: if aArr[13] = 0xF0000000, then bArr[14] = 0xF.
    bArr[14] = aArr[13] >>> rsh;
    bArr[13] = (aArr[13] << n) | (aArr[12] >>> rsh);
    bArr[12] = (aArr[12] << n) | (aArr[11] >>> rsh);
    bArr[11] = (aArr[11] << n) | (aArr[10] >>> rsh);
    bArr[10] = (aArr[10] << n) | (aArr[9] >>> rsh);
    bArr[9] = (aArr[9] << n) | (aArr[8] >>> rsh);
    bArr[8] = (aArr[8] << n) | (aArr[7] >>> rsh);
    bArr[7] = (aArr[7] << n) | (aArr[6] >>> rsh);
    bArr[6] = (aArr[6] << n) | (aArr[5] >>> rsh);
    bArr[5] = (aArr[5] << n) | (aArr[4] >>> rsh);
    bArr[4] = (aArr[4] << n) | (aArr[3] >>> rsh);
    bArr[3] = (aArr[3] << n) | (aArr[2] >>> rsh);
    bArr[2] = (aArr[2] << n) | (aArr[1] >>> rsh);
    bArr[1] = (aArr[1] << n) | (aArr[0] >>> rsh);
    // Example with n = 4: if aArr[0] = 0xF0000001, then bArr[0] = 0x00000010, and the 0xF shifted
    // out goes into bArr[1].
    bArr[0] = aArr[0] << n;
    return b;
  }

  /*
   * Multiplies a and b and puts the 28-word product into c. c.words is
   * replaced with a new array.
   * 
   * @param c the result.
   * @param a the multiplicand.
   * @param b the multiplier.
   * @return the result of the multiplication - c.
   */
  private static IntegerFieldElement multiplyInto (final IntegerFieldElement c,
      final IntegerFieldElement a, final IntegerFieldElement b) {
    // Schoolbook multiplication: for each word i of a, the 14 low words of b are multiplied by it
    // and added into result starting at word i. Only words 0 to 13 of each operand are read, so
    // this is a 14-by-14-word product that fits exactly in 28 words.
    final int[] result = new int[28];
    // Both source arrays are captured before c.words is replaced at the end, so c may be the same
    // object as a or b.
    final int[] aArr = a.words;
    final int[] bArr = b.words;
    // Row i stores its final carry at word i+14, which no earlier row has written (row i-1 reaches
    // only word i+13), so the plain store inside multiplyAccumulate needs no add; row 13 ends at
    // word 27.
    multiplyAccumulate(result, bArr, aArr[0] & 0xFFFFFFFFL, 0);
    multiplyAccumulate(result, bArr, aArr[1] & 0xFFFFFFFFL, 1);
    multiplyAccumulate(result, bArr, aArr[2] & 0xFFFFFFFFL, 2);
    multiplyAccumulate(result, bArr, aArr[3] & 0xFFFFFFFFL, 3);
    multiplyAccumulate(result, bArr, aArr[4] & 0xFFFFFFFFL, 4);
    multiplyAccumulate(result, bArr, aArr[5] & 0xFFFFFFFFL, 5);
    multiplyAccumulate(result, bArr, aArr[6] & 0xFFFFFFFFL, 6);
    multiplyAccumulate(result, bArr, aArr[7] & 0xFFFFFFFFL, 7);
    multiplyAccumulate(result, bArr, aArr[8] & 0xFFFFFFFFL, 8);
    multiplyAccumulate(result, bArr, aArr[9] & 0xFFFFFFFFL, 9);
    multiplyAccumulate(result, bArr, aArr[10] & 0xFFFFFFFFL, 10);
    multiplyAccumulate(result, bArr, aArr[11] & 0xFFFFFFFFL, 11);
    multiplyAccumulate(result, bArr, aArr[12] & 0xFFFFFFFFL, 12);
    multiplyAccumulate(result, bArr, aArr[13] & 0xFFFFFFFFL, 13);
    c.words = result;
    return c;
  }

  /*
   * Adds the 14 low words of bArr, multiplied by factor, to result starting
   * at word offset; the final carry is stored at offset + 14.
   * 
   * @param result the accumulator.
   * @param bArr the words to multiply.
   * @param factor the unsigned 32-bit factor.
   * @param offset the word position to start at.
   */
  private static void multiplyAccumulate (final int[] result, final int[] bArr,
      final long factor, final int offset) {
    final long MASK = 0xFFFFFFFFl;
    // Each step adds the current result word, bArr[k]*factor and the carry; with every input at
    // most 2^32-1 the total is at most (2^32-1)^2 + 2*(2^32-1) = 2^64-1, which fits a long read
    // unsigned through >>>.
    long carry = 0 + (result[offset] & MASK) + (bArr[0] & MASK) * factor;
    result[offset] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 1] & MASK) + (bArr[1] & MASK) * factor;
    result[offset + 1] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 2] & MASK) + (bArr[2] & MASK) * factor;
    result[offset + 2] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 3] & MASK) + (bArr[3] & MASK) * factor;
    result[offset + 3] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 4] & MASK) + (bArr[4] & MASK) * factor;
    result[offset + 4] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 5] & MASK) + (bArr[5] & MASK) * factor;
    result[offset + 5] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 6] & MASK) + (bArr[6] & MASK) * factor;
    result[offset + 6] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 7] & MASK) + (bArr[7] & MASK) * factor;
    result[offset + 7] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 8] & MASK) + (bArr[8] & MASK) * factor;
    result[offset + 8] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 9] & MASK) + (bArr[9] & MASK) * factor;
    result[offset + 9] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 10] & MASK) + (bArr[10] & MASK) * factor;
    result[offset + 10] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 11] & MASK) + (bArr[11] & MASK) * factor;
    result[offset + 11] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 12] & MASK) + (bArr[12] & MASK) * factor;
    result[offset + 12] = (int) carry;
    carry = (carry >>> 32) + (result[offset + 13] & MASK) + (bArr[13] & MASK) * factor;
    result[offset + 13] = (int) carry;
    // This is a store, not an add: the caller's row order guarantees that word offset+14 is still
    // zero when it is reached.
    result[offset + 14] = (int) (carry >>> 32);
  }

  /*
   * Subtracts b from a and puts result into c. a, b and c may be references to
   * the same object. c must have allocated int[]. Records in c whether a
   * borrow remained after the top word.
   * 
   * @param c the result.
   * @param a the minuend.
   * @param b the subtrahend.
   * @return the result of the subtraction - c.
   */
  private static IntegerFieldElement subtractInto (final IntegerFieldElement c,
      final MultiWordInteger a, final MultiWordInteger b) {
    // Borrow-chain subtraction over 15 words: the difference is kept in a signed long, and
    // difference >> 63 yields -1 when the previous step went negative (a borrow) and 0 otherwise.
    // Each index is read before it is written, so c may alias a or b.
    final long MASK = 0xFFFFFFFFl;
    final int[] cArr = c.words;
    final int[] aArr = a.words;
    final int[] bArr = b.words;

    // Example: 0 - 1 = -1, so cArr[0] becomes 0xFFFFFFFF (the low 32 bits of -1) and the next step
    // adds -1 as the borrow. Each difference lies between -2^32 and 2^32-1, so the sign bit always
    // marks a borrow exactly.
    long difference = (aArr[0] & MASK) - (bArr[0] & MASK);
    cArr[0] = (int) difference;
    difference = (difference >> 63) + (aArr[1] & MASK) - (bArr[1] & MASK);
    cArr[1] = (int) difference;
    difference = (difference >> 63) + (aArr[2] & MASK) - (bArr[2] & MASK);
    cArr[2] = (int) difference;
    difference = (difference >> 63) + (aArr[3] & MASK) - (bArr[3] & MASK);
    cArr[3] = (int) difference;
    difference = (difference >> 63) + (aArr[4] & MASK) - (bArr[4] & MASK);
    cArr[4] = (int) difference;
    difference = (difference >> 63) + (aArr[5] & MASK) - (bArr[5] & MASK);
    cArr[5] = (int) difference;
    difference = (difference >> 63) + (aArr[6] & MASK) - (bArr[6] & MASK);
    cArr[6] = (int) difference;
    difference = (difference >> 63) + (aArr[7] & MASK) - (bArr[7] & MASK);
    cArr[7] = (int) difference;
    difference = (difference >> 63) + (aArr[8] & MASK) - (bArr[8] & MASK);
    cArr[8] = (int) difference;
    difference = (difference >> 63) + (aArr[9] & MASK) - (bArr[9] & MASK);
    cArr[9] = (int) difference;
    difference = (difference >> 63) + (aArr[10] & MASK) - (bArr[10] & MASK);
    cArr[10] = (int) difference;
    difference = (difference >> 63) + (aArr[11] & MASK) - (bArr[11] & MASK);
    cArr[11] = (int) difference;
    difference = (difference >> 63) + (aArr[12] & MASK) - (bArr[12] & MASK);
    cArr[12] = (int) difference;
    difference = (difference >> 63) + (aArr[13] & MASK) - (bArr[13] & MASK);
    cArr[13] = (int) difference;
    // The top word uses the same terms in a different order; the sum is unchanged.
    difference = (aArr[14] & MASK) - (bArr[14] & MASK) + (difference >> 63);
    cArr[14] = (int) difference;
    // modified (inherited) becomes true exactly when a borrow leaves word 14, i.e. when a < b as
    // 15-word unsigned values, in which case the stored words hold a - b + 2^480.
    c.modified = difference < 0L;
    return c;
  }

  /*
   * Doubles a and put result into b. a and b may be references to the same
   * object. b.words must have allocated a size of 15 elements of int[].
   * 
   * @param b the result.
   * @param a the value to double.
   * @return the result of the doubling - b.
   */
  private static IntegerFieldElement doubleInto (final IntegerFieldElement b, 
      final IntegerFieldElement a) {
    // Same pattern as shiftLeftInto with n = 1: written from the top down so that b may alias a,
    // with word 14 of the input not read and the top bit of word 13 becoming the new word 14.
    int[] bArr = b.words;
    int[] aArr = a.words;
    bArr[14] = aArr[13] >>> (32 - 1);
    bArr[13] = (aArr[13] << 1) | (aArr[12] >>> (32 - 1));
    bArr[12] = (aArr[12] << 1) | (aArr[11] >>> (32 - 1));
    bArr[11] = (aArr[11] << 1) | (aArr[10] >>> (32 - 1));
    bArr[10] = (aArr[10] << 1) | (aArr[9] >>> (32 - 1));
    bArr[9] = (aArr[9] << 1) | (aArr[8] >>> (32 - 1));
    bArr[8] = (aArr[8] << 1) | (aArr[7] >>> (32 - 1));
    bArr[7] = (aArr[7] << 1) | (aArr[6] >>> (32 - 1));
    bArr[6] = (aArr[6] << 1) | (aArr[5] >>> (32 - 1));
    bArr[5] = (aArr[5] << 1) | (aArr[4] >>> (32 - 1));
    bArr[4] = (aArr[4] << 1) | (aArr[3] >>> (32 - 1));
    bArr[3] = (aArr[3] << 1) | (aArr[2] >>> (32 - 1));
    bArr[2] = (aArr[2] << 1) | (aArr[1] >>> (32 - 1));
    bArr[1] = (aArr[1] << 1) | (aArr[0] >>> (32 - 1));
    bArr[0] = (aArr[0] << 1);
    return b;
  }

  /**
   * Returns a new element whose lowest word is the top word (index 14) of
   * this instance.
   * 
   * @return a new element holding the top word.
   */
  public final IntegerFieldElement extractTopWord () {
    // Takes word 14 of whatever array this element has (15 or 28 words) and places it at position
    // 0 of a new 15-word element, i.e. the value of that word alone.
    final int[] result = new int[15];
    result[0] = words[14];
    return new IntegerFieldElement(result);
  }

  /*
   * Moves the words 1 to 13 down by one position and clears the two top
   * words.
   * 
   * @return the result of the shifting.
   */
  public final IntegerFieldElement shiftWordsDown () {
    // Divides the 14-word value by 2^32, dropping word 0. Ascending order is required for in-place
    // work, since each words[k] is read before it is overwritten. Word 14 is cleared rather than
    // moved into word 13.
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
    this.words[13] = 0;
    this.words[14] = 0;
    return this;
  }

  /**
  * Returns a copy of the 14 low words of this instance.
   * 
  * @return a copy of this instance.
   */
  public final IntegerFieldElement copyElement () {
    // Only words 0 to 13 are copied into the new 15-word array, so word 14 and, for a 28-word
    // product, words 15 to 27 do not survive the copy; clone and copy both rely on this.
    int[] result = new int[15];
    System.arraycopy(words, 0, result, 0, 14);
    return new IntegerFieldElement(result);
  }

  /**
  * @throws UnsupportedOperationException method not supported.
   */
  @Override
  public final MultiWordInteger addScaled (long a, MultiWordInteger b) {
    // Unconditional: any caller reaching this path through the MultiWordInteger type gets the
    // exception.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addAndShiftDown (MultiWordInteger addend) {
    // addInPlace reads words 15 to 27 of both this element and the addend, so both need 28-word
    // arrays, typically products.
    return this.addInPlace(addend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyThis (FieldOperand ne) {
    // The operand is cast to IntegerFieldElement inside multiplyInPlace; any other FieldOperand
    // type raises ClassCastException.
    return multiplyInPlace(ne);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeft (int n) {
    // shiftLeftInPlace writes into words 15 to 27, so this element must already have a 28-word
    // array.
    return shiftLeftInPlace(n);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addLowAndShiftDown (MultiWordInteger addend) {
    // Unlike addAndShiftDown, only this element needs 28 words; addInPlaceLow reads just the low
    // 14 words of the addend.
    return this.addInPlaceLow(addend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyOutOfPlace (FieldOperand ne) {
    // The receiver is left unchanged; the product is a new element with its own 28-word array.
    return multiplyCopy(ne);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addOutOfPlace (MultiWordInteger addend) {
    // The sum lands in a new 15-word element, with any carry out of word 14 dropped by add.
    return this.addNew(addend);
  }

  /**
   * Multiplies this instance by the given element and stores the product in
   * this instance.
   * 
   * @param ne the multiplier.
   * @return this instance.
   */
  public final IntegerFieldElement multiplyInPlace (FieldOperand ne) {
    // Passing this as both destination and operand works because multiplyInto reads both arrays
    // into locals and installs a fresh 28-word result at the end.
    return multiplyInto(this, this, (IntegerFieldElement) ne);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final Object clone () {
    // clone does not call Object.clone: the copy holds only the low 14 words in a fresh 15-word
    // array.
    return copyElement();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final int compareTo (Object obj) {
    // Non-MultiWordInteger arguments raise ClassCastException from the cast.
    return compareMagnitude((MultiWordInteger) obj);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger square() {
    // After this call the receiver holds a 28-word array, which the folding methods expect.
    return squareInPlace();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addToThis(MultiWordInteger addend) {
    // In-place 15-word addition; the carry out of word 14 is dropped.
    return addSelf(addend);
  }

  /**
  * Multiplies this instance by the given element into a new element.
   * 
  * @param ne the multiplier.
  * @return the product.
   */
  public final IntegerFieldElement multiplyCopy(FieldOperand ne) {
    // The private constructor leaves words unset, which is fine because multiplyInto always
    // assigns a new array before returning.
    return multiplyInto(new IntegerFieldElement(), this, (IntegerFieldElement) ne);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger squareOutOfPlace () {
    // The receiver keeps its array; the new element holds the 28-word square.
    return squareNew();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftThis (final int bits) {
    // Bit shift within the 15 words via shiftLeftInto, so bits must be between 1 and 31; for
    // larger shifts across words, shiftLeft uses the 28-word path.
    return shiftLeftInPlaceBits(bits);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractFromThis(MultiWordInteger m) {
    // Sets the inherited modified flag on this element when the subtraction borrows past word 14.
    return subtractInPlace(m);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object other) {
    // Only another IntegerFieldElement can be equal, even if a different MultiWordInteger holds
    // the same words.
    if (!(other instanceof IntegerFieldElement)) {
      return false;
    }
    // Only words 0 to 13 are compared, so word 14 and any product words above it are ignored.
    final int[] otherWords = ((IntegerFieldElement) other).words;
    return words[0] == otherWords[0] &&
        words[1] == otherWords[1] &&
        words[2] == otherWords[2] &&
        words[3] == otherWords[3] &&
        words[4] == otherWords[4] &&
        words[5] == otherWords[5] &&
        words[6] == otherWords[6] &&
        words[7] == otherWords[7] &&
        words[8] == otherWords[8] &&
        words[9] == otherWords[9] &&
        words[10] == otherWords[10] &&
        words[11] == otherWords[11] &&
        words[12] == otherWords[12] &&
        words[13] == otherWords[13];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int computeWordCount() {
    // Always 15, even when the current array is a 28-word product.
    return 15;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftOutOfPlace(int numBits) {
    // The receiver is not changed; the shifted value goes into a new 15-word element and n must be
    // between 1 and 31.
    return this.shiftLeftNewBits(numBits);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractOutOfPlace(MultiWordInteger q) {
    // The borrow flag is recorded on the new element, not on the receiver.
    return subtractNewCopy(q);
  }

  /**
  * Compares the magnitudes of two values word by word, starting at the top
  * word.
   * 
   * @param anotherVal the value to be compared.
   * @return 1, if the other MultiWordInteger is smaller, -1 if the other
   *         MultiWordInteger is bigger and 0 if both MultiWordIntegers are
   *         equal.
   */
   @Override
   public final int compareMagnitude(MultiWordInteger anotherVal) {
    // words are compared as unsigned values by flipping the sign bit

    final int[] aWords = this.words;
    // Reads words 0 to 14 of both arrays, from the top down; the first unequal word decides the
    // result. Example: 0xFFFFFFFF ^ 0x80000000 = 0x7FFFFFFF (largest signed int) and 0x00000000 ^
    // 0x80000000 = 0x80000000 (smallest), so signed < now orders the words as unsigned values.
    final int[] bWords = anotherVal.words;
    // The initial -1 is only a placeholder; every path that reaches the final return has
    // overwritten it with 0 or 1.
    int result = -1;

    // If the first test fails, the following <= can hold only when the two words are equal, which
    // is the sole case that descends to the next lower word; otherwise this word of this element
    // is larger and 1 is returned.
    if ( (aWords[14] ^ 0x80000000) < (bWords[14] ^ 0x80000000))
      return -1;
    else
      if ( (aWords[14] ^ 0x80000000) <= (bWords[14] ^ 0x80000000))
      {
        if ( (aWords[13] ^ 0x80000000) < (bWords[13] ^ 0x80000000))
          return -1;
        else
          if ( (aWords[13] ^ 0x80000000) <= (bWords[13] ^ 0x80000000))
          {
            if ( (aWords[12] ^ 0x80000000) < (bWords[12] ^ 0x80000000))
              return -1;
            else
              if ( (aWords[12] ^ 0x80000000) <= (bWords[12] ^ 0x80000000))
              {
                if ( (aWords[11] ^ 0x80000000) < (bWords[11] ^ 0x80000000))
                  return -1;
                else
                  if ( (aWords[11] ^ 0x80000000) <= (bWords[11] ^ 0x80000000))
                  {
                    if ( (aWords[10] ^ 0x80000000) < (bWords[10] ^ 0x80000000))
                      return -1;
                    else
                      if ( (aWords[10] ^ 0x80000000) <= (bWords[10] ^ 0x80000000))
                      {
                        if ( (aWords[9] ^ 0x80000000) < (bWords[9] ^ 0x80000000))
                          return -1;
                        else
                          if ( (aWords[9] ^ 0x80000000) <= (bWords[9] ^ 0x80000000))
                          {
                            if ( (aWords[8] ^ 0x80000000) < (bWords[8] ^ 0x80000000))
                              return -1;
                            else
                              if ( (aWords[8] ^ 0x80000000) <= (bWords[8] ^ 0x80000000))
                              {
                                if ( (aWords[7] ^ 0x80000000) < (bWords[7] ^ 0x80000000))
                                  return -1;
                                else
                                  if ( (aWords[7] ^ 0x80000000) <= (bWords[7] ^ 0x80000000))
                                  {
                                    if ( (aWords[6] ^ 0x80000000) < (bWords[6] ^ 0x80000000))
                                      return -1;
                                    else
                                      if ( (aWords[6] ^ 0x80000000) <= (bWords[6] ^ 0x80000000))
                                      {
                                        if ( (aWords[5] ^ 0x80000000) < (bWords[5] ^ 0x80000000))
                                          return -1;
                                        else
                                          if ( (aWords[5] ^ 0x80000000) <= (bWords[5] ^ 0x80000000))
                                          {
                                            if ( (aWords[4] ^ 0x80000000) < (bWords[4] ^ 0x80000000))
                                              return -1;
                                            else
                                              if ( (aWords[4] ^ 0x80000000) <= (bWords[4] ^ 0x80000000))
                                              {
                                                if ( (aWords[3] ^ 0x80000000) < (bWords[3] ^ 0x80000000))
                                                  return -1;
                                                else
                                                  if ( (aWords[3] ^ 0x80000000) <= (bWords[3] ^ 0x80000000))
                                                  {
                                                    if ( (aWords[2] ^ 0x80000000) < (bWords[2] ^ 0x80000000))
                                                      return -1;
                                                    else
                                                      if ( (aWords[2] ^ 0x80000000) <= (bWords[2] ^ 0x80000000))
                                                      {
                                                        if ( (aWords[1] ^ 0x80000000) < (bWords[1] ^ 0x80000000))
                                                          return -1;
                                                        else
                                                          if ( (aWords[1] ^ 0x80000000) <= (bWords[1] ^ 0x80000000))
                                                          {
                                                            // Word 0 is the last to decide: reaching the
                                                            // assignment means all 15 words matched, so the
                                                            // conditional gives 0.
                                                            if ( (aWords[0] ^ 0x80000000) < (bWords[0] ^ 0x80000000))
                                                              return -1;
                                                            else
                                                              if ( (aWords[0] ^ 0x80000000) <= (bWords[0] ^ 0x80000000))
                                                                result = (aWords[0] ^ 0x80000000) > (bWords[0] ^ 0x80000000) ? 1 : 0;
                                                              else
                                                                return 1;
                                                          }
                                                          else
                                                            return 1;
                                                      }
                                                      else
                                                        return 1;
                                                  }
                                                  else
                                                    return 1;
                                              }
                                              else
                                                return 1;
                                          }
                                          else
                                            return 1;
                                      }
                                      else
                                        return 1;
                                  }
                                  else
                                    return 1;
                              }
                              else
                                return 1;
                          }
                          else
                            return 1;
                      }
                      else
                        return 1;
                  }
                  else
                    return 1;
              }
              else
                return 1;
          }
          else
            return 1;
      }
      else
        return 1;

    // Only reached through the word-0 branch, so the value here is 0 whenever the method does not
    // return early.
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftRight (int n) {
    return shiftRightWords(n);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final boolean isOne() {
    // Only words 0 to 13 are checked, so word 14 (and any product words above it) are ignored, as
    // in isZero and equals.
    return words[0] == 1 &&
        words[1] == 0 &&
        words[2] == 0 &&
        words[3] == 0 &&
        words[4] == 0 &&
        words[5] == 0 &&
        words[6] == 0 &&
        words[7] == 0 &&
        words[8] == 0 &&
        words[9] == 0 &&
        words[10] == 0 &&
        words[11] == 0 &&
        words[12] == 0 &&
        words[13] == 0;
  }

  @Override
  public final int getWord(int pos) {
    // pos >>> 5 is the index of the 32-bit word holding bit pos, and pos & 0x1f is the bit offset
    // inside it.
    int index = pos >>> 5;
    // For word index 13 the method returns the 32 bits starting at bit pos, taken from word 13 and
    // the low bits of word 14; for any other index it returns word 14 as stored. Example: pos =
    // 420 gives offset 4 and returns (words[14] << 28) | (words[13] >>> 4). An offset of 0 returns
    // word 13 directly, since a shift by 32 would be masked to 0 by Java.
    return index != 13 ?
        words[14] : (pos & 0x1f) == 0 ? words[13]
        : (words[14] << (32 - (pos & 0x1f))) | (words[13] >>> (pos & 0x1f));
  }

  /**
   * Adds the given value to this instance: the low 15 words of both are summed
   * into a carry, which is then propagated through the words 15 to 27 of both
   * into the words 0 to 14 of this instance.
   * 
   * @param anotherVal the value to add.
   * @return this instance.
   */
  public final IntegerFieldElement addInPlace (MultiWordInteger anotherVal) {

    // The sums of words 0 to 14 are not stored; only their final carry (0 or 1) survives, which is
    // 1 exactly when the low 15-word halves add up to at least 2^480. Both arrays must hold at
    // least 28 words. Words 15 to 27 of this element keep their old values after the call.
    final int[] aArr = anotherVal.words;
    long sum = (words[0] & 0xFFFFFFFFL) + (aArr[0] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[1] & 0xFFFFFFFFL) + (aArr[1] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[2] & 0xFFFFFFFFL) + (aArr[2] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[3] & 0xFFFFFFFFL) + (aArr[3] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[4] & 0xFFFFFFFFL) + (aArr[4] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[5] & 0xFFFFFFFFL) + (aArr[5] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[6] & 0xFFFFFFFFL) + (aArr[6] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[7] & 0xFFFFFFFFL) + (aArr[7] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[8] & 0xFFFFFFFFL) + (aArr[8] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[9] & 0xFFFFFFFFL) + (aArr[9] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[10] & 0xFFFFFFFFL) + (aArr[10] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[11] & 0xFFFFFFFFL) + (aArr[11] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[12] & 0xFFFFFFFFL) + (aArr[12] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[13] & 0xFFFFFFFFL) + (aArr[13] & 0xFFFFFFFFL);
    sum = (sum >>> 32) + (words[14] & 0xFFFFFFFFL) + (aArr[14] & 0xFFFFFFFFL);
    // Word 0 is written only after every low word of this element has been read, and later writes
    // (words 1 to 13) never touch the words 15 to 27 still being read, so folding in place is
    // sound.
    words[0] = (int) sum;
    sum = (sum >>> 32) + (words[15] & 0xFFFFFFFFL) + (aArr[15] & 0xFFFFFFFFL);
    words[1] = (int) sum;
    sum = (sum >>> 32) + (words[16] & 0xFFFFFFFFL) + (aArr[16] & 0xFFFFFFFFL);
    words[2] = (int) sum;
    sum = (sum >>> 32) + (words[17] & 0xFFFFFFFFL) + (aArr[17] & 0xFFFFFFFFL);
    words[3] = (int) sum;
    sum = (sum >>> 32) + (words[18] & 0xFFFFFFFFL) + (aArr[18] & 0xFFFFFFFFL);
    words[4] = (int) sum;
    sum = (sum >>> 32) + (words[19] & 0xFFFFFFFFL) + (aArr[19] & 0xFFFFFFFFL);
    words[5] = (int) sum;
    sum = (sum >>> 32) + (words[20] & 0xFFFFFFFFL) + (aArr[20] & 0xFFFFFFFFL);
    words[6] = (int) sum;
    sum = (sum >>> 32) + (words[21] & 0xFFFFFFFFL) + (aArr[21] & 0xFFFFFFFFL);
    words[7] = (int) sum;
    sum = (sum >>> 32) + (words[22] & 0xFFFFFFFFL) + (aArr[22] & 0xFFFFFFFFL);
    words[8] = (int) sum;
    sum = (sum >>> 32) + (words[23] & 0xFFFFFFFFL) + (aArr[23] & 0xFFFFFFFFL);
    words[9] = (int) sum;
    sum = (sum >>> 32) + (words[24] & 0xFFFFFFFFL) + (aArr[24] & 0xFFFFFFFFL);
    words[10] = (int) sum;
    sum = (sum >>> 32) + (words[25] & 0xFFFFFFFFL) + (aArr[25] & 0xFFFFFFFFL);
    words[11] = (int) sum;
    sum = (sum >>> 32) + (words[26] & 0xFFFFFFFFL) + (aArr[26] & 0xFFFFFFFFL);
    words[12] = (int) sum;
    sum = (sum >>> 32) + (words[27] & 0xFFFFFFFFL) + (aArr[27] & 0xFFFFFFFFL);
    words[13] = (int) sum;

    // Word 14 receives the carry out of word 27's sum, which is 0 or 1.
    words[14] = (int) (sum >>> 32);

    return this;
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final boolean isZero () {
    // Word 14 is ignored, so an element whose only non-zero word is word 14 reports zero.
    return words[0] == 0 &&
        words[1] == 0 &&
        words[2] == 0 &&
        words[3] == 0 &&
        words[4] == 0 &&
        words[5] == 0 &&
        words[6] == 0 &&
        words[7] == 0 &&
        words[8] == 0 &&
        words[9] == 0 &&
        words[10] == 0 &&
        words[11] == 0 &&
        words[12] == 0 &&
        words[13] == 0;
  }

  /**
    * Adds the 14 low words of the specified element to the 14 low words of
   * <tt>this</tt>, adds word 14 of <tt>this</tt>, and propagates the carry
   * through the words 15 to 27 of <tt>this</tt> into the words 0 to 14.
   * 
   * @param fieldElement the element to add.
   * @return this instance.
    */
   public final IntegerFieldElement addInPlaceLow (MultiWordInteger fieldElement) {
    // The low 14 words of both values plus word 14 of this element form a carry chain whose sums
    // are discarded. Example: this element's low words all 0xFFFFFFFF plus an addend of 1 gives a
    // carry of 1 into word 14's step, then on into word 15. The addend needs only 14 words, but
    // this element needs 28.
    long carry = (words[0] & 0xFFFFFFFFL) + (fieldElement.words[0] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[1] & 0xFFFFFFFFL) + (fieldElement.words[1] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[2] & 0xFFFFFFFFL) + (fieldElement.words[2] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[3] & 0xFFFFFFFFL) + (fieldElement.words[3] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[4] & 0xFFFFFFFFL) + (fieldElement.words[4] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[5] & 0xFFFFFFFFL) + (fieldElement.words[5] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[6] & 0xFFFFFFFFL) + (fieldElement.words[6] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[7] & 0xFFFFFFFFL) + (fieldElement.words[7] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[8] & 0xFFFFFFFFL) + (fieldElement.words[8] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[9] & 0xFFFFFFFFL) + (fieldElement.words[9] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[10] & 0xFFFFFFFFL) + (fieldElement.words[10] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[11] & 0xFFFFFFFFL) + (fieldElement.words[11] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[12] & 0xFFFFFFFFL) + (fieldElement.words[12] & 0xFFFFFFFFL);
    carry = (carry >>> 32) + (words[13] & 0xFFFFFFFFL) + (fieldElement.words[13] & 0xFFFFFFFFL);
    // Word 14 of this element is added with no counterpart from the addend, so any carry it
    // produces, together with the incoming carry, enters the sum for word 15.
    carry = (carry >>> 32) + (words[14] & 0xFFFFFFFFL);
    // Only now are the low words overwritten, after all of them have been read; words 15 to 27 are
    // read but left unchanged.
    words[0] = (int) carry;
    carry = (carry >>> 32) + (words[15] & 0xFFFFFFFFL);
    words[1] = (int) carry;
    carry = (carry >>> 32) + (words[16] & 0xFFFFFFFFL);
    words[2] = (int) carry;
    carry = (carry >>> 32) + (words[17] & 0xFFFFFFFFL);
    words[3] = (int) carry;
    carry = (carry >>> 32) + (words[18] & 0xFFFFFFFFL);
    words[4] = (int) carry;
    carry = (carry >>> 32) + (words[19] & 0xFFFFFFFFL);
    words[5] = (int) carry;
    carry = (carry >>> 32) + (words[20] & 0xFFFFFFFFL);
    words[6] = (int) carry;
    carry = (carry >>> 32) + (words[21] & 0xFFFFFFFFL);
    words[7] = (int) carry;
    carry = (carry >>> 32) + (words[22] & 0xFFFFFFFFL);
    words[8] = (int) carry;
    carry = (carry >>> 32) + (words[23] & 0xFFFFFFFFL);
    words[9] = (int) carry;
    carry = (carry >>> 32) + (words[24] & 0xFFFFFFFFL);
    words[10] = (int) carry;
    carry = (carry >>> 32) + (words[25] & 0xFFFFFFFFL);
    words[11] = (int) carry;
    carry = (carry >>> 32) + (words[26] & 0xFFFFFFFFL);
    words[12] = (int) carry;
    carry = (carry >>> 32) + (words[27] & 0xFFFFFFFFL);
    words[13] = (int) carry;
    // The final carry (0 or 1) becomes word 14 of the folded result.
    carry = carry >>> 32;
    words[14] = (int) carry;
    return this;
   }

  /**
   * Shifts the 15 words of this instance left by n bits in place.
   * 
   * @param n the number of bits to shift.
   * @return this instance.
   */
  public final IntegerFieldElement shiftLeftInPlaceBits (final int n) {
    // Operates on words 0 to 14 only; the 28-word variant is shiftLeftInPlace.
    return shiftLeftInto(this, this, n);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleThis() {
    return doubleInPlace();
  }

  /**
   * Shifts the 15 words of this instance left by n bits into a new element.
   * 
   * @param n the number of bits to shift.
   * @return the shifted element.
   */
  public final IntegerFieldElement shiftLeftNewBits (final int n) {
    // The new element gets its own zeroed 15-word array; the receiver stays unchanged.
    return shiftLeftInto(new IntegerFieldElement(new int[15]), this, n);
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleOutOfPlace() {
    return doubleCopy();
  }

  /**
  * Adds the given value to this instance into a new element.
   * 
  * @param multiplier the value to add.
  * @return the sum.
   */
  public final IntegerFieldElement addNew(MultiWordInteger addend) {
    // The destination is a fresh 15-word array, so the receiver and the addend are both left
    // unchanged.
    return add(new IntegerFieldElement(new int[15]), this, addend);
  }

  /**
  * Adds the given value to this instance in place.
   * 
  * @param otherFieldElement the value to add.
  * @return this instance.
   */
  public final IntegerFieldElement addSelf(MultiWordInteger otherFieldElement) {
    // add reads each index before writing it, so the receiver may serve as both operand and
    // destination.
    return add(this, this, otherFieldElement);
  }

  /**
   * Shifts this value left by n bits in place, using the 28-word array. The
   * words 15 to 27 are cleared before shifting.
   * 
   * @param n the number of bits to shift.
   * @return this instance.
   */
  public final IntegerFieldElement shiftLeftInPlace (final int n) {
    // Splits n into whole words and a bit offset, taking the bit offset with the inherited
    // INDEX_MASK. The array must hold 28 words and word + 14 must not exceed 27. Example: n = 40
    // gives word = 1 and shift = 8.
    final int word = n >>> 5;
    final int shift = n & MultiWordInteger.INDEX_MASK;

    // Clearing words 15 to 27 first leaves every word above the shifted value at zero, since
    // neither branch below writes past index word + 14.
    words[27] = 0;
    words[26] = 0;
    words[25] = 0;
    words[24] = 0;
    words[23] = 0;
    words[22] = 0;
    words[21] = 0;
    words[20] = 0;
    words[19] = 0;
    words[18] = 0;
    words[17] = 0;
    words[16] = 0;
    words[15] = 0;

    // Writes go from the top down, so when the destination index word + k is at least the source
    // index k, no source word is overwritten before it is read.
    if (shift > 0) {
      final int lsh = 32 - shift;
      // Example with n = 40: words[15] = words[13] >>> 24, words[14] = (words[13] << 8) |
      // (words[12] >>> 24), and so on down to words[1] = words[0] << 8.
      words[word + 14] = words[13] >>> lsh;
      words[word + 13] = (words[13] << shift) | (words[12] >>> lsh);
      words[word + 12] = (words[12] << shift) | (words[11] >>> lsh);
      words[word + 11] = (words[11] << shift) | (words[10] >>> lsh);
      words[word + 10] = (words[10] << shift) | (words[9] >>> lsh);
      words[word + 9] = (words[9] << shift) | (words[8] >>> lsh);
      words[word + 8] = (words[8] << shift) | (words[7] >>> lsh);
      words[word + 7] = (words[7] << shift) | (words[6] >>> lsh);
      words[word + 6] = (words[6] << shift) | (words[5] >>> lsh);
      words[word + 5] = (words[5] << shift) | (words[4] >>> lsh);
      words[word + 4] = (words[4] << shift) | (words[3] >>> lsh);
      words[word + 3] = (words[3] << shift) | (words[2] >>> lsh);
      words[word + 2] = (words[2] << shift) | (words[1] >>> lsh);
      words[word + 1] = (words[1] << shift) | (words[0] >>> lsh);
      words[word] = words[0] << shift;
    } else {
      // A zero bit offset needs its own branch because 32 - shift would be 32, which Java masks to
      // a shift of 0, and the OR would then merge whole lower words into each result word.
      words[word + 13] = words[13];
      words[word + 12] = words[12];
      words[word + 11] = words[11];
      words[word + 10] = words[10];
      words[word + 9] = words[9];
      words[word + 8] = words[8];
      words[word + 7] = words[7];
      words[word + 6] = words[6];
      words[word + 5] = words[5];
      words[word + 4] = words[4];
      words[word + 3] = words[3];
      words[word + 2] = words[2];
      words[word + 1] = words[1];
      words[word + 0] = words[0];
    }

    // Clears the low word positions vacated by the move; with word = 0 the loop does nothing.
    for (int j = 0; j < word; ++j) {
      words[j] = 0;
    }
    return this;
  }

  /**
   * Subtracts the fieldElement from this instance.
   * 
   * @param fieldElement the fieldElement to subtract.
   * @return this instance.
   */
   public final IntegerFieldElement subtractInPlace (MultiWordInteger fieldElement) {
    // The borrow out of word 14 is recorded in this element's modified flag.
    return subtractInto(this, this, fieldElement);
   }

   /**
    * Subtracts the specified element from <tt>this</tt> and
    * stores the result in a new IntegerFieldElement.
   * 
    * @param fieldElement the element to be subtracted from this.
   * @return the result.
    */
   public final IntegerFieldElement subtractNewCopy (MultiWordInteger fieldElement) {
    // The difference and the borrow flag go to a new 15-word element; the receiver is unchanged.
    return subtractInto(new IntegerFieldElement(new int[15]), this, fieldElement);
   }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftUpOneWord() {
    // Multiplies the 15-word value by 2^32; the old word 14 is lost.
    return shiftWordsUpInPlace();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger halveThis() {
    // Halves the 15-word value; the lowest bit is dropped.
    return shiftRightOneBit();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftDownOneWord() {
    // The old word 0 is dropped and words 13 and 14 end up zero.
    return shiftWordsDown();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger highWordValue() {
    // Returns a new element; the receiver is unchanged.
    return extractTopWord();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger upperHalfValue() {
    // Needs a 28-word array, since it reads words 14 to 27.
    return highWordsShifted();
  }

  /**
  * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger copy() {
    // Same as clone: only the low 14 words are copied.
    return copyElement();
  }

  /**
   * Squares this instance in place.
   * 
   * @return this instance.
   */
  public final IntegerFieldElement squareInPlace() {
    // The receiver's array is replaced with a new 28-word one; its old array is not written.
    return square(this, this);
  }

  /**
   * Squares this instance into a new element.
   * 
   * @return the square.
   */
  public final IntegerFieldElement squareNew() {
    // The private constructor is enough here because square always assigns b.words.
    return square(new IntegerFieldElement(), this);
  }

  /**
   * Doubles this instance in place.
   * 
   * @return this instance.
   */
  public final IntegerFieldElement doubleInPlace() {
    // Carry out of word 13 lands in word 14; the old word 14 is lost.
    return doubleInto(this, this);
  }

  /**
   * Doubles this instance into a new element.
   * 
   * @return the doubled value.
   */
  public final IntegerFieldElement doubleCopy() {
    // The new element owns a fresh 15-word array; the receiver stays unchanged.
    return doubleInto(new IntegerFieldElement(new int[15]), this);
  }

  /**
  * Moves every word up by one position; the lowest word becomes zero.
   * 
  * @return this instance.
   */
  public final IntegerFieldElement shiftWordsUpInPlace() {
    // Descending order is needed in place: each word is copied up before its own slot is
    // overwritten by the word below.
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
    this.words[0] = 0;

     return this;
   }

   /**
    * Shifts the 15 words of this instance right by n bits in place.
   * 
   * @param n the number of bits to shift.
   * @return this instance.
    */
   public final IntegerFieldElement shiftRightWords (int n) {
    // The left shift pairs with n so that each result word combines its own high bits with the low
    // bits of the next word, for n from 1 to 31. Example with n = 4: words[0] becomes (words[0]
    // >>> 4) | (words[1] << 28).
    final int lsh = 32 - (n & INDEX_MASK);

    // Ascending order reads words[k+1] before it is itself shifted, so the in-place update is
    // correct.
    words[0] = (words[0] >>> n) | (words[1] << lsh);
    words[1] = (words[1] >>> n) | (words[2] << lsh);
    words[2] = (words[2] >>> n) | (words[3] << lsh);
    words[3] = (words[3] >>> n) | (words[4] << lsh);
    words[4] = (words[4] >>> n) | (words[5] << lsh);
    words[5] = (words[5] >>> n) | (words[6] << lsh);
    words[6] = (words[6] >>> n) | (words[7] << lsh);
    words[7] = (words[7] >>> n) | (words[8] << lsh);
    words[8] = (words[8] >>> n) | (words[9] << lsh);
    words[9] = (words[9] >>> n) | (words[10] << lsh);
    words[10] = (words[10] >>> n) | (words[11] << lsh);
    words[11] = (words[11] >>> n) | (words[12] << lsh);
    words[12] = (words[12] >>> n) | (words[13] << lsh);
    words[13] = (words[13] >>> n) | (words[14] << lsh);
    // The top word takes in zeros from above, since the shift is logical (>>>).
    words[14] = words[14] >>> n;
     return this;
  }

  /**
  * Returns a new element holding the words 14 to 27 of this instance.
   * 
  * @return the upper half.
   */
  public final IntegerFieldElement highWordsShifted() {
    // Copies words 14 to 27 of a 28-word product into positions 0 to 13, which equals the product
    // divided by 2^448 and rounded down; word 14 of the result is zero.
    int[] result = new int[15];
    System.arraycopy(words, 14, result, 0, 14);
    return new IntegerFieldElement(result);
   }

   /**
    * Shifts the 15 words of this instance right by one bit in place.
   * 
   * @return this instance.
    */
  public final IntegerFieldElement shiftRightOneBit() {
    // Ascending order is required so that each words[k+1] is read before it is shifted. Example:
    // words[0] = 1 and words[1] = 1 give words[0] = 0x80000000 and words[1] = 0.
    words[0] = (words[0] >>> 1) | (words[1] << 31);
    words[1] = (words[1] >>> 1) | (words[2] << 31);
    words[2] = (words[2] >>> 1) | (words[3] << 31);
    words[3] = (words[3] >>> 1) | (words[4] << 31);
    words[4] = (words[4] >>> 1) | (words[5] << 31);
    words[5] = (words[5] >>> 1) | (words[6] << 31);
    words[6] = (words[6] >>> 1) | (words[7] << 31);
    words[7] = (words[7] >>> 1) | (words[8] << 31);
    words[8] = (words[8] >>> 1) | (words[9] << 31);
    words[9] = (words[9] >>> 1) | (words[10] << 31);
    words[10] = (words[10] >>> 1) | (words[11] << 31);
    words[11] = (words[11] >>> 1) | (words[12] << 31);
    words[12] = (words[12] >>> 1) | (words[13] << 31);
    words[13] = (words[13] >>> 1) | (words[14] << 31);
    // Zero enters at the top bit; the bit shifted out of word 0 is discarded.
    words[14] = words[14] >>> 1;
    return this;
  }
}
