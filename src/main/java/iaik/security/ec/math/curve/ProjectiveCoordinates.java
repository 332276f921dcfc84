/*
 * Holds a point as three field elements X, Y, Z in package-visible mutable fields, which the
 * Frobenius maps in this package rewrite in place. Equality cross-multiplies coordinates so that
 * differently scaled triples can match, and copies rebuild the holder from clones of each element.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

class ProjectiveCoordinates
	implements PointPairLike {

	GenericFieldElement projX, projY, projZ;

	public ProjectiveCoordinates(GenericFieldElement x, GenericFieldElement y) {
		// The two-argument form sets Z to the field's one, so the new point reports itself as
		// scaled.
		this(x, y, x.getField().getOne());
	}

	public ProjectiveCoordinates(GenericFieldElement x,
								 GenericFieldElement y,
								 GenericFieldElement z) {
		this.projX = x;
		this.projY = y;
		this.projZ = z;
	}

	@Override
	public GenericFieldElement getX() {
		return projX;
	}

	@Override
	public GenericFieldElement getY() {
		return projY;
	}

	@Override
	public boolean isScaled() {
		return projZ.isOne();
	}

	@Override
	public Object clone() {
		return copyProjective();
	}

	@Override
	public GenericFieldElement getZ() {
		return projZ;
	}
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (!(obj instanceof ProjectiveCoordinates)) {
			return false;
		}
		if (obj != this) {
			ProjectiveCoordinates other = (ProjectiveCoordinates) obj;
			// Compares X1·Z2 with X2·Z1 and Y1·Z2 with Y2·Z1 using out-of-place products. Example:
			// (2:4:2) against (1:2:1) gives 2 = 2 and 4 = 4, so they are equal.
			if (!projX.multiplyOutOfPlace(other.projZ).equals(
					other.projX.multiplyOutOfPlace(projZ)) ||
					!projY.multiplyOutOfPlace(other.projZ).equals(
							other.projY.multiplyOutOfPlace(projZ))) {
				result = false;
			}
		}
		return result;
	}
	@Override
	public PointPairLike copy() {
		return copyProjective();
	}

	/**
	 * A new holder is built from clones of each coordinate, so reassigning a field of the copy
	 * leaves the original's fields alone.
	 */
	public ProjectiveCoordinates copyProjective() {
		return new ProjectiveCoordinates(
				projX.clone(), projY.clone(), projZ.clone());
	}
	@Override
	public int hashCode() {
		// Mixes the three element hashes by shifting Y left 24 bits and Z left 8 bits before
		// adding X.
		return (projY.hashCode() << 24) +
			   (projZ.hashCode() << 8) +
			   projX.hashCode();
	}
	public GenericFieldElement getProjZValue() {
		return projZ;
	}
	@Override
	public String toString() {
		return "(" + projX + " : " + projY + " : " + projZ + ")";
	}
}
