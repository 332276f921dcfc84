package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Equality works on the coordinate relations x = X/Z² and y = Y/Z³, which projZ is squared and
 * cubed against below.
 */
class GenericProjectivePoint extends ProjectiveCoordinates {

  /**
   * Creates a new <tt>ProjectivePoint</tt> from the given affine coordinates <code>(x, y)</code> by setting
   * <code>(X, Y, Z) = (x, y, 1)</code>.
   *
   * @param x affine x-coordinate
   * @param y affine y-coordinate
   */
  public GenericProjectivePoint(final GenericFieldElement x, final GenericFieldElement y) {
    // Creates the affine case Z = 1, so X and Y are already the affine coordinates.
    super(x, y, x.getField().getOne());
  }


  /**
   * Creates a new <tt>ProjectivePoint</tt> from the given projective coordinates <code>(x, y, z)</code>.
   *
   * @param x X-element
   * @param y Y-element
   * @param z Z-element
   */
  public GenericProjectivePoint(
      final GenericFieldElement x,
      final GenericFieldElement y,
      final GenericFieldElement z
  ) {
    super(x, y, z);
  }


  @Override
  public GenericFieldElement getZ() {
    // Returns a new element holding Z², not the stored projZ.
    return projZ.squareOutOfPlace();
  }


  @Override
  public Object clone() {
    return copyGenericProjective();
  }


  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof GenericProjectivePoint)) {
      return false;
    } else {
      // o is a GenericProjectivePoint here. No inversion
      // is needed: the check is X1·Z2² = X2·Z1², then Y1·Z2³ = Y2·Z1³.
      GenericProjectivePoint other = (GenericProjectivePoint) o;
      GenericFieldElement thisZz = projZ.squareOutOfPlace();
      GenericFieldElement otherZz = other.projZ.squareOutOfPlace();
      if (!projX.multiplyOutOfPlace(otherZz).equals(other.projX.multiplyOutOfPlace(thisZz))) {
        return false;
      }
      // The plain multiply is applied only to the temporaries thisZz and otherZz. Coordinates
      // themselves are used only through the OutOfPlace calls.
      GenericFieldElement thisZzz = thisZz.multiply(projZ);
      GenericFieldElement otherZzz = otherZz.multiply(other.projZ);
      return otherZzz.multiply(projY).equals(thisZzz.multiply(other.projY));
    }
  }


  @Override
  public PointPairLike copy() {
    return copyGenericProjective();
  }


  /**
   * Creates a copy of this point.
   *
   * @return a new copy of this point
   */
  public GenericProjectivePoint copyGenericProjective() {
    return new GenericProjectivePoint(projX.clone(), projY.clone(), projZ.clone());
  }


  @Override
  public ProjectiveCoordinates copyProjective() {
    return copyGenericProjective();
  }


  @Override
  public int hashCode() {
    // The +1 offset separates these hashes from BinaryProjectivePoint's, which uses +2.
    return (projY.hashCode() << 24) + (projZ.hashCode() << 8) + projX.hashCode() + 1;
  }

} // class GenericProjectivePoint
