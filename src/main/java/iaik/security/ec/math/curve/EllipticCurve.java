package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.AddonNotAvailableException;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.provider.ECCelerate;
import iaik.utils.Util;

import java.math.BigInteger;

/**
 * This class is the general superclass of all elliptic curves.
 */
public abstract class EllipticCurve {
  /**
   * Flag indicating whether some point has been precomputed.
   */
  private boolean precomputed;
  /**
   * The handler for simultaneous point multiplication.
   */
  private PointArithmetic simultaneousMultiplier;
  /**
   * The scalar recoding method used to set up the multiplier.
   */
  private ScalarRecoding recoding;
  /**
   * The method used to calculate precomputations.
   */
  private PrecomputationMethod precomputationMethod;
  /**
   * The point multiplier parameterized with the chosen scalar recoding method.
   */
  private PointMultiplier multiplier;
  /**
   * The precomputed multiplier.
   */
  private PrecomputedMultiplier precomputedMultiplier;

  /**
   * The finite field the elliptic curve is defined over.
   */
  private final GenericField field;
  /**
   * The order of the generator point G of the curve.
   */
  private final BigInteger order;
  /**
   * The generator.
   */
  private final ECPoint generator;

  /**
   * The decoder for "hash-to-point" transformation of byte arrays.
   */
  private PointDecoder hashToPointHandler;

  /**
   *
   * @param field
   *          Field of curve.
   * @param order
   *          Order of the curve's base point.
   * @param generator
   *          Base point of the group.
   */
  EllipticCurve(final GenericField field, BigInteger order, final PointPairLike generator) {
    this.field = field;
    this.order = order;
    // This runs before the generator is built, so the recoding and precomputation method are
    // already chosen when this curve is passed to the ECPoint constructor.
    initMethods();
    // A null generator is allowed, and getGenerator then returns null.
    this.generator = generator != null ? new ECPoint(this, generator.copy(), false) : null;

    this.hashToPointHandler = null;
  }

  /**
   * Init curve multiplication methods depending on the chosen optimization
   * level.
   */
  private void initMethods() {
    // LIMITED_MEMORY and MEMORY both use NAF recoding. Any other level gets WNAF recoding with
    // COMB2 precomputation.
    switch (ECCelerate.getOptimizationLevel()) {
      case LIMITED_MEMORY:
        recoding = ScalarRecoding.NAF;
        precomputationMethod = PrecomputationMethod.WNAF;
        break;
      case MEMORY:
        recoding = ScalarRecoding.NAF;
        precomputationMethod = PrecomputationMethod.COMB;
        break;
      default:
        recoding = ScalarRecoding.WNAF;
        precomputationMethod = PrecomputationMethod.COMB2;
        break;
    }
  }

  /**
   * Check whether the curve defined by the given coefficients over the given
   * field is regular.
   *
   * @param field
   *          The finite field the curve will be defined over.
   * @param a
   *          An element coefficient of this field.
   * @param b
   *          An element coefficient of this field.
   *
   * @return <code>true</code> if the curve is regular, <code>false</code> otherwise.
   *
   * @throws UnsupportedOperationException
   *           in case the used field is not supported.
   */
  public static boolean isRegular(final Field field, final BigInteger a, final BigInteger b) {
    boolean regular = true;

    FieldTypes fieldType = field.getFieldType();
    switch (fieldType) {
      case BINARY_FIELD:
        // A zero result from newElement marks the binary curve as not regular.
        if (AbstractBinaryCurve.newElement((BinaryField) field, a, b).isZero()) {
          regular = false;
        }
        break;
      case PRIME_FIELD:
        if (AbstractWeierstrassCurve.discriminant((AbstractPrimeField) field, a, b).isZero()) {
          regular = false;
        }
        break;
      case EXTENSION_FIELD:
        // For an extension field the discriminant is taken over its base field, not over the
        // extension itself.
        if (AbstractWeierstrassCurve.discriminant(
                ((ExtensionField) field).getBaseField(), a, b).isZero()) {
          regular = false;
        }
        break;
      default:
        // Field types other than binary, prime and extension are rejected rather than reported as
        // regular.
        throw new UnsupportedOperationException();
    }

    return regular;
  }

  /**
   * Scale all coordinates of the provided point according to the given inverse
   * projective value.
   *
   * @param point
   *          The point to whose coordinates the scaling should be applied.
   * @param invProjZ
   *          The precomputed inverse of the projective z factor of the point.
   *
   * @return The scaled point.
   */
  abstract ECPoint scaleWithInverse(ECPoint point, GenericFieldElement invProjZ);

  /**
   * Return the chosen precomputation algorithm.
   *
   * @return The multiplication algorithm set for this curve.
   */
  PrecomputationMethod getMultiplyAlgorithm() {
    return this.precomputationMethod;
  }

  /**
   * Convert the provided ECPoint to a curve's point representation.
   *
   * @param point
   *          The point to convert.
   *
   * @return The point in a curve's specific representation.
   */
  abstract PointPairLike toCoordinates(java.security.spec.ECPoint point);

  /**
   * Create a new PrecomputedMultiplier for this curve.
   *
   * @param method
   *          The method to employ for precomputation.
   *
   * @return the precomputed multiplier.
   *
   */
  PrecomputedMultiplier createPrecomputedMultiplier(PrecomputationMethod method) {
    PrecomputedMultiplier precomputer;

    // COMB and COMB2 get dedicated multipliers. WNAF and any other value fall into the default
    // branch.
    switch (method) {
      case COMB:
        precomputer = new SlidingWindowMultiplier(this);
        break;
      case COMB2:
        precomputer = new FixedWindowMultiplier(this);
        break;
      default:
        precomputer = new WindowPrecomputer(this, true);
    }

    return precomputer;
  }

  /**
   * Set the scalar recoding method to use by <code>multiplyPoint</code> and
   * related methods. Use <code>null</code> for the default method (WNAF).
   *
   * @param scalarRecoding
   *          The method to use for scalar multiplication.
   */
  void setPrecomputationMode(final ScalarRecoding scalarRecoding) {
    // reset the multiplier in case the recoding method is to be changed
    if ((scalarRecoding != null) && (this.recoding != scalarRecoding)) {
      this.multiplier = null;
    }

    this.recoding = scalarRecoding;
  }

  /**
   * Set the used hash-to-point handler to the specified one.
   *
   * @param handler The handler to use.
   */
  void setHashToPointHandler(final PointDecoder handler) {
    this.hashToPointHandler = handler;
  }

  /**
   * Determine whether the provided point is on this curve.
   *
   * @param point
   *          The point to perform the check on.
   *
   * @return <code>true</code> if point is on the curve, <code>false</code>
   *         otherwise.
   */
  abstract boolean isScaledTo(PointPairLike point);

  /**
   * Return the result of adding together <code>point</code> and
   * <code>add</code>.
   *
   * @param point
   *          The point to add something to.
   * @param add
   *          The point to add.
   *
   * @return The addition result.
   */
  abstract public ECPoint addPoint(ECPoint point, ECPoint add);

  /**
   * Create a point multiplier implementing the provided recoding method.
   *
   * @param method The scalar recoding method used by the resulting point multiplier.
   *
   * @return The point multiplier.
   */
  PointMultiplier createMultiplier(final ScalarRecoding method) {
    // A null recoding maps to WNAF here, matching the documented default.
    final ScalarRecoding recodingMethod = method == null ? ScalarRecoding.WNAF : method;

    PointMultiplier created = null;
    switch (recodingMethod) {
      case NAF:
        created = NafMultiplier.getInstance();
        break;
      case WNAF:
        created = new WindowPrecomputer(this, false);
        break;
    }

    return created;
  }

  /**
   * Get the default precomputed multiplier which is also used as fixed point
   * multiplier. Note that the <code>precompute(ECPoint)</code> method uses this
   * multiplier while calculating the precomputation with the
   * currently set precomputation method.
   *
   * @return the precomputed multiplier instance.
   */
  PrecomputedMultiplier getDefaultMultiplier() {
    // The multiplier is created lazily with the method set at the time of the first call.
    // setMultiplyAlgorithm clears it, so the next call rebuilds it.
    if (this.precomputedMultiplier == null) {
      this.precomputedMultiplier = createPrecomputedMultiplier(this.precomputationMethod);
    }

    return this.precomputedMultiplier;
  }

  /**
   * Set the multiplication algorithm to be used for precomputation.
   *
   * @param method The multiplication algorithm to use/set.
   */
  void setMultiplyAlgorithm(final PrecomputationMethod method) {
    // Changing the method discards both the multiplier and the precomputed flag.
    // multiplyPrecomputedPoint then throws until precompute is called again.
    if ((method != null) && (this.precomputationMethod != method)) {
      // reset the multiplier in case the precomputation method is changed
      this.precomputedMultiplier = null;
      this.precomputed = false;
    }

    this.precomputationMethod = method;
  }

  /**
   * Get the neutral point's internal representation in the used coordinate type.
   *
   * @return The neutral point according to the used representation.
   */
  abstract PointPairLike getNeutralRepresentation();

  /**
   * Determine whether the given java.security.spec.ECPoint point lies on this
   * curve.
   *
   * @param point
   *          The point to perform the check for.
   *
   * @return <code>true</code> if the point is contained in this curve,
   *         <code>false</code> otherwise.
   */
  public boolean containsPoint(java.security.spec.ECPoint point) {
    // The affine point is first converted to this curve's representation, then checked with
    // isScaledTo.
    return isScaledTo(this.toCoordinates(point));
  }

  /**
   * Decode a point.
   *
   * @param encoded
   *          The data used to decode the point.
   *
   * @return The decoded point.
   *
   * @throws DecodingException
   *           If the point cannot be decoded.
   */
  public abstract ECPoint decodePoint(byte[] encoded) throws DecodingException;

  /**
   * Return the result of adding <code>point</code> to itself.
   *
   * @param point
   *          The point to be doubled.
   *
   * @return The doubled point.
   */
  public abstract ECPoint doublePoint(ECPoint point);

  /**
   * Encode a point using the default encoding mode as defined in
   * PointEncoders.
   *
   * @param point
   *          The point to encode.
   *
   * @return The binary encoded point.
   */
  public byte[] encodePoint(ECPoint point) {
    // The encoding comes from PointEncoders.getDefaultPointEncoder on every call.
    return encodePoint(point, PointEncoders.getDefaultPointEncoder());
  }

  /**
   * Encode a point using the specified encoding method.
   *
   * @param point
   *          The point to encode.
   * @param encoding
   *          The encoding mode to be used as defined in PointEncoders.
   *
   * @return The binary encoded point.
   */
  public abstract byte[] encodePoint(ECPoint point, PointEncoders encoding);

  /**
   * Checks for equality of two elliptic curve objects.
   *
   * @param other
   *          The object to check for equality.
   *
   * @return <code>true</code> if the other object is an elliptic curve with the
   *         same properties, <code>false</code> otherwise.
   *
   * @see Object#equals(Object)
   */
  @Override
  public abstract boolean equals(Object other);

  /**
   * Return the finite field that this elliptic curve is defined over.
   *
   * @return The GenericField of the curve.
   */
  public GenericField getField() {
    return this.field;
  }

  /**
   * Return the generator point of this curve.
   *
   * @return A copy of the generator point, or <code>null</code> if none is set.
   */
  public ECPoint getGenerator() {
    // Each call returns a fresh clone, so callers never get the stored generator instance.
    return this.generator == null ? null : this.generator.clone();
  }

  /**
   * Get the point on this curve at infinity. This point represents the neutral
   * (zero) element of the elliptic curve group.
   *
   * @return A newly created ECPoint instance representing the neutral point.
   */
  public ECPoint getNeutralPoint() {
    // Each call builds a new instance.
    return new ECPoint(this, this.getNeutralRepresentation(), false);
  }

  /**
   * Return the order of the generator point G.
   *
   * @return The BigInteger order of G.
   */
  public BigInteger getOrder() {
    return this.order;
  }

  /**
   * Get the point on <code>x</code>.
   *
   * @param x
   *          The FieldElement to transform into an ECPoint.
   *
   * @return An ECPoint where the x value equals <code>x</code>.
   */
  public abstract ECPoint getPoint(GenericFieldElement x);

  /**
   * Get the point on <code>x</code> indicated by the <code>ybit</code> flag.
   *
   * @param x
   *          The FieldElement to transform into an ECPoint.
   * @param ybit
   *          Defining the y coordinate the point will have.
   *
   * @return An ECPoint where the x value equals <code>x</code> and
   *         where the y coordinate is chosen by <code>ybit</code>.
   *
   */
  public abstract ECPoint getPoint(GenericFieldElement x, final int ybit);

  /**
   * Get the hashcode of this elliptic curve.
   *
   * @return The hashcode.
   *
   * @see Object#hashCode()
   */
  @Override
  public abstract int hashCode();

  /**
   * Hash the supplied string to an ECPoint.
   *
   * @param s The string to hash.
   *
   * @return The resulting ECPoint.
   */
  public ECPoint hashToPoint(String s) {
    // The string is turned into bytes with Util.toByteArray and then treated like any byte input.
    return hashToPoint(Util.toByteArray(s));
  }

  /**
   * Hash an array of bytes to an ECPoint.
   * This method triggers the active hash-to-point handler to create a ECPoint.
   *
   * This operation is only available if a suitable hash-to-point handler
   * has been set.
   *
   * @param b The bytes to be hashed and decoded to a point.
   *
   * @return The decoded point.
   *
   * @throws UnsupportedOperationException
   *           if no hash-to-point handler has been set.
   */
  public ECPoint hashToPoint(byte[] b) {
    // The handler is null after construction. Only setHashToPointHandler sets it.
    if (hashToPointHandler == null) {
      throw new UnsupportedOperationException("Operation not supported on this elliptic curve!");
    }

    return hashToPointHandler.decompress(b);
  }

  /**
   * Determine if the provided point represents the neutral element of the
   * elliptic curve group.
   *
   * @param point
   *          The ECPoint to test for neutrality.
   *
   * @return <code>true</code> if the provided point is the neutral element,
   *         <code>false</code> otherwise.
   */
  public abstract boolean isNeutralPoint(ECPoint point);

  /**
   * Return the result of adding together <code>point</code> and
   * <code>add</code> where those two points have at least one coordinate set to
   * Z ≅ 1.
   *
   * @param point
   *          The point to add something to.
   * @param add
   *          The point to add.
   *
   * @return The addition result.
   */
  public abstract ECPoint mixedAddPoint(ECPoint point, ECPoint add);

  /**
   * Return the result of subtracting <code>subtract</code> from
   * <code>point</code> using mixed addition with the negated
   * <code>subtract</code>.
   *
   * @param point
   *          The point to subtract from.
   * @param subtract
   *          The point to subtract.
   *
   * @return The subtraction result.
   */
  public ECPoint mixedSubtractPoint(ECPoint point, ECPoint subtract) {
    // negatePoint receives a clone, so any in-place change it makes never reaches the caller's
    // subtract point.
    return mixedAddPoint(point, this.negatePoint(subtract.clone()));
  }

  /**
   * Return the result of multiplying together <code>point</code> with
   * <code>k</code>.
   *
   * @param point
   *          The point to multiply by k.
   * @param k
   *          The multiplication factor (not reduced modulo the order of the point).
   *
   * @return The point point * k.
   *
   * @throws IllegalArgumentException
   *           if <code>k</code> is negative.
   *
   * @see #precompute(ECPoint)
   */
  public ECPoint multiplyPoint(ECPoint point, BigInteger k) {
    // The multiplier is created lazily, in the same way as in getMultiplier.
    if (this.multiplier == null) {
      this.multiplier = this.createMultiplier(this.recoding);
    }

    ECPoint result = null;
    // A zero scalar returns the neutral point without touching the multiplier, and a negative one
    // is rejected. k is used as given, with no reduction modulo the order.
    switch (k.signum()) {
      case 1:
        result = this.multiplier.multiplyPoint(point, k);
        break;
      case 0:
        result = getNeutralPoint();
        break;
      case -1:
        throw new IllegalArgumentException("Invalid value: k < 0!");
    }

    return result;
  }

  /**
   * This method assumes that a point has been precomputed in a prior call to
   * <code>precompute(ECPoint)</code> and calculates
   * <code>k * precomputedPoint</code> using this precomputed data.
   *
   * @param k
   *          The scalar to multiply the previously precomputed point with.
   *
   * @return <code>k * precomputedPoint</code>, i.e., the precomputed point
   *         scaled by k.
   * @see #precompute(ECPoint)
   */
  public ECPoint multiplyPrecomputedPoint(BigInteger k) {
    // This flag is set only by precompute and is cleared when the precomputation method changes.
    if (!this.precomputed) {
      throw new IllegalStateException("No point has been set for precomputation!");
    }

    ECPoint result = null;
    switch (k.signum()) {
      case 1:
        // This uses the precomputed table of the point last passed to precompute, not any
        // argument.
        result = this.getDefaultMultiplier().multiplyBase(k);
        break;
      case 0:
        result = this.getNeutralPoint();
        break;
      case -1:
        throw new IllegalArgumentException("Invalid value: k < 0!");
    }

    return result;
  }

  /**
   * Return the result of multiplying together <code>point1</code> with
   * <code>k</code> and <code>point2</code> with <code>l</code>.
   *
   * @param point1
   *          The first point to multiply by k.
   * @param k
   *          The first multiplication factor (not reduced modulo the order of
   *          the point).
   * @param point2
   *          The second point to multiply by l.
   * @param l
   *          The second multiplication factor (not reduced modulo the order of
   *          the point).
   *
   * @return The sum <code>point1 * k + point2 * l</code>.
   */
  public ECPoint multiplySimultaneously(ECPoint point1, BigInteger k,
          ECPoint point2, BigInteger l) {
    ECPoint result = null;
    // A zero scalar falls back to a single multiplication, so the simultaneous handler only ever
    // receives two positive scalars.
    switch (k.signum()) {
      case -1:
        throw new IllegalArgumentException("Invalid value: k < 0!");

      case 0:
        // With k zero only l * point2 is computed, and point1 is not used.
        result = this.getMultiplier().multiplyPoint(point2, l);
        break;
      default:
        switch (l.signum()) {
          case -1:
            throw new IllegalArgumentException("Invalid value: l < 0!");

          case 0:
            // With l zero only k * point1 is computed, and point2 is not used.
            result = this.getMultiplier().multiplyPoint(point1, k);
            break;
          default:
            result = this.getSimultaneousMultiplier().simultaneousMultiply(point1, k,
                    point2, l);
        }
    }

    return result;
  }

  /**
   * Compute the sum of several point multiplications simultaneously.
   *
   * @param multipliers
   *          The array containing the multipliers. The array must have the same
   *          length as <code>points</code>, and the multipliers must not be
   *          negative.
   * @param points
   *          The array containing the points. The array must have the same
   *          length as <code>multipliers</code>.
   *
   * @return The sum <code>sum(multiplier * point)</code>.
   *
   * @throws IllegalArgumentException
   *           if the arrays differ in length, are empty, or a multiplier is
   *           negative.
   */
  public ECPoint multiplySimultaneously(BigInteger[] multipliers, ECPoint[] points) {
    // The checks run in this order: length mismatch, then empty arrays, then negative scalars.
    // Zero scalars are accepted and passed on.
    if (multipliers.length != points.length) {
      throw new IllegalArgumentException("Different size of parameter arrays!");
    }
    if (multipliers.length == 0) {
      throw new IllegalArgumentException("Invalid size of parameter arrays!");
    }
    for (BigInteger multiplier : multipliers) {
      if (multiplier.signum() < 0) {
        throw new IllegalArgumentException("One of the provdided scalars is < 0!");
      }
    }
    return this.getSimultaneousMultiplier().multiplySum(multipliers, points);
  }

  /**
   * This method assumes that a previous point has been precomputed in a prior
   * call to <code>precompute(ECPoint)</code> and calculates
   * <code>k * precomputedPoint + l * otherPoint</code> using this precomputed data.
   *
   * @param k
   *          The coefficient referring to the previously set point using
   *          <code>precompute(ECPoint)</code>.
   * @param otherPoint
   *          Some additional point.
   * @param l
   *          The scalar to use for the other point.
   *
   * @return <code>k * precomputedPoint + l * otherPoint</code>, i.e., this
   *         method is basically some twin multiplication that assumes a
   *         preprocessed point.
   *
   * @throws IllegalStateException
   *           if no point was previously passed to <code>precompute(ECPoint)
   *           </code> before calling this method.
   *
   * @see #precompute(ECPoint)
   */
  public ECPoint multiplySimultaneouslyWithPrecomputedPoint(BigInteger k, ECPoint otherPoint,
          BigInteger l) {
    // This method requires a prior call to precompute, even on the k == 0 path that does not use
    // the table.
    if (!this.precomputed) {
      throw new IllegalStateException("No point has been set for precomputation!");
    }

    ECPoint result = null;
    switch (k.signum()) {
      case -1:
        throw new IllegalArgumentException("Invalid value: k < 0!");

      case 0:
        // With k zero the precomputed table is unused, and only l * otherPoint is computed with
        // the ordinary multiplier.
        result = this.getMultiplier().multiplyPoint(otherPoint, l);
        break;
      default:
        switch (l.signum()) {
          case -1:
            throw new IllegalArgumentException("Invalid value: l < 0!");

          case 0:
            // With l zero only the precomputed base point is used, and otherPoint is ignored.
            result = this.getDefaultMultiplier().multiplyBase(k);
            break;
          default:
            // multiplyAdd relies on the point that precompute prepared through makeAffine.
            result = this.getSimultaneousMultiplier().multiplyAdd(
                    k, otherPoint, l);
            break;
        }
    }

    return result;
  }

  /**
   * Get the negated value of <code>point</code>.
   *
   * @param point
   *          The ECPoint to negate.
   *
   * @return The negated point.
   */
  public abstract ECPoint negatePoint(ECPoint point);

  /**
   * Create a point on this curve from point coordinates x, y.
   *
   * @param x
   *          The x coordinate of the ECPoint to get.
   * @param y
   *          The y coordinate of the ECPoint to get.
   *
   * @return An ECPoint on this curve where each coordinate equals the provided
   *         field entry.
   */
  public abstract ECPoint newPoint(GenericFieldElement x, GenericFieldElement y);

  /**
   * Create a point on this curve from the provided affine point values.
   *
   * @param point
   *          The point whose x, y coordinates are wrapped into an ECPoint
   *          instance of this curve.
   *
   * @return The converted point.
   */
  public ECPoint newPoint(java.security.spec.ECPoint point) {
    return new ECPoint(this, this.toCoordinates(point));
  }

  /**
   * Return a previously set or create a new multiplier instance for this
   * elliptic curve.
   *
   * @return The used multiplier.
   */
  PointMultiplier getMultiplier() {
    if (this.multiplier == null) {
      this.multiplier = this.createMultiplier(this.recoding);
    }

    return this.multiplier;
  }

  /**
   * Precompute the provided point for later use as base point by
   * <code>multiplyPrecomputedPoint</code> and
   * <code>multiplySimultaneouslyWithPrecomputedPoint</code>.
   *
   * @see #getMultiplyAlgorithm()
   *
   * @param point
   *          The point to interpret as base point and to calculate the
   *          precomputation on.
   */
  public void precompute(ECPoint point) {
    // The precomputed table is built first, and the simultaneous handler then prepares the same
    // point. The flag is set only after both steps return, so an exception leaves it at its
    // previous value.
    this.getDefaultMultiplier().updatePrecomputation(point);
    this.getSimultaneousMultiplier().makeAffine(point);
    this.precomputed = true;
  }

  /**
   * Get a handler for simultaneous multiplication, creating it on first use.
   *
   * @return The handler instance.
   */
  PointArithmetic getSimultaneousMultiplier() {
    // The handler is created once and reused for all later simultaneous multiplications.
    if (this.simultaneousMultiplier == null) {
      this.simultaneousMultiplier = createSimultaneousMultiplier();
    }

    return this.simultaneousMultiplier;
  }

  /**
   * Create a new handler for this curve to be used for simultaneous point scalar
   * multiplication.
   *
   * @return A PointArithmetic instance.
   */
  PointArithmetic createSimultaneousMultiplier() {
    PointArithmetic created;
    // Without the addon, DualMultiplier is used. With the addon, any failure while creating the
    // adapter is reported as AddonNotAvailableException.
    if (!ECCelerate.isAddonAvailable()) {
      created = new DualMultiplier(this);
    } else {
      try {
        created = CurveFactory.createAdapter(this);
      } catch (Exception e) {
        throw new AddonNotAvailableException("Unable to load the addon!");
      }
    }

    return created;
  }

  /**
   * Scale the provided point.
   *
   * @param point
   *          The ECPoint to scale.
   *
   * @return The scaled point.
   */
  public abstract ECPoint scalePoint(ECPoint point);

  /**
   * Scale the provided points using a single batch inversion of their
   * projective Z coordinates. Neutral points are left unchanged.
   *
   * @param points
   *          An array of projective points to scale.
   *
   * @return The scaled points.
   */
  public ECPoint[] scalePoints(ECPoint[] points) {
    // Null and empty arrays are returned unchanged.
    if (points == null || points.length == 0) {
      // nothing to do
      return points;
    }

    final int LENGTH = points.length;
    // Only the first point's coordinate type is checked. The remaining points are taken to be of
    // the same kind, and the cast to ProjectiveCoordinates below relies on that.
    PointPairLike point = points[0].coordinate;
    // The comparison uses the exact class, so only AffinePoint itself is skipped here.
    if ((point == null) || (point.getClass() == AffinePoint.class)) {
      // affine points need no scaling
      return points;
    }

    // first, get all z coordinates in one array and batch invert them
    GenericFieldElement[] zFactors = new GenericFieldElement[LENGTH];
    for (int i = 0; i < LENGTH; i++) {
      // Neutral points contribute one instead of their Z. The inversion never sees their Z value,
      // and zFactors stays index-aligned with points.
      zFactors[i] = isNeutralPoint(points[i])
              ? this.field.getOne()
              : ((ProjectiveCoordinates) points[i].coordinate).projZ;
    }
    // A single batch inversion covers all LENGTH values, and zFactors[i] still belongs to
    // points[i].
    zFactors = this.field.invertElements(zFactors);

    // now, get the new coordinates
    for (int i = 0; i < LENGTH; ++i) {
      // The input array is overwritten in place and also returned. Neutral entries keep their
      // original object.
      points[i] = isNeutralPoint(points[i])
              ? points[i]
              : scaleWithInverse(points[i], zFactors[i]);
    }

    return points;
  }

  /**
   * Return the result of adding together <code>point</code> and
   * <code>add</code> where those two points have at least one coordinate set to
   * Z ≅ 1 and the other one has those coordinates already scaled
   * accordingly.
   *
   * @param point
   *          The point to add something to.
   * @param add
   *          The point to add.
   *
   * @return The addition result.
   */
  public abstract ECPoint scaledAddPoint(ECPoint point, ECPoint add);

  /**
   * Return the result of adding <code>point</code> to itself where this point
   * has the Z coordinate already scaled accordingly.
   *
   * @param point
   *          The point to be doubled.
   *
   * @return The doubled point.
   */
  public abstract ECPoint scaledDoublePoint(ECPoint point);

  /**
   * Return the result of subtracting <code>subtract</code> from
   * <code>point</code> using scaled addition with the negated
   * <code>subtract</code>.
   *
   * @param point
   *          The point to subtract from.
   * @param subtract
   *          The point to subtract.
   *
   * @return The subtraction result.
   */
  public ECPoint scaledSubtractPoint(ECPoint point, ECPoint subtract) {
    // negatePoint receives a clone, so the caller's subtract point is never passed to it.
    return scaledAddPoint(point, this.negatePoint(subtract.clone()));
  }

  /**
   * Return the result of subtracting <code>subtract</code> from
   * <code>point</code> by adding the negated <code>subtract</code>.
   *
   * @param point
   *          The point to subtract from.
   * @param subtract
   *          The point to subtract.
   *
   * @return The subtraction result.
   */
  public ECPoint subtractPoint(ECPoint point, ECPoint subtract) {
    // The clone is negated instead of the caller's subtract point, which is left untouched.
    return addPoint(point, this.negatePoint(subtract.clone()));
  }
}
