package iaik.security.ec.math.field;

/**
 * A windowed multiplier with a configurable window size. The table entries
 * at powers of two are obtained by shifting the previous power left by one
 * bit, all other entries by xoring the current power with a lower entry.
 */
final class LinearWindowMultiplier extends WindowedMultiplier {

    /**
     * Create a new instance with specified bit window size.
     *
     * @param windowSize the number of polynomial "bits" expected per window.
     */
    public LinearWindowMultiplier(int windowSize) {
        super(windowSize);
    }


     /** Implementation detail of this multiplier, fills the precomputation table. */
    @Override
    final void fillTable(long[] a, int aDegree, long[][] table) {
        long[] currentWords;
        table[0] = EMPTY;
        // table[1] is the given array itself, not a copy.
        table[1] = a;
        int currentNStart = 1;
        int currentJ = 1;
        int nextPowerOf2 = 2;
        // currentJ is the largest power of two not above i, and currentNStart runs through i -
        // currentJ. For example, table[6] = table[4] xor table[2].
        for (int i = 2; i < this.tableSize; ++i) {
            if (i != nextPowerOf2) {
                table[i] = WindowedMultiplier.xorCopy(table[currentJ], table[currentNStart++]);
            } else {
                currentWords = table[currentJ];
                // Each power of two is the previous one times x, so aDegree grows by one per
                // shift.
                table[i] = WindowedMultiplier.shiftLeftGrowing(currentWords, aDegree++, 1);
                currentJ = nextPowerOf2;
                nextPowerOf2 <<= 1;
                currentNStart = 1;
            }
        }
    }

}
