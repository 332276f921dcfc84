package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Container class for the precomputed comb tables of a fixed base point.
 * 
 */
final class WindowPrecomputation implements PrecomputationData {
    private final ECPoint point;

    /** The GF elliptic curve. */
    private final BinaryCurve curve;

    private final int dataSize;

    final int windowCount;

    final int stepDoublings;

    final int tableDoublings;

    private final ECPoint[][] table;

    /**
     * windowSize, digitCount and halfDigitCount are stored as windowCount, stepDoublings and
     * tableDoublings. tableSize must equal 1 << windowSize, because buildTable fills every index
     * below that bound.
     */
    public WindowPrecomputation(ECPoint point, int windowSize, int tableSize,
            int digitCount, int halfDigitCount) {
        this.point = point;
        this.curve = (BinaryCurve) point.getCurve();
        this.dataSize = tableSize;
        this.windowCount = windowSize;
        this.stepDoublings = digitCount;
        this.tableDoublings = halfDigitCount;
        this.table = buildTable(point);
    }

    /**
     * Build precomputation table of point P.
     * 
     * @param point the point to compute the table for
     * @return the precomputation table of P as an ECPoint[2][] array
     */
    private ECPoint[][] buildTable(ECPoint point) {
        ECPoint[] table = new ECPoint[this.dataSize];
        // digitMatrix[i] = 2^(i * stepDoublings) * P
        ECPoint[] digitMatrix = new ECPoint[this.windowCount];
        digitMatrix[0] = point.scalePoint().clone(); // = 1*P
        ECPoint currentPoint = point;

        for (int i = 1; i < this.windowCount; i++) {
            // double the previous point stepDoublings times
            currentPoint = currentPoint.clone();
            for (int doubles = 0; doubles < this.stepDoublings; doubles++) {
                currentPoint = this.curve.squarePointPartial(currentPoint);
            }
            digitMatrix[i] = currentPoint;
        }
        // table[k] is the sum of all digitMatrix[i] whose bit i is set in k
        table[0] = this.curve.getNeutralPoint();
        table[1] = point.clone();
        // Example with windowCount 3: table[5] = table[1] + digitMatrix[2] and table[6] = table[2]
        // + digitMatrix[2].
        for (int i = 1; i < this.windowCount; i++) {
            int pow2 = 1 << i;
            table[pow2] = digitMatrix[i].clone();
            for (int j = 1; j < pow2; j++) {
                // table[j] is cloned because it serves as an operand again for every later i.
                table[pow2 + j] = table[j].clone().mixedAddPoint(digitMatrix[i]);
            }
        }

        // transform this to affine coordinates
        table = this.curve.scalePoints(table);

        // second table: each entry of the first one doubled tableDoublings times
        ECPoint[] iteratedTable = new ECPoint[this.dataSize];
        iteratedTable[0] = this.curve.getNeutralPoint(); 
        for (int i = 1; i < this.dataSize; i++) {
            // Entries are built from the scaled first table. Index 0 stays neutral, as in the
            // first table.
            ECPoint point2 = table[i].clone();
            for (int j = 0; j < this.tableDoublings; j++) {
                point2 = this.curve.squarePointPartial(point2);
            }
            iteratedTable[i] = point2;
        }

        return new ECPoint[][]{table, iteratedTable};
    }

    public final ECPoint[][] getTable() {
        // This returns the internal array itself, not a copy.
        return table;
    }

    public final ECPoint getPoint() {
        return point;
    }

    // <---------- implement PrecomputationData interface!  ---------->

    @Override
    public final Object getData() {
        return getTable();
    }

    @Override
    public final int getDataSize() {
        return dataSize;
    }

    @Override
    public final Object getOriginalValue() {
        return getPoint();
    }
}
