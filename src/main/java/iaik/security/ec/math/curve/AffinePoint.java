/*
 * Holds an affine point as two field elements, with no z coordinate, and always reports itself as
 * scaled. Copies go through copyAffine, which clones both coordinates, while the constructor keeps
 * the references it is given.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

final class AffinePoint implements PointPairLike {

	GenericFieldElement x, y;

	public AffinePoint(final GenericFieldElement x, final GenericFieldElement y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final GenericFieldElement getX() {
		return this.x;
	}

	@Override
	public final GenericFieldElement getY() {
		return this.y;
	}

	/**
	 * This is always an affine point.
	 */
	@Override
	public final boolean isScaled() {
		return true;
	}

	@Override
	public final Object clone() {
		return copyAffine();
	}

	public final AffinePoint copyAffine() {
		return new AffinePoint(this.x.clone(), this.y.clone());
	}

	@Override
	public final GenericFieldElement getZ() {
		return null;
	}

	@Override
	public final boolean equals(Object obj) {
		final boolean equal;
		if (obj == this) {
			equal = true;
		} else if (!(obj instanceof AffinePoint)) {
			equal = false;
		} else {
			final AffinePoint that = (AffinePoint) obj;
			if (!this.x.equals(that.x) || !this.y.equals(that.y)) {
				equal = false;
			} else {
				equal = true;
			}
		}

		return equal;
	}

	@Override
	public final PointPairLike copy() {
		return copyAffine();
	}

	@Override
	public final int hashCode() {
		// Shifts y's hash left 24 bits before adding x's hash, so (x, y) and (y, x) generally hash
		// differently.
		return (this.y.hashCode() << 24) + this.x.hashCode();
	}

	@Override
	public final String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}

}
