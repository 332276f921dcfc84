/*
 * Binds a precomputed Miller line to its base point by storing both in one Pair, whose second
 * element is a LineKey built from u, v and y. Subclasses read the key to evaluate the line, and
 * equality and hashing are delegated to that Pair.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Class to store precomputed lines for Miller Algorithm along with base points.
 * 
 */
abstract class CachedLine {

	final Pair pair;

	CachedLine(final PointPairLike basePoint, final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		// The key refers back to this line, but LineKey's equals and hashCode ignore that
		// reference, so comparing keys does not recurse into this class.
		this.pair = Pair.newInstance(basePoint, new LineKey(this, u, v, y));
	}

	public final PointPairLike getPoint() {
		return (PointPairLike) this.pair.getFirst();
	}

	public abstract ExtensionFieldElement evaluate(PrimeCharacteristicFieldElement x, PrimeCharacteristicFieldElement y);

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean equal;
		if (this == obj) {
			equal = true;
		} else if (!(obj instanceof CachedLine)) {
			equal = false;
		} else {
			final CachedLine that = (CachedLine) obj;
			equal = this.pair.equals(that.pair);
		}
		return equal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.pair.hashCode();
	}
}
