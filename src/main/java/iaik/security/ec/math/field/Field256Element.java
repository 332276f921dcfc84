/*
 * Fixed-width unsigned arithmetic on little-endian arrays of 32-bit words, with word 0 least
 * significant. Ordinary values use nine words: eight data words and an overflow word. Multiply and
 * square build a sixteen-word product. The MultiWordInteger overrides only delegate to typed
 * methods, and those funnel into private static helpers that take an explicit target, so one
 * helper serves both the in-place form and the new-element form. addModular, addInPlaceCarry and
 * highWords fold a sixteen-word value back to nine words by keeping what lies above word 7.
 * Nothing here reduces by a modulus: carries past the top word are dropped, and a final borrow
 * only sets the modified field.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Element of the field F256
 *
 */
final class Field256Element extends MultiWordInteger {

  /**
   * Leaves words as this constructor finds it. productCopy and squareCopy use it only because
   * multiplyInto and square assign a fresh sixteen-word array to the target before returning.
   */
  private Field256Element() { ; }
  
  /**
   * Creates a new field element
   * @param init array of ints
   */
  Field256Element(int[] init) {
    // The array is kept, not copied, so the caller and this element share it and every in-place
    // method below mutates the caller's array. Its length decides which methods fit: nine words
    // for the ordinary operations, sixteen for shiftLeftBits, addModular, addInPlaceCarry and
    // highWords.
    words = init;
  }

  /**
   * Creates a new field element
   * 
   * @param init the big initial integer
   */
  Field256Element(BigInteger init) {
    // Zero is built directly as nine zero words instead of going through the byte conversion.
    if (init.signum() == 0) {
      words = new int[9];
    } else {
      // toByteArray returns the big-endian two's-complement form, so a positive value whose top
      // bit is set arrives with an extra leading zero byte. wordsFromBytes receives these bytes
      // unchanged, and its result becomes the word array.
      byte[] initWords = init.toByteArray();
      words = wordsFromBytes(initWords);
    }
  }

  /**
   * Initialize from the bytes
   * 
   * @param data the byte array
   */
  Field256Element(byte[] data) {
    // The bytes go to wordsFromBytes exactly as given, and its result becomes the word array with
    // no length check here.
    words = wordsFromBytes(data);
  }

  /**
   * Copies the lower eight words of this element into a new 9-word element
   * @return the clone
   */
  public final Field256Element copy9() {
    // Only words 0 to 7 are copied into a nine-word array, so the copy's word 8 is always zero
    // whatever the source holds. From a sixteen-word product it keeps just the low half.
    int[] clone = new int[9];
    System.arraycopy(words, 0, clone, 0, 8);
    return new Field256Element(clone);
  }

    /**
     * Adds the lower eight words of this * (A + 2^32) to other; the two top
     * words of that product replace the words of this element.
     * @param A the multiplier
     * @param other the other MWInt
     * @return other
     */
    @Override
    public final MultiWordInteger addScaled(long A,
                                            MultiWordInteger other) {
        // Each step computes words[i] * A plus words[i - 1] plus the carry, which forms words * (A
        // + 2^32) one word at a time; carry0 to carry7 are the low eight result words. For words =
        // [1, 0, ...] and A = 2, carry0 = 2, carry1 = 1 and the rest are 0, i.e. 2 + 1 * 2^32. A
        // step stays within 64 unsigned bits only when A lies in 0 to 2^32 - 1, since (2^32-1)^2 +
        // 2(2^32-1) = 2^64 - 1.
        long acc = (words[0] & 0xffffffffL) * (A);
        int carry0 = (int) acc;
        acc = (words[1] & 0xffffffffL) * (A)
              + (words[0] & 0xffffffffL) + (acc >>> 32);
        int carry1 = (int) acc;
        acc = (words[2] & 0xffffffffL) * (A)
              + (words[1] & 0xffffffffL) + (acc >>> 32);
        int carry2 = (int) acc;
        acc = (words[3] & 0xffffffffL) * (A)
              + (words[2] & 0xffffffffL) + (acc >>> 32);
        int carry3 = (int) acc;
        acc = (words[4] & 0xffffffffL) * (A)
              + (words[3] & 0xffffffffL) + (acc >>> 32);
        int carry4 = (int) acc;
        acc = (words[5] & 0xffffffffL) * (A)
              + (words[4] & 0xffffffffL) + (acc >>> 32);
        int carry5 = (int) acc;
        acc = (words[6] & 0xffffffffL) * (A)
              + (words[5] & 0xffffffffL) + (acc >>> 32);
        int carry6 = (int) acc;
        acc = (words[7] & 0xffffffffL) * (A)
              + (words[6] & 0xffffffffL) + (acc >>> 32);
        int carry7 = (int) acc;
        // The last step adds the carry to words[7] alone, because the 2^32 part of the scaling
        // places words[7] one word higher. acc now holds the product's top two words, 8 and 9.
        acc = (words[7] & 0xffffffffL) + (acc >>> 32);
        // This element's array is replaced, not overwritten, by an eight-word array holding only
        // those two top words. Any other element sharing the old array keeps the old words, and
        // from here on this element has eight words.
        words = new int[8];
        words[0] = (int)acc;
        words[1] = (int)(acc >>> 32);

        // The low eight words are added into other in place, so other must have at least nine
        // words. The carry runs into other[8], and any carry out of word 8 is dropped; other is
        // mutated and returned, not copied.
        int[] otherInts = other.words;
        acc = (otherInts[0] & 0xffffffffL) + (carry0 & 0xffffffffL);
        otherInts[0] = (int)acc;
        acc = (otherInts[1] & 0xffffffffL) + (carry1 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[1] = (int)acc;
        acc = (otherInts[2] & 0xffffffffL) + (carry2 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[2] = (int)acc;
        acc = (carry3 & 0xffffffffL) + (otherInts[3] & 0xffffffffL)
                + (acc >>> 32);
        otherInts[3] = (int)acc;
        acc = (otherInts[4] & 0xffffffffL) + (carry4 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[4] = (int)acc;
        acc = (otherInts[5] & 0xffffffffL) + (carry5 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[5] = (int)acc;
        acc = (otherInts[6] & 0xffffffffL) + (carry6 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[6] = (int)acc;
        acc = (otherInts[7] & 0xffffffffL) + (carry7 & 0xffffffffL)
                + (acc >>> 32);
        otherInts[7] = (int)acc;
        acc = (otherInts[8] & 0xffffffffL) + (acc >>> 32);
        otherInts[8] = (int)acc;
        return other;
    }
    
 
  /**
   * Computes the sum of the two field elements
   * 
   * @param rhs the second summand
   * @return a new element, which is the sum of the two.
   */
  public final Field256Element addNew(MultiWordInteger rhs) {
    // A fresh nine-word target keeps both summands unchanged; the result has nine words whatever
    // lengths the summands have.
    int[] summand = new int[9];
    return addInto(new Field256Element(summand), this, rhs);
  }

  /**
   * Computes the sum of this and rhs as a new element
   * 
   * @param rhs the second summand
   * @return the sum
   */
  @Override
  public final MultiWordInteger addOutOfPlace(MultiWordInteger rhs) {
    return addNew(rhs);
  }

  /**
   * Put the sum of the summands into the supplied accumulator.
   * 
   * @param acc the element for the sum
   * @param summand1 the first summand
   * @param summand2 the second summand
   * @return the sum
   */
  private static Field256Element addInto(Field256Element acc,
                                         MultiWordInteger summand1,
                                         MultiWordInteger summand2) {
    // Each index is read from both summands before the target word at that index is written, and
    // later steps only touch higher indices, so acc may be the same object as either summand. All
    // three arrays need at least nine words.
    int[] sumWords = acc.words;
    int[] summand1Words = summand1.words;
    int[] summand2Words = summand2.words;
    
    // Word 0 has no carry-in. Every later step adds the previous sum's upper 32 bits, which is at
    // most 1, and each word is masked with 0xffffffffL so negative ints count as unsigned.
    long sum = (summand1Words[0] & 0xffffffffL)
      + (summand2Words[0] & 0xffffffffL);
    sumWords[0] = (int)sum;
    sum = (summand1Words[1] & 0xffffffffL)
      + (summand2Words[1] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[1] = (int)sum;
    sum = (summand1Words[2] & 0xffffffffL)
      + (summand2Words[2] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[2] = (int)sum;
    sum = (summand1Words[3] & 0xffffffffL)
      + (summand2Words[3] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[3] = (int)sum;
    sum = (summand1Words[4] & 0xffffffffL)
      + (summand2Words[4] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[4] = (int)sum;
    sum = (summand1Words[5] & 0xffffffffL)
      + (summand2Words[5] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[5] = (int)sum;
    sum = (summand1Words[6] & 0xffffffffL)
      + (summand2Words[6] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[6] = (int)sum;
    sum = (summand1Words[7] & 0xffffffffL)
      + (summand2Words[7] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[7] = (int)sum;
    // Word 8 is summed like the others, but its carry-out is dropped, so the result is the sum
    // modulo 2^288. Two values whose word 8 is 0x80000000, with all other words zero, add to zero.
    sum = (summand1Words[8] & 0xffffffffL)
      + (summand2Words[8] & 0xffffffffL)
      + (sum >>> 32);
    sumWords[8] = (int)sum;

    return acc;
  }

    /**
     * Multiplies this element by the operand in place
     * @param other the multiplier
     * @return the product
     */
    @Override
    public final MultiWordInteger multiplyThis(FieldOperand other) {
        // multiplyInPlace gives this element a new sixteen-word array holding the full product.
        // After the call it is a double-length value, and only the sixteen-word methods see all of
        // it.
        return multiplyInPlace(other);
    }
    
  /**
   * Adds the upper halves of two double-length values
   * 
   * @param rhs the second summand
   * @return this element
   */
  @Override
  public final MultiWordInteger addAndShiftDown(MultiWordInteger rhs) {
    // Delegates to addModular, which needs sixteen words in both this and rhs and writes the
    // folded sum into this element.
    return addModular(rhs);
  }

  @Override
  public final MultiWordInteger shiftLeft(int bits) {
    // Delegates to shiftLeftBits, which shifts in place and needs a sixteen-word array.
    return shiftLeftBits(bits);

  }

  /**
   * Shifts the eight low words left by the given number of bits into a
   * double-length buffer; the words below the shift are cleared.
   * 
   * @param bits the shift amount in bits
   * @return this element
   */
  public final Field256Element shiftLeftBits(int bits) {
    // wordShift counts whole words (bits / 32), and bitShift is bits masked with INDEX_MASK; for
    // bits = 40, wordShift is 1. wordShift + 8 is used as an index, so the array must have sixteen
    // words and wordShift can be at most 7, which means bits below 256.
    int wordShift = bits >>> 5;
    int bitShift = INDEX_MASK & bits;
    // Words 9 to 15 are cleared first so that the words above the shifted value are zero; the
    // shift itself only writes words wordShift to wordShift + 8.
    words[15] = 0;
    words[14] = 0;
    words[13] = 0;
    words[12] = 0;
    words[11] = 0;
    words[10] = 0;
    words[9] = 0;
    // A separate word-copy branch handles bitShift = 0. There otherBits would be 32, and Java uses
    // only the low five bits of an int shift count, so words[k] >>> 32 would equal words[k]
    // instead of zero.
    if (bitShift > 0) {
      int otherBits = 32 - bitShift;
      // Words are written from the top down. Every write lands at wordShift + k, at or above the
      // indices k - 1 and below that are still to be read, so each source word is read before it
      // is overwritten even when wordShift is 0.
      words[wordShift + 8] = words[7] >>> otherBits;
      words[wordShift + 7] = (words[7] << bitShift) | (words[6] >>> otherBits);
      words[wordShift + 6] = (words[6] << bitShift) | (words[5] >>> otherBits);
      words[wordShift + 5] = (words[5] << bitShift) | (words[4] >>> otherBits);
      words[wordShift + 4] = (words[4] << bitShift) | (words[3] >>> otherBits);
      words[wordShift + 3] = (words[3] << bitShift) | (words[2] >>> otherBits);
      words[wordShift + 2] = (words[2] << bitShift) | (words[1] >>> otherBits);
      words[wordShift + 1] = (words[1] << bitShift) | (words[0] >>> otherBits);
      words[wordShift] = words[0] << bitShift;
    } else {
      words[wordShift + 7] = words[7];
      words[wordShift + 6] = words[6];
      words[wordShift + 5] = words[5];
      words[wordShift + 4] = words[4];
      words[wordShift + 3] = words[3];
      words[wordShift + 2] = words[2];
      words[wordShift + 1] = words[1];
      words[wordShift + 0] = words[0];
    }
    // Last, the wordShift words below the shifted value are zeroed, since they still hold the
    // source's low words from before the shift.
    for (int i = 0; i < wordShift; i++) {
      words[i] = 0;
    }
    return this;
  }

  /**
   * Put the difference of the integers into the supplied element.
   * 
   * @param diff the target element for the difference
   * @param minuend the minuend
   * @param subtrahend the subtrahend
   * @return the difference
   */
  private static Field256Element subtractInto(Field256Element diff,
                                              MultiWordInteger minuend,
                                              MultiWordInteger subtrahend) {
    // As in addInto, each index is read before it is written, so diff may be the minuend or
    // subtrahend object. All three arrays need nine words.
    int[] diffInts = diff.words;
    int[] minuendInts = minuend.words;
    int[] subtrahendInts = subtrahend.words;
    // The long difference keeps its sign, and buffer >> 63 is an arithmetic shift that yields -1
    // after a negative step and 0 otherwise; that value is the borrow into the next word. For
    // minuend 0 and subtrahend 1, word 0 gives -1, stored as 0xffffffff, and the borrow carries -1
    // through every higher word.
    long buffer = (minuendInts[0] & 0xffffffffL)
      - (subtrahendInts[0] & 0xffffffffL);
    diffInts[0] = (int)buffer;
    buffer = (minuendInts[1] & 0xffffffffL)
      - (subtrahendInts[1] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[1] = (int)buffer;
    buffer = (minuendInts[2] & 0xffffffffL)
      - (subtrahendInts[2] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[2] = (int)buffer;
    buffer = (minuendInts[3] & 0xffffffffL)
      - (subtrahendInts[3] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[3] = (int)buffer;
    buffer = (minuendInts[4] & 0xffffffffL)
      - (subtrahendInts[4] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[4] = (int)buffer;
    buffer = (minuendInts[5] & 0xffffffffL)
      - (subtrahendInts[5] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[5] = (int)buffer;
    buffer = (minuendInts[6] & 0xffffffffL)
      - (subtrahendInts[6] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[6] = (int)buffer;
    buffer = (minuendInts[7] & 0xffffffffL)
      - (subtrahendInts[7] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[7] = (int)buffer;
    buffer = (minuendInts[8] & 0xffffffffL)
      - (subtrahendInts[8] & 0xffffffffL)
      + (buffer >> 63);
    diffInts[8] = (int)buffer;
    // A negative last buffer means the nine-word subtraction borrowed out of word 8, i.e. the
    // minuend was the smaller. The words then hold the difference plus 2^288, and only the
    // modified field records this. In the 0 - 1 case all nine words are 0xffffffff and modified
    // becomes true.
    diff.modified = (buffer < 0);
    return diff;
  }

    /**
     * Multiplies this element by the operand into a new element
     * @param other the multiplier
     * @return the product
     */
    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand other) {
        // productCopy leaves this element unchanged and returns a new element holding the
        // sixteen-word product.
        return productCopy(other);
    }

    /**
     * Put the product of the integers into the supplied element.
     * 
     * @param product the target element for the product
     * @param firstOperand the first operand
     * @param secondOperand the second operand
     * @return the product
     */
    private static Field256Element multiplyInto(Field256Element product,
            Field256Element firstOperand, Field256Element secondOperand) {

        // Results go into a new array that is assigned to product only at the end, so product may
        // be the same object as either operand without disturbing words still to be read.
        int[] prods = new int[16];
        int[] multiplicand = firstOperand.words;
        int[] multiplier = secondOperand.words;
        // Row 0 multiplies multiplicand[0] by each multiplier word and writes prods[0] to prods[7]
        // directly, carrying upward. Word 8 of either operand never enters the product.
        long acc = (multiplicand[0] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[0] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[1] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[2] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[3] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[4] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[5] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (multiplicand[0] & 0xffffffffL) * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        // The row's last carry starts prods[8], a word no earlier row has written.
        prods[8] = (int)(acc >>> 32);
        // Each later row i adds multiplicand[i] * multiplier[j] into prods[i + j] with the running
        // carry, then puts its final carry into the still untouched prods[i + 8]. The sum of prods
        // word, product and carry is at most (2^32-1) + (2^32-1)^2 + (2^32-1) = 2^64 - 1, so the
        // unsigned long never overflows.
        acc = (prods[1] & 0xffffffffL) + (multiplicand[1] & 0xffffffffL)
                * (multiplier[0] & 0xffffffffL);
        prods[1] = (int) acc;
        acc = (prods[2] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[2] = (int) acc;
        acc = (prods[3] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[3] = (int) acc;
        acc = (prods[4] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[4] = (int) acc;
        acc = (prods[5] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[5] = (int) acc;
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[1] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int)acc;
        // prods[9] receives row 1's carry. Rows 2 to 7 repeat the same pattern, each reaching one
        // word higher, until row 7 opens prods[15].
        prods[9] = (int)(acc >>> 32);
        
        acc = (prods[2] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[2] = (int) acc;
        acc = (prods[3] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[3] = (int) acc;
        acc = (prods[4] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[4] = (int) acc;
        acc = (prods[5] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[5] = (int) acc;
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[2] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int)acc;
        prods[10] = (int)(acc >>> 32);
        
        acc = (prods[3] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[3] = (int) acc;
        acc = (prods[4] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[4] = (int) acc;
        acc = (prods[5] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[5] = (int) acc;
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int) acc;
        acc = (prods[10] & 0xffffffffL)
                + (multiplicand[3] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[10] = (int)acc;
        prods[11] = (int)(acc >>> 32);
        
        acc = (prods[4] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[4] = (int) acc;
        acc = (prods[5] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[5] = (int) acc;
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int) acc;
        acc = (prods[10] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[10] = (int) acc;
        acc = (prods[11] & 0xffffffffL)
                + (multiplicand[4] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[11] = (int)acc;
        prods[12] = (int)(acc >>> 32);
        
        acc = (prods[5] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[5] = (int) acc;
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int) acc;
        acc = (prods[10] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[10] = (int) acc;
        acc = (prods[11] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[11] = (int) acc;
        acc = (prods[12] & 0xffffffffL)
                + (multiplicand[5] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[12] = (int)acc;
        prods[13] = (int)(acc >>> 32);
        
        acc = (prods[6] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[6] = (int) acc;
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int) acc;
        acc = (prods[10] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[10] = (int) acc;
        acc = (prods[11] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[11] = (int) acc;
        acc = (prods[12] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[12] = (int) acc;
        acc = (prods[13] & 0xffffffffL)
                + (multiplicand[6] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[13] = (int)acc;
        prods[14] = (int)(acc >>> 32);
        
        acc = (prods[7] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL) * (multiplier[0] & 0xffffffffL);
        prods[7] = (int) acc;
        acc = (prods[8] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[1] & 0xffffffffL)
                + (acc >>> 32);
        prods[8] = (int) acc;
        acc = (prods[9] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[2] & 0xffffffffL)
                + (acc >>> 32);
        prods[9] = (int) acc;
        acc = (prods[10] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[3] & 0xffffffffL)
                + (acc >>> 32);
        prods[10] = (int) acc;
        acc = (prods[11] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[4] & 0xffffffffL)
                + (acc >>> 32);
        prods[11] = (int) acc;
        acc = (prods[12] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[5] & 0xffffffffL)
                + (acc >>> 32);
        prods[12] = (int) acc;
        acc = (prods[13] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[6] & 0xffffffffL)
                + (acc >>> 32);
        prods[13] = (int) acc;
        acc = (prods[14] & 0xffffffffL)
                + (multiplicand[7] & 0xffffffffL)
                * (multiplier[7] & 0xffffffffL)
                + (acc >>> 32);
        prods[14] = (int)acc;
        prods[15] = (int)(acc >>> 32);
        // Installing the sixteen-word array changes product's length from nine, or from none in
        // the productCopy case, to sixteen.
        product.words = prods;
        
        return product;
    }  

    /**
     * Computes the product of this element and another
     * 
     * @param rhs the multiplier
     * @return the product
     */
    public final Field256Element productCopy(FieldOperand rhs) {
        // The target starts with no array of its own; multiplyInto assigns one, and this element
        // stays unchanged.
        Field256Element op1 = new Field256Element();
        return multiplyInto(op1, this, (Field256Element) rhs);
    }

    /**
     * Put the product of this with rhs into this.
     * 
     * @param rhs the multiplier
     * @return the product
     */
    public final Field256Element multiplyInPlace(FieldOperand rhs) {
        // The cast throws ClassCastException if rhs is not a Field256Element. Passing this as both
        // target and first operand is allowed because multiplyInto reads the old array and builds
        // into a new one.
        return multiplyInto(this, this, (Field256Element) rhs);
    }

    /**
     * Computes the square of this element into a new element
     * 
     * @return the square
     */
    public final Field256Element squareCopy() {
        // The target starts with no array of its own; square assigns a sixteen-word one, and this
        // element stays unchanged.
        Field256Element op1 = new Field256Element();
        return square(op1, this);
    }

    /**
     * Computes the square of this element into a new element
     * 
     * @return the square
     */
    @Override
    public final MultiWordInteger squareOutOfPlace() {
        // Returns a new element holding the sixteen-word square; this element is left as it is.
        return squareCopy();
    }

    /**
     * Squares rhs, stores the result in lhs.
     * 
     * @param lhs result
     * @param rhs factor
     * @return result
     */
    static final Field256Element square(Field256Element lhs,
                                        Field256Element rhs) {
        // This is the same row-by-row schoolbook multiplication as multiplyInto, with factor as
        // both operands, so all 64 word products are formed. The output goes to a fresh
        // sixteen-word array, so lhs and rhs may be the same object.
        int[] products = new int[16];
        int[] factor = rhs.words;
        long bufferA = (factor[0] & 0xffffffffL)
                       * (factor[0] & 0xffffffffL);
        products[0] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[1] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[2] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[3] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[4] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[5] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (factor[0] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        // Row 0's final carry opens products[8]. Each following row i adds into products[i + j]
        // and opens products[i + 8], with the same 2^64 - 1 bound on every step.
        products[8] = (int)(bufferA >>> 32);
        
        bufferA = (products[1] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[1] = (int) bufferA;
        bufferA = (products[2] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[2] = (int) bufferA;
        bufferA = (products[3] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[3] = (int) bufferA;
        bufferA = (products[4] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[4] = (int) bufferA;
        bufferA = (products[5] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[5] = (int) bufferA;
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[1] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        products[9] = (int)(bufferA >>> 32);
        
        bufferA = (products[2] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[2] = (int) bufferA;
        bufferA = (products[3] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[3] = (int) bufferA;
        bufferA = (products[4] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[4] = (int) bufferA;
        bufferA = (products[5] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[5] = (int) bufferA;
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[2] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        products[10] = (int)(bufferA >>> 32);
        
        bufferA = (products[3] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[3] = (int) bufferA;
        bufferA = (products[4] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[4] = (int) bufferA;
        bufferA = (products[5] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[5] = (int) bufferA;
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        bufferA = (products[10] & 0xffffffffL)
                  + (factor[3] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[10] = (int) bufferA;
        products[11] = (int)(bufferA >>> 32);
        
        bufferA = (products[4] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[4] = (int) bufferA;
        bufferA = (products[5] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[5] = (int) bufferA;
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        bufferA = (products[10] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[10] = (int) bufferA;
        bufferA = (products[11] & 0xffffffffL)
                  + (factor[4] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[11] = (int) bufferA;
        products[12] = (int)(bufferA >>> 32);
        
        bufferA = (products[5] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[5] = (int) bufferA;
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        bufferA = (products[10] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[10] = (int) bufferA;
        bufferA = (products[11] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[11] = (int) bufferA;
        bufferA = (products[12] & 0xffffffffL)
                  + (factor[5] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[12] = (int) bufferA;
        products[13] = (int)(bufferA >>> 32);
        
        bufferA = (products[6] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[6] = (int) bufferA;
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        bufferA = (products[10] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[10] = (int) bufferA;
        bufferA = (products[11] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[11] = (int) bufferA;
        bufferA = (products[12] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[12] = (int) bufferA;
        bufferA = (products[13] & 0xffffffffL)
                  + (factor[6] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[13] = (int) bufferA;
        products[14] = (int)(bufferA >>> 32);
        
        bufferA = (products[7] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[0] & 0xffffffffL);
        products[7] = (int) bufferA;
        bufferA = (products[8] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[1] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[8] = (int) bufferA;
        bufferA = (products[9] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[2] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[9] = (int) bufferA;
        bufferA = (products[10] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[3] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[10] = (int) bufferA;
        bufferA = (products[11] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[4] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[11] = (int) bufferA;
        bufferA = (products[12] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[5] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[12] = (int) bufferA;
        bufferA = (products[13] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[6] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[13] = (int) bufferA;
        bufferA = (products[14] & 0xffffffffL)
                  + (factor[7] & 0xffffffffL)
                  * (factor[7] & 0xffffffffL)
                  + (bufferA >>> 32);
        products[14] = (int) bufferA;
        products[15] = (int)(bufferA >>> 32);
        
        // lhs now holds a sixteen-word array and no longer references its previous one.
        lhs.words = products;
        return lhs;
    }

    /**
     * Multiplies this element by itself, stores the result in this element.
     */
    @Override
    public final MultiWordInteger square() {
        // squareInPlace replaces this element's array with the sixteen-word square.
        return squareInPlace();
    }

    /**
     * Returns a new element holding only the top word of this element
     * 
     * @return the new element
     */
    @Override
    public final MultiWordInteger highWordValue() {
        // Delegates to highWord, which reads word 8 of this element.
        return highWord();
    }

    /**
     * Returns a new element whose lowest word is word 8 of this element
     * 
     * @return the new element
     */
    public final Field256Element highWord() {
        // Word 8, the overflow word of a nine-word value, becomes word 0 of a new nine-word
        // element. Everything else in it is zero, and this element is unchanged.
        int[] clone = new int[9];
        clone[0] = words[8];
        return new Field256Element(clone);
    }

    /**
     * Returns a new element holding the upper half of a double-length value
     * 
     *  @return the new element
     */
    @Override
    public final MultiWordInteger upperHalfValue() {
        // Delegates to highWords, so this element must hold sixteen words.
        return highWords(); 
    }
  
    /**
     * Copies words 8 to 15 of this element into a new element
     * 
     * @return the new element
     */
    public final Field256Element highWords() {
        // Words 8 to 15 of a sixteen-word product become words 0 to 7 of a new nine-word element,
        // which is the product divided by 2^256; the new word 8 is zero. A nine-word source makes
        // System.arraycopy throw IndexOutOfBoundsException.
        int[] clone = new int[9];
        System.arraycopy(words, 8, clone, 0, 8);
        return new Field256Element(clone);
    }

    /**
     * Shifts this element right by one word
     * @return this element
     */
    @Override
    public final MultiWordInteger shiftDownOneWord() {
        // Delegates to shiftWordsRight, which works in place.
        return shiftWordsRight();
    }

    /**
     * Shift right by one word in place; the two top words become zero
     * 
     * @return this element
     */
    public final Field256Element shiftWordsRight() {
        // Words move down in ascending order, so each words[i + 1] is read before it is
        // overwritten. The old word 0 is discarded, giving the low eight words divided by 2^32,
        // rounded down.
        words[0] = words[1];
        words[1] = words[2];
        words[2] = words[3];
        words[3] = words[4];
        words[4] = words[5];
        words[5] = words[6];
        words[6] = words[7];
        // Word 8 is cleared rather than moved into word 7, so whatever it held is dropped along
        // with word 0.
        words[7] = 0;
        words[8] = 0;
        return this;
    }

    /**
     * Returns a copy of this element
     * 
     * @return the copy
     */
    @Override
    public final MultiWordInteger copy() {
        // copy9 copies only words 0 to 7, so the copy's word 8 is zero.
        return copy9();
    }

    @Override
    public final Object clone() {
        // Returns a copy9 result rather than calling super.clone(). The copy has its own nine-word
        // array with word 8 zero.
        return copy9();
    }

    /**
     * Multiplies this element by itself, stores the result in this element.
     * 
     * @return the square
     */
    public final Field256Element squareInPlace() {
        // square writes into a fresh array, so squaring this into itself is allowed; afterwards
        // this element holds sixteen words.
        return square(this, this);
    }

  /**
   * Computes the difference of this minus subtrahend
   * 
   * @param subtrahend the subtrahend
   * @return a new element, which is the difference of this minus subtrahend
   */
  public final Field256Element subtractNew(MultiWordInteger subtrahend) {
    // A fresh nine-word target keeps this element and the subtrahend unchanged. A borrow out of
    // word 8 shows only in the new element's modified field.
    int[] diffWords = new int[9];
    return subtractInto(new Field256Element(diffWords), 
                        this, subtrahend);
  }

  /**
   * Computes the difference, i.e. *this = (*this) - rhs
   * 
   * @param rhs the subtrahend
   * @return a reference to this result element
   */
  public final Field256Element subtractInPlace(MultiWordInteger rhs) {
    // Subtracts over nine words in place. subtractInto reads each word before writing it, so this
    // may be both minuend and target.
    return subtractInto(this, this, rhs);
  }

    /**
     * Subtracts the divisor from this element in place
     * @param divisor the subtrahend
     * @return this element
     */
    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger subtrahend) {
        // Delegates to subtractInPlace; afterwards, modified on this element reports whether the
        // subtraction borrowed out of word 8.
        return subtractInPlace(subtrahend);
    }

    /**
     * Computes this minus subtrahend as a new element
     * @param subtrahend the subtrahend
     * @return the difference
     */
    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger subtrahend) {
        // Delegates to subtractNew; this element is not changed.
        return subtractNew(subtrahend);
    }

  /**
   * Adds the upper half of this double-length value to the carry of the
   * lower halves of this and rhs
   * 
   * @param rhs the second summand
   * @return this element
   */
  @Override
  public final MultiWordInteger addLowAndShiftDown(MultiWordInteger rhs) {
    // Delegates to addInPlaceCarry, which needs sixteen words in this element and at least eight
    // in rhs.
    return addInPlaceCarry(rhs);
  }

    @Override
    public final MultiWordInteger shiftUpOneWord() {
        // Delegates to shiftWordsLeftInPlace, which moves every word up one place.
        return shiftWordsLeftInPlace();
    }

    /**
     * Shift words left by one word in place
     * 
     * @return this element
     */
    public final Field256Element shiftWordsLeftInPlace() {
        // Words move up in descending order, so each words[i - 1] is read before it is
        // overwritten. The old word 8 is dropped and word 0 becomes zero, which gives the
        // nine-word value times 2^32 modulo 2^288.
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

    @Override
    public final MultiWordInteger halveThis() {
        // Delegates to halveInPlace, which shifts the nine words right by one bit.
        return halveInPlace();
    }

    /**
     * Halve in place
     * 
     * @return this / 2
     */
    public final Field256Element halveInPlace() {
        // Each word takes its own upper 31 bits plus the low bit of the next word. The order is
        // ascending, so the next word is read before it is shifted. The lowest bit is lost, so odd
        // values round down. With words[0] = 3 and words[1] = 1, words[0] becomes 0x80000001 and
        // words[1] becomes 0.
        words[0] = (words[0] >>> 1)
                   | (words[1] << 31);
        words[1] = (words[1] >>> 1)
                   | (words[2] << 31);
        words[2] = (words[2] >>> 1)
                   | (words[3] << 31);
        words[3] = (words[3] >>> 1)
                   | (words[4] << 31);
        words[4] = (words[4] >>> 1)
                   | (words[5] << 31);
        words[5] = (words[5] >>> 1)
                   | (words[6] << 31);
        words[6] = (words[6] >>> 1)
                   | (words[7] << 31);
        words[7] = (words[7] >>> 1)
                   | (words[8] << 31);
        // The unsigned shift puts a zero into the top bit of word 8.
        words[8] >>>= 1;
        return this;
    }

    @Override
    public final MultiWordInteger doubleOutOfPlace() {
        // Delegates to doubledNew, which leaves this element unchanged.
        return doubledNew();
    }

    /**
     * Doubled copy
     * 
     * @return this + this
     */
    public final Field256Element doubledNew() {
        // Builds the doubled value in a fresh nine-word array.
        int[] doublet = new int[9];
        return doubleInto(new Field256Element(doublet), this);
    }

    /**
     * Double in place
     * 
     * @return this + this
     */
    public final Field256Element doubleInPlace() {
        // doubleInto writes from the top word down, so this element may be both source and target.
        return doubleInto(this, this);
    }

    /**
     * Puts the doubled lower eight words of the source into the target; the
     * top bit goes into word 8
     * 
     * @param doubled the target int
     * @param source the source int
     * @return the doubled element
     */
    private static Field256Element doubleInto(Field256Element doubled,
            Field256Element source) {
      int[] destWords = doubled.words;
      int[] sourceWords = source.words;

      // Word 8 of the target receives only bit 31 of source word 7. The source's own word 8 is
      // ignored, so the result is twice the low eight words. Writing from word 8 down reads
      // sourceWords[i] and sourceWords[i - 1] before either is replaced when source and target
      // share an array. For word 7 = 0x80000000 and word 6 = 0, target word 8 is 1 and target word
      // 7 is 0.
      destWords[8] = sourceWords[7] >>> 31;
      destWords[7] = (sourceWords[7] << 1)
                     | (sourceWords[6] >>> 31);
      destWords[6] = (sourceWords[6] << 1)
                     | (sourceWords[5] >>> 31);
      destWords[5] = (sourceWords[5] << 1)
                     | (sourceWords[4] >>> 31);
      destWords[4] = (sourceWords[4] << 1)
                     | (sourceWords[3] >>> 31);
      destWords[3] = (sourceWords[3] << 1)
                     | (sourceWords[2] >>> 31);
      destWords[2] = (sourceWords[2] << 1)
                     | (sourceWords[1] >>> 31);
      destWords[1] = (sourceWords[1] << 1)
                     | (sourceWords[0] >>> 31);
      destWords[0] = (sourceWords[0] << 1);
      return doubled;
    }

    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int bits) {
        // Delegates to shiftLeftNew, which builds a new nine-word element.
        return shiftLeftNew(bits);
    }

    /**
     * Adds the upper half of this double-length value (words 8 to 15) to the
     * carry of the sum of the lower eight words of this and rhs
     * 
     * @param rhs the second summand
     * @return a reference to this result element
     */
    public final Field256Element addInPlaceCarry(MultiWordInteger rhs) {
        // this must hold sixteen words, a double-length value, and rhs at least eight; rhs is only
        // read.
        int[] rhsWords = rhs.words;
        // The sums of words 0 to 7 are never stored; they are formed only to find the carry out of
        // the low half.
        long acc = (words[0] & 0xffffffffL)
                   + (rhsWords[0] & 0xffffffffL);
        acc = (acc >>> 32) + (words[1] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL);
        acc = (acc >>> 32) + (words[2] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL);
        acc = (acc >>> 32) + (words[3] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL);
        acc = (acc >>> 32) + (words[4] & 0xffffffffL) + (rhsWords[4] & 0xffffffffL);
        acc = (acc >>> 32) + (words[5] & 0xffffffffL) + (rhsWords[5] & 0xffffffffL);
        acc = (acc >>> 32) + (words[6] & 0xffffffffL) + (rhsWords[6] & 0xffffffffL);
        acc = (acc >>> 32) + (words[7] & 0xffffffffL) + (rhsWords[7] & 0xffffffffL);
        // Word 8 of this plus that carry becomes the new word 0, and words 9 to 15 move down into
        // words 1 to 7. The result is (this + rhs's low eight words) divided by 2^256, rounded
        // down. Every read index is above every index written so far, so the in-place moves never
        // overwrite a word still to be read.
        acc = (acc >>> 32) + (words[8] & 0xffffffffL);
        words[0] = (int) acc;
        acc = (acc >>> 32) + (words[9] & 0xffffffffL);
        words[1] = (int) acc;
        acc = (acc >>> 32) + (words[10] & 0xffffffffL);
        words[2] = (int) acc;
        acc = (acc >>> 32) + (words[11] & 0xffffffffL);
        words[3] = (int) acc;
        acc = (acc >>> 32) + (words[12] & 0xffffffffL);
        words[4] = (int) acc;
        acc = (acc >>> 32) + (words[13] & 0xffffffffL);
        words[5] = (int) acc;
        acc = (acc >>> 32) + (words[14] & 0xffffffffL);
        words[6] = (int) acc;
        acc = (acc >>> 32) + (words[15] & 0xffffffffL);
        words[7] = (int) acc;
        // The last carry lands in word 8. Words 9 to 15 keep their old contents and lie outside
        // the nine-word result.
        words[8] = (int)(acc >>> 32);
        return this;
    }

    /* end of addition - subtraction */

    /**
     * Shift this left in place
     * 
     * @param shift the shift
     * @return this element
     */
    @Override
    public final MultiWordInteger shiftLeftThis(int shift) {
        // Delegates to shiftLeftInPlace, which shifts within this element's own array.
        return shiftLeftInPlace(shift);
    }

    /**
     * Shift this left in place
     * 
     * @param shift the shift
     * @return this element
     */
    public final Field256Element shiftLeftInPlace(int shift) {
        // shiftLeftInto writes from the top down, so source and target may be this same element.
        return shiftLeftInto(this, this, shift);
    }

    /**
     * Puts the shifted lower eight words of the source into the target; the
     * bits shifted out of word 7 go into word 8
     * 
     * @param shifted the target int
     * @param source the source int
     * @param shift shift
     * @return the shifted element
     */
    private static Field256Element shiftLeftInto(
            Field256Element shifted, Field256Element source, int shift) {
      int[] shiftedWords = shifted.words;
      int[] sourceWords = source.words;
      // The carry bits of each word come from shifting its lower neighbour right by 32 - shift.
      // Java uses only the low five bits of an int shift count, so these expressions amount to a
      // shift by shift bits when shift is 1 to 31. With shift = 4, target word 8 gets the top four
      // bits of word 7.
      int otherBits = (Integer.SIZE - shift);

      // Source word 8 is not read, and target word 8 receives only the bits shifted out of word 7,
      // so the result is the low eight words times 2^shift.
      shiftedWords[8] = (sourceWords[7] >>> otherBits);
      shiftedWords[7] = (sourceWords[7] << shift)
                        | (sourceWords[6] >>> otherBits);
      shiftedWords[6] = (sourceWords[6] << shift)
                        | (sourceWords[5] >>> otherBits);
      shiftedWords[5] = (sourceWords[5] << shift)
                        | (sourceWords[4] >>> otherBits);
      shiftedWords[4] = (sourceWords[4] << shift)
                        | (sourceWords[3] >>> otherBits);
      shiftedWords[3] = (sourceWords[3] << shift)
                        | (sourceWords[2] >>> otherBits);
      shiftedWords[2] = (sourceWords[2] << shift)
                        | (sourceWords[1] >>> otherBits);
      shiftedWords[1] = (sourceWords[1] << shift)
                        | (sourceWords[0] >>> otherBits);
      shiftedWords[0] = (sourceWords[0] << shift);
      return shifted;
    }

    /**
     * Shift left into a new element; the bits shifted out of word 7 go into
     * word 8
     * 
     * @param shift the shift amount in bits
     * @return the shifted element
     */
    public final Field256Element shiftLeftNew(int shift) {
        // The shifted value goes into a fresh nine-word element; this element is unchanged.
        int[] shiftWords = new int[9];
        return shiftLeftInto(new Field256Element(shiftWords), this, shift);
    }

    /**
     * Adds the summand to this element in place
     * 
     * @param summand the second summand
     * @return the sum
     */
    public final Field256Element addInPlaceAlt(MultiWordInteger summand) {
        // addInto reads each word before writing it, so this may be both summand and target; the
        // carry out of word 8 is dropped.
        return addInto(this, this, summand);
    }

    /**
     * Adds the summand to this element in place
     * 
     * @param summand the second summand
     * @return the sum
     */
    @Override
    public final MultiWordInteger addToThis(MultiWordInteger summand) {
        // Delegates to addInPlaceAlt, a nine-word in-place sum.
        return addInPlaceAlt(summand);
    }

    /**
     * Doubles this element in place
     * 
     * @return this element
     */
    @Override
    public final MultiWordInteger doubleThis() {
        // Delegates to doubleInPlace, so this element's word 8 is replaced by bit 31 of word 7.
        return doubleInPlace();
    }


    /**
     * Adds the upper halves (words 8 to 15) of this and rhs to the carry of
     * the sum of their lower eight words
     * 
     * @param rhs the second summand
     * @return this element
     */
    public final Field256Element addModular(MultiWordInteger rhs) {
        // Both this and rhs must hold sixteen words; only this element is written.
        int[] rhsWords = rhs.words;

        // The sums of words 0 to 7 are formed only for their carry and are never stored. If this
        // has words 0 to 7 all 0xffffffff and rhs has 1 in word 0, a carry of 1 reaches word 8's
        // sum.
        long sum = (words[0] & 0xffffffffL) + (rhsWords[0] & 0xffffffffL);
        sum = (sum >>> 32) + ((words[1] & 0xffffffffL) + (rhsWords[1] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[2] & 0xffffffffL) + (rhsWords[2] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[3] & 0xffffffffL) + (rhsWords[3] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[4] & 0xffffffffL) + (rhsWords[4] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[5] & 0xffffffffL) + (rhsWords[5] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[6] & 0xffffffffL) + (rhsWords[6] & 0xffffffffL));
        sum = (sum >>> 32) + ((words[7] & 0xffffffffL) + (rhsWords[7] & 0xffffffffL));
        // Word 8's sum, with that carry, becomes the new word 0, and words 9 to 15 of both
        // operands feed words 1 to 7. The result is (this + rhs) divided by 2^256, rounded down.
        // Each write goes to an index below the words still to be read, so the in-place update
        // reads only original values.
        sum = (sum >>> 32) + ((words[8] & 0xffffffffL) + (rhsWords[8] & 0xffffffffL));
        words[0] = (int) sum;
        sum = ((sum >>> 32)
               + ((words[9] & 0xffffffffL) + (rhsWords[9] & 0xffffffffL)));
        words[1] = (int) sum;
        sum = ((sum >>> 32)
               + ((words[10] & 0xffffffffL) + (rhsWords[10] & 0xffffffffL)));
        words[2] = (int)sum;
        sum = ((sum >>> 32) + ((words[11] & 0xffffffffL) + (rhsWords[11] & 0xffffffffL)));
        words[3] = (int) sum;
        sum = ((sum >>> 32) + ((words[12] & 0xffffffffL) + (rhsWords[12] & 0xffffffffL)));
        words[4] = (int) sum;
        sum = ((sum >>> 32) + ((words[13] & 0xffffffffL) + (rhsWords[13] & 0xffffffffL)));
        words[5] = (int) sum;
        sum = ((sum >>> 32) + ((words[14] & 0xffffffffL) + (rhsWords[14] & 0xffffffffL)));
        words[6] = (int) sum;
        sum = ((sum >>> 32) + ((words[15] & 0xffffffffL) + (rhsWords[15] & 0xffffffffL)));
        words[7] = (int) sum;
        // Word 8 takes the final carry, while words 9 to 15 still hold their old contents.
        words[8] = (int)(sum >>> 32);
        return this;
    }

    /**
     * Number of words of an element
     * 
     * @return 9
     */
    @Override
    public final int computeWordCount() {
        // Fixed at nine, the ordinary element length, even when the array currently holds sixteen
        // or eight words.
        return 9;
    }
    
    /**
     *     Are the lower eight words zero?
     * 
     *     @return whether the lower eight words are zero
     */
    @Override
    public final boolean isZero() {
        // Word 8 and any words above it are ignored, so a value whose only nonzero bits lie in its
        // overflow word or in a product's upper half counts as zero.
        return words[0] == 0 && words[1] == 0 && words[2] == 0 && words[3] == 0
               && words[4] == 0 && words[5] == 0 && words[6] == 0 && words[7] == 0;
    }

    
    @Override
    public final boolean isOne() {
        // Like isZero, this checks only words 0 to 7: word 0 must be 1 and words 1 to 7 zero,
        // whatever word 8 holds.
        return words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0
               && words[4] == 0 && words[5] == 0 && words[6] == 0 && words[7] == 0;
    }

    
    @Override
    public final boolean equals(Object obj) {
    	// Any object that is not a Field256Element is unequal; null is included, because
    	// instanceof is false for null.
    	if (!(obj instanceof Field256Element)) {
    		return false;
    	}
    	// Only words 0 to 7 are compared.
    	int[] other = ((Field256Element)obj).words;
        // Only words 0 to 7 decide equality, so values that differ only in word 8 or above are
        // equal; obj must have at least eight words.
        return (words[0] == other[0])
               && (words[1] == other[1])
               && (words[2] == other[2])
               && (words[3] == other[3])
               && (words[4] == other[4])
               && (words[5] == other[5])
               && (words[6] == other[6])
               && (words[7] == other[7]);

    }

    
    /**
     * Shift right in place
     * 
     * @param bits number of shift bits
     * @return this >> bits
     */
    public final Field256Element shiftRightBits(int bits) {
        // carryShift is 32 minus bits masked with INDEX_MASK, the shift that moves each higher
        // word's low bits into the word below. Working upward, each words[i + 1] is read before it
        // is itself shifted, and the lowest bits of word 0 are discarded, so the result rounds
        // down. Java uses only the low five bits of an int shift count, so these per-word
        // expressions form one multiword shift only for shifts within a single word, 1 to 31.
        int carryShift = (Integer.SIZE
                          - (INDEX_MASK & bits));
        words[0] = (words[0] >>> bits)
                   | (words[1] << carryShift);
        words[1] = (words[1] >>> bits)
                   | (words[2] << carryShift);
        words[2] = (words[2] >>> bits)
                   | (words[3] << carryShift);
        words[3] = (words[3] >>> bits)
                   | (words[4] << carryShift);
        words[4] = (words[4] >>> bits)
                   | (words[5] << carryShift);
        words[5] = (words[5] >>> bits)
                   | (words[6] << carryShift);
        words[6] = (words[6] >>> bits)
                   | (words[7] << carryShift);
        words[7] = (words[7] >>> bits)
                   | (words[8] << carryShift);
        // The unsigned shift fills the top of word 8 with zeros.
        words[8] >>>= bits;
        return this;
    }

    
    @Override
    public final int compareTo(Object other) {
        // The cast throws ClassCastException for anything other than a MultiWordInteger; the
        // comparison then covers nine words of each.
        return compareMagnitude((MultiWordInteger) other);
    }

	
	/**
	 * Compares the nine words as unsigned values, highest word first
	 */
	@Override
	public final int compareMagnitude(MultiWordInteger other) {
        // comp starts at -1. Each level sets 1 when this word is at least the other's and descends
        // to the next lower word only on equality. So the first differing word from word 8 down
        // decides, and 0 results only when all nine words match.
        int comp = -1;
        // Flipping bit 31 with XOR maps unsigned order onto signed order, so the signed
        // comparisons below compare the words as unsigned values. For example, 0xffffffff becomes
        // 0x7fffffff, the largest int, and 0 becomes 0x80000000, the smallest.
        int signed = (words[8] ^ 0x80000000);
        int operand = (other.words[8] ^ 0x80000000);
        if (signed >= operand) {
            comp = 1;
            if (signed == operand) {
                signed = (words[7] ^ 0x80000000);
                operand = (other.words[7] ^ 0x80000000);
                if (signed >= operand) {
                    comp = 1;
                    if (signed == operand) {
                        signed = (words[6] ^ 0x80000000);
                        operand = (other.words[6] ^ 0x80000000);
                        if (signed >= operand) {
                            comp = 1;
                            if (signed == operand) {
                                signed = (words[5] ^ 0x80000000);
                                operand = (other.words[5] ^ 0x80000000);
                                if (signed >= operand) {
                                    comp = 1;
                                    if (signed == operand) {
                                        signed = (words[4] ^ 0x80000000);
                                        operand = (other.words[4] ^ 0x80000000);
                                        if (signed >= operand) {
                                            comp = 1;
                                            if (signed == operand) {
                                                signed = (words[3] ^ 0x80000000);
                                                operand = (other.words[3] ^ 0x80000000);
                                                if (signed >= operand) {
                                                    comp = 1;
                                                    if (signed == operand) {
                                                        signed = (words[2] ^ 0x80000000);
                                                        operand = (other.words[2] ^ 0x80000000);
                                                        if (signed >= operand) {
                                                            comp = 1;
                                                            if (signed == operand) {
                                                                signed = (words[1] ^ 0x80000000);
                                                                operand = (other.words[1] ^ 0x80000000);
                                                                if (signed >= operand) {
                                                                    comp = 1;
                                                                    if (signed == operand) {
                                                                        signed = (words[0] ^ 0x80000000);
                                                                        operand = (other.words[0] ^ 0x80000000);
                                                                        if (signed >= operand) {
                                                                            comp = 1;
                                                                            if (signed == operand) {
                                                                                // Reached only when words 8 down to 0 all match.
                                                                                comp = 0;
                                                                            }
                                                                        } else {
                                                                            comp = -1;
                                                                        }
                                                                    }
                                                                } else {
                                                                    comp = -1;
                                                                }
                                                            }
                                                        } else {
                                                            comp = -1;
                                                        }
                                                    }
                                                } else {
                                                    comp = -1;
                                                }
                                            }
                                        } else {
                                            comp = -1;
                                        }
                                    }
                                } else {
                                    comp = -1;
                                }
                            }
                        } else {
                            comp = -1;
                        }
                    }
                } else {
                    comp = -1;
                }
            }
        } else
         {
            comp = -1;
        }
        return comp;
    }

    
    @Override
    public final MultiWordInteger shiftRight(int bits) {
        // Delegates to shiftRightBits, which shifts this element in place.
        return shiftRightBits(bits);
    }


    /**
     * Returns the 32 bits starting at the given bit index when it lies in
     * word 7, otherwise word 8
     */
    @Override
    public final int getWord(int wordIndex) {
        // The parameter is used as a bit index, not a word index. The 32 bits starting there are
        // returned when the index falls inside word 7, that is 224 to 255; word 8 is returned for
        // every other index.
        int word = 0;
        if ((wordIndex >>> 5) != 7) {
            word = words[8];
        } else
         {
            // For index 232, carryShift is 8. The result holds the upper 24 bits of word 7 in its
            // low positions and the low 8 bits of word 8 on top.
            int carryShift = (wordIndex & 0x1f);
            int otherShift = (Integer.SIZE - carryShift);
            // carryShift 0 is handled apart because otherShift would then be 32, which Java treats
            // as a shift by 0 and which would mix all of word 8 into the result; index 224 returns
            // word 7 alone.
            word = (carryShift == 0) ? words[7]
                   : ((words[8] << otherShift)
                    | (words[7] >>> carryShift));
        }
        return word;
    }
    
}
