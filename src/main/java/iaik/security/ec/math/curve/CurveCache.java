/*
 * Keeps one BarretoNaehrigArithmetic per parameter set and curve type, shared across threads
 * through a concurrent map keyed by a Pair.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.util.concurrent.ConcurrentHashMap;

final class CurveCache {
	private static final ConcurrentHashMap cache = new ConcurrentHashMap();

	public static TwistMapper getCurve(BarretoNaehrigCurveParameters parameters,
			PrimeCurveTypes type) {
		// AFFINE and PROJECTIVE fold into one key so both requests share an instance; other types
		// keep their own key.
		switch (type) {
			case AFFINE:
			case PROJECTIVE:
				type = PrimeCurveTypes.PROJECTIVE;
		}
		Pair key = Pair.newInstance(parameters, type);
		TwistMapper result = (TwistMapper) cache.get(key);
		if (result == null) {
			BarretoNaehrigArithmetic value = new BarretoNaehrigArithmetic(
					parameters);
			// putIfAbsent settles races: if another thread stored first, its value is used and the
			// freshly built one is dropped.
			result = (TwistMapper) cache.putIfAbsent(key, value);
			if (result == null) {
				result = value;
			}
		}

		return (result);
	}

}
