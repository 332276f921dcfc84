/*
 * Key for a cached line that holds three field elements plus a reference to the owning line.
 * Equality and hashing use only the three elements.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Key class for cached lines.
 * 
 */
final class LineKey {

	final CachedLine owner;
	final PrimeCharacteristicFieldElement first;
	final PrimeCharacteristicFieldElement second;
	final PrimeCharacteristicFieldElement third;

	LineKey(final CachedLine owner, final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		this.owner = owner;
		// The parameters are stored rotated: first holds v, second holds y and third holds u.
		// CachedLineImpl.evaluate reads third as the left term and scales first by x and second by
		// y.
		this.first = v;
		this.second = y;
		this.third = u;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		boolean equal = true;
		if (this == obj) {
			equal = true;
		} else if (obj == null || obj.getClass() != LineKey.class) {
			equal = false;
		} else {
			final LineKey that = (LineKey) obj;
			if (!this.first.equals(that.first)
					|| !this.second.equals(that.second)
					|| !this.third.equals(that.third)) {
				equal = false;
			}
		}

		return equal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Shifts the three hashes by 0, 12 and 24 bits before the XOR, so equal values in
		// different slots do not cancel each other.
		return this.first.hashCode() ^ (this.second.hashCode() << 12) ^ (this.third.hashCode() << 24);
	}

}
