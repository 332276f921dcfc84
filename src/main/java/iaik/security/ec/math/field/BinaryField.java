/*
 * Implements arithmetic in a binary field F_2^m whose elements are polynomials over GF(2) reduced
 * by a trinomial or pentanomial, and extends the JDK ECFieldF2m so the same object also serves as
 * a java.security field description. Most element operations work in place on the BinaryPolynomial
 * held in a BinaryFieldElement and end by passing the raw product or square through the reducer;
 * the OutOfPlace variants build a new element instead. Inversion and exponentiation go to helper
 * objects chosen in the constructor, while the root finder behind solveEquation is built lazily on
 * first use. The trace takes shortcuts based on the middle terms of the reduction polynomial, and
 * toASN1Object writes the field description that BinaryFieldByIrreducibleFactory reads back.
 */
package iaik.security.ec.math.field;

import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;
import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.OptimizationLevel;

import java.math.BigInteger;
import java.security.spec.ECFieldF2m;

public class BinaryField extends ECFieldF2m implements Field {

  public static final String BINARY_FIELD_OID = "1.2.840.10045.1.2";

  // Base Type OID: Characteristic-two Field Type
  public static final ObjectID CHARACTERISTIC_TWO_GN_BASIS_OID =
    new ObjectID("1.2.840.10045.1.2.3.1");

  public static final ObjectID CHARACTERISTIC_TWO_TP_BASIS_OID = 
    new ObjectID("1.2.840.10045.1.2.3.2");

  public static final ObjectID CHARACTERISTIC_TWO_PP_BASIS_OID = 
    new ObjectID("1.2.840.10045.1.2.3.3");

  /**
   * Middle-term degrees of the reduction polynomial, highest first; the same array goes to
   * ECFieldF2m, which needs descending order.
   */
  private final int[] midTerms;

  private final int degree;

  private final BinaryPolynomial irreducible;

  private final BinaryFieldElement oneElement;

  private final GenericFieldPower exponentiator;

  /**
   * Bytes needed for one element, rounded up: degree 163 gives (163 + 7) >>> 3 = 21.
   */
  private final int byteLength;

  private final BinaryFieldElement zeroElement;

  private final BinaryFieldElement generatorElement;

  private final ElementMap reducer;

  private final FieldElementOp inverter;

  private final PrecomputationData precomputationData;

  /**
   * Square root of x in this field; squareRoot multiplies by it through precomputationData.
   */
  private final BinaryPolynomial generatorPoly;

  /**
   * Filled lazily by getTraceOneElement; it stays null when no trace-one element is found, so that
   * search runs again on every call.
   */
  private BinaryFieldElement traceOneElement = null;

  private long[][][] precomputationTables;

  /**
   * Set only by the five-argument constructor and false otherwise; getMultiplier loads addon
   * tables only when it is true.
   */
  private boolean useAddon;

  private BinaryFieldRoots multiplier;

  /**
   * Creates a new <tt>BinaryField</tt> of the given degree with default polynomial
   */
  BinaryField(final int fieldDegree) {
    // Uses the default polynomial and middle terms for this degree from BinaryFieldParams,
    // supplies no square-root polynomial, and enables the reducer.
    this(fieldDegree, BinaryFieldParams.reductionPolynomial(fieldDegree),
      BinaryFieldParams.midTerms(fieldDegree), null, null, true);
  }

  private BinaryField(final int fieldDegree, final BinaryPolynomial polynomial, int[] midTerms,
      BinaryPolynomial generator, final long[][][] addonTables, boolean useReducer) {
    super(fieldDegree, midTerms);
    this.zeroElement = new BinaryFieldElement(this, BinaryPolynomial.zero());
    this.oneElement = new BinaryFieldElement(this, BinaryPolynomial.one());
    this.generatorElement = new BinaryFieldElement(this, new BinaryPolynomial(new long[] {0x02}, 0x01));
    this.degree = fieldDegree;
    this.byteLength = (this.degree + 7) >>> 3;
    this.irreducible = polynomial;
    this.midTerms = midTerms;
    // reduce() depends on this reducer, and it is assigned before the generator is raised to a
    // power below.
    this.reducer = useReducer ? new FrobeniusHelper(this) : null;
    if (generator == null) {
      // Raises x to 2^(degree-1) with degree-1 squarings. Squaring an element degree times returns
      // it unchanged in F_2^degree, so the result is the square root of x.
      this.generatorPoly = getGenerator().exponentiateByPowerOf2(this.degree - 1).value;
    } else {
      this.generatorPoly = generator;
    }
    // Precomputed once from the square root of x, so squareRoot does not redo it on each call.
    this.precomputationData = this.generatorPoly.precomputeSecondary();

    // midTerms is descending, so the last entry is the lowest middle term. Once it reaches 64, the
    // PrecomputedBinaryFieldInverter is chosen.
    this.inverter = midTerms[midTerms.length - 1] >= Long.SIZE
      ? new PrecomputedBinaryFieldInverter(this) : new BinaryFieldInverter(this);
    this.exponentiator = FieldPowerFactory.create();
  }

  BinaryField(BinaryPolynomial polynomial, int[] midTerms, BinaryPolynomial generatorPoly,
      boolean useAddon, boolean useReducer) {
    this(polynomial.degree(), polynomial, midTerms, generatorPoly, null, useReducer);
    // Set after the delegated constructor has finished, so useAddon is true only for fields built
    // here with the flag set.
    this.useAddon = useAddon;
  }

  /**
   * Creates a new {@code BinaryField} for the given {@link BigInteger}-valued irreducible
   * binary polynomial.
   * 
   * @param b
   *          a single {@code BigInteger} containing the coefficients of the irreducible
   *          polynomial. This polynomial must be a trinomial or a pentanomial.
   * @throws IllegalArgumentException
   *           if the given polynomial is neither a trinomial nor a pentanomial.
   */
  BinaryField(BigInteger b) {
    // The degree is the index of the top bit, so bit length 164 gives degree 163. extractMidTerms
    // is evaluated as an argument before super() runs, so a polynomial with the wrong number of
    // terms fails early.
    this(b.bitLength() - 1, new BinaryPolynomial(b), extractMidTerms(b), null, null, true);
  }

  /**
   * Extracts the middle terms of a trinomial or pentanomial.
   * 
   * @param x
   *          The polynomial from which to extract the middle terms
   * @return an array of {@code int} that contains the degrees of the middle terms
   * @throws IllegalArgumentException
   *           if the given polynomial has not exactly 3 or 5 terms
   */
  private static int[] extractMidTerms(BigInteger x) {
    // The number of set bits is the number of terms: x^163+x^7+x^6+x^3+1 has five.
    int numTerms = x.bitCount();
    if (numTerms != 3 && numTerms != 5) {
      throw new IllegalArgumentException("The irreducible is neither a trinomial "
        + "nor a pentanomial!");
    }
    // trinomials and pentanomials have #terms - 2 middle terms
    int[] midTerms = new int[numTerms - 2];
    // x has its highest bit at deg(x) --> skip that one
    BigInteger tmp = x.clearBit(x.bitLength() - 1);
    // Each round takes the highest remaining bit, so the terms come out in descending order. For
    // the example above, tmp has already lost bit 163 and the loop yields 7, 6 and 3, leaving the
    // constant term untouched.
    for (int j = 0; j < midTerms.length; ++j) {
      midTerms[j] = tmp.bitLength() - 1;
      tmp = tmp.clearBit(midTerms[j]);
    }

    return midTerms;
  }

  public static BinaryFieldElement add(FieldElement x, FieldElement dy, boolean to) {
    // Adds dy into x in place and returns x itself, passing the flag on to addInPlaceWithFlag.
    BinaryFieldElement y = (BinaryFieldElement) x;
    y.value = y.value.addInPlaceWithFlag(((BinaryFieldElement) dy).value, to);
    return y;
  }

  private BinaryFieldRoots getMultiplier() {
    // Builds the root finder once. Addon tables are loaded only if this field allows the addon, no
    // tables are loaded yet, the optimization level is at least DEFAULT and the addon is present.
    // Without tables the default implementation is used.
    if (multiplier == null) {
      if (useAddon && precomputationTables == null
        && ECCelerate.getOptimizationLevel().compareTo(OptimizationLevel.DEFAULT) >= 0
        && ECCelerate.isAddonAvailable()) {
        this.precomputationTables = AddonFactory.loadTables(degree);
      }
      this.multiplier = (precomputationTables != null) ? AddonFactory.create(this,
        precomputationTables[0], precomputationTables[1]) : new DefaultBinaryFieldRoots(this);
    }

    return multiplier;
  }

  public static PrecomputationData getExtendedPrecomputationData(BinaryFieldElement element) {
    return element.value.precomputeSecondary();
  }

  public static PrecomputationData getPrecomputationData(BinaryFieldElement element) {
    return element.value.precomputePrimary();
  }

  final BinaryPolynomial getIrreducible() {
    return this.irreducible.copy();
  }

  BinaryPolynomial reduce(final BinaryPolynomial poly) {
    return (BinaryPolynomial) this.reducer.apply(poly);
  }

  @Override
  public BinaryFieldElement add(GenericFieldElement x, GenericFieldElement y) {
    BinaryFieldElement val = (BinaryFieldElement) x;
    // In characteristic two, addition XORs the coefficients, and x is overwritten with the sum.
    // addOutOfPlace copies x first, so its input stays unchanged.
    val.value = val.value.addInPlaceWithFlag(((BinaryFieldElement) y).value, true);
    return val;
  }

  public BinaryFieldElement addOutOfPlace(GenericFieldElement x, GenericFieldElement y) {
    BinaryPolynomial value = ((BinaryFieldElement) x).value.copy();
    return new BinaryFieldElement(this, value
        .addInPlaceWithFlag(((BinaryFieldElement) y).value, true));
  }

  @Override
  public BinaryFieldElement divide(GenericFieldElement x, GenericFieldElement y) {
    // A zero divisor is rejected before the inverter sees it; the inverter receives x itself and a
    // clone of y.
    if (y.isZero()) {
      throw new IllegalArithmeticalOperationException("Division by zero!");
    }
    return (BinaryFieldElement) this.inverter.apply((BinaryFieldElement) x,
      (BinaryFieldElement) y.clone());
  }

  @Override
  public final boolean equals(final Object that) {
    // Equality is identity. The factories hand out one shared instance per key, so fields obtained
    // through them compare equal when their polynomials match.
    return this == that;
  }

  @Override
  public BinaryFieldElement exponentiate(GenericFieldElement x, final int exp) {
    return (BinaryFieldElement) this.exponentiator.pow(x, exp);
  }

  @Override
  public BinaryFieldElement exponentiate(GenericFieldElement x, final BigInteger exp) {
    return (BinaryFieldElement) this.exponentiator.pow(x, exp);
  }

  @Override
  public BinaryFieldElement exponentiateByPowerOf2(GenericFieldElement x, final int exp) {
    BinaryFieldElement rval = (BinaryFieldElement) x;
    // Squares x in place exp times, so x ends up as x^(2^exp); an exp of 0 or less leaves x
    // unchanged.
    for (int i = 0; i < exp; ++i) {
      rval = this.square(rval);
    }
    return rval;
  }

  @Override
  public final Field getBaseField() {
    return this;
  }

  @Override
  public final BigInteger getCardinality() {
    // A field of degree m has 2^m elements, and the bit at position degree is set, for example
    // 2^163 for degree 163.
    return Constants.BIG_0.setBit(this.degree);
  }

  @Override
  public final FieldTypes getFieldType() {
    return FieldTypes.BINARY_FIELD;
  }

  public final BinaryFieldElement getGenerator() {
    return this.generatorElement.clone();
  }

  @Override
  public final BinaryFieldElement getOne() {
    return this.oneElement.clone();
  }

  public int getTrace(BinaryFieldElement x) {
    // Computes Tr(x) = x + x^2 + ... + x^(2^(m-1)), which is 0 or 1, by one of four routes. The
    // first three read a few coefficients of x; the last squares and sums in full and keeps the
    // initial 1 only when that sum is one.
    int trace = 1;
    final BinaryPolynomial binär = x.value;
    // With odd degree and every middle term below m/2, Tr(x) is a0 plus the coefficient at m-k for
    // each even middle term k. For x^163+x^7+x^6+x^3+1 only 6 is even, so Tr(x) = a0 XOR a157.
    if ((this.degree & 1) != 0 && this.midTerms[0] < (this.degree >>> 1)) {
      trace = binär.bitAt(0);
      for (int iOff : midTerms) {
        if ((iOff & 1) == 0) {
          trace ^= binär.bitAt(this.degree - iOff);
        }
      }
    } else if (this.midTerms.length == 1) {
      // This handles a trinomial x^m + x^k + 1 not covered above, with iOff = m - k. For iOff 1
      // the trace is the parity of the set coefficients: in F_4 with x^2+x+1, the element x has
      // one set bit and trace 1. For even iOff the trace is a0. For odd iOff it is a0 times (m mod
      // 2) plus the coefficients at each multiple of iOff up to the element's degree.
      int iOff = this.degree - this.midTerms[0];
      if (iOff == 1) {
        trace = binär.hammingWeight() & 1;
      } else if ((iOff & 1) == 0) {
        trace = binär.bitAt(0);
      } else {
        trace = binär.hasBit(0x0) ? (this.degree & 1) : 0x0;
        final int reduziertGrad = binär.degree();
        for (int off = iOff; off <= reduziertGrad; off += iOff) {
          trace ^= (binär.hasBit(off) ? (iOff & 1) : 0x0);
        }
      }
    } else if (this.midTerms[0] <= (this.degree >>> 1)) {
      // When the largest middle term is at most m/2, the trace is the XOR of the coefficients at
      // m-k for each odd middle term k.
      trace = 0;
      for (int iOff : midTerms) {
        if ((iOff & 1) != 0) {
          trace ^= binär.bitAt(this.degree - iOff);
        }
      }
    } else {
      // The fallback works on clones, so x itself is not changed.
      BinaryFieldElement result = x.clone();
      BinaryFieldElement term = x.clone();
      for (int i = 1; i < this.degree; i++) {
        term = term.square();
        result = result.add(term);
      }
      if (!result.isOne()) {
        trace = 0;
      }
    }
    return trace;
  }

  /**
   * Returns an element of trace one, if any exists.
   * <p>
   * The element is computed once and cached for future use. The returned element is a clone
   * of the cache-element, so it can be safely manipulated.
   * </p>
   * 
   * @return an element with trace one, or {@code null} if no such element exists
   */
  public final BinaryFieldElement getTraceOneElement() {
    if (this.traceOneElement == null) {
      BinaryFieldElement e = null;
      // For odd degree, 1 has trace m mod 2 = 1. Otherwise the monomial x^(m-k) is used, where k
      // is the first odd middle term of a pentanomial or the only middle term of a trinomial. If a
      // pentanomial has no odd middle term, e stays null.
      if ((this.degree & 1) != 0) {
        // odd degree
        e = this.getOne();
      } else if (this.midTerms.length != 1) {
        for (int iOff : this.midTerms) {
          if ((iOff & 1) != 0) {
            e = new BinaryFieldElement(this, BinaryPolynomial.monomial(this.degree - iOff));
            break;
          }
        }
      } else {
        e = new BinaryFieldElement(this,
          BinaryPolynomial.monomial(this.degree - this.midTerms[0]));
      }
      this.traceOneElement = e;
    }

    return this.traceOneElement != null ? this.traceOneElement.clone() : null;
  }

  @Override
  public final BinaryFieldElement getZero() {
    return this.zeroElement.clone();
  }

  @Override
  public final int hashCode() {
    // Puts the degree in the top byte and adds the polynomial's hash; this fits identity-based
    // equals, since equal objects are the same object.
    return (this.degree << 24) + this.irreducible.hashCode();
  }

  @Override
  public BinaryFieldElement invert(GenericFieldElement x) {
    if (x.isZero()) { // x == zero
      throw new IllegalArithmeticalOperationException("Division by zero!");
    }
    // The inverter receives x itself.
    return (BinaryFieldElement) this.inverter.apply((BinaryFieldElement) x);
  }

  @Override
  public GenericFieldElement[] invertElements(GenericFieldElement[] x) {
    // Delegates all inversions to BatchInverter.
    return BatchInverter.invertAll(x);
  }

  public BinaryFieldElement multiply(BinaryFieldElement x, PrecomputationData precomputationData) {
    // Multiplies x in place by the operand the precomputation data was made from, then reduces and
    // returns x.
    x.value = reduce(x.value.multiplyPrecomputed(precomputationData));
    return x;
  }

  @Override
  public BinaryFieldElement multiply(GenericFieldElement dx, GenericFieldElement dval) {
    BinaryPolynomial multiplier = ((BinaryFieldElement) dval).value;
    BinaryPolynomial multiplicand = ((BinaryFieldElement) dx).value;
    BinaryFieldElement factor = (BinaryFieldElement) dx;
    // multiplyInPlace works on dx's own polynomial, and the reduced product is written back into
    // dx, which is returned.
    factor.value = reduce(multiplicand.multiplyInPlace(multiplier));
    return factor;
  }

  @Override
  public BinaryFieldElement multiply(GenericFieldElement x, BigInteger y) {
    BinaryFieldElement product = (BinaryFieldElement) x;
    // This is an integer multiple in characteristic two: y times x is x for odd y and zero for
    // even y. For example, y = 3 leaves x and y = 4 zeroes it; x changes only in the even case.
    if (!y.testBit(0)) {
      product.value = BinaryPolynomial.zero();
    }
    return product;
  }

  public BinaryFieldElement multiplyOutOfPlace(BinaryFieldElement x,
      PrecomputationData precomputationData) {
    // In this copying variant x keeps its value and the reduced product goes into a new element.
    BinaryPolynomial product = x.value.multiplyPrecomputedCopy(precomputationData);
    return new BinaryFieldElement(this, reduce(product));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BinaryFieldElement multiplyOutOfPlace(GenericFieldElement dx, GenericFieldElement dval) {
    BinaryPolynomial term = ((BinaryFieldElement) dx).value;
    BinaryPolynomial multiplicand = ((BinaryFieldElement) dval).value;
    // The unreduced product from multiplyCopy is reduced and wrapped in a new element.
    BinaryPolynomial sum = term.multiplyCopy(multiplicand);
    return new BinaryFieldElement(this, reduce(sum));
  }

  @Override
  public BinaryFieldElement multiplyOutOfPlace(GenericFieldElement x, BigInteger y) {
    BinaryFieldElement product = (BinaryFieldElement) x;
    // For odd y, a copy of x is returned as a new element.
    return !y.testBit(0) ? new BinaryFieldElement(this, BinaryPolynomial.zero()) : product.clone();
  }

  @Override
  public BinaryFieldElement negate(GenericFieldElement x) {
    // Every element is its own negative in characteristic two, so x is returned as is.
    return (BinaryFieldElement) x;
  }

  @Override
  public BinaryFieldElement newElement(BigInteger value) {
    if (value == null) {
      throw new NullPointerException("b must not be null!");
    }
    // The value must lie below x^degree; for degree 163 its bit length may be at most 163.
    if (value.bitLength() > this.degree) {
      throw new IllegalArgumentException("not a valid field element!");
    }
    return new BinaryFieldElement(this, value);
  }

  @Override
  public final BinaryFieldElement newElement(byte[] value) {
    if (value == null) {
      throw new NullPointerException("b must not be null!");
    }
    // The length check caps the input at byteLength bytes, and the degree check catches spare top
    // bits. For degree 163, 21 bytes hold 168 bits, so bits 163 to 167 pass the first check but
    // not the second. Unlike toElement, no reduction takes place.
    if (value.length > this.byteLength) {
      throw new IllegalArgumentException("Not a valid field element!");
    }
    final BinaryPolynomial binär = new BinaryPolynomial(value);
    if (binär.degree() >= this.degree) {
      throw new IllegalArgumentException("Not a valid field element!");
    }
    return new BinaryFieldElement(this, binär);
  }

  public final BinaryFieldElement[] solveEquation(BinaryFieldElement value) {
    // An equation z^2 + z = c has roots only when Tr(c) = 0, so trace 1 returns null before the
    // root finder is even built.
    return value.getTrace() == 1 ? null : getMultiplier().findRoots(value);
  }

  public final BinaryFieldElement[] solveEquation(BinaryFieldElement left,
      final BinaryFieldElement right) {
    BinaryFieldElement[] result;
    // Solves z^2 + left*z = right. With left zero this is z^2 = right, whose single root is the
    // square root.
    if (left.isZero()) {
      result = new BinaryFieldElement[] { this.squareRoot(right) };
    } else {
      BinaryFieldElement x2;
      // Substituting z = left*w gives w^2 + w = right/left^2, and for left 1 the division is
      // skipped. left is cloned before inversion because it is still needed later to scale the
      // roots.
      if (!left.isOne()) {
        // 1 / left^2
        BinaryFieldElement aSquare = this.invert(left.clone()).square();
        // right / left^2
        x2 = this.multiplyOutOfPlace(right, aSquare);
      } else {
        x2 = right;
      }
      result = solveEquation(x2);
      if (result == null) {
        result = null;
      } else if (!left.isOne()) {
        // multiply the roots by left
        PrecomputationData precompData = left.getPrecomputationData();
        // Scaling both roots w by left gives the roots z of the original equation; multiply
        // overwrites the result entries in place.
        result[0] = this.multiply(result[0], precompData);
        result[1] = this.multiply(result[1], precompData);
      }
    }
    return result;
  }

  /**
   * Squares the given element in place.
   * 
   * @param x
   *          the {@link BinaryFieldElement} to be squared in place.
   * @return This {@code BinaryFieldElement} to allow computation chaining.
   */
  @Override
  public BinaryFieldElement square(GenericFieldElement x) {
    BinaryFieldElement element = (BinaryFieldElement) x;
    // squareInPlace changes x's own polynomial, and the reduced square is stored back in x.
    element.value = reduce(element.value.squareInPlace());
    return element;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BinaryFieldElement squareOutOfPlace(GenericFieldElement x) {
    BinaryPolynomial binär = ((BinaryFieldElement) x).value;
    return new BinaryFieldElement(this, reduce(binär.squareCopy()));
  }

  @Override
  public BinaryFieldElement squareRoot(FieldElement x) {
    BinaryPolynomial dval = ((BinaryFieldElement) x).value;
    // Writing a = E(x^2) + x*O(x^2) gives sqrt(a) = E(x) + sqrt(x)*O(x). The two sqrtCopy calls
    // take the even- and odd-indexed coefficients, the odd part is multiplied by the precomputed
    // square root of x, and the sum is reduced. For a = x^2 the odd part is zero and the result is
    // x.
    BinaryPolynomial evenPart = dval.sqrtCopy(true);
    BinaryPolynomial oddPart = dval.sqrtCopy(false);
    BinaryPolynomial product = oddPart.multiplyPrecomputed(this.precomputationData);
    evenPart = product.addInPlaceWithFlag(evenPart, false);
    return new BinaryFieldElement(this, reduce(evenPart));
  }

  @Override
  public BinaryFieldElement subtract(GenericFieldElement x, GenericFieldElement y) {
    // Subtraction equals addition in characteristic two; like add, it changes x in place.
    return add(x, y);
  }

  public BinaryFieldElement subtractOutOfPlace(GenericFieldElement x, GenericFieldElement y) {
    return this.addOutOfPlace(x, y);
  }

  @Override
  public SEQUENCE toASN1Object() {
    // Field ID: the field-type OID, then degree, basis OID and the middle terms. A trinomial basis
    // carries one term, a pentanomial basis three in ascending order (k1 < k2 < k3, as X9.62 has it).
    SEQUENCE result = new SEQUENCE();
    result.addComponent(new ObjectID(BINARY_FIELD_OID));
    SEQUENCE param = new SEQUENCE();
    param.addComponent(new INTEGER(this.degree));
    // The middle terms arrive in descending order, so the pentanomial case writes them reversed:
    // 7, 6, 3 become 3, 6, 7.
    int[] mids = getMidTermsOfReductionPolynomial();
    switch (mids.length) {
    case 1:
      param.addComponent(CHARACTERISTIC_TWO_TP_BASIS_OID);
      param.addComponent(new INTEGER(mids[0]));
      break;
    case 3:
      param.addComponent(CHARACTERISTIC_TWO_PP_BASIS_OID);
      SEQUENCE seq = new SEQUENCE();
      seq.addComponent(new INTEGER(mids[2]));
      seq.addComponent(new INTEGER(mids[1]));
      seq.addComponent(new INTEGER(mids[0]));
      param.addComponent(seq);
      break;
    default:
      throw new IllegalStateException("The given polynomial is neither a "
        + "trinomial nor a pentanomial!");
    }
    result.addComponent(param);
    return result;
  }

  /**
   * Returns the canonical byte array-representation of the value that is represented
   * by the given {@code FieldElement}.
   */
  @Override
  public byte[] toByteArray(FieldElement x) {
    // Uses a fixed width of byteLength bytes, for example 21 for degree 163, whatever the
    // element's own degree.
    return (((BinaryFieldElement) x).value).toBytes(byteLength);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final BinaryFieldElement toElement(byte[] bytes) {
    if (bytes == null) {
      throw new NullPointerException("bytes must not be null!");
    }
    // Longer input keeps only its first byteLength bytes. The result is then reduced, so bits
    // beyond the degree are folded back in rather than rejected as in newElement.
    if (bytes.length > this.byteLength) {
      byte[] truncated = new byte[this.byteLength];
      System.arraycopy(bytes, 0x0, truncated, 0x0, this.byteLength);
      bytes = truncated;
    }
    return new BinaryFieldElement(this, reduce(new BinaryPolynomial(bytes)));
  }

  @Override
  public String toString() {
    return "F_2^" + this.degree + ",f=" + this.irreducible;
  }
}
