package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Base class for {@link PrecomputationStrategy} implementations multiplying
 * binary polynomials with a table of multiples for a fixed bit window.
 */
abstract class WindowedMultiplier implements PrecomputationStrategy {

    /** A long array with length 0, we use it quite often for convenience. */
    static final long[] EMPTY = new long[0];

    /** the number of polynomial bits handled at once. */
    private final int windowBits;
    /** The base 2 logarithm of the window size. */
    private final int windowShift;
    /**
     * the index of the highest window in a word.
     * <code>(Long.SIZE >>> windowShift) - 1;</code>
     */
    private final int lastWindow;
    /** A mask to isolate the bits of one window. */
    private final long windowValueMask;
    /** the size of the precomputed data array. */
    final int tableSize;

    /**
     * Create a new <code>WindowedMultiplier</code> instance with specified bit window size.
     * @param windowSize the number of polynomial "bits" expected per window.
     */
    public WindowedMultiplier(int windowSize) {
        this.windowBits = windowSize;
        // The window size must be a power of two, since windowShift is taken as its base 2
        // logarithm. For example, window 4 gives shift 2, lastWindow 15 and tableSize 16.
        this.windowShift = Integer.numberOfTrailingZeros(this.windowBits);
        this.lastWindow = (Long.SIZE >>> windowShift) - 1;
        this.windowValueMask = BitMasks.LONG_MASKS[this.windowBits];
        this.tableSize = 1 << windowSize;
    }


    /**
     * Shift words left in place; bits shifted beyond the array are lost.
     * 
     * @param a the words to shift.
     * @param shift the amount to shift the provided words to the left.
     * @return the shifted words.
     */
    static long[] shiftLeftBits(long[] a, int shift) {
        long carry = 0L;
        // shift must lie in 1..63. A shift of 0 makes rightShift 64, which Java treats as 0 and so
        // ORs each word into the next.
        int rightShift = Long.SIZE - shift;
        int steps = a.length;
        long nextCarry;
        for (int i = 0; i < steps; ++i) {
            nextCarry = a[i] >>> rightShift;
            a[i] <<= shift;
            a[i] |= carry;
            carry = nextCarry;
        }
        return a;
    }


    /**
     * Returns a copy of a shifted left by n bits, grown as needed.
     * 
     * @param a the words to shift.
     * @param aDegree the degree of polynomial represented by a.
     * @param n the shift left amount.
     * @return a new array holding `a` shifted left.
     */
    static long[] shiftLeftGrowing(long[] a, int aDegree, int n) {
        long[] newA;
        // + binds before >>>, so this is (aDegree + n) / 64 + 1; for example, degree 63 shifted by
        // 1 needs 2 words. Unlike BinaryPolynomial.shiftLeftGrowing, the input is always copied
        // here.
        int shiftSteps = (aDegree + n >>> 6) + 1;
        if (shiftSteps > a.length) {
            newA = new long[shiftSteps];
        } else {
            newA = new long[a.length];
        }
        System.arraycopy(a, 0, newA, 0, a.length);
        return WindowedMultiplier.shiftLeftBits(newA, n);
    }


    /**
     * Return a copy of a xored with b.
     * 
     * @param a the array of longs to copy.
     * @param b the array of what should be xored on the copy of a
     * @return a new array holding a xor b.
     */
    static long[] xorCopy(long[] a, long[] b) {
        int aLength = a.length;
        int bLength = b.length;
        // The result takes a's length, so b must not be longer than a.
        long[] result = new long[aLength];
        System.arraycopy(a, 0, result, 0, aLength);
        for (int i = 0; i < bLength; ++i) {
            result[i] ^= b[i];
        }
        return result;
    }


    /**
     * Multiplies the words of `a` window by window with the precomputed table.
     *
     * @param a the words of the first factor
     * @param aStart the number of words of `a` to use.
     * @param z the array to accumulate the result in.
     * @param precomTable the precomputed values..
     * @return the product
     */
    private long[] multiplyWindowed(long[] a, int aStart, long[] z, long[][] precomTable) {
        long[] result = z;
        int resolvedShift;
        long resolvedBits;
        int wordSize;
        // Windows are taken from the highest position of every word downward. After each round the
        // accumulator is shifted left by one window, so a window at position w has been shifted w
        // times by the end.
        for (int currentWindow = this.lastWindow; currentWindow > 0; --currentWindow) {
            resolvedShift = currentWindow << this.windowShift;
            for (int m = 0; m < aStart; ++m) {
                // >>> binds before &, so this isolates the window bits starting at resolvedShift.
                resolvedBits = a[m] >>> resolvedShift & this.windowValueMask;
                if (0 != resolvedBits) {
                    wordSize = precomTable[(int) resolvedBits].length;
                    // The entry for this window value is xored in at word offset m, matching word
                    // m of a.
                    for (int k = 0, t = m; k < wordSize; ++k, ++t) {
                        result[t] ^= precomTable[(int) resolvedBits][k];
                    }
                }
            }
            // No bits are lost by this shift, since the accumulator has as many words as the full
            // product needs.
            result = shiftLeftBits(result, this.windowBits);
        }
        // The lowest window needs no shift afterwards.
        for (int m = 0; m < aStart; ++m) {
            resolvedBits = a[m] & this.windowValueMask;
            if (0 != resolvedBits) {
                wordSize = precomTable[(int) resolvedBits].length;
                for (int k = 0, t = m; k < wordSize; ++k, ++t) {
                    result[t] ^= precomTable[(int) resolvedBits][k];
                }
            }
        }
        return result;
    }


    @Override
    public PrecomputationData precompute(long[] a) {
        return new Precomputation(this, a, BinaryPolynomial.degreeOf(a));
    }


    /**
     * Implementation detail of this multiplier, fills the precomputation table.
     */
    abstract void fillTable(long[] a, int aDegree, long[][] table);


    @Override
    public long[] multiplyPrecomputed(long[] a, int wordsLength,
        PrecomputationData precomputedData) {
        long[][] precomTable = ((Precomputation) precomputedData).getTable();
        // The product length is the significant words of a plus the words of the precomputed
        // factor.
        long[] result = new long[wordsLength + precomTable[1].length];
        return multiplyWindowed(a, wordsLength, result, precomTable);
    }


    @Override
    public long[] multiply(long[] a,
        int wordsALength, long[] b, int bDegree) {
        // Trailing zero words of b are dropped so the table and result are no larger than the
        // degree needs. b may remain the caller's array and becomes table[1].
        b = BinaryPolynomial.resizeWords(b, (bDegree >>> 6) + 1);
        long[] result = new long[b.length + wordsALength];
        long[][] table = new long[this.tableSize][];
        fillTable(b, bDegree, table);
        return multiplyWindowed(a, wordsALength, result, table);
    }

    @Override
    public int tableSize() {
        return tableSize;
    }

    /**
     * The precomputed table of multiples of one factor, together with
     * that factor's words.
     */
    final class Precomputation implements PrecomputationData {

        /** the owning multiplier instance. */
        final WindowedMultiplier owner;
        /** the precomputed multiples of the original words. */
        private final long[][] table;
        /** The original words. */
        private final long[] originalWords;

        /**
         * Constructs a new instance of the Precomputation data class for <code>owner</code>.
         *
         * @param owner The owner.
         * @param wordsB The B words.
         * @param originalDegree The original degree
         */
        public Precomputation(WindowedMultiplier owner, long[] wordsB, int originalDegree) {
            this.owner = owner;
            this.table =  new long[this.owner.tableSize][];
            // The words are trimmed to the degree; when already that short, the caller's array is
            // kept, not copied.
            this.originalWords = BinaryPolynomial.resizeWords(wordsB, (originalDegree >>> 6) + 1);
            owner.fillTable(this.originalWords, originalDegree, this.table);
        }

        /**
         * Get the precomputed table.
         * 
         * @return an array of multiples of the original word array.
         */
        public final long[][] getTable() {
            return this.table;
        }


        /**
         * Get the original uncomputed data.
         * 
         * @return the original words used for computation.
         */
        public final long[] getOriginalWords() {
            return this.originalWords;
        }


        @Override
        public final Object getData() {
            return getTable();
        }

        @Override
        public final int getDataSize() {
            // BinaryPolynomial uses this size to choose the strategy in multiplyPrecomputedInto.
            return this.owner.tableSize;
        }

        @Override
        public final Object getOriginalValue() {
            return getOriginalWords();
        }
    }
}
