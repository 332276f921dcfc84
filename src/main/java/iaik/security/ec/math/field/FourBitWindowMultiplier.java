package iaik.security.ec.math.field;

/**
 * A windowed multiplier with a fixed window size of four bits, filling
 * its table of sixteen entries explicitly.
 */
final class FourBitWindowMultiplier extends WindowedMultiplier {

    /** the singleton instance. */
    private static FourBitWindowMultiplier instance;


    /**
     * Constructs a new FourBitWindowMultiplier.
     */
    private FourBitWindowMultiplier() {
        super(4);
    }

    /**
     * Return the singleton instance, creating it on first use.
     * 
     * @return the singleton instance
     */
    public static FourBitWindowMultiplier getInstance() {
        if (instance == null) {
            instance = new FourBitWindowMultiplier();
        }
        return instance;
    }

    /**
     * Implementation detail of this multiplier, fills the precomputation table.
     */
    @Override
    final void fillTable(long[] a, int aDegree, long[][] table) {
        table[0] = EMPTY;
        table[1] = a;
        // table[n] is a times the polynomial whose bits form n. Shifts give x, x^2 and x^3 times
        // a, and the rest are xors, e.g. table[13] = table[8] xor table[5].
        table[2] = shiftLeftGrowing(table[1], aDegree, 1);
        // The larger multiple is always passed first because xorCopy sizes its result from its
        // first argument.
        table[3] = xorCopy(table[2], table[1]);
        table[4] = shiftLeftGrowing(table[2], aDegree + 1, 1);
        table[5] = xorCopy(table[4], table[1]);
        table[6] = xorCopy(table[4], table[2]);
        table[7] = xorCopy(table[4], table[3]);
        table[8] = shiftLeftGrowing(table[4], aDegree + 2, 1);
        table[9] = xorCopy(table[8], table[1]);
        table[10] = xorCopy(table[8], table[2]);
        table[11] = xorCopy(table[8], table[3]);
        table[12] = xorCopy(table[8], table[4]);
        table[13] = xorCopy(table[8], table[5]);
        table[14] = xorCopy(table[8], table[6]);
        table[15] = xorCopy(table[8], table[7]);
    }

}
