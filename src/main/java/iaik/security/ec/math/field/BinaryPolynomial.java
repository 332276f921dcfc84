package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;
import iaik.utils.CryptoUtils;
import iaik.utils.InternalErrorException;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A Polynomial for binary fields.
 */
final class BinaryPolynomial implements FieldOperand {

    /** Bit mask to get remainder of bit count with byte boundary. */
    private static final int byteRemainderMask = BitMasks.INT_MASKS[3];

    /** Bit mask to get index of bit in eight byte block. */
    static final int bitIndexMask = BitMasks.INT_MASKS[6];
    /** mask for bit index inside word. */
    static final long wordBitMask = BitMasks.LONG_MASKS[6];
    /** Mask for getting one byte out of eight out of a word. */
    static final long byteMask = BitMasks.LONG_MASKS[8];

    /** An empty word array. */
    private static final long[] EMPTY_WORDS = new long[0];

    /** long table for fast squaring. */
    private final static long[] squareTableLow = {0L, 1L, 4L, 5L, 16L, 17L, 20L, 21L, 64L,
                                                  65L, 68L, 69L, 80L, 81L, 84L, 85L, 256L,
                                                  257L, 260L, 261L, 272L, 273L, 276L, 277L,
                                                  320L, 321L, 324L, 325L, 336L, 337L, 340L,
                                                  341L, 1024L, 1025L, 1028L, 1029L, 1040L,
                                                  1041L, 1044L, 1045L, 1088L, 1089L, 1092L,
                                                  1093L, 1104L, 1105L, 1108L, 1109L, 1280L,
                                                  1281L, 1284L, 1285L, 1296L, 1297L, 1300L,
                                                  1301L, 1344L, 1345L, 1348L, 1349L, 1360L,
                                                  1361L, 1364L, 1365L, 4096L, 4097L, 4100L,
                                                  4101L, 4112L, 4113L, 4116L, 4117L, 4160L,
                                                  4161L, 4164L, 4165L, 4176L, 4177L, 4180L,
                                                  4181L, 4352L, 4353L, 4356L, 4357L, 4368L,
                                                  4369L, 4372L, 4373L, 4416L, 4417L, 4420L,
                                                  4421L, 4432L, 4433L, 4436L, 4437L, 5120L,
                                                  5121L, 5124L, 5125L, 5136L, 5137L, 5140L,
                                                  5141L, 5184L, 5185L, 5188L, 5189L, 5200L,
                                                  5201L, 5204L, 5205L, 5376L, 5377L, 5380L,
                                                  5381L, 5392L, 5393L, 5396L, 5397L, 5440L,
                                                  5441L, 5444L, 5445L, 5456L, 5457L, 5460L,
                                                  5461L, 16384L, 16385L, 16388L, 16389L,
                                                  16400L, 16401L, 16404L, 16405L, 16448L,
                                                  16449L, 16452L, 16453L, 16464L, 16465L,
                                                  16468L, 16469L, 16640L, 16641L, 16644L,
                                                  16645L, 16656L, 16657L, 16660L, 16661L,
                                                  16704L, 16705L, 16708L, 16709L, 16720L,
                                                  16721L, 16724L, 16725L, 17408L, 17409L,
                                                  17412L, 17413L, 17424L, 17425L, 17428L,
                                                  17429L, 17472L, 17473L, 17476L, 17477L,
                                                  17488L, 17489L, 17492L, 17493L, 17664L,
                                                  17665L, 17668L, 17669L, 17680L, 17681L,
                                                  17684L, 17685L, 17728L, 17729L, 17732L,
                                                  17733L, 17744L, 17745L, 17748L, 17749L,
                                                  20480L, 20481L, 20484L, 20485L, 20496L,
                                                  20497L, 20500L, 20501L, 20544L, 20545L,
                                                  20548L, 20549L, 20560L, 20561L, 20564L,
                                                  20565L, 20736L, 20737L, 20740L, 20741L,
                                                  20752L, 20753L, 20756L, 20757L, 20800L,
                                                  20801L, 20804L, 20805L, 20816L, 20817L,
                                                  20820L, 20821L, 21504L, 21505L, 21508L,
                                                  21509L, 21520L, 21521L, 21524L, 21525L,
                                                  21568L, 21569L, 21572L, 21573L, 21584L,
                                                  21585L, 21588L, 21589L, 21760L, 21761L,
                                                  21764L, 21765L, 21776L, 21777L, 21780L,
                                                  21781L, 21824L, 21825L, 21828L, 21829L,
                                                  21840L, 21841L, 21844L, 21845L};

    /** long table for fast squaring. */
    private final static long[] squareTableHigh = {0L, 65536L, 262144L, 327680L, 1048576L,
                                                   1114112L, 1310720L, 1376256L, 4194304L,
                                                   4259840L, 4456448L, 4521984L, 5242880L,
                                                   5308416L, 5505024L, 5570560L, 16777216L,
                                                   16842752L, 17039360L, 17104896L, 17825792L,
                                                   17891328L, 18087936L, 18153472L, 20971520L,
                                                   21037056L, 21233664L, 21299200L, 22020096L,
                                                   22085632L, 22282240L, 22347776L, 67108864L,
                                                   67174400L, 67371008L, 67436544L, 68157440L,
                                                   68222976L, 68419584L, 68485120L, 71303168L,
                                                   71368704L, 71565312L, 71630848L, 72351744L,
                                                   72417280L, 72613888L, 72679424L, 83886080L,
                                                   83951616L, 84148224L, 84213760L, 84934656L,
                                                   85000192L, 85196800L, 85262336L, 88080384L,
                                                   88145920L, 88342528L, 88408064L, 89128960L,
                                                   89194496L, 89391104L, 89456640L, 268435456L,
                                                   268500992L, 268697600L, 268763136L, 269484032L,
                                                   269549568L, 269746176L, 269811712L, 272629760L,
                                                   272695296L, 272891904L, 272957440L, 273678336L,
                                                   273743872L, 273940480L, 274006016L, 285212672L,
                                                   285278208L, 285474816L, 285540352L, 286261248L,
                                                   286326784L, 286523392L, 286588928L, 289406976L,
                                                   289472512L, 289669120L, 289734656L, 290455552L,
                                                   290521088L, 290717696L, 290783232L, 335544320L,
                                                   335609856L, 335806464L, 335872000L, 336592896L,
                                                   336658432L, 336855040L, 336920576L, 339738624L,
                                                   339804160L, 340000768L, 340066304L, 340787200L,
                                                   340852736L, 341049344L, 341114880L, 352321536L,
                                                   352387072L, 352583680L, 352649216L, 353370112L,
                                                   353435648L, 353632256L, 353697792L, 356515840L,
                                                   356581376L, 356777984L, 356843520L, 357564416L,
                                                   357629952L, 357826560L, 357892096L, 1073741824L,
                                                   1073807360L, 1074003968L, 1074069504L, 1074790400L,
                                                   1074855936L, 1075052544L, 1075118080L, 1077936128L,
                                                   1078001664L, 1078198272L, 1078263808L, 1078984704L,
                                                   1079050240L, 1079246848L, 1079312384L, 1090519040L,
                                                   1090584576L, 1090781184L, 1090846720L, 1091567616L,
                                                   1091633152L, 1091829760L, 1091895296L, 1094713344L,
                                                   1094778880L, 1094975488L, 1095041024L, 1095761920L,
                                                   1095827456L, 1096024064L, 1096089600L, 1140850688L,
                                                   1140916224L, 1141112832L, 1141178368L, 1141899264L,
                                                   1141964800L, 1142161408L, 1142226944L, 1145044992L,
                                                   1145110528L, 1145307136L, 1145372672L, 1146093568L,
                                                   1146159104L, 1146355712L, 1146421248L, 1157627904L,
                                                   1157693440L, 1157890048L, 1157955584L, 1158676480L,
                                                   1158742016L, 1158938624L, 1159004160L, 1161822208L,
                                                   1161887744L, 1162084352L, 1162149888L, 1162870784L,
                                                   1162936320L, 1163132928L, 1163198464L, 1342177280L,
                                                   1342242816L, 1342439424L, 1342504960L, 1343225856L,
                                                   1343291392L, 1343488000L, 1343553536L, 1346371584L,
                                                   1346437120L, 1346633728L, 1346699264L, 1347420160L,
                                                   1347485696L, 1347682304L, 1347747840L, 1358954496L,
                                                   1359020032L, 1359216640L, 1359282176L, 1360003072L,
                                                   1360068608L, 1360265216L, 1360330752L, 1363148800L,
                                                   1363214336L, 1363410944L, 1363476480L, 1364197376L,
                                                   1364262912L, 1364459520L, 1364525056L, 1409286144L,
                                                   1409351680L, 1409548288L, 1409613824L, 1410334720L,
                                                   1410400256L, 1410596864L, 1410662400L, 1413480448L,
                                                   1413545984L, 1413742592L, 1413808128L, 1414529024L,
                                                   1414594560L, 1414791168L, 1414856704L, 1426063360L,
                                                   1426128896L, 1426325504L, 1426391040L, 1427111936L,
                                                   1427177472L, 1427374080L, 1427439616L, 1430257664L,
                                                   1430323200L, 1430519808L, 1430585344L, 1431306240L,
                                                   1431371776L, 1431568384L, 1431633920L};

    /** the primary precomputation strategy. */
    static PrecomputationStrategy primaryPrecomp;
    /** the secondary precomputation strategy. */
    static PrecomputationStrategy secondaryPrecomp;

    static {
        // Both configurations give the primary and secondary strategies different table sizes (4
        // and 16, or 16 and 256). multiplyPrecomputedInto relies on this to tell their
        // precomputations apart.
        switch (ECCelerate.getOptimizationLevel()) {
        case MEMORY:
        case LIMITED_MEMORY:
            primaryPrecomp = new LinearWindowMultiplier(2);
            secondaryPrecomp = FourBitWindowMultiplier.getInstance();
            break;
        default:
            primaryPrecomp = FourBitWindowMultiplier.getInstance();
            secondaryPrecomp = new LinearWindowMultiplier(8);
            break;
        }
    }

    /**
     * The coefficients of the polynomial.
     * A value of 0 means, this coefficient is 0, 1 that it is non zero,
     * that is, one.
     */
    long[] words;

    /**
     * Creates a BinaryPolynomial representing the value 0.
     */
    public BinaryPolynomial() {
        // An empty array stands for zero, and every method here accepts it.
        words = new long[0];
    }

    /**
     * Creates a monomial of specified degree.
     *
     * @param degree the "power" of the monomial to create.
     */
    public BinaryPolynomial(int degree) {
        this.words = monomialWords(degree);
    }

    /**
     * Creates a BinaryPolynomial from the given BigInteger interpreted as the
     * bit representation of the polynomial.
     * The bit at index <i>i</i> is 0 if and only if the coefficient of <i>x<sup>i</sup></i>
     * is zero. A negative value is negated first.
     *
     * @param value A BigInteger representing a binary polynomial.
     */
    public BinaryPolynomial(BigInteger value) {
        // Only the magnitude is used, so the sign is dropped.
        if (value.signum() < 0) {
            value = value.negate();
        }
        // This allots one word per full 64 bits plus one. A bitLength of 64 gives two words, the
        // upper one zero, and that word is kept.
        int wordCount = (value.bitLength() >>> 6) + 1;
        this.words = new long[wordCount];
        for (int i = 0; i < wordCount; i++) {
            // longValue keeps the low 64 bits, so each pass takes the next word from the bottom.
            words[i] = value.longValue();
            value = value.shiftRight(Long.SIZE);
        }
    }


    /**
     * Constructs a new BinaryPolynomial from given values.
     *
     * @param bytes A big-endian byte array representing a polynomial with bit <i>i</i>
     *      being 0 if the coefficient <i>x<sup>i</sup></i> is zero.
     */
    public BinaryPolynomial(byte[] bytes) {
        this(bytesToWords(bytes));
    }

    /**
     * Create a new BinaryPolynomial with given words.
     * The degree is computed from the words.
     *
     * @param words the words representing the polynomial.
     */
    public BinaryPolynomial(long[] words) {
        this(words, BinaryPolynomial.degreeOf(words));
    }

    /**
     * Create a new BinaryPolynomial with given words and specified degree.
     * This constructor is used internally, when we know the degree
     * of the result polynomial already.
     *
     * @param words the words representing the result polynomial.
     * @param degree the degree of the result polynomial, if known.
     */
    BinaryPolynomial(long[] words, int degree) {
        // resizeWords only ever shrinks. When no shrinking is needed it returns the given array
        // itself, so the caller's array becomes this polynomial's storage. For degree -1 the
        // unsigned shift yields a huge word count, so an all-zero array is kept as given.
        this.words = resizeWords(words, (degree >>> 6) + 1);
    }


    /**
     * Returns the index of the highest non-zero bit, looking only at the words
     * up to the one containing bit <code>maxDegree</code>.
     *
     * @param words the words to examine.
     * @param maxDegree the bit index whose word is the highest one examined.
     * @return the index of the highest non-zero bit found, or -1 if none.
     */
    static int degreeUpTo(long[] words, int maxDegree) {
        int result;
        if (words.length == 0) {
            result = -1;
        } else {
            int w;
            // The scan starts at the word holding maxDegree, or at the top word if the array is
            // shorter, and skips zero words down to word 0. For example, maxDegree 130 starts at
            // word 2.
            for (w = Math.min(maxDegree >>> 6, words.length - 1); w > 0 && words[w] == 0L; w--) {
            }
            // If even word 0 is zero, numberOfLeadingZeros gives 64 and the result is 64 - 64 - 1
            // = -1.
            result = ((w + 1) << 6) - Long.numberOfLeadingZeros(words[w]) - 1;
        }
        return result;
    }


    /**
     * Creates a polynomial from the indices of its non-zero coefficients.
     * The first index is taken as the degree of the polynomial.
     *
     * @param bitIndices the indices of the one bits, highest first.
     * @return the polynomial, or zero if no indices are given.
     */
    public static BinaryPolynomial fromBitIndices(final int[] bitIndices) {
        final BinaryPolynomial result;
        if ((bitIndices == null) || (bitIndices.length == 0)) {
            result = BinaryPolynomial.zero();
        } else {
            // The array is sized from the first index, so no later index may exceed it. A
            // duplicate index is harmless because bits are ORed.
            final int maxBitIndex = bitIndices[0];
            final long[] wordArray = new long[(maxBitIndex >>> 6) + 1];
            for (int currentBitIndex : bitIndices) {
                final int bitIndex = currentBitIndex & (int) BinaryPolynomial.wordBitMask;
                wordArray[currentBitIndex >>> 6] |= 1L << bitIndex;
            }
            result = new BinaryPolynomial(wordArray, maxBitIndex);
        }
        return result;
    }



    /**
     * Converts a big-endian byte array to a word array, where
     * the bit with index <i>i</i> is 0 if and only if
     * <i>x<sup>i</sup></i> has coefficient 0 in the polynomial.
     *
     * @param bytes A vector of bytes, with bit <i>i</i> in it being 0 if
     *      the coefficient of <i>x<sup>i</sup></i> is 0 in the polynomial.
     * @return the word array representing the binary polynomial.
     */
    private static long[] bytesToWords(byte[] bytes) {
        long[] words;
        // Null and empty input both give the zero polynomial.
        if ((bytes == null) || (bytes.length == 0)) {
            words = new long[0];
        } else {
            int remainder = bytes.length & byteRemainderMask;
            int wordCount = bytes.length >>> 3;
            // Big-endian input is left-padded with zero bytes to a whole number of words. For
            // example, 10 bytes get 6 leading zero bytes and give 2 words.
            if (remainder != 0) {
                byte[] tmpBytes = new byte[(wordCount + 1) << 3];
                System.arraycopy(bytes, 0, tmpBytes, Long.SIZE / 8 - remainder, bytes.length);
                bytes = tmpBytes;
                ++wordCount;
            }
            words = new long[wordCount];

            // The first eight bytes are the most significant, so words are filled from the top
            // index down.
            int w = wordCount - 1;
            int i = 0;
            do {
                // Masking with byteMask stops a negative byte's sign extension from spilling into
                // the higher bits.
                words[w--] = ((bytes[i++] & BinaryPolynomial.byteMask) << 56)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 48)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 40)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 32)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 24)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 16)
                             | ((bytes[i++] & BinaryPolynomial.byteMask) << 8)
                             | ((bytes[i++] & BinaryPolynomial.byteMask));
            } while (i < (wordCount << 3));
        }
        return words;
    }


    /**
     * Shift the provided "word array" left by the given number of bits,
     * growing the array first if the shifted polynomial would not fit.
     *
     * @param words the words to shift.
     * @param bitPos the degree of the polynomial represented by the words.
     * @param byShift the number of bits to shift left.
     * @return the words after shifting, possibly a new array.
     */
    static long[] shiftLeftGrowing(long[] words, int bitPos, int byShift) {
        if (byShift > 0) {
            // For example, degree 60 shifted by 10 reaches bit 70, which needs 2 words.
            int neededWordCount = ((bitPos + byShift) >>> 6) + 1;
            if (neededWordCount > words.length) {
                long[] newWords = new long[neededWordCount];
                System.arraycopy(words, 0, newWords, 0, words.length);
                words = newWords;
            }
            // shiftLeftBits keeps the array length, so the growth above is what keeps the top bits
            // from being lost.
            words = shiftLeftBits(words, byShift);
        }

        return words;
    }


    /**
     * Extracts all the coefficients at even or odd positions from the
     * provided word array, and returns them "compacted" in a new word
     * array of half size .
     *
     * @param words the words to calculate even or odd coefficients from.
     * @param degree the degree of the polynomial represented by <code>words</code>.
     * @param even if true collect even coefficients (including 0), otherwise odd ones.
     * @return the compacted bit string of the polynomial at even OR odd positions
     */
    static long[] extractParityBits(long[] words, int degree, boolean even) {
        final long[] result;
        // A negative degree (the zero polynomial) gives an empty result. Degree 0 means the
        // polynomial is 1, whose only coefficient sits at an even position.
        if (degree < 0) {
            result = EMPTY_WORDS;
        } else if (degree == 0) {
            result = even ? new long[]{1L} : EMPTY_WORDS;
        } else {
            // 85 keeps bits 0, 2, 4 and 6 of each byte, and 170 keeps bits 1, 3, 5 and 7. These
            // are the only patterns spreadNibble accepts.
            final int byteMask = even ? 85 : 170;
            final int sourceWordCount = (degree >>> 6) + 1;

            // Each byte yields four bits, so a source word yields 32 bits and two source words
            // fill one result word. For example, degree 130 uses 3 source words and gives 2 result
            // words.
            final int resultWordCount = (sourceWordCount >>> 1) + 1;
            result = new long[resultWordCount];
            final int steps = sourceWordCount - 1;
            int i = 0;
            int k = 0;
            for (; i < steps;) {
                // The first source word of the pair fills the low 32 bits of result[k].
                result[k] = BinaryPolynomial.spreadNibble(byteMask & (int)words[i])
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 8)) << 4)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 16)) << 8)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 24)) << 12)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 32)) << 16)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 40)) << 20)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 48)) << 24)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i++] >>> 56)) << 28);

                // The second source word of the pair fills the high 32 bits of the same result
                // word.
                result[k] |= (BinaryPolynomial.spreadNibble(byteMask & (int)words[i]) << 32)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 8)) << 36)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 16)) << 40)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 24)) << 44)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 32)) << 48)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 40)) << 52)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 48)) << 56)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i++] >>> 56)) << 60);
                result[k++] |= 0;
            }
            // an odd number of source words leaves one word to compact
            if (i < sourceWordCount) {
                result[k] = BinaryPolynomial.spreadNibble(byteMask & (int)words[i])
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 8)) << 4)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 16)) << 8)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 24)) << 12)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 32)) << 16)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 40)) << 20)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 48)) << 24)
                     | (BinaryPolynomial.spreadNibble(byteMask & (int)(words[i] >>> 56)) << 28);
            }
        }

        return result;
    }


    /**
     * Returns the bitwise Xor of two word arrays.
     * If the first array is at least as long as the second one, it is
     * modified and returned.
     *
     * @param first the array of longs to xor.
     * @param second  the array of what should be xored on array a
     * @param preserveSecond if the first array is shorter: if true, the result
     *      is a new copy of the second array, otherwise the second array is
     *      modified and returned.
     * @return the xor of both arrays.
     */
    static long[] xorWords(final long[] first, final long[] second, boolean preserveSecond) {
        long[] a = first;
        final int secondLength = second.length;
        final int firstLength = a.length;
        // In this branch first is modified in place and returned, and second is left unchanged.
        if (firstLength >= secondLength) {
            for (int i = 0; i < secondLength; ++i) {
                a[i] ^= second[i];
            }
        } else {
            if (preserveSecond) {
                long[] newWords = new long[secondLength];
                System.arraycopy(second, 0, newWords, 0, secondLength);
                for (int i = 0; i < firstLength; ++i) {
                    newWords[i] ^= a[i];
                }
                a = newWords;
            } else {
                // Without preserveSecond, the caller's second array is overwritten and becomes the
                // result.
                for (int i = 0; i < firstLength; ++i) {
                    second[i] ^= a[i];
                }
                a = second;
            }
        }
        return a;
    }


    /**
     * Find the highest non-zero bit in the given word array.
     *
     * @param words The native representation of the bit string
     *
     * @return The numeric index of the highest non-zero bit in `words`
     *      counting from 0, or -1 if `words` are empty or zero.
     */
    static int degreeOf(long[] words) {
        int result = -1;
        int w = words.length;
        if (w != 0) {
            // The scan runs from the top word down. The bit index within the first non-zero word
            // is taken, and the word offset is added after the loop. An empty or all-zero array
            // stays at -1.
            do {
                if (words[--w] != 0) {
                    result = 64 - Long.numberOfLeadingZeros(words[w]) - 1;
                }
            } while ((w > 0) && (words[w] == 0));
            result += w << 6;
        }
        return result;
    }


    /**
     * Test if the given monic polynomial is irreducible by checking that
     * gcd(x<sup>2<sup>k</sup></sup> + x, p) is one for all k up to half the degree.
     *
     * @param p the non-null polynomial to check
     *
     * @return true if is irreducible
     */
    public static boolean isIrreducible(BinaryPolynomial p) {
        boolean result;

        int deg = p.degree();
        if (deg < 0) {
            result = false;
        } else {
            int halfDeg = deg >>> 1;

            // This is the degree of p without its leading term. A value of 0 or below (p is x^deg
            // or x^deg + 1) returns false.
            int degBelowReducing = p.copy().flipBitInPlace(deg).degreeBelow(deg - 1);
            if (degBelowReducing <= 0) {
                result = false;
            } else {
                BinaryPolynomial g = BinaryPolynomial.monomial(1);

                result = true;
                // Each pass squares g once more and passes it with p's words to FrobeniusHelper.
                // It then tests gcd(g + x, p) on a copy, so g itself keeps no added x. The first
                // gcd other than one ends the loop with false.
                for (int k = 1; k <= halfDeg; ++k) {
                    g = FrobeniusHelper.frobeniusPower(g.squareInPlace(), p.words, deg, degBelowReducing);
                    if (!g.copy().flipBitInPlace(1).gcdWith(p).isOne()) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Inverts the coefficient bit at `bitPos`.
     * If the index of flipped bit is beyond the actual number of
     * words, the words array will be enlarged. Negative index will
     * simply be ignored.
     *
     * @param words the words to modify.
     * @param bitPos the index of the bit to flip.
     * @return the `words`, NOTE: possibly created new.
     */
    static long[] flipBit(long[] words, int bitPos) {
        long[] result;
        if (bitPos < 0) {
            result = words;
        } else {
            // A position beyond the array grows it to exactly wordIndex + 1 words, so callers must
            // keep the returned array.
            int wordIndex = bitPos >>> 6;
            int bitIndex = bitPos & bitIndexMask;
            if (wordIndex < words.length) {
                result = words;
            } else {
                result = new long[wordIndex + 1];
                System.arraycopy(words, 0, result, 0, words.length);
            }
            result[wordIndex] ^= (1L << bitIndex);
        }
        return result;
    }


    /**
     * This actually gives the number of "significant" words in
     * the array.
     * I.e. the index where the last non-zero word is found
     * plus one.
     *
     * @param words the words to check .
     * @return the number of "significant" words.
     */
    static int significantWords(long[] words) {
        int result = words.length;
        // An empty or all-zero array gives 0.
        while ((--result >= 0) && (words[result] == 0)) {
        }
        ++result;
        return result;
    }


    /**
     * Shifts the provided words left by the given number of bits
     * within the current array length; bits shifted beyond the
     * array are lost. Shifts of 64 bits or more work on a new array.
     *
     * @param words the words to shift.
     * @param bits the number of bits to shift.
     *
     * @return the shifted words.
     */
    static long[] shiftLeftBits(long[] words, int bits) {

        // Whole-word shifts move words into a new array of the same length, and words pushed past
        // the end are dropped. The remaining 0..63 bits are then shifted in place.
        if (bits >= 64) {
            int wordShift = bits >>> 6;
            bits = (int) (bits & BinaryPolynomial.wordBitMask);
            long[] shiftedWords = new long[words.length];
            if (wordShift < words.length) {
                System.arraycopy(words, 0, shiftedWords, wordShift, (words.length - wordShift));
            }
            words = shiftedWords;
        }
        // The bits > 0 check is required. With bits 0, rightShift would be 64, which Java masks to
        // a shift of 0, so each whole word would be ORed into the next. For shifts under 64 the
        // input array itself is modified.
        if (bits > 0) {
            long carry = 0;
            int rightShift = Long.SIZE - bits;

            final int steps = words.length;

            for (int i = 0; i < steps; ++i) {
                long nextCarry = words[i] >>> rightShift;

                words[i] <<= bits;
                words[i] |= carry;

                carry = nextCarry;
            }
        }
        return words;
    }


    /**
     * Squares the given polynomial words into a new array of double length.
     *
     * @param a The words to be squared
     *
     * @return A new array with the squared words
     */
    static long[] squareWords(long[] a) {
        final int size = a.length;
        // Squaring doubles the degree, so each input word needs two output words. Its low 32 bits
        // go to x[2i] and its high 32 bits to x[2i+1]. No reduction is done, and trailing zero
        // words are not trimmed.
        final int resultSize = size << 1;
        final long[] x = new long[resultSize];

        for (int i = 0, k = 0; i < size; ++i) {
            x[k] = squareTableLow[(int) (a[i] & BinaryPolynomial.byteMask)]
                   | squareTableHigh[(int) ((a[i] >>> 8) & BinaryPolynomial.byteMask)];
            x[k] |= ((squareTableHigh[(int) ((a[i] >>> 16) & BinaryPolynomial.byteMask)] << 16)
                     | (squareTableHigh[(int) ((a[i] >>> 24) & BinaryPolynomial.byteMask)] << 32));
            x[++k] = squareTableLow[(int) ((a[i] >>> 32) & BinaryPolynomial.byteMask)]
                     | squareTableHigh[(int) ((a[i] >>> 40) & BinaryPolynomial.byteMask)];
            x[k] |= ((squareTableHigh[(int) ((a[i] >>> 48) & BinaryPolynomial.byteMask)] << 16)
                     | (squareTableHigh[(int) ((a[i] >>> 56) & BinaryPolynomial.byteMask)] << 32));
            ++k;
        }

        return x;
    }


    /**
     * Shifts right the words provided words by the given number of bits.
     *
     * @param words the words to shift
     * @param bits the number of bits to shift to the right.
     *
     * @return the `words` array, but now shifted right  this number of bits,
     *      possibly new when length changed.
     */
    static long[] shiftRight(final long[] words, int bits) {
        final long[] shifted;
        if (bits >= 64) {
            int words2shift = bits >>> 6;
            int length = words.length - words2shift;
            // Shifting out every word returns the shared empty array.
            if (length <= 0) {
                return EMPTY_WORDS;
            }
            shifted = new long[length];
            System.arraycopy(words, words2shift, shifted, 0, length);
            // Shifts of 64 or more copy first, so only sub-word shifts modify the input array.
            bits = (int) (bits & BinaryPolynomial.wordBitMask);
        } else {
            shifted = words;
        }

        // As in shiftLeftBits, bits 0 must skip this loop, since a left shift by 64 acts as a shift
        // by 0 in Java.
        if (bits > 0) {
            int leftShift = Long.SIZE - bits;
            long mask = BitMasks.LONG_MASKS[bits];
            long carry = 0;

            // The loop walks from the top word down, moving the bits that fall out of each word
            // into the top of the next lower word.
            for (int i = shifted.length - 1; i >= 0; --i) {
                long nextCarry = shifted[i] & mask;

                shifted[i] >>>= bits;
                shifted[i] |= carry;

                carry = nextCarry << leftShift;
            }
        }
        return shifted;
    }


    /**
     * Clears the bits at index keepDegree and above, so the result is the polynomial modulo
     * x^keepDegree (LONG_MASKS[k] keeps the k lowest bits).
     *
     * @param words words containing the polynomial.
     * @param keepDegree the lowest degree that is cleared.
     * @return the truncated words.
     */
    static long[] truncateBits(long[] words, int keepDegree) {
        long[] result;
        final int nonEmptyWordCount = (keepDegree >>> 6) + 1;
        final int wordCount = words.length;
        // There are three cases. An array too short to hold bits above keepDegree is returned
        // unchanged. An array of equal length has its top word masked in place. A longer array
        // gives a new, shorter array.
        if (nonEmptyWordCount > wordCount) {
            result = words;
        } else if (nonEmptyWordCount == wordCount) {
            result = words;
            final int bitIndex = bitIndexMask & keepDegree;
            words[wordCount - 1] &= BitMasks.LONG_MASKS[bitIndex];
        } else {
            final int bitIndex = bitIndexMask & keepDegree;
            final int lastIndex = nonEmptyWordCount - 1;
            result = new long[nonEmptyWordCount];
            System.arraycopy(words, 0, result, 0, lastIndex);
            result[lastIndex] = words[lastIndex] & BitMasks.LONG_MASKS[bitIndex];
        }
        return result;
    }

    /**
     * Reduces the number of words to the provided new length,
     * effectively cutting off all words at the end
     * of the array.
     *
     * @param a the words to shorten.
     * @param newWordsLength the new words length.
     * @return the shortened copy, or the array itself if it is not longer.
     */
    static long[] resizeWords(long[] a, int newWordsLength) {
        long[] result = a;

        // This never grows. When newWordsLength is not below a.length, the same array is returned,
        // not a copy.
        if (newWordsLength < a.length) {
            result = new long[newWordsLength];
            System.arraycopy(a, 0, result, 0, newWordsLength);
        }

        return result;
    }


    /**
     * Creates a new monomial of specified degree.
     *
     * @param degree the "power" of the monomial to create.
     * @return the created monomial.
     */
    public static BinaryPolynomial monomial(int degree) {
        return new BinaryPolynomial(degree);
    }

    /**
     * Creates a new "one" polynomial.
     *
     * @return the created "one" polynomial.
     */
    public static BinaryPolynomial one() {
        return new BinaryPolynomial(new long[] {1});
    }

    /**
     * Creates a new "zero" polynomial.
     *
     * @return the created "zero" polynomial.
     */
    public static BinaryPolynomial zero() {
        // This is a single zero word. degreeOf gives -1 for it, so the constructor keeps the array
        // as it is.
        return new BinaryPolynomial(new long[1]);
    }


    /**
     * Create a new word array representing a monomial of specified degree.
     *
     * @param monomDegree the degree which specifies the power of the monomial.
     * @return a new word array representing the specified polynomial,
     *      or an empty array for a negative degree.
     */
    static long[] monomialWords(int monomDegree) {
        long[] result;
        // A negative degree gives the shared empty array. For example, degree 70 gives 2 words
        // with bit 6 set in word 1.
        if (monomDegree < 0) {
            result = EMPTY_WORDS;
        } else {
            result = new long[(monomDegree >>> 6) + 1];
            result[result.length - 1] = 1L << (bitIndexMask & monomDegree);
        }
        return result;
    }


    /**
     * Packs the four even (or four odd) bits of a byte, already masked
     * to those positions, into the four lowest bits of the result.
     *
     * @param nibble the masked byte value.
     * @return the packed four bits.
     */
    static long spreadNibble(int nibble) {
        long result;
        // Any value mixing both parities, or above 255, is rejected. For example, 69 (bits 0, 2,
        // 6) and 138 (bits 1, 3, 7) both pack to 11 (bits 0, 1, 3).
        switch (nibble) {
        case 0:
            result = 0L;
            break;
        case 1:
        case 2:
            result = 1L;
            break;
        case 4:
        case 8:
            result = 2L;
            break;
        case 5:
        case 10:
            result = 3L;
            break;
        case 16:
        case 32:
            result = 4L;
            break;
        case 17:
        case 34:
            result = 5L;
            break;
        case 20:
        case 40:
            result = 6L;
            break;
        case 21:
        case 42:
            result = 7L;
            break;
        case 64:
        case 128:
            result = 8L;
            break;
        case 65:
        case 130:
            result = 9L;
            break;
        case 68:
        case 136:
            result = 10L;
            break;
        case 69:
        case 138:
            result = 11L;
            break;
        case 80:
        case 160:
            result = 12L;
            break;
        case 81:
        case 162:
            result = 13L;
            break;
        case 84:
        case 168:
            result = 14L;
            break;
        case 85:
        case 170:
            result = 15L;
            break;
        default:
            throw new InternalErrorException("invalid value");
        }
        return result;
    }

    public final int degree() {
        return BinaryPolynomial.degreeOf(words);
    }

    public final int degreeBelow(int startDegree) {
        return BinaryPolynomial.degreeUpTo(words, startDegree);
    }

    public final BinaryPolynomial multiplyPrecomputed(PrecomputationData precomputedData) {
        return multiplyPrecomputedInto(this, precomputedData);
    }

    public final BinaryPolynomial addInPlace(FieldOperand operand) {
        return addInPlaceWithFlag(operand, true);
    }

    public final BinaryPolynomial addInPlaceWithFlag(
        FieldOperand operand, boolean preserveSecond) {
        this.words = BinaryPolynomial.xorWords(
            this.words, ((BinaryPolynomial) operand).words, preserveSecond);
        return this;
    }

    public final BinaryPolynomial squareInto(BinaryPolynomial target) {
        target.words = BinaryPolynomial.squareWords(words);
        return target;
    }

    public final BinaryPolynomial multiplyPrecomputedInto(
        BinaryPolynomial target,
        PrecomputationData precomputedData) {
        // The table size identifies which strategy built the data. Data of any other size goes to
        // the secondary strategy.
        if (precomputedData.getDataSize() == primaryPrecomp.tableSize()) {
            target.words = primaryPrecomp.multiplyPrecomputed(
                words, significantWords(this.words), precomputedData);
        } else {
            target.words = secondaryPrecomp.multiplyPrecomputed(
                words, significantWords(this.words), precomputedData);
        }
        return target;
    }

    public final BinaryPolynomial multiplyInto(BinaryPolynomial target, FieldOperand operand) {
        long[] rawWords = ((BinaryPolynomial) operand).words;
        // Only the significant words of this are used, and the operand is trimmed to its degree
        // inside multiply. The target may be this.
        target.words = primaryPrecomp.multiply(this.words, significantWords(this.words),
                         rawWords, BinaryPolynomial.degreeOf(rawWords));
        return target;
    }

    public final BinaryPolynomial sqrtCopy(boolean evenPowers) {
        return new BinaryPolynomial(extractParityBits(words, degree(), evenPowers));
    }

    /**
     * Add one set of words to this 'words'.
     * The result will be in place, this means
     * 'words' will be modified.
     *
     * @param a the words to add.
     * @return this.
     */
    final BinaryPolynomial addWords(long[] a) {
        words = BinaryPolynomial.xorWords(words, a, true);
        return this;
    }


    /**
     * Multiplies `this` polynomial with 'X'.
     *
     * @return this
     */
    public final BinaryPolynomial timesX() {
        // This grows the array when needed, unlike shiftLeftInPlace.
        return shiftLeftGrowInPlace(1);
    }


    public final BinaryPolynomial flipBitInPlace(int bitPos) {
        words = flipBit(words, bitPos);
        return this;
    }

    public final BinaryPolynomial multiplyPrecomputedCopy(PrecomputationData precomputedData) {
        return multiplyPrecomputedInto(new BinaryPolynomial(), precomputedData);
    }

    public final BinaryPolynomial multiplyInPlace(FieldOperand operand) {
        return multiplyInto(this, operand);
    }

    public final PrecomputationData precomputeSecondary() {
        return secondaryPrecomp.precompute(words);
    }

    public final BinaryPolynomial shiftLeftGrowInPlace(int shiftAmount) {
        words = shiftLeftGrowing(words, degree(), shiftAmount);
        return this;
    }

    public final BinaryPolynomial multiplyCopy(FieldOperand operand) {
        return multiplyInto(new BinaryPolynomial(), operand);
    }

    /**
     * Calculates the GCD of this polynomial and the provided one, using
     * the Euclidean Algorithm on copies; neither operand is modified.
     *
     * @param other the polynomial to compute the gcd with.
     * @return the greatest common divisor.
     */
    public final BinaryPolynomial gcdWith(BinaryPolynomial other) {
        BinaryPolynomial b, g;
        g = this.copy();
        b = other.copy();
        int alpha;
        // Each pass cancels the leading term of the higher-degree operand by adding the other one,
        // shifted to the same degree. The degree of g therefore drops every time, and when g
        // reaches zero, b holds the gcd.
        while (!g.isZero()) {
            alpha = g.degree() - b.degree();
            if (alpha < 0) {
                alpha = -alpha;
                BinaryPolynomial tmp = b;
                b = g;
                g = tmp;
            }
            g = g.addInPlace(b.copy().shiftLeftGrowInPlace(alpha));
        }
        return b;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    public final PrecomputationData precomputePrimary() {
        return primaryPrecomp.precompute(words);
    }

    public final BinaryPolynomial shiftLeftInPlace(int shiftAmount) {
        // Bits shifted past the current array length are lost; shiftLeftGrowInPlace keeps them.
        words = BinaryPolynomial.shiftLeftBits(words, shiftAmount);
        return this;
    }

    public final BinaryPolynomial squareInPlace() {
        return squareInto(this);
    }

    public final BinaryPolynomial shiftRightInPlace(int shiftAmount) {
        words = shiftRight(words, shiftAmount);
        return this;
    }

    /**
     * Compare this polynomial to the provided one.
     *
     * @param o the Object to compare this polynomial to.
     * @return true if target is a polynomial which is equal to this polynomial,
     *      false otherwise.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if ((o == null) || (o.getClass() != BinaryPolynomial.class)) {
            result = false;
        } else {
            BinaryPolynomial that = (BinaryPolynomial) o;
            // Arrays of different lengths are compared as if the shorter one were padded with zero
            // words.
            if (this.words.length == that.words.length) {
                result = CryptoUtils.equalsBlock(this.words, that.words);
            } else {
                int smallerWords = Math.min(this.words.length, that.words.length);
                result = CryptoUtils.equalsBlock(this.words, 0, that.words, 0, smallerWords);
                if (result) {
                    // the lengths differ, so the remaining words
                    // of the longer array must all be zero
                    long[] biggerWords = this.words.length > that.words.length ? this.words : that.words;
                    final int moreWords = biggerWords.length;
                    do {
                        result &= (biggerWords[smallerWords] == 0);
                    } while (result && (++smallerWords < moreWords));
                }
            }
        }
        return result;
    }

    /**
     * Finds the index of the lowest set bit in the polynomial, capped at
     * <code>maxDegree</code>, if the constant coefficient (index 0) is zero.
     * Returns 0 if the constant coefficient is one or the polynomial has no words.
     *
     * @param maxDegree the maximum index to search up to.
     * @return the lowest non-zero coefficient index,
     *      or zero if first coefficient was non-zero.
     */
    public final int lowestSetBitBelow(int maxDegree) {
        int degree = 0;
        if (0 != words.length) {
            // see if bit zero is 1
            if (0 == (words[0] & 1L)) {
                // When maxDegree is 1 and bit 0 is clear, the result is 1 without any further
                // scan.
                if (maxDegree != 1) {
                    int lastIndex = maxDegree >>> 6;
                    do {
                        if ((degree < words.length) && (0 != words[degree])) {
                            // The index found is capped at maxDegree.
                            return Math.min(((degree << 6) + Long.numberOfTrailingZeros(words[degree])), maxDegree);
                        }
                    } while (++degree <= lastIndex);
                    // If no set bit is found in the words up to maxDegree's word, the cap is
                    // returned.
                    degree = Math.min(degree << 6, maxDegree);
                } else {
                    degree = 1;
                }
            }
        }
        return degree;
    }

    public final BinaryPolynomial squareCopy() {
        return squareInto(new BinaryPolynomial());
    }

    /**
     * Return true If this polynomial is one.
     *
     * @return true If this polynomial is one.
     */
    public final boolean isOne() {
        boolean result;
        final int firstWord = 0;
        int wordCount = words.length;
        // Trailing zero words are allowed; only word 0 must be exactly 1.
        if ((wordCount <= 0) || (words[firstWord] != 1)) {
            result = false;
        } else {
            for (int i = firstWord + 1; i < wordCount; ++i) {
                if (words[i] != 0) {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Test if the coefficient of the <i>x<sup>bitIndex</sup></i>
     * of this polynomial is non-zero.
     *
     * @param bitIndex the index of the coefficient to test.
     * @return true if bit with the given index is set, false otherwise.
     */
    public final boolean hasBit(int bitIndex) {
        return bitAt(bitIndex) != 0;
    }

    /**
     * Returns 1 if the bit with `bitIndex` is set, 0 otherwise.
     *
     * @param bitIndex the index of the bit to test.
     * @return the value of the bit with given `bitIndex`.
     */
    public final int bitAt(int bitIndex) {
        int result = 0;
        if (0 != words.length) {
            // Indices beyond the stored words read as 0, including negative ones through the
            // unsigned shift.
            int wordIndex = bitIndex >>> 6;
            if (wordIndex < words.length) {
                int wordBitIndex = (int) (((long) bitIndex) & BinaryPolynomial.wordBitMask);
                long bitMask = 1L << wordBitIndex;
                result = (words[wordIndex] & bitMask) != 0L ? 1 : 0;
            }
        }
        return result;
    }

    public final boolean isZero() {
        boolean result;
        if (words.length == 0) {
            result = true;
        } else  {
            for (long word : words) {
                if (word != 0) {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(Arrays.copyOf(this.words, significantWords(this.words)));
    }
    
    /**
     * The 'Hamming weight' of the bit string representing the
     * polynomial.
     * 
     * @return the number of non-zero coefficients.
     */
    public final int hammingWeight() {
        int result = 0;
        for (long word : this.words) {
            result += Long.bitCount(word);
        }
        return result;
    }

    /**
     * Clears all the coefficients with degree <code>keepDegree</code> and
     * above, leaving this polynomial modulo x^<code>keepDegree</code>. If
     * <code>keepDegree</code> is above the highest stored bit, this has no effect.
     *
     * @param keepDegree the lowest degree that is cleared.
     * @return this.
     */
    public final BinaryPolynomial truncateInPlace(int keepDegree) {
        words = truncateBits(words, keepDegree);
        return this;
    }

    /**
     * Converts the polynomial to a big-endian ordered byte array of the
     * given length; higher bits that do not fit are dropped.
     *
     * @param byteLength the number of bytes of the result.
     * @return the coefficient vector as a byte string in network order,
     *      that is, the highest order parts at the lowest index positions.
     */
    public final byte[] toBytes(int byteLength) {
        byte[] result = new byte[byteLength];
        boolean done = false;
        int wordPos = 0;
        do {
            for (int i = 0; i < (Long.SIZE >>> 3); ++i) {
                // Bytes are written from the end of the result backwards, eight per word. A short
                // result drops the high words and bytes, and a long one keeps leading zeros. For
                // example, one word with byteLength 10 fills bytes 9 down to 2 and leaves bytes 0
                // and 1 zero.
                if (((wordPos << 3) + i < byteLength) && (wordPos < words.length)) {
                    result[byteLength - 1 - (wordPos << 3) - i] = (byte) (
                        (words[wordPos] >>> (i << 3)) & BinaryPolynomial.byteMask);
                } else {
                    done = true;
                }
            }
            ++wordPos;
        } while (!done);
        return result;
    }

    /**
     * Returns the bit representation of the polynomial as a non-negative
     * BigInteger, bit <i>i</i> being the coefficient of <i>x<sup>i</sup></i>.
     *
     * @return the polynomial representation of BigInteger
     */
    public final BigInteger toBigInteger() {
        BigInteger result = Constants.BIG_0;
        for (int i = this.words.length - 1; i >= 0; --i) {
            // Each word is split into unsigned 32-bit halves because BigInteger.valueOf on a word
            // with its top bit set would give a negative value.
            long mask = 0xffffffffL;
            BigInteger lu = BigInteger.valueOf(this.words[i] & mask);
            BigInteger hi = BigInteger.valueOf((this.words[i] >>> 32L) & mask);
            result = result.add(hi.shiftLeft(32).add(lu));
            if (i != 0) {
                result = result.shiftLeft(64);
            }
        }
        return result;
    }

    /**
     * Return a defensive copy of this polynomial.
     * Not destroying the original one.
     *
     * @return a copy of this polynomial.
     */
    public final BinaryPolynomial copy() {
        int wordCount = words.length;
        long[] newWords = new long[wordCount];

        System.arraycopy(words, 0, newWords, 0, wordCount);
        // The constructor trims trailing zero words, so the copy may be shorter than the original.
        return new BinaryPolynomial(newWords);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(words.length << 3);
        for (int i = words.length - 1; i >= 0; --i) {
            String word2string = Long.toHexString(words[i]);
            // Each word is padded to 16 hex digits so word boundaries stay aligned, with the
            // highest word printed first.
            for (int j = word2string.length(); j < 16; ++j) {
                sb.append('0');
            }
            sb.append(word2string);
        }
        return sb.toString();
    }
}
