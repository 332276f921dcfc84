package iaik.security.ec.math.curve;

/**
 * A coordinate transformer class that applies the Frobenius map <code>i</code>
 * times to both affine coordinates of a point.
 */
final class CoordinateMapper extends AbstractFrobeniusMap {

    /**
     * The single object reference instance to this class.
     */
    private static PointTransformer instance;


    /**
     * The (default) constructor is defined private in order to provide
     * Singleton functionality.
     */
    private CoordinateMapper() {
        // Do nothing, because this class is a Singleton.
    }


    /**
     * Get the shared instance of the <code>CoordinateMapper</code> class.
     * 
     * @return A shared instance of the <code>CoordinateMapper</code> Singleton
     *         class.
     */
    public static PointTransformer getInstance() {
        // Lazy and unsynchronized: concurrent first calls may each create an instance, and only
        // the last one is kept.
        if (CoordinateMapper.instance == null) {
            CoordinateMapper.instance = new CoordinateMapper();
        }
        return CoordinateMapper.instance;
    }

    @Override
    final ECPoint frobeniusSteps(final ECPoint p, final int i) {
        // p must hold AffinePoint coordinates, or a ClassCastException is thrown. p is changed in
        // place and returned.
        final AffinePoint coords = ((AffinePoint) p.coordinate);
        coords.x = this.frobenius(coords.x, i);
        coords.y = this.frobenius(coords.y, i);
        return p;
    }
}
