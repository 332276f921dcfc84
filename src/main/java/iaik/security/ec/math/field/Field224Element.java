/*
 * Fixed-width unsigned arithmetic on little-endian arrays of 32-bit words, kept in the inherited
 * words field. words[0] is the least significant word, and an element usually has seven. Squaring
 * and multiplication form the full product of words 0..5 in a fresh 12-word array. The upper-half
 * routines (addWithCarry, accumulate, upperWords, shiftLeftWide) then read or write those twelve
 * words and move the top 192 bits back into words 0..6. Each MultiWordInteger override forwards to
 * a public in-place or out-of-place form, and most of these call a private static helper that
 * takes its destination first, passing this for in-place work. Because the array length can change
 * from seven to twelve (or to six in addScaled), callers must know an element's current shape
 * before calling any method that indexes past word 6.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Declares no state of its own; every method reads or replaces the inherited words array, and
 * subtraction also sets the inherited modified flag.
 */
final class Field224Element extends MultiWordInteger {
    
    
    /**
     * Sets no words array here; it is used only as a destination for squareInto and multiplyInto,
     * which attach a fresh 12-word array before returning.
     */
    private Field224Element() {}
    
    
    /**
     * A zero value gets a 7-word zero array directly. Any other value goes through toByteArray,
     * which yields big-endian two's-complement bytes, possibly with a leading sign byte, before
     * wordsFromBytes converts them.
     */
    Field224Element(BigInteger source) {
        super();
        this.words = (source.signum() == 0) ? new int[7] : wordsFromBytes(source.toByteArray());
    }
    
    
    Field224Element(byte[] source) {
        super();
        this.words = wordsFromBytes(source);
    }
    
    
    /**
     * Stores the caller's array itself rather than a copy, so later writes through either
     * reference are seen by both; every internal caller passes a freshly allocated array.
     */
    Field224Element(int[] limbs) {
        super();
        this.words = limbs;
    }


    /**
     * Halves in place with a one-bit right shift across all seven words; the lowest bit is
     * discarded.
     */
    @Override
    public final MultiWordInteger halveThis() {
        return shiftRightOne();
    }


    @Override
    public final MultiWordInteger shiftDownOneWord() {
        return shiftWordsDown();
    }


    /**
     * The result holds only word 6, the overflow word above the low 192 bits, moved to word 0.
     */
    @Override
    public final MultiWordInteger highWordValue() {
        return highWord();
    }


    /**
     * Copies words 6..11, so this must hold a 12-word array such as a product.
     */
    @Override
    public final MultiWordInteger upperHalfValue() {
        return upperWords();
    }


    /**
     * The copy keeps words 0..5 only; word 6 of the result is zero.
     */
    @Override
    public final MultiWordInteger copy() {
        return copy7();
    }


    /**
     * Replaces this element's words with the 12-word square of its low six words.
     */
    @Override
    public final MultiWordInteger square() {
        return squareInPlace();
    }

    
    @Override
    public final MultiWordInteger doubleThis() {
        return doubleInPlace();
    }


    @Override
    public final MultiWordInteger doubleOutOfPlace() {
        return doubleNew();
    }


    @Override
    public final MultiWordInteger shiftUpOneWord() {
        return shiftWordsUp();
    }


    @Override
    public final MultiWordInteger squareOutOfPlace() {
        return squareNew();
    }


    /**
     * Leaves (this + value) shifted down by 192 bits in this; both arrays must have twelve words.
     */
    @Override
    public final MultiWordInteger addAndShiftDown(MultiWordInteger value) {
        return addWithCarry(value);
    }


    @Override
    public final MultiWordInteger multiplyThis(FieldOperand value) {
        return multiply(value);
    }


    /**
     * Like addAndShiftDown, except that value contributes only its low six words.
     */
    @Override
    public final MultiWordInteger addLowAndShiftDown(MultiWordInteger value) {
        return accumulate(value);
    }


    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand value) {
        return productWith(value);
    }


    @Override
    public final MultiWordInteger addOutOfPlace(MultiWordInteger value) {
        return addNew(value);
    }


    @Override
    public final MultiWordInteger addToThis(MultiWordInteger value) {
        return addInPlace(value);
    }


    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger value) {
        return subtractNew(value);
    }


    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger value) {
        return subtractInPlace(value);
    }


    @Override
    public final MultiWordInteger shiftLeftThis(int bits) {
        return shiftLeftInPlace(bits);
    }


    @Override
    public final MultiWordInteger shiftRight(int value) {
        return shiftRightInPlace(value);
    }


    /**
     * Shifts inside a 12-word array, so this must already hold twelve words.
     */
    @Override
    public final MultiWordInteger shiftLeft(int value) {
        return shiftLeftWide(value);
    }
    
    
    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int bitCount) {
        return shiftedLeft(bitCount);
    }


    /**
     * Multiplies the low six words X of this by (multiplier + 2^32): each step adds multiplier
     * times word i, word i-1 and the running carry, which equals multiplier*X + X*2^32. The six
     * low words of that product are added into value in place, with any carry going into value's
     * word 6, and value is returned. The top 64 bits of the product end up in words 0 and 1 of a
     * new 6-element array that replaces this element's words.
     */
    @Override
    public final MultiWordInteger addScaled(long multiplier, MultiWordInteger value) {
        int[] myLimbs = new int[6];
        int[] valueLimbs = value.words;
        
        // Each step fits in an unsigned 64-bit long when multiplier is below 2^32. The worst case
        // is (2^32-1)*(2^32-1) plus two terms of at most 2^32-1, which is exactly 2^64-1, and >>>
        // 32 reads the carry as unsigned.
        long w1 = multiplier*(words[0] & 0xFFFFFFFFL);
        int b1 = (int) w1;
        long w2 = multiplier*(words[1] & 0xFFFFFFFFL) + (words[0] & 0xFFFFFFFFL) + (w1 >>> 32);
        int b2 = (int) w2;
        long w3 = multiplier*(words[2] & 0xFFFFFFFFL) + (words[1] & 0xFFFFFFFFL) + (w2 >>> 32);
        int b3 = (int) w3;
        long w4 = multiplier*(words[3] & 0xFFFFFFFFL) + (words[2] & 0xFFFFFFFFL) + (w3 >>> 32);
        int b4 = (int) w4;
        long w5 = multiplier*(words[4] & 0xFFFFFFFFL) + (words[3] & 0xFFFFFFFFL) + (w4 >>> 32);
        int b5 = (int) w5;
        long w6 = multiplier*(words[5] & 0xFFFFFFFFL) + (words[4] & 0xFFFFFFFFL) + (w5 >>> 32);
        int b6 = (int) w6;
        // This step has no multiplier term: product word 6 is the shifted-in word 5 plus the
        // carry, and the upper half of the sum becomes product word 7.
        long w7 = (words[5] & 0xFFFFFFFFL) + (w6 >>> 32);
        myLimbs[0] = (int) w7;
        myLimbs[1] = (int) (w7 >>> 32);
        
        // From here on, this holds only the top two product words, so its former words are gone.
        words = myLimbs;
        // Adds the six low product words into value's words 0..5, propagating the carry.
        long w8 = (valueLimbs[0] & 0xFFFFFFFFL) + (b1 & 0xFFFFFFFFL);
        valueLimbs[0] = (int) w8;
        long w9 = (valueLimbs[1] & 0xFFFFFFFFL) + (b2 & 0xFFFFFFFFL) + (w8 >>> 32);
        valueLimbs[1] = (int) w9;
        long w10 = (valueLimbs[2] & 0xFFFFFFFFL) + (b3 & 0xFFFFFFFFL) + (w9 >>> 32);
        valueLimbs[2] = (int) w10;
        long w11 = (b4 & 0xFFFFFFFFL) + (valueLimbs[3] & 0xFFFFFFFFL) + (w10 >>> 32);
        valueLimbs[3] = (int) w11;
        long w12 = (valueLimbs[4] & 0xFFFFFFFFL) + (b5 & 0xFFFFFFFFL) + (w11 >>> 32);
        valueLimbs[4] = (int) w12;
        long w13 = (valueLimbs[5] & 0xFFFFFFFFL) + (b6 & 0xFFFFFFFFL) + (w12 >>> 32);
        valueLimbs[5] = (int) w13;
        // Any carry out of value's word 6 is lost, because the int cast keeps only 32 bits.
        valueLimbs[6] = (int) ((w13 >>> 32) + (valueLimbs[6] & 0xFFFFFFFFL));
        return value;
    }


    /**
     * Reports the nominal seven words even when the array currently holds twelve or six.
     */
    @Override
    public final int computeWordCount() {
        return 7;
    }


    /**
     * Returns the 32 bits starting at bit position index, but only for indices 160..191, where
     * wordIndex is 5; any other index returns the whole of word 6. For example, index 168 gives
     * wordIndex 5 and bitCount 8, so the result is words[5] >>> 8 with the low eight bits of
     * words[6] placed above it.
     */
    @Override
    public final int getWord(int index) {
        int wordIndex = index >>> 5;
        int result;
        if (wordIndex != 5) {
            result = words[6];
        }
        else {
            int bitCount = index & 0x1F;
            // The zero case is split off because Java reduces an int shift count modulo 32, so
            // words[6] << 32 would leave words[6] unshifted and OR it into the result.
            result = (bitCount == 0) ? words[5]
                     : (words[6] << (32 - bitCount)) | (words[5] >>> bitCount);
        }
        return result;
    }


    /**
     * Word 6 of x is never read. Each of the six rows adds one limb times all of x into the
     * partial result, one word further up than the previous row, so all 36 limb products are
     * computed and none are reused by symmetry.
     */
    private static Field224Element squareInto(Field224Element z, Field224Element x) {
        // 6x6-word product of x with itself into a 12-word result
        int[] xLimbs = x.words;
        // The result is built in a fresh array that is attached to z only at the end, so z may be
        // x itself (as in squareInPlace) without the input being overwritten mid-computation.
        int[] zLimbs = new int[12];
        
        // c carries from column to column; the first row has no earlier partial word to add.
        long c = 0L;
        long mj = xLimbs[0] & 0xFFFFFFFFL;
        c += mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[0] = (int) c;
        c >>>= 32;
        c += mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[1] = (int) c;
        c >>>= 32;
        c += mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        zLimbs[6] = (int) (c >>> 32);

        // Each later row adds the earlier partial word, one limb product and the carry. The
        // maximum is (2^32-1) + (2^32-1)^2 + (2^32-1) = 2^64-1, so the unsigned long never
        // overflows.
        c = 0L;
        mj = xLimbs[1] & 0xFFFFFFFFL;
        c += (zLimbs[1] & 0xFFFFFFFFL) + mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[1] = (int) c;
        c >>>= 32;
        c += (zLimbs[2] & 0xFFFFFFFFL) + mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += (zLimbs[3] & 0xFFFFFFFFL) + mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        // The row's final carry starts a new top word, here word 7, which the next row then adds
        // into.
        zLimbs[7] = (int) (c >>> 32);

        c = 0L;
        mj = xLimbs[2] & 0xFFFFFFFFL;
        c += (zLimbs[2] & 0xFFFFFFFFL) + mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += (zLimbs[3] & 0xFFFFFFFFL) + mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        zLimbs[8] = (int) (c >>> 32);

        c = 0L;
        mj = xLimbs[3] & 0xFFFFFFFFL;
        c += (zLimbs[3] & 0xFFFFFFFFL) + mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        zLimbs[9] = (int) (c >>> 32);

        c = 0L;
        mj = xLimbs[4] & 0xFFFFFFFFL;
        c += (zLimbs[4] & 0xFFFFFFFFL) + mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        c >>>= 32;
        c += (zLimbs[9] & 0xFFFFFFFFL) + mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[9] = (int) c;
        zLimbs[10] = (int) (c >>> 32);

        c = 0L;
        mj = xLimbs[5] & 0xFFFFFFFFL;
        c += (zLimbs[5] & 0xFFFFFFFFL) + mj*(xLimbs[0] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + mj*(xLimbs[1] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + mj*(xLimbs[2] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + mj*(xLimbs[3] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        c >>>= 32;
        c += (zLimbs[9] & 0xFFFFFFFFL) + mj*(xLimbs[4] & 0xFFFFFFFFL);
        zLimbs[9] = (int) c;
        c >>>= 32;
        c += (zLimbs[10] & 0xFFFFFFFFL) + mj*(xLimbs[5] & 0xFFFFFFFFL);
        zLimbs[10] = (int) c;
        zLimbs[11] = (int) (c >>> 32);
        
        z.words = zLimbs;
        return z;
    }


    /**
     * Leaves this unchanged and returns a new element holding the 12-word square.
     */
    public final Field224Element squareNew() {
        return squareInto(new Field224Element(), this);
    }


    /**
     * Replaces this element's words, so afterwards this holds twelve words.
     */
    public final Field224Element squareInPlace() {
        return squareInto(this, this);
    }
    

    /**
     * Only words 0..5 of each operand are read. As in squareInto, the result is built in a fresh
     * array and attached to z last, so z may be x or y, and each column sum stays within an
     * unsigned 64-bit long.
     */
    private static Field224Element multiplyInto( Field224Element z, 
                                                 Field224Element x, 
                                                 Field224Element y) {
        // 6x6-word schoolbook product into a 12-word result
        int[] zLimbs = new int[12];
        
        int[] xLimbs = x.words;
        int[] yLimbs = y.words;
        long c = 0L;  
        long xi = xLimbs[0] & 0xFFFFFFFFL;

        // compute z[0..6] = x[0]*y[0..5]
        c += xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[0] = (int) c;
        c >>>= 32;
        c += xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[1] = (int) c;
        c >>>= 32;
        c += xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        zLimbs[6] = (int) (c >>> 32);
        
        // compute z[1..7] = x[1]*y[0..5] + z[1..6]
        c = 0L;
        xi = xLimbs[1] & 0xFFFFFFFFL;
        c += (zLimbs[1] & 0xFFFFFFFFL) + xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[1] = (int) c;
        c >>>= 32;
        c += (zLimbs[2] & 0xFFFFFFFFL) + xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += (zLimbs[3] & 0xFFFFFFFFL) + xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        zLimbs[7] = (int) (c >>> 32);

        // compute z[2..8] = x[2]*y[0..5] + z[2..7]
        c = 0L;
        xi = xLimbs[2] & 0xFFFFFFFFL;
        c += (zLimbs[2] & 0xFFFFFFFFL) + xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[2] = (int) c;
        c >>>= 32;
        c += (zLimbs[3] & 0xFFFFFFFFL) + xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        zLimbs[8] = (int) (c >>> 32);

        // compute z[3..9] = x[3]*y[0..5] + z[3..8]
        c = 0L;
        xi = xLimbs[3] & 0xFFFFFFFFL;
        c += (zLimbs[3] & 0xFFFFFFFFL) + xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[3] = (int) c;
        c >>>= 32;
        c += (zLimbs[4] & 0xFFFFFFFFL) + xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        zLimbs[9] = (int) (c >>> 32);
        
        // compute z[4..10] = x[4]*y[0..5] + z[4..9]
        c = 0L;
        xi = xLimbs[4] & 0xFFFFFFFFL;
        c += (zLimbs[4] & 0xFFFFFFFFL) + xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[4] = (int) c;
        c >>>= 32;
        c += (zLimbs[5] & 0xFFFFFFFFL) + xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        c >>>= 32;
        c += (zLimbs[9] & 0xFFFFFFFFL) + xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[9] = (int) c;
        zLimbs[10] = (int) (c >>> 32);
        
        // compute z[5..11] = x[5]*y[0..5] + z[5..10]
        c = 0L;
        xi = xLimbs[5] & 0xFFFFFFFFL;
        c += (zLimbs[5] & 0xFFFFFFFFL) + xi*(yLimbs[0] & 0xFFFFFFFFL);
        zLimbs[5] = (int) c;
        c >>>= 32;
        c += (zLimbs[6] & 0xFFFFFFFFL) + xi*(yLimbs[1] & 0xFFFFFFFFL);
        zLimbs[6] = (int) c;
        c >>>= 32;
        c += (zLimbs[7] & 0xFFFFFFFFL) + xi*(yLimbs[2] & 0xFFFFFFFFL);
        zLimbs[7] = (int) c;
        c >>>= 32;
        c += (zLimbs[8] & 0xFFFFFFFFL) + xi*(yLimbs[3] & 0xFFFFFFFFL);
        zLimbs[8] = (int) c;
        c >>>= 32;
        c += (zLimbs[9] & 0xFFFFFFFFL) + xi*(yLimbs[4] & 0xFFFFFFFFL);
        zLimbs[9] = (int) c;
        c >>>= 32;
        c += (zLimbs[10] & 0xFFFFFFFFL) + xi*(yLimbs[5] & 0xFFFFFFFFL);
        zLimbs[10] = (int) c;
        zLimbs[11] = (int) (c >>> 32);
        
        z.words = zLimbs;
        return z;
    }


    /**
     * Allocates a 7-word zero array so that addInto has a destination of the right size; this and
     * value are left unchanged.
     */
    public final Field224Element addNew(MultiWordInteger value) {
        return addInto(new Field224Element(new int[7]), this, value);
    }


    /**
     * Casts value, so any FieldOperand that is not a Field224Element throws ClassCastException;
     * the 12-word product replaces this element's words.
     */
    public final Field224Element multiply(FieldOperand value) {
        Field224Element multiplier = (Field224Element) value;
        return multiplyInto(this, this, multiplier);
    }


    /**
     * Computes the same product as multiply, but into a new element, leaving this unchanged.
     */
    public final Field224Element productWith(FieldOperand value) {
        Field224Element multiplier = (Field224Element) value;
        return multiplyInto(new Field224Element(), this, multiplier);
    }
 
    
    /**
     * Adds words 0..6 of both values with carry. A carry out of word 6 is dropped, so the sum
     * wraps modulo 2^224. Each word is read before the same index of sum is written, so sum may be
     * either input.
     */
    private static Field224Element addInto( Field224Element sum, 
                                            MultiWordInteger value1, 
                                            MultiWordInteger value2) {
        // add 7 words
        int[] sumLimbs = sum.words;
        int[] val1Limbs = value1.words;
        int[] val2Limbs = value2.words;
        long c = 0L;
        c += (val1Limbs[0] & 0xFFFFFFFFL) + (val2Limbs[0] & 0xFFFFFFFFL);
        sumLimbs[0] = (int) c;
        c >>>= 32;
        c += (val1Limbs[1] & 0xFFFFFFFFL) + (val2Limbs[1] & 0xFFFFFFFFL);
        sumLimbs[1] = (int) c;
        c >>>= 32;
        c += (val1Limbs[2] & 0xFFFFFFFFL) + (val2Limbs[2] & 0xFFFFFFFFL);
        sumLimbs[2] = (int) c;
        c >>>= 32;
        c += (val1Limbs[3] & 0xFFFFFFFFL) + (val2Limbs[3] & 0xFFFFFFFFL);
        sumLimbs[3] = (int) c;
        c >>>= 32;
        c += (val1Limbs[4] & 0xFFFFFFFFL) + (val2Limbs[4] & 0xFFFFFFFFL);
        sumLimbs[4] = (int) c;
        c >>>= 32;
        c += (val1Limbs[5] & 0xFFFFFFFFL) + (val2Limbs[5] & 0xFFFFFFFFL);
        sumLimbs[5] = (int) c;
        c >>>= 32;
        c += (val1Limbs[6] & 0xFFFFFFFFL) + (val2Limbs[6] & 0xFFFFFFFFL);
        sumLimbs[6] = (int) c;
        return sum;
    }
    
    
    /**
     * Subtracts word by word with a signed carry of 0 or -1, so each borrow flows into the next
     * word. The destination may be either input, because each index is read before it is written.
     */
    private static Field224Element subtractInto(Field224Element difference, 
                                                MultiWordInteger value1, 
                                                MultiWordInteger value2) {
        // subtract 7 words
        int[] diffLimbs = difference.words;
        int[] val1Limbs = value1.words;
        int[] val2Limbs = value2.words;
        long c = 0L;
        c += (val1Limbs[0] & 0xFFFFFFFFL) - (val2Limbs[0] & 0xFFFFFFFFL);
        diffLimbs[0] = (int) c;
        // The arithmetic shift >> keeps the sign: a negative partial difference leaves -1, which
        // takes one from the next word.
        c >>= 32;
        c += (val1Limbs[1] & 0xFFFFFFFFL) - (val2Limbs[1] & 0xFFFFFFFFL);
        diffLimbs[1] = (int) c;
        c >>= 32;
        c += (val1Limbs[2] & 0xFFFFFFFFL) - (val2Limbs[2] & 0xFFFFFFFFL);
        diffLimbs[2] = (int) c;
        c >>= 32;
        c += (val1Limbs[3] & 0xFFFFFFFFL) - (val2Limbs[3] & 0xFFFFFFFFL);
        diffLimbs[3] = (int) c;
        c >>= 32;
        c += (val1Limbs[4] & 0xFFFFFFFFL) - (val2Limbs[4] & 0xFFFFFFFFL);
        diffLimbs[4] = (int) c;
        c >>= 32;
        c += (val1Limbs[5] & 0xFFFFFFFFL) - (val2Limbs[5] & 0xFFFFFFFFL);
        diffLimbs[5] = (int) c;
        c >>= 32;
        c += (val1Limbs[6] & 0xFFFFFFFFL) - (val2Limbs[6] & 0xFFFFFFFFL);
        diffLimbs[6] = (int) c;
        
        // Records a borrow out of word 6, which means value1 < value2 over seven words and the
        // result has wrapped. For 0 - 1, every word becomes 0xFFFFFFFF and c ends at -1, so
        // modified is true.
        difference.modified = (c < 0);
        return difference;
    }
    
    
    /**
     * Doubles words 0..5 of y into z. Word 6 of z receives only the top bit of y's word 5, and y's
     * own word 6 is dropped.
     */
    private static Field224Element doubleInto(Field224Element z, Field224Element y) {
        int[] zLimbs = z.words;
        int[] yLimbs = y.words;
        // Writing from word 6 down reads y[k] and y[k-1] before z[k] is written, which keeps the
        // result correct when z and y are the same object.
        zLimbs[6] = yLimbs[5] >>> 31;
        zLimbs[5] = (yLimbs[5] << 1) | (yLimbs[4] >>> 31);
        zLimbs[4] = (yLimbs[4] << 1) | (yLimbs[3] >>> 31);
        zLimbs[3] = (yLimbs[3] << 1) | (yLimbs[2] >>> 31);
        zLimbs[2] = (yLimbs[2] << 1) | (yLimbs[1] >>> 31);
        zLimbs[1] = (yLimbs[1] << 1) | (yLimbs[0] >>> 31);
        zLimbs[0] = yLimbs[0] << 1;
        return z;
    }
    
    
    /**
     * Shifts words 0..5 of y left into words 0..6 of z, dropping y's word 6; the top-down order
     * lets z and y be the same object.
     */
    private static Field224Element shiftLeftInto(   Field224Element z, 
                                                    Field224Element y, 
                                                    int bitCount) {
        int[] zLimbs = z.words;
        int[] yLimbs = y.words;
        // bitCount is expected to be in 1..31. Java uses only the low five bits of an int shift
        // count, so with 0 the rem of 32 would not shift at all, and each word would be ORed with
        // its whole lower neighbour.
        int rem = 32 - bitCount;

        zLimbs[6] = yLimbs[5] >>> rem;
        zLimbs[5] = (yLimbs[5] << bitCount) | (yLimbs[4] >>> rem);
        zLimbs[4] = (yLimbs[4] << bitCount) | (yLimbs[3] >>> rem);
        zLimbs[3] = (yLimbs[3] << bitCount) | (yLimbs[2] >>> rem);
        zLimbs[2] = (yLimbs[2] << bitCount) | (yLimbs[1] >>> rem);
        zLimbs[1] = (yLimbs[1] << bitCount) | (yLimbs[0] >>> rem);
        zLimbs[0] = yLimbs[0] << bitCount;
        return z;
    }


    public final Field224Element shiftLeftInPlace(int bitCount) {
        return shiftLeftInto(this, this, bitCount);
    }


    /**
     * Writes into a new 7-word element, leaving this unchanged.
     */
    public final Field224Element shiftedLeft(int bitCount) {
        return shiftLeftInto(new Field224Element(new int[7]), this, bitCount);
    }
  
    
    /**
     * Shifts words 0..5 left by whole words plus a bit remainder inside a 12-word array. wordCount
     * comes from bitCount >>> 5, and the remainder comes from masking with INDEX_MASK. The highest
     * written index is wordCount+6, so the array must have twelve words and wordCount can be at
     * most 5.
     */
    public final Field224Element shiftLeftWide(int bitCount) {
        int wordCount = bitCount >>> 5;
        bitCount &= INDEX_MASK;

        // Clears the upper half first, so any position the shift does not reach reads as zero.
        words[11] = 0;
        words[10] = 0;
        words[9] = 0;
        words[8] = 0;
        words[7] = 0;

        if (bitCount > 0) {

            int rem = 32 - bitCount;

            // Writing from the top index down reads each source word before any write can reach
            // it, since every destination lies wordCount words higher.
            words[wordCount+6] = words[5] >>> rem;
            words[wordCount+5] = (words[5] << bitCount) | (words[4] >>> rem);
            words[wordCount+4] = (words[4] << bitCount) | (words[3] >>> rem);
            words[wordCount+3] = (words[3] << bitCount) | (words[2] >>> rem);
            words[wordCount+2] = (words[2] << bitCount) | (words[1] >>> rem);
            words[wordCount+1] = (words[1] << bitCount) | (words[0] >>> rem);
            words[wordCount+0] = words[0] << bitCount;
        }
        else {
            // With no bit remainder, words 0..5 are moved up whole.
            words[wordCount+5] = words[5];
            words[wordCount+4] = words[4];
            words[wordCount+3] = words[3];
            words[wordCount+2] = words[2];
            words[wordCount+1] = words[1];
            words[wordCount+0] = words[0];
        }
        // Clears the vacated low words.
        for (int i = 0; i < wordCount; i++)
            words[i] = 0;

        return this;
    }

    
    // 224-bit specific methods
    
    public final Field224Element addInPlace(MultiWordInteger value) {
        return addInto(this, this, value);
    }
          
    
    /**
     * When value is larger, the result wraps modulo 2^224, and the inherited modified flag is left
     * true.
     */
    public final Field224Element subtractInPlace(MultiWordInteger value) {
        return subtractInto(this, this, value);
    }
    
    
    public final Field224Element subtractNew(MultiWordInteger value) {
        return subtractInto(new Field224Element(new int[7]), this, value);
    }

    
    public final Field224Element doubleInPlace() {
        return doubleInto(this, this);
    }
    
    
    public final Field224Element doubleNew() {
        return doubleInto(new Field224Element(new int[7]), this);
    }
    
    
    /**
     * Computes (this + value) >> 192 over twelve words, in place. The first six columns are added
     * only to produce a carry; the sums of words 6..11 plus that carry become words 0..5, and the
     * final carry, 0 or 1, goes into word 6. Both arrays need twelve words, and words 7..11 of
     * this keep their old contents.
     */
    public final Field224Element addWithCarry(MultiWordInteger value) {
        int[] valueLimbs = value.words;
        long c = 0L;
        // These low sums are not stored; only their carry, 0 or 1 after >>> 32, passes upward. For
        // example, all-0xFFFFFFFF low words in one operand plus a 1 in word 0 of the other carry a
        // 1 into the word-6 column.
        c += (words[0] & 0xFFFFFFFFL) + (valueLimbs[0] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[1] & 0xFFFFFFFFL) + (valueLimbs[1] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[2] & 0xFFFFFFFFL) + (valueLimbs[2] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[3] & 0xFFFFFFFFL) + (valueLimbs[3] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[4] & 0xFFFFFFFFL) + (valueLimbs[4] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[5] & 0xFFFFFFFFL) + (valueLimbs[5] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[6] & 0xFFFFFFFFL) + (valueLimbs[6] & 0xFFFFFFFFL);
        // Storing into words 0..5 is safe here, because those words were already consumed by the
        // carry pass.
        words[0] = (int) c;
        c >>>= 32;
        c += (words[7] & 0xFFFFFFFFL) + (valueLimbs[7] & 0xFFFFFFFFL);
        words[1] = (int) c;
        c >>>= 32;
        c += (words[8] & 0xFFFFFFFFL) + (valueLimbs[8] & 0xFFFFFFFFL);
        words[2] = (int) c;
        c >>>= 32;
        c += (words[9] & 0xFFFFFFFFL) +(valueLimbs[9] & 0xFFFFFFFFL);
        words[3] = (int) c;
        c >>>= 32;
        c += (words[10] & 0xFFFFFFFFL) + (valueLimbs[10] & 0xFFFFFFFFL);
        words[4] = (int) c;
        c >>>= 32;
        c += (words[11] & 0xFFFFFFFFL) + (valueLimbs[11] & 0xFFFFFFFFL);
        words[5] = (int) c;
        words[6] = (int) (c >>>= 32);
        return this;
    }


    /**
     * Works like addWithCarry, but value supplies only its words 0..5, so value may be a 7-word
     * element while this must have twelve words.
     */
    public final Field224Element accumulate(MultiWordInteger value) {
        int[] valueLimbs = value.words;
        long c = 0L;
        c += (words[0] & 0xFFFFFFFFL) + (valueLimbs[0] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[1] & 0xFFFFFFFFL) + (valueLimbs[1] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[2] & 0xFFFFFFFFL) + (valueLimbs[2] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[3] & 0xFFFFFFFFL) + (valueLimbs[3] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[4] & 0xFFFFFFFFL) + (valueLimbs[4] & 0xFFFFFFFFL);
        c >>>= 32;
        c += (words[5] & 0xFFFFFFFFL) + (valueLimbs[5] & 0xFFFFFFFFL);
        c >>>= 32;
        // From word 6 upward, only this element's words and the carry are added.
        c += (words[6] & 0xFFFFFFFFL);
        words[0] = (int) c;
        c >>>= 32;
        c += (words[7] & 0xFFFFFFFFL);
        words[1] = (int) c;
        c >>>= 32;
        c += (words[8] & 0xFFFFFFFFL);
        words[2] = (int) c;
        c >>>= 32;
        c += (words[9] & 0xFFFFFFFFL);
        words[3] = (int) c;
        c >>>= 32;
        c += (words[10] & 0xFFFFFFFFL);
        words[4] = (int) c;
        c >>>= 32;
        c += (words[11] & 0xFFFFFFFFL);
        words[5] = (int) c;
        words[6] = (int) (c >>>= 32);    
        return this;
    }


    /**
     * Shifts all seven words right in place; each word takes bits from the word above it, and word
     * 6 is filled with zeros from the top.
     */
    public final Field224Element shiftRightInPlace(int bitCount) {
        
        // rem is how far the next word's bits move down; the >>> shifts already use only the low
        // five bits of bitCount.
        int rem = 32 - (INDEX_MASK & bitCount);

        // Ascending order is required: words[k] is rebuilt from words[k] and words[k+1], and
        // words[k+1] has not been changed yet.
        words[0] = (words[0] >>> bitCount) | (words[1] << rem);
        words[1] = (words[1] >>> bitCount) | (words[2] << rem);
        words[2] = (words[2] >>> bitCount) | (words[3] << rem);
        words[3] = (words[3] >>> bitCount) | (words[4] << rem);
        words[4] = (words[4] >>> bitCount) | (words[5] << rem);
        words[5] = (words[5] >>> bitCount) | (words[6] << rem);
        words[6] = words[6] >>> bitCount;
        return this;
    }
    
    
    /**
     * Multiplies the seven-word value by 2^32 in place: each word moves one place up and the old
     * word 6 is lost. The top-down order keeps every source word intact until it is read.
     */
    public final Field224Element shiftWordsUp() {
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
    public final boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof Field224Element)) {
            return false;
        }
        // Only words 0..5 are compared;
        // word 6 does not affect equality.
        int[] limbs2 = ((Field224Element) obj).words;
        return (  
                (words[0] == limbs2[0]) &&
                (words[1] == limbs2[1]) &&
                (words[2] == limbs2[2]) &&
                (words[3] == limbs2[3]) &&
                (words[4] == limbs2[4]) &&
                (words[5] == limbs2[5]));
    }


    /**
     * Ascending order lets each word take bit 0 of the still-unchanged word above it as its new
     * bit 31.
     */
    public final Field224Element shiftRightOne() {
        words[0] = (words[0] >>> 1) | (words[1] << 31);
        words[1] = (words[1] >>> 1) | (words[2] << 31);
        words[2] = (words[2] >>> 1) | (words[3] << 31);
        words[3] = (words[3] >>> 1) | (words[4] << 31);
        words[4] = (words[4] >>> 1) | (words[5] << 31);
        words[5] = (words[5] >>> 1) | (words[6] << 31);
        words[6] = words[6] >>> 1;
        return this;
    }

    
    /**
     * Divides words 0..5 by 2^32: word 0 is discarded and words 5 and 6 are both cleared, so word
     * 6 is not moved down into word 5.
     */
    public final Field224Element shiftWordsDown() {
        words[0] = words[1];
        words[1] = words[2];
        words[2] = words[3];
        words[3] = words[4];
        words[4] = words[5];
        words[5] = 0;
        words[6] = 0;
        return this;
    }


    /**
     * Like isZero and equals, this checks only words 0..5, so a non-zero word 6 does not change
     * the answer.
     */
    @Override
    public final boolean isOne() {
        return (words[0] == 1) && (words[1] == 0) && (words[2] == 0)  && (words[3] == 0) && (words[4] == 0) && (words[5] == 0);
    }
    
    
    @Override
    public final boolean isZero() {
        return (words[0] == 0) && (words[1] == 0) && (words[2] == 0)  && (words[3] == 0) && (words[4] == 0) && (words[5] == 0);
    }
    
    
    /**
     * Orders the seven words as unsigned numbers from word 6 down, returning at the first word
     * that differs.
     */
    @Override
    public final int compareMagnitude(MultiWordInteger value) {
        // XOR with 0x80000000 flips the sign bit so that signed int comparison follows unsigned
        // order: 0xFFFFFFFF becomes 0x7FFFFFFF, the largest int, and 0 becomes 0x80000000, the
        // smallest.
        int diff = words[6] ^ 0x80000000;
        int signedValueI = value.words[6] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[5] ^ 0x80000000;
        signedValueI = value.words[5] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[4] ^ 0x80000000;
        signedValueI = value.words[4] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[3] ^ 0x80000000;
        signedValueI = value.words[3] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[2] ^ 0x80000000;
        signedValueI = value.words[2] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[1] ^ 0x80000000;
        signedValueI = value.words[1] ^ 0x80000000;
        if (diff < signedValueI)
            return -1;
        if (diff > signedValueI)
            return 1;
        diff = words[0] ^ 0x80000000;
        signedValueI = value.words[0] ^ 0x80000000;
        return diff < signedValueI ? -1 : (diff > signedValueI ? 1 : 0);
    }


    /**
     * Casts, so an argument that is not a MultiWordInteger throws ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        return compareMagnitude((MultiWordInteger) obj);
    }


    /**
     * Copies only words 0..5; word 6 of the new array stays zero.
     */
    public final Field224Element copy7() {
        int[] result = new int[7];
        System.arraycopy(words, 0, result, 0, 6);
        return new Field224Element(result);
    }

    
    public final Field224Element highWord() {
        int[] result = new int[7];
        result[0] = words[6];
        return new Field224Element(result);
    }
    
    
    /**
     * Moves words 6..11 down into words 0..5 of a new 7-word array, so this must hold twelve
     * words; for a 12-word product, the result is the product divided by 2^192.
     */
    public final Field224Element upperWords() {
        int[] upperWords = new int[7];
        System.arraycopy(words, 6, upperWords, 0, 6);
        
        return new Field224Element(upperWords);
    }


    /**
     * Because it delegates to copy7, a clone does not keep word 6.
     */
    @Override
    public final Object clone() {
        return copy7();
    }
}
