package iaik.security.ec.math.field;

/**
 * Factory for root finders of equations {@code y^2+y=x} over a finite field
 * {@code GF(2^m)}, and source of their precomputed tables.
 */
final class AddonFactory {

    /**
     * Creates a root finder instance from the given precomputed tables.
     *
     * @param field the field for which root finding algorithm is created.
     * @param v0 the first precomputed table.
     * @param v1 the second precomputed table.
     * @return the created root finder instance, or {@code null} if it cannot be created.
     */
    public static BinaryFieldRoots create(BinaryField field, long[][] v0, long[][] v1) {
        BinaryFieldRoots finder = null;
        try {
            // Any exception while building the finder is swallowed, and null is returned; callers
            // must check for null.
            finder = new BinaryFieldRootFinder(field, v0, v1);
        }
        catch (Exception e) {
            // no root finder for these tables; null is returned
        }
        return finder;
    }

    public static long[][][] loadTables(int m) {
        long[][][] tables = null;
        // Only these six degrees have tables; any other degree yields null.
        switch (m) {
            case 163:
                tables = BinaryFieldRootTables.TABLES_163;
                break;
            case 193:
                tables = BinaryFieldRootTables.TABLES_193;
                break;
            case 233:
                tables = BinaryFieldRootTables.TABLES_233;
                break;
            case 283:
                tables = BinaryFieldRootTables.TABLES_283;
                break;
            case 409:
                tables = BinaryFieldRootTables.TABLES_409;
                break;
            case 571:
                tables = BinaryFieldRootTables.TABLES_571;
                break;
            default:
                break;
        }
        return tables;
    }
}
