package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Equality below uses the relations x = X/Z and y = Y/Z².
 */
class BinaryProjectivePoint extends ProjectiveCoordinates {

  /**
   * Creates a new <tt>ProjectivePoint</tt> from the given affine coordinates <code>(x, y)</code> by setting
   * <code>(X, Y, Z) = (x, y, 1)</code>.
   *
   * @param x affine x-coordinate
   * @param y affine y-coordinate
   */
  public BinaryProjectivePoint(final BinaryFieldElement x, final BinaryFieldElement y) {
    super(x, y, x.getField().getOne());
  }


  /**
   * Creates a new <tt>ProjectivePoint</tt> from the given projective coordinates <code>(x, y, z)</code>.
   *
   * @param x X-element
   * @param y Y-element
   * @param z Z-element
   */
  public BinaryProjectivePoint(
      final BinaryFieldElement x,
      final BinaryFieldElement y,
      final BinaryFieldElement z
  ) {
    super(x, y, z);
  }


  @Override
  public GenericFieldElement getX() {
    // The accessors return clones of the stored coordinates.
    return getBinaryX();
  }


  @Override
  public GenericFieldElement getY() {
    return getBinaryY();
  }


  @Override
  public Object clone() {
    return copyBinaryProjective();
  }


  @Override
  public GenericFieldElement getZ() {
    return squareBinary();
  }


  @Override
  public GenericFieldElement getProjZValue() {
    // Returns a clone of the raw projective Z.
    return getBinaryZ();
  }


  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof BinaryProjectivePoint)) {
      return false;
    } else {
      // o is a BinaryProjectivePoint here. X1·Z2 = X2·Z1 is
      // checked first, and only if it holds is Y1·Z2² = Y2·Z1² computed.
      BinaryProjectivePoint other = (BinaryProjectivePoint) o;
      if (!projX.multiplyOutOfPlace(other.projZ).equals(other.projX.multiplyOutOfPlace(projZ))) {
        return false;
      } else {
        GenericFieldElement thisZz = projZ.squareOutOfPlace();
        GenericFieldElement otherZz = other.projZ.squareOutOfPlace();
        return otherZz.multiply(projY).equals(thisZz.multiply(other.projY));
      }
    }   // if (o == this) ... else ...
  }     // equals(Object)


  @Override
  public PointPairLike copy() {
    return copyBinaryProjective();
  }


  /**
   * Creates a copy of this point.
   *
   * @return a new copy of this point
   */
  public BinaryProjectivePoint copyBinaryProjective() {
    // The casts require each stored coordinate to be a BinaryFieldElement.
    return new BinaryProjectivePoint(
        (BinaryFieldElement) projX.clone(),
        (BinaryFieldElement) projY.clone(),
        (BinaryFieldElement) projZ.clone()
    );
  } // copyBinaryProjective()


  @Override
  public ProjectiveCoordinates copyProjective() {
    return copyBinaryProjective();
  }


  @Override
  public int hashCode() {
    // The +2 offset separates these hashes from GenericProjectivePoint's, which uses +1.
    return (projY.hashCode() << 24) + (projZ.hashCode() << 8) + projX.hashCode() + 2;
  }


  /**
   * Returns a copy of the X-coordinate of this point.
   *
   * @return the X-coordinate
   */
  public BinaryFieldElement getBinaryX() {
    // the coordinates are expected to be BinaryFieldElements
    return ((BinaryFieldElement) projX).clone();
  } // getBinaryX()


  /**
   * Returns a copy of the Y-coordinate of this point.
   *
   * @return the Y-coordinate
   */
  public BinaryFieldElement getBinaryY() {
    return ((BinaryFieldElement) projY).clone();
  } // getBinaryY()


  /**
   * Returns a copy of the projective Z-coordinate of this point.
   *
   * @return the projective Z-coordinate
   */
  public BinaryFieldElement getBinaryZ() {
    return ((BinaryFieldElement) projZ).clone();
  } // getBinaryZ()

  public BinaryFieldElement squareBinary() {
    return null;
  }
} // class BinaryProjectivePoint
