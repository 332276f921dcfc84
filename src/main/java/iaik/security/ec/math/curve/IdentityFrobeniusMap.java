/*
 * Point transformer that returns its input untouched for every step count, handed out as a lazily
 * created shared instance.
 */
package iaik.security.ec.math.curve;

final class IdentityFrobeniusMap implements PointTransformer {

	private static PointTransformer instance;

	private IdentityFrobeniusMap() {
	}

	public static PointTransformer getInstance() {
		if (instance == null) {
			instance = new IdentityFrobeniusMap();
		}
		return instance;
	}

	@Override
	public final ECPoint transformPoint(ECPoint point, int k) {
		return point;
	}

}
