package iaik.security.ec.math.field;

/**
 * Factory for root finders of equations {@code y^2+y=x} over a finite field
 * {@code GF(2^m)}, and source of their precomputed tables.
 */
final class d {

    /**
     * Creates a root finder instance from the given precomputed tables.
     *
     * @param field the field for which root finding algorithm is created.
     * @param v0 the first precomputed table.
     * @param v1 the second precomputed table.
     * @return the created root finder instance, or {@code null} if it cannot be created.
     */
    public static f a(BinaryField field, long[][] v0, long[][] v1) {
        f finder = null;
        try {
            // Any exception while building the finder is swallowed, and null is returned; callers
            // must check for null.
            finder = new v(field, v0, v1);
        }
        catch (Exception e) {
            // no root finder for these tables; null is returned
        }
        return finder;
    }

    public static long[][][] a(int m) {
        long[][][] tables = null;
        // Only these six degrees have tables; any other degree yields null.
        switch (m) {
            case 163:
                tables = w.a;
                break;
            case 193:
                tables = x.a;
                break;
            case 233:
                tables = y.a;
                break;
            case 283:
                tables = z.a;
                break;
            case 409:
                tables = A.a;
                break;
            case 571:
                tables = B.a;
                break;
            default:
                break;
        }
        return tables;
    }
}
