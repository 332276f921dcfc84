package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * 
 * Class to store precomputed lines for Miller Algorithm along with base points.
 * 
 */
final class CachedLineImpl extends CachedLine {

	private final TwistFormula ops;

	CachedLineImpl(final TwistFormula ops, final PointPairLike basePoint, final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v,
			final PrimeCharacteristicFieldElement y) {
		super(basePoint, u, v, y);
		this.ops = ops;
	}

	/**
	 * Evaluates the line at the given coordinates and maps the result through the twist formula.
	 */
	@Override
	public final ExtensionFieldElement evaluate(final PrimeCharacteristicFieldElement x, final PrimeCharacteristicFieldElement y) {
		// third is the constant term, first is scaled by x and second is scaled by y.
		final LineKey key = (LineKey) this.pair.getSecond();
		// Clones are taken because multiplyByBase works on them. The cached coefficients stay
		// unchanged for later evaluations.
		final PrimeCharacteristicFieldElement left = key.third.clone();
		final PrimeCharacteristicFieldElement a = key.first.clone();
		final PrimeCharacteristicFieldElement b = key.second.clone();
		final PrimeCharacteristicFieldElement v = a.multiplyByBase(x);
		final PrimeCharacteristicFieldElement y2 = b.multiplyByBase(y);
		// Result is twist(u, v*x, y'*y), with y' the stored y coefficient.
		return (ExtensionFieldElement) this.ops.apply(left, v, y2);
	}

}
