/*
 * Maps points through a coordinate-wise Frobenius operation. transformPoint screens out trivial
 * cases and hands the rest to the subclass's frobeniusSteps, which may rewrite the point's
 * coordinates in place.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

abstract class AbstractFrobeniusMap
	implements PointTransformer {

	private static final BigInteger MAX_28_BITS = BigInteger.valueOf(0xFFFFFFFL);

	/**
	 * The cast requires x to be an ExtensionFieldElement; any other element type raises
	 * ClassCastException.
	 */
	static ExtensionFieldElement frobenius(GenericFieldElement x, int i) {
		return ((ExtensionFieldElement) x).applyFrobenius(i);
	}

	abstract ECPoint frobeniusSteps(ECPoint point, int i);

	@Override
	public final ECPoint transformPoint(ECPoint point, int k) {
		ECPoint result;
		// A zero step count or the neutral point returns the input object unchanged, so subclasses
		// never see either case.
		if (k != 0 && !point.isNeutralPoint()) {
			result = frobeniusSteps(point, k);
		} else {
			result = point;
		}
		return result;
	}

}
