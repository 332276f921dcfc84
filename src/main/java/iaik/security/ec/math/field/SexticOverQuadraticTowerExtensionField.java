/*
 * Implements arithmetic in a sextic extension over a quadratic field: an element is six quadratic
 * coefficients c[0] to c[5] of a polynomial in X, reduced by X^6 = nonResidue. The constructor
 * checks the nonresidue, picks the AdjointRootMap that multiplies by it and builds Frobenius
 * constants; products and squares fold their terms of degree six and above back through that map.
 * Arithmetic methods without OutOfPlace in their name write the result into their target and
 * return it, while the others return a new element. Norm and inversion come from repeated
 * conjugation, and exponentiateUni alternates compressedSquare with decompress.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

public final class SexticOverQuadraticTowerExtensionField extends AbstractExtensionField {

    /**
     * Finds an element of the quadratic extension field {@code base} that is both a quadratic and a cubic nonresidue.
     * <br>
     * These candidates are checked first: <br>
     * &nbsp; 1 + <b>u</b><br>
     * &nbsp; 2 + <b>u</b><br>
     * &nbsp; 1 + 2<b>u</b><br>
     * Then the search continues with 3 + <b>u</b>, 4 + <b>u</b>, <i>etc</i>, where the coefficient of <b>u</b>
     * is increased by one whenever the constant coefficient wraps around to zero. <br>
     * <b>u</b> is the adjoint root of {@code base}.
     * @param base  The {@code QuadraticExtensionField} instance to get the nonresidue for.
     * @return      A cubic and quadratic nonresidue to {@code base}.
     */
    static QuadraticExtensionFieldElement findNonResidue(final QuadraticExtensionField base) {
        // One ResidueChecker for base serves every candidate tested below, whereas isNonResidue
        // builds a new checker for each test.
        final ResidueChecker checker = new ResidueChecker (base);
        //      1 + u
        QuadraticExtensionFieldElement candidate = base.newElement(new BigInteger[]{Constants.BIG_1, Constants.BIG_1});

        if (checkNonResidue(candidate, checker ))
            return candidate;
        else {
            // one steps the constant coefficient: from 1 + u it gives 2 + u here, and in the loop
            // below it advances 3 + u to 4 + u and so on.
            final QuadraticExtensionFieldElement one = base.getOne();
            // 2 + u
            candidate = candidate.add(one);
            if (checkNonResidue(candidate, checker)) {
                return candidate;
            } else {
                // 1 + 2u
                candidate = base.newElement(new BigInteger[]{Constants.BIG_1, Constants.BIG_2});
                if (checkNonResidue(candidate, checker)) {
                    return candidate;
                } else {
                    // baseOne is a prime-field one, added directly to the imaginary part to raise
                    // the coefficient of u.
                    final PrimeFieldElement baseOne = base.getBaseField().getOne();
                    candidate = base.newElement(new BigInteger[]{Constants.BIG_3, Constants.BIG_1});
                    // The loop ends only when checkNonResidue accepts a candidate; it has no other
                    // exit.
                    while (!(checkNonResidue(candidate, checker))){
                        candidate = candidate.add(one);
                        // Tracing the wrap for a prime p: after (p - 1) + u, adding one gives 0 +
                        // u, whose real part is zero, so the imaginary part is raised and the next
                        // candidate tested is 0 + 2u, then 1 + 2u, 2 + 2u and so on.
                        if (candidate.realPart.isZero()) {
                            candidate.imaginaryPart = candidate.imaginaryPart.add(baseOne);
                        }
                    }
                    return candidate;
                }
            }
        }
    }

    /**
     * Returns the norm of the specified element over the quadratic subfield, i.e. the product
     * of the element and its conjugates.
     * @param element The element.
     * @return The norm.
     */
    private static QuadraticExtensionFieldElement toQuadraticNorm(final SexticExtensionFieldElement element) {
        // Multiplies element by its images under the Frobenius powers p^2, p^4, p^6, p^8 and p^10.
        // t2 starts as the first conjugate, and each further conjugate() of the previous one (t4,
        // t6, t8, then t8 again) advances by p^2, while t3, t5 and t7 accumulate the product. Only
        // clones of element are used.
        SexticExtensionFieldElement t1 = element.clone();
        SexticExtensionFieldElement t2 = element.clone().conjugate();
        SexticExtensionFieldElement t3 = t1.multiply(t2);
        SexticExtensionFieldElement t4 = t2.conjugate();
        SexticExtensionFieldElement t5 = t3.multiply(t4);
        SexticExtensionFieldElement t6 = t4.conjugate();
        SexticExtensionFieldElement t7 = t5.multiply(t6);
        SexticExtensionFieldElement t8 = t6.conjugate();
        t7 = t7.multiply(t8);
        t8 = t8.conjugate();
        t7 = t7.multiply(t8);
        // The six-fold product is fixed by the power-2 Frobenius, so it lies in the quadratic
        // subfield and its whole value sits in coefficient 0, which is returned.
        return (QuadraticExtensionFieldElement) t7.coefficients[0];
    }

    /**
     * Adds the given element to the constant term of the given element and returns the
     * result in place.
     * @param target    The element to work on.
     * @param integer   The constant to add.
     * @return      The resulting element.
     */
    static SexticExtensionFieldElement addToConstantTerm(final SexticExtensionFieldElement target, final PrimeFieldElement integer){
        // addBase adds the prime-field value to the quadratic coefficient 0; the other five
        // coefficients are not touched, and target itself is returned.
        target.coefficients[0] = target.coefficients[0].addBase(integer);
        return target;
    }

    /**
     * Returns whether the specified element is a quadratic and cubic non residue.
     * @param element   The element to check.
     * @return  {@code true} if the given element is a quadratic and cubic non residue and {@code false} otherwise.
     */
    private static boolean isNonResidue(final QuadraticExtensionFieldElement element) {
        // Builds a new checker for the element's own field on each call; the constructor takes
        // this path, while findNonResidue shares one checker across its candidates.
        final ResidueChecker checker = new ResidueChecker(element.getField());
        return checkNonResidue(element, checker);
    }

    private static boolean checkNonResidue(final QuadraticExtensionFieldElement element,
                                           final ResidueChecker checker) {
        // Passes 6 together with the factors 2 and 3 to the checker and returns its answer
        // unchanged.
        return (checker.checkResidues(6, new int[]{2, 3}, element));
    }

    // Restores the coefficients 0 and 3 from the coefficients 1, 2, 4 and 5 (counterpart of compressedSquare).
    private SexticExtensionFieldElement decompress(SexticExtensionFieldElement element) {
        // Reads the four kept coefficients under the local names g2 = c[4], g3 = c[1], g4 = c[5]
        // and g5 = c[2], and rebuilds g1 for slot 3 and g0 for slot 0 from them. Each
        // nonResidueMap call here gets a temporary (t3, t6 or t8) that is not read afterwards, so
        // the in-place map may consume it.
        PrimeCharacteristicFieldElement g0, g1;
        final PrimeCharacteristicFieldElement g2 = element.coefficients[4],
                                              g3 = element.coefficients[1],
                                              g4 = element.coefficients[5],
                                              g5 = element.coefficients[2];

        // The general formula divides by 4·c[1], so when c[1] is zero the second branch uses a
        // formula that divides by c[4] instead.
        if(!g3.isZero()){
            final PrimeCharacteristicFieldElement t1 = g5.squareOutOfPlace().multiplyBy3(),
                                                  t2 = g2.multiplyBy2OutOfPlace(),
                                                  t3 = g4.squareOutOfPlace();
            // g1 = (nonResidue·c[5]^2 + 3·c[2]^2 - 2·c[4]) / (4·c[1]), with t1 = 3·c[2]^2, t2 =
            // 2·c[4] and t3 = c[5]^2; the divisor comes from the out-of-place scaling and is
            // cloned before divide.
            g1 = nonResidueMap.mapAdjointRoot(t3).add(t1).subtract(t2).divide(g3.multiplyByPowerOf2OutOfPlace(2).clone());
            // t4 = 3·c[4]·c[2]: t2 already holds 2·c[4], and with g1 finished it is reused as the
            // start of this sum.
            final PrimeCharacteristicFieldElement t4 = t2.add(g2).multiply(g5);
            final PrimeCharacteristicFieldElement t5 = g3.multiplyOutOfPlace(g4),
                                                  t6 = g1.squareOutOfPlace().multiplyBy2().add(t5).subtract(t4);
            // g0 = nonResidue·(2·g1^2 + c[1]·c[5] - 3·c[4]·c[2]) + 1, the prime-field one being
            // added through addBase.
            g0 = nonResidueMap.mapAdjointRoot(t6).addBase(getBaseField().getOne());
        } else {
            // With c[1] zero: g1 = 2·c[5]·c[2] / c[4]. The divisor is a clone, so c[4], which
            // stays in element and feeds t7 next, is not the object handed to divide.
            g1 = g5.multiplyOutOfPlace(g4).multiplyBy2().divide(g2.clone());
            final PrimeCharacteristicFieldElement t7 = g2.multiplyOutOfPlace(g5).multiplyBy3();
            final PrimeCharacteristicFieldElement t8 = g1.squareOutOfPlace().multiplyBy2().subtract(t7);
            // g0 = nonResidue·(2·g1^2 - 3·c[4]·c[2]) + 1, where t7 = 3·c[4]·c[2].
            g0 = nonResidueMap.mapAdjointRoot(t8).addBase(getBaseField().getOne());
        }

        // Only slots 0 and 3 are replaced; slots 1, 2, 4 and 5 keep the objects read above, and
        // element is returned.
        element.coefficients[0] = g0;
        element.coefficients[3] = g1;
        return element;
    }

    // Squares in place using only the coefficients 1, 2, 4 and 5; coefficients 0 and 3 are left untouched.
    private SexticExtensionFieldElement compressedSquare(SexticExtensionFieldElement element) {
        // Works on two pairs, (g0, g1) = (c[1], c[4]) and (g2, g3) = (c[2], c[5]). A pair product
        // comes from (x + y)^2 - x^2 - y^2, so t7 below is 2·g2·g3 and t10 holds 3·2·g0·g1,
        // keeping the work to squarings in the quadratic field.
        final PrimeCharacteristicFieldElement g0 = element.coefficients[1],
                                              g1 = element.coefficients[4],
                                              g2 = element.coefficients[2],
                                              g3 = element.coefficients[5];
        PrimeCharacteristicFieldElement
                t1, t2, t3, t4, t5, t6,
                t7, t8, t9, t10, t11,
                nb_g0, nb_g1, nb_g2, nb_g3;

        t1 = g2.squareOutOfPlace();
        t2 = g3.squareOutOfPlace();
        t3 = g2.addOutOfPlace(g3).square();
        t4 = g0.squareOutOfPlace();
        t5 = g1.squareOutOfPlace();
        t6 = g0.addOutOfPlace(g1).square();
        // t7 = (g2 + g3)^2 - g2^2 - g3^2 = 2·g2·g3, taken from the fresh square t3.
        t7 = t3.subtract(t1).subtract(t2);

        // Now compute the squarings.
        t8 = nonResidueMap.mapAdjointRoot(t7).multiplyBy3();
        // t9 = 3·(nonResidue·g3^2 + g2^2); the next lines give t10 = 3·2·g0·g1 and t11 =
        // 3·(nonResidue·g1^2 + g0^2).
        t9 = nonResidueMap.mapAdjointRoot(t2).add(t1).multiplyBy3();
        t10 = t6.subtract(t4).subtract(t5).multiplyBy3();
        // t5 reaches the in-place map only here, after t10 on the previous line has already read
        // it.
        t11 = nonResidueMap.mapAdjointRoot(t5).add(t4).multiplyBy3();

        // New values: c[1] = 2·g0 + 3·nonResidue·2·g2·g3, c[4] = 3·(nonResidue·g3^2 + g2^2) -
        // 2·g1, c[2] = 3·(nonResidue·g1^2 + g0^2) - 2·g2, c[5] = 2·g3 + 3·2·g0·g1. Each doubling
        // of an input comes after that input's last read in the t values.
        nb_g0 = g0.multiplyBy2().add(t8);
        nb_g1 = t9.subtract(g1.multiplyBy2());
        nb_g2 = t11.subtract(g2.multiplyBy2());
        nb_g3 = g3.multiplyBy2().add(t10);

        // Now store the output.
        element.coefficients[1] = nb_g0;
        // nb_g2 goes to slot 2 and nb_g1 to slot 4, the slots g2 and g1 were read from. Slots 0
        // and 3 no longer match the squared value and have to be rebuilt by decompress before a
        // full product or final use.
        element.coefficients[2] = nb_g2;
        element.coefficients[4] = nb_g1;
        element.coefficients[5] = nb_g3;
        return element;
    }

    /**
     * Frobenius constants built in the constructor from p and the nonresidue; applyFrobenius reads
     * them for the reduced powers 1 to 5 and 7 to 11.
     */
    private final FrobeniusSexticExtensionOverQuadraticConstants frobeniusConstants;
    /**
     * Multiplies a quadratic coefficient by the nonresidue, which is how a term at X^(6+k) is
     * folded back to slot k; the constructor picks a specialised implementation when the
     * nonresidue has a simple form.
     */
    private final AdjointRootMap nonResidueMap;

    /**
     * Instantiates the sextic tower extension with the given quadratic nonresidue. <br>
     * @param base  The quadratic base field.
     * @param nonResidue The quadratic and cubic nonresidue.
     * @throws IllegalArgumentException If the {@code nonResidue} is not a quadratic and cubic nonresidue.
     */
    SexticOverQuadraticTowerExtensionField(final QuadraticExtensionField base, final QuadraticExtensionFieldElement nonResidue){
        // Java requires super to come first, so the nonresidue is handed to the superclass before
        // the next line checks it.
        super(base, 6, nonResidue);
        if (!isNonResidue(nonResidue))
            throw new IllegalArgumentException("nonResidue must be a quadratic and cubic non residue!");
        // a and b are the real and imaginary parts of the nonresidue a + b·u, and they decide
        // which map to use.
        final PrimeFieldElement a = (PrimeFieldElement) nonResidue.realPart,
                                b = (PrimeFieldElement) nonResidue.imaginaryPart;
        final boolean isOneAreal = a.isOne();
        // Examples of the choice: 1 + u gives UnitNonResidueMap; 1 + (p - 1)u gives
        // NegUnitNonResidueMap, since -b, negated on a clone of b, is one; 2 + u gives
        // PowerOfTwoNonResidueMap(1, 0); 4 + 2u gives (2, 1); and 3 + u falls to
        // GeneralNonResidueMap because 3 has two set bits.
        if (isOneAreal && b.isOne()){
            nonResidueMap = new UnitNonResidueMap();
        } else if (isOneAreal && b.clone().negate().isOne()) {
            nonResidueMap = new NegUnitNonResidueMap();
        } else {
            // A single set bit means the part is a power of two, and getLowestSetBit is then its
            // exponent; a part of zero has no set bit and takes the general map.
            if (a.toBigInteger().bitCount() == 1 && b.toBigInteger().bitCount() == 1) {
                nonResidueMap = new PowerOfTwoNonResidueMap(a.toBigInteger().getLowestSetBit(), b.toBigInteger().getLowestSetBit());
            } else {
                nonResidueMap = new GeneralNonResidueMap(this);
            }
        }
        // The Frobenius constants depend on the characteristic p of the prime base field and on
        // the nonresidue.
        frobeniusConstants = new FrobeniusSexticExtensionOverQuadraticConstants(base.getBaseField().getP(), nonResidue);
    }

    @Override
    public final SexticExtensionFieldElement add(final GenericFieldElement target, final GenericFieldElement summand) {
        // Adds coefficient by coefficient, writes each sum back into target's array and returns
        // target itself.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) summand;
        t.coefficients[0] = t.coefficients[0].add(s.coefficients[0]);
        t.coefficients[1] = t.coefficients[1].add(s.coefficients[1]);
        t.coefficients[2] = t.coefficients[2].add(s.coefficients[2]);
        t.coefficients[3] = t.coefficients[3].add(s.coefficients[3]);
        t.coefficients[4] = t.coefficients[4].add(s.coefficients[4]);
        t.coefficients[5] = t.coefficients[5].add(s.coefficients[5]);
        return t;
    }

    @Override
    public final SexticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement target, final PrimeCharacteristicFieldElement summand) {
        // Same sums as add, but stored in a fresh element of this field, so target's array is left
        // as it was.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) summand;
        final SexticExtensionFieldElement res = new SexticExtensionFieldElement (this);
        res.coefficients[0] = t.coefficients[0].addOutOfPlace(s.coefficients[0]);
        res.coefficients[1] = t.coefficients[1].addOutOfPlace(s.coefficients[1]);
        res.coefficients[2] = t.coefficients[2].addOutOfPlace(s.coefficients[2]);
        res.coefficients[3] = t.coefficients[3].addOutOfPlace(s.coefficients[3]);
        res.coefficients[4] = t.coefficients[4].addOutOfPlace(s.coefficients[4]);
        res.coefficients[5] = t.coefficients[5].addOutOfPlace(s.coefficients[5]);
        return res;
    }

    @Override
    public final SexticExtensionFieldElement applyFrobenius(final ExtensionFieldElement target, int power) {
        // Reduces power modulo 12, the degree of this field over the prime field: 25 becomes 1,
        // and 12 becomes 0, which matches no case below and writes the coefficients back
        // unchanged.
        for (;power >= 12; power %= 12);
        SexticExtensionFieldElement c = (SexticExtensionFieldElement) target;
        // Powers 0 to 3 and 6 are computed directly; the other powers are composed from them in
        // the else branch.
        if (power < 4 || power == 6) {
            // The local names group the even slots (g0, g1, g2 = c[0], c[2], c[4]) and the odd
            // slots (g3, g4, g5 = c[1], c[3], c[5]); each is stored back to the slot it came from.
            ExtensionFieldElement
                    g0 = (ExtensionFieldElement) c.coefficients[0],
                    g1 = (ExtensionFieldElement) c.coefficients[2],
                    g2 = (ExtensionFieldElement) c.coefficients[4],
                    g3 = (ExtensionFieldElement) c.coefficients[1],
                    g4 = (ExtensionFieldElement) c.coefficients[3],
                    g5 = (ExtensionFieldElement) c.coefficients[5];

            switch (power){
                // Power 1: each coefficient first gets the quadratic field's own Frobenius, then
                // every coefficient except c[0] is scaled by the constant whose last argument
                // equals its slot, 1 to 5.
                case 1: g0 = g0.applyFrobenius(1);
                        g3 = g3.applyFrobenius(1);
                        g1 = g1.applyFrobenius(1);
                        g4 = g4.applyFrobenius(1);
                        g2 = g2.applyFrobenius(1);
                        g5 = g5.applyFrobenius(1);
                        g3 = frobeniusConstants.multiplyWithConstant(g3, power, 1);
                        g1 = frobeniusConstants.multiplyWithConstant(g1, power, 2);
                        g4 = frobeniusConstants.multiplyWithConstant(g4, power, 3);
                        g2 = frobeniusConstants.multiplyWithConstant(g2, power, 4);
                        g5 = frobeniusConstants.multiplyWithConstant(g5, power, 5);
                        break;
                // Power 2 skips the quadratic Frobenius; c[1], c[2] and c[3] use the constants of
                // their own slots, while c[4] and c[5] reuse the constants of slots 1 and 2 with
                // the sign flipped.
                case 2: ExtensionFieldElement t1 = frobeniusConstants.multiplyWithConstant(g2, power, 1),
                                              t2 = frobeniusConstants.multiplyWithConstant(g1, power, 2),
                                              t3 = frobeniusConstants.multiplyWithConstant(g3, power, 1),
                                              t4 = frobeniusConstants.multiplyWithConstant(g5, power, 2),
                                              t5 = frobeniusConstants.multiplyWithConstant(g4, power, 3);
                        g2 = t1.negate();
                        g1 = t2;
                        g3 = t3;
                        g5 = t4.negate();
                        g4 = t5;
                        break;
                // The quadratic Frobenius has order 2, so power 3 acts on the coefficients like
                // power 1; each slot then uses its own constant, and the products for c[4] and
                // c[5] are negated.
                case 3: g0 = g0.applyFrobenius(1);
                        g3 = g3.applyFrobenius(1);
                        g1 = g1.applyFrobenius(1);
                        g4 = g4.applyFrobenius(1);
                        g2 = g2.applyFrobenius(1);
                        g5 = g5.applyFrobenius(1);
                        g1 = frobeniusConstants.multiplyWithConstant(g1, power, 2);
                        g2 = frobeniusConstants.multiplyWithConstant(g2, power, 4).negate();
                        g3 = frobeniusConstants.multiplyWithConstant(g3, power, 1);
                        g4 = frobeniusConstants.multiplyWithConstant(g4, power, 3);
                        g5 = frobeniusConstants.multiplyWithConstant(g5, power, 5).negate();
                        break;
                // Power 6 only negates c[1], c[3] and c[5], which amounts to replacing X by -X;
                // the even slots keep their values.
                case 6: g3 = g3.negate();
                        g4 = g4.negate();
                        g5 = g5.negate();
            }

            // The possibly new coefficient objects go back into c's array, so c itself carries the
            // result.
            c.coefficients[0] = g0;
            c.coefficients[2] = g1;
            c.coefficients[4] = g2;
            c.coefficients[1] = g3;
            c.coefficients[3] = g4;
            c.coefficients[5] = g5;
        } else {
            // Powers 4, 5 and 7 to 11 are composed from the direct cases 1, 2, 3 and 6, each
            // working on c in place; for example 10 = 6 + 3 + 1.
            switch (power) {
                case 4: c = applyFrobenius(applyFrobenius(c, 3), 1);
                    break;
                case 5: c = applyFrobenius(applyFrobenius(c, 3), 2);
                        break;
                case 7: c = applyFrobenius(applyFrobenius(c, 6), 1);
                        break;
                case 8: c = applyFrobenius(applyFrobenius(c, 6), 2);
                        break;
                case 9: c = applyFrobenius(applyFrobenius(c, 6), 3);
                        break;
                case 10: c = applyFrobenius(applyFrobenius(applyFrobenius(c, 6), 3), 1);
                         break;
                case 11: c = applyFrobenius(applyFrobenius(applyFrobenius(c, 6), 3), 2);
            }
        }
        // The same object that was passed in is returned; for composed powers each nested call
        // also works on and returns c.
        return c;
    }

    /**
     * @see #conjugate(iaik.security.ec.math.field.ExtensionFieldElement, int)
     */
    @Override
    public final SexticExtensionFieldElement conjugate(final ExtensionFieldElement element) {
        // One conjugation is the Frobenius power 2, which generates the maps fixing the quadratic
        // subfield, so five successive conjugations reach all the others.
        return conjugate(element, 1);
    }

    /**
     * Returns {@code element} conjugated {@code n} times, i.e. with the Frobenius map applied
     * {@code 2n} times.
     * @param element The target element.
     * @param n       The number of conjugations.
     * @return The n-fold conjugate of {@code element}.
     */
    @Override
    public final SexticExtensionFieldElement conjugate(final ExtensionFieldElement element, final int n) {
        // n << 1 doubles n: n = 3 gives power 6, which negates the odd slots, and n = 6 gives
        // power 12, reduced to the identity.
        return applyFrobenius(element, n << 1);
    }

    @Override
    public final SexticExtensionFieldElement divide(final GenericFieldElement target, final GenericFieldElement divisor) {
        // The divisor is cloned before the in-place inversion, so divisor keeps its value while
        // target receives the product through the in-place multiply.
        if (!divisor.isZero())
            return multiply(target, divisor.clone().invert());
        else
            throw new IllegalArgumentException("Divison by zero.");
    }

    @Override
    public final SexticExtensionFieldElement divideBy2(final PrimeCharacteristicFieldElement target) {
        // Halves each coefficient in place through the quadratic coefficient's own divideBy2 and
        // returns target.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        t.coefficients[0] = t.coefficients[0].divideBy2();
        t.coefficients[1] = t.coefficients[1].divideBy2();
        t.coefficients[2] = t.coefficients[2].divideBy2();
        t.coefficients[3] = t.coefficients[3].divideBy2();
        t.coefficients[4] = t.coefficients[4].divideBy2();
        t.coefficients[5] = t.coefficients[5].divideBy2();
        return t;
    }

    // Square-and-multiply using compressedSquare and decompress; base is modified in place.
    public final SexticExtensionFieldElement exponentiateUni(final SexticExtensionFieldElement base,
                                                             final BigInteger exponent) {
        // baseCopy keeps the original value for the multiply steps, because result starts as base
        // itself and every squaring overwrites it.
        final SexticExtensionFieldElement baseCopy = base.clone();
        SexticExtensionFieldElement result = base;
        // Starting from base covers the top bit, so the scan begins one bit lower. Example:
        // exponent 6 (binary 110) has bitLength 3; i = 1 squares to x^2, sees bit 1 set,
        // decompresses and multiplies to x^3; i = 0 squares to x^6, and with bit 0 clear the
        // return below decompresses it.
        for (int i = exponent.bitLength()-2; i >= 0; i--) {
            result = compressedSquare(result);
            // The full multiply reads all six slots, so the two that compressedSquare left stale
            // are rebuilt first.
            if (exponent.testBit(i)) {
                result = decompress(result).multiply(baseCopy);
            }
        }
        // An even exponent ends on compressedSquare, so a[0] and a[3] are restored here.
        return exponent.testBit(0) ? result : decompress(result);
    }

    public final FrobeniusSexticExtensionOverQuadraticConstants getFrobeniusConstants(){
        // Returns the constants built in the constructor; the same object comes back on every
        // call.
        return frobeniusConstants;
    }

    @Override
    public final QuadraticExtensionFieldElement getNonResidue() {
        // The constructor supplies a quadratic element as the nonresidue, so the cast narrows the
        // inherited value to that type.
        return (QuadraticExtensionFieldElement) super.getNonResidue();
    }

    @Override
    public final PrimeFieldElement getNorm(final ExtensionFieldElement element) {
        // Takes the norm down to the quadratic subfield first, then that quadratic element's own
        // norm, which gives a prime-field value.
        return toQuadraticNorm((SexticExtensionFieldElement) element).getNorm();
    }

    /**
     * Returns the one element of this extension field, which is the empty product.
     * The one element is given by 1, i.e. 1 = (1, 0, 0, 0, 0, 0) in this 6-dimensional extension.
     * @return The one element of this sextic extension field over a quadratic extension.
     */
    @Override
    public final SexticExtensionFieldElement getOne() {
        // A new element is built on each call, so a caller may change the result in place.
        return new SexticExtensionFieldElement(this, new PrimeCharacteristicFieldElement[]{
                                                                                           subField.getOne(),
                                                                                           subField.getZero(),
                                                                                           subField.getZero(),
                                                                                           subField.getZero(),
                                                                                           subField.getZero(),
                                                                                           subField.getZero()});
    }

    @Override
    public final int getQuadraticCharacter(PrimeCharacteristicFieldElement element) {
        throw new UnsupportedOperationException("No implementation, yet!");
    }

    @Override
    public final SexticExtensionFieldElement getUniformlyRandomElement() {
        // Each of the six coefficients is drawn independently from the quadratic subfield;
        // newElement then clones them.
        return newElement(subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement());
    }

    @Override
    public final SexticExtensionFieldElement getUniformlyRandomNonZeroElement() {
        // Only coefficient 0 is drawn nonzero, which is enough to make the whole element nonzero;
        // the other five may be zero.
        return newElement(subField.getUniformlyRandomNonZeroElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement(),
                          subField.getUniformlyRandomElement());
    }

    /**
     * Returns the zero element of this extension field.
     * The zero element is given by the additive neutral element, i.e. 0 = (0, 0, 0, 0, 0, 0) in this 6-dimensional extension.
     * @return The zero element of this extension.
     */
    @Override
    public final SexticExtensionFieldElement getZero() {
        // Like getOne, this builds a new six-coefficient element on each call.
        return new SexticExtensionFieldElement(this, new PrimeCharacteristicFieldElement[]{
                subField.getZero(),
                subField.getZero(),
                subField.getZero(),
                subField.getZero(),
                subField.getZero(),
                subField.getZero()});
    }

    // The inverse is the product of the other conjugates multiplied by the inverse of the norm.
    @Override
    public final SexticExtensionFieldElement invert(final GenericFieldElement target) {
        // A zero element has norm zero, which has no inverse, so zero is rejected first with the
        // same message that divide uses.
        if (target.isZero()) {
            throw new IllegalArgumentException("Divison by zero.");
        }
        SexticExtensionFieldElement element = (SexticExtensionFieldElement) target;
        // t1 is the inverse of the norm N = x·x^(p^2)·…·x^(p^10); toQuadraticNorm works on clones
        // and is called before element is conjugated below.
        QuadraticExtensionFieldElement t1 = toQuadraticNorm(element).invert();
        // t2 to t6 step through the conjugates x^(p^2) up to x^(p^10), and t3 accumulates their
        // product, which equals N / x. Scaling it by 1 / N yields x^(-1), so the only inversion
        // needed is of a quadratic element.
        SexticExtensionFieldElement t2 = element.conjugate();
        SexticExtensionFieldElement t3 = t2.clone();
        SexticExtensionFieldElement t4 = t2.conjugate();
        t3 = t3.multiply(t4);
        SexticExtensionFieldElement t5 = t4.conjugate();
        t3 = t3.multiply(t5);
        SexticExtensionFieldElement t6 = t5.conjugate();
        t3 = t3.multiply(t6);
        t6 = t6.conjugate();
        t3 = t3.multiply(t6);
        // Each coefficient of N / x is scaled by the quadratic value 1 / N and written into
        // element, which is returned as the inverse.
        element.coefficients[0] = t3.coefficients[0].multiply(t1);
        element.coefficients[1] = t3.coefficients[1].multiply(t1);
        element.coefficients[2] = t3.coefficients[2].multiply(t1);
        element.coefficients[3] = t3.coefficients[3].multiply(t1);
        element.coefficients[4] = t3.coefficients[4].multiply(t1);
        element.coefficients[5] = t3.coefficients[5].multiply(t1);
        return element;
    }

    @Override
    public final SexticExtensionFieldElement multiply(final ExtensionFieldElement target, final PrimeFieldElement multiplicand) {
        // Scales each coefficient in place by a prime-field value through multiplyByBase.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        t.coefficients[0] = t.coefficients[0].multiplyByBase(multiplicand);
        t.coefficients[1] = t.coefficients[1].multiplyByBase(multiplicand);
        t.coefficients[2] = t.coefficients[2].multiplyByBase(multiplicand);
        t.coefficients[3] = t.coefficients[3].multiplyByBase(multiplicand);
        t.coefficients[4] = t.coefficients[4].multiplyByBase(multiplicand);
        t.coefficients[5] = t.coefficients[5].multiplyByBase(multiplicand);
        return t;
    }

    // Karatsuba-like multiplication over the six coefficients; the result is stored in target.
    @Override
    public final SexticExtensionFieldElement multiply(final GenericFieldElement target,final GenericFieldElement multiplicand) {
        // With a = target and b = multiplicand, slot k of the product is the sum of a_i·b_j over i
        // + j = k, plus the nonresidue times the sum over i + j = k + 6. Six diagonal products v_i
        // = a_i·b_i and fifteen pair products (a_i + a_j)(b_i + b_j) replace the thirty-six direct
        // ones, since a_i·b_j + a_j·b_i = t - v_i - v_j.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) multiplicand;

        final PrimeCharacteristicFieldElement g0A = t.coefficients[0],
                                              g1A = t.coefficients[1],
                                              g2A = t.coefficients[2],
                                              g3A = t.coefficients[3],
                                              g4A = t.coefficients[4],
                                              g5A = t.coefficients[5],
                                              g0B = s.coefficients[0],
                                              g1B = s.coefficients[1],
                                              g2B = s.coefficients[2],
                                              g3B = s.coefficients[3],
                                              g4B = s.coefficients[4],
                                              g5B = s.coefficients[5];

        PrimeCharacteristicFieldElement v0, v1, v2, v3, v4, v5,
                                t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, r;

        v0 = g0A.multiplyOutOfPlace(g0B);
        v1 = g1A.multiplyOutOfPlace(g1B);
        v2 = g2A.multiplyOutOfPlace(g2B);
        v3 = g3A.multiplyOutOfPlace(g3B);
        v4 = g4A.multiplyOutOfPlace(g4B);
        v5 = g5A.multiplyOutOfPlace(g5B);

        // The pairs behind the t values: t0 (0,1), t1 (0,2), t2 (1,2), t3 (0,3), t4 (1,3), t5
        // (0,4), t6 (2,3), t7 (1,4), t8 (0,5), t9 (2,4), t10 (1,5), t11 (3,4), t12 (2,5), t13
        // (3,5), t14 (4,5).
        t0 = g0A.addOutOfPlace(g1A).multiply(g0B.addOutOfPlace(g1B));
        t1 = g0A.addOutOfPlace(g2A).multiply(g0B.addOutOfPlace(g2B));
        t2 = g1A.addOutOfPlace(g2A).multiply(g1B.addOutOfPlace(g2B));
        t3 = g0A.addOutOfPlace(g3A).multiply(g0B.addOutOfPlace(g3B));
        t4 = g1A.addOutOfPlace(g3A).multiply(g1B.addOutOfPlace(g3B));
        t5 = g0A.addOutOfPlace(g4A).multiply(g0B.addOutOfPlace(g4B));
        t6 = g2A.addOutOfPlace(g3A).multiply(g2B.addOutOfPlace(g3B));
        t7 = g1A.addOutOfPlace(g4A).multiply(g1B.addOutOfPlace(g4B));
        // g0A is summed with the in-place add here, after its last read; t10, t12, t13 and t14 do
        // the same for g1A, g2A, g3A and g4A.
        t8 = g0A.add(g5A).multiply(g0B.addOutOfPlace(g5B));
        t9 = g2A.addOutOfPlace(g4A).multiply(g2B.addOutOfPlace(g4B));
        t10 = g1A.add(g5A).multiply(g1B.addOutOfPlace(g5B));
        t11 = g3A.addOutOfPlace(g4A).multiply(g3B.addOutOfPlace(g4B));
        t12 = g2A.add(g5A).multiply(g2B.addOutOfPlace(g5B));
        t13 = g3A.add(g5A).multiply(g3B.addOutOfPlace(g5B));
        t14 = g4A.add(g5A).multiply(g4B.addOutOfPlace(g5B));

        // r collects the degree-8 terms: the cross term of pair (3,5), t13 - v3 - v5, plus the
        // square term v4. Times the nonresidue it lands in slot 2, beside t1 - v0 - v2 for pair
        // (0,2) and v1 for (1,1).
        r = t13.add(v4).subtract(v3).subtract(v5);
        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(r).add(t1).add(v1).subtract(v0).subtract(v2);
        r = t14.subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w3 = nonResidueMap.mapAdjointRoot(r).add(t3).add(t2).subtract(v0).subtract(v1).subtract(v2).subtract(v3);
        // Degree 6 for slot 0: the pairs (1,5) and (2,4) give t10 + t9 minus their diagonals, and
        // (3,3) adds v3; the sum is folded back by the nonresidue and v0 is added.
        r = t10.add(t9).add(v3).subtract(v1).subtract(v2).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t12.add(t11).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0).subtract(v1);
        // w5 is computed before w4 because w4 hands v5 to the in-place map, while w5 still needs
        // v5 as it was.
        final PrimeCharacteristicFieldElement w5 = t8.add(t7).add(t6).subtract(v0).subtract(v1).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        // Slot 4 takes pairs (0,4) and (1,3) plus the square v2 of slot 2, and from degree 10 only
        // a5·b5 = v5 times the nonresidue.
        final PrimeCharacteristicFieldElement w4 = nonResidueMap.mapAdjointRoot(v5).add(t5).add(t4).add(v2).subtract(v0).subtract(v1).subtract(v3).subtract(v4);

        t.coefficients[0] = w0;
        t.coefficients[1] = w1;
        t.coefficients[2] = w2;
        t.coefficients[3] = w3;
        t.coefficients[4] = w4;
        t.coefficients[5] = w5;
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiply(GenericFieldElement target, BigInteger integer) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        // The integer is reduced modulo p before it becomes a prime-field element; BigInteger.mod
        // returns a value from 0 to p - 1, so -1 becomes p - 1 and negates every coefficient.
        final PrimeFieldElement multiplicand = getBaseField().newElement(integer.mod(getBaseField().getP()));
        t.coefficients[0] = t.coefficients[0].multiplyByBase(multiplicand);
        t.coefficients[1] = t.coefficients[1].multiplyByBase(multiplicand);
        t.coefficients[2] = t.coefficients[2].multiplyByBase(multiplicand);
        t.coefficients[3] = t.coefficients[3].multiplyByBase(multiplicand);
        t.coefficients[4] = t.coefficients[4].multiplyByBase(multiplicand);
        t.coefficients[5] = t.coefficients[5].multiplyByBase(multiplicand);
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiplyBy2(final PrimeCharacteristicFieldElement target) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        // Doubles each coefficient in place and returns target; multiplyBy2OutOfPlace below stores
        // into a new element instead.
        t.coefficients[0] = t.coefficients[0].multiplyBy2();
        t.coefficients[1] = t.coefficients[1].multiplyBy2();
        t.coefficients[2] = t.coefficients[2].multiplyBy2();
        t.coefficients[3] = t.coefficients[3].multiplyBy2();
        t.coefficients[4] = t.coefficients[4].multiplyBy2();
        t.coefficients[5] = t.coefficients[5].multiplyBy2();
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiplyBy2OutOfPlace(final PrimeCharacteristicFieldElement target) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target,
                                        s = new SexticExtensionFieldElement(this);
        s.coefficients[0] = t.coefficients[0].multiplyBy2OutOfPlace();
        s.coefficients[1] = t.coefficients[1].multiplyBy2OutOfPlace();
        s.coefficients[2] = t.coefficients[2].multiplyBy2OutOfPlace();
        s.coefficients[3] = t.coefficients[3].multiplyBy2OutOfPlace();
        s.coefficients[4] = t.coefficients[4].multiplyBy2OutOfPlace();
        s.coefficients[5] = t.coefficients[5].multiplyBy2OutOfPlace();
        return s;
    }

    @Override
    public final SexticExtensionFieldElement multiplyBy3(final PrimeCharacteristicFieldElement target) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        // Triples each coefficient in place through the quadratic coefficient's own multiplyBy3
        // and returns target.
        t.coefficients[0] = t.coefficients[0].multiplyBy3();
        t.coefficients[1] = t.coefficients[1].multiplyBy3();
        t.coefficients[2] = t.coefficients[2].multiplyBy3();
        t.coefficients[3] = t.coefficients[3].multiplyBy3();
        t.coefficients[4] = t.coefficients[4].multiplyBy3();
        t.coefficients[5] = t.coefficients[5].multiplyBy3();
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiplyBy3OutOfPlace(final PrimeCharacteristicFieldElement target) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target,
                                        s = new SexticExtensionFieldElement(this);
        // Triples into a new element s, reading target's coefficients only through the
        // out-of-place calls.
        s.coefficients[0] = t.coefficients[0].multiplyBy3OutOfPlace();
        s.coefficients[1] = t.coefficients[1].multiplyBy3OutOfPlace();
        s.coefficients[2] = t.coefficients[2].multiplyBy3OutOfPlace();
        s.coefficients[3] = t.coefficients[3].multiplyBy3OutOfPlace();
        s.coefficients[4] = t.coefficients[4].multiplyBy3OutOfPlace();
        s.coefficients[5] = t.coefficients[5].multiplyBy3OutOfPlace();
        return s;
    }

    @Override
    public final SexticExtensionFieldElement multiplyByAdjointRoot(final ExtensionFieldElement element) {
        // Multiplying by X shifts every coefficient up one slot, and the term a5·X^6 wraps to slot
        // 0 as nonresidue·a5: (a0, a1, a2, a3, a4, a5) becomes (nonresidue·a5, a0, a1, a2, a3,
        // a4).
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) element;
        final PrimeCharacteristicFieldElement g5 = t.coefficients[5];
        // rho is produced from g5 before the shift; the in-place map may consume g5 because slot 5
        // receives a4 next and g5 is not read again.
        final QuadraticExtensionFieldElement rho = nonResidueMap.mapAdjointRoot(g5);
        t.coefficients[5] = t.coefficients[4];
        t.coefficients[4] = t.coefficients[3];
        t.coefficients[3] = t.coefficients[2];
        t.coefficients[2] = t.coefficients[1];
        t.coefficients[1] = t.coefficients[0];
        t.coefficients[0] = rho;
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiplyByPowerOf2(final PrimeCharacteristicFieldElement element, final int powerOf2) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) element;
        // Scales each coefficient in place by 2^powerOf2, delegating to the coefficient's own
        // method.
        t.coefficients[0] = t.coefficients[0].multiplyByPowerOf2(powerOf2);
        t.coefficients[1] = t.coefficients[1].multiplyByPowerOf2(powerOf2);
        t.coefficients[2] = t.coefficients[2].multiplyByPowerOf2(powerOf2);
        t.coefficients[3] = t.coefficients[3].multiplyByPowerOf2(powerOf2);
        t.coefficients[4] = t.coefficients[4].multiplyByPowerOf2(powerOf2);
        t.coefficients[5] = t.coefficients[5].multiplyByPowerOf2(powerOf2);
        return t;
    }

    @Override
    public final SexticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final PrimeCharacteristicFieldElement element, final int powerOf2) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) element,
                                        s = new SexticExtensionFieldElement(this);
        // Scales each coefficient by 2^powerOf2 into the new element s, leaving target's
        // coefficients as they were.
        s.coefficients[0] = t.coefficients[0].multiplyByPowerOf2OutOfPlace(powerOf2);
        s.coefficients[1] = t.coefficients[1].multiplyByPowerOf2OutOfPlace(powerOf2);
        s.coefficients[2] = t.coefficients[2].multiplyByPowerOf2OutOfPlace(powerOf2);
        s.coefficients[3] = t.coefficients[3].multiplyByPowerOf2OutOfPlace(powerOf2);
        s.coefficients[4] = t.coefficients[4].multiplyByPowerOf2OutOfPlace(powerOf2);
        s.coefficients[5] = t.coefficients[5].multiplyByPowerOf2OutOfPlace(powerOf2);
        return s;
    }

    // Multiplies target by an element whose only non-zero coefficients are 0, 2 and 3.
    public final SexticExtensionFieldElement multiplyDenseSparse023(final SexticExtensionFieldElement target,
                                                                    final ExtensionFieldElement sparseElement){
        // Only slots 0, 2 and 3 of sparseElement are read; any values in slots 1, 4 and 5 are
        // ignored.
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) sparseElement;
        return multiplyDenseSparse023(target, s.coefficients[0], s.coefficients[2], s.coefficients[3]);
    }

    // Multiplies target by the sparse element g0 + h1 * X^2 + h2 * X^3; the result is stored in target.
    public final SexticExtensionFieldElement multiplyDenseSparse023(final SexticExtensionFieldElement target,
                                                                    PrimeCharacteristicFieldElement g0,
                                                                    final PrimeCharacteristicFieldElement h1, 
                                                                    final PrimeCharacteristicFieldElement h2){
        // Uses three diagonal products, v0 = a0·g0, v2 = a2·h1 and v3 = a3·h2, and twelve pair
        // products against the sparse operand. A pair against a single sparse term gives one cross
        // product after removing a diagonal; for example t0 = (a0 + a1)·g0, so a1·g0 = t0 - v0.
        final PrimeCharacteristicFieldElement g0A = target.coefficients[0],
                                              g1A = target.coefficients[1],
                                              g2A = target.coefficients[2],
                                              g3A = target.coefficients[3],
                                              g4A = target.coefficients[4],
                                              g5A = target.coefficients[5];
        
        PrimeCharacteristicFieldElement v0, v2, v3,
                                t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, r;
                
        v0 = g0A.multiplyOutOfPlace(g0);
        v2 = g2A.multiplyOutOfPlace(h1);
        v3 = g3A.multiplyOutOfPlace(h2);
        t0 = g0A.addOutOfPlace(g1A).multiply(g0);
        t1 = g0A.addOutOfPlace(g2A).multiply(g0.addOutOfPlace(h1));
        t2 = g1A.addOutOfPlace(g2A).multiply(h1);
        t3 = g0A.addOutOfPlace(g3A).multiply(g0.addOutOfPlace(h2));
        t4 = g1A.addOutOfPlace(g3A).multiply(h2);
        t5 = g0A.addOutOfPlace(g4A).multiply(g0);
        t6 = g2A.addOutOfPlace(g3A).multiply(h1.addOutOfPlace(h2));
        // The in-place add on g0A comes after its last read; t10 and t11 do the same for g2A and
        // g3A.
        t7 = g0A.add(g5A).multiply(g0);
        t8 = g2A.addOutOfPlace(g4A).multiply(h1);
        t9 = g3A.addOutOfPlace(g4A).multiply(h2);
        t10 = g2A.add(g5A).multiply(h1);
        // t11 ends as a5·h2, the degree-8 term from a5·X^5 times h2·X^3, which the map on the next
        // line folds into slot 2.
        t11 = g3A.add(g5A).multiply(h2).subtract(v3);

        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(t11).add(t1).subtract(v0).subtract(v2);
        // Slot 3 = a0·h2 + a3·g0 (t3 minus v0 and v3) + a1·h1 (t2 minus v2). No degree-9 term
        // exists because the highest sparse slot is 3 and 5 + 3 = 8.
        final PrimeCharacteristicFieldElement w3 = t3.add(t2).subtract(v0).subtract(v2).subtract(v3);
        r = t8.add(v3).subtract(v2);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t10.add(t9).subtract(v2).subtract(v3);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0);
        final PrimeCharacteristicFieldElement w5 = t7.add(t6).subtract(v0).subtract(v2).subtract(v3);
        // Slot 4 = a4·g0 + a1·h2 + a2·h1, taken as t5 - v0, t4 - v3 and v2; nothing folds in,
        // because degree 10 would need a sparse slot above 3.
        final PrimeCharacteristicFieldElement w4 = t5.add(t4).add(v2).subtract(v0).subtract(v3);

        target.coefficients[0] = w0;
        target.coefficients[1] = w1;
        target.coefficients[2] = w2;
        target.coefficients[3] = w3;
        target.coefficients[4] = w4;
        target.coefficients[5] = w5;
        return target;
    }

    // Multiplies target by an element whose only non-zero coefficients are 0, 3 and 4.
    public final SexticExtensionFieldElement multiplyDenseSparse034(final SexticExtensionFieldElement target,
                                                                    final ExtensionFieldElement sparseElement){
        // Only slots 0, 3 and 4 of sparseElement are read; the other slots are ignored.
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) sparseElement;
        return multiplyDenseSparse034(target, s.coefficients[0], s.coefficients[3], s.coefficients[4]);
    }

    // Multiplies target by the sparse element g0 + h1 * X^3 + h2 * X^4; the result is stored in target.
    public final SexticExtensionFieldElement multiplyDenseSparse034(final SexticExtensionFieldElement target,
                                                                    PrimeCharacteristicFieldElement g0,
                                                                    final PrimeCharacteristicFieldElement h1,
                                                                    final PrimeCharacteristicFieldElement h2){
        // Same scheme as multiplyDenseSparse023, here for the operand g0 + h1·X^3 + h2·X^4, with
        // diagonals v0 = a0·g0, v3 = a3·h1 and v4 = a4·h2.
        final PrimeCharacteristicFieldElement g0A = target.coefficients[0],
                                              g1A = target.coefficients[1],
                                              g2A = target.coefficients[2],
                                              g3A = target.coefficients[3],
                                              g4A = target.coefficients[4],
                                              g5A = target.coefficients[5];

        PrimeCharacteristicFieldElement v0, v3, v4,
                                t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, r;

        v0 = g0A.multiplyOutOfPlace(g0);
        v3 = g3A.multiplyOutOfPlace(h1);
        v4 = g4A.multiplyOutOfPlace(h2);
        t0 = g0A.addOutOfPlace(g1A).multiply(g0);
        t1 = g0A.addOutOfPlace(g2A).multiply(g0);
        t2 = g0A.addOutOfPlace(g3A).multiply(g0.addOutOfPlace(h1));
        t3 = g1A.addOutOfPlace(g3A).multiply(h1);
        t4 = g0A.addOutOfPlace(g4A).multiply(g0.addOutOfPlace(h2));
        t5 = g2A.addOutOfPlace(g3A).multiply(h1);
        t6 = g1A.add(g4A).multiply(h2);
        t7 = g0A.add(g5A).multiply(g0);
        t8 = g2A.add(g4A).multiply(h2);
        t9 = g3A.addOutOfPlace(g4A).multiply(h1.addOutOfPlace(h2));
        t10 = g3A.add(g5A).multiply(h1);
        t11 = g4A.add(g5A).multiply(h2);

        // r = a5·h1 + a4·h2, the two degree-8 terms (t10 minus v3, plus v4), folded into slot 2
        // beside a2·g0 = t1 - v0.
        r = t10.add(v4).subtract(v3);
        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(r).add(t1).subtract(v0);
        // Degree 9 holds only a5·h2, which is t11 - v4.
        r = t11.subtract(v4);
        final PrimeCharacteristicFieldElement w3 = nonResidueMap.mapAdjointRoot(r).add(t2).subtract(v0).subtract(v3);
        r = t8.add(v3).subtract(v4);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t9.subtract(v3).subtract(v4);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0);
        // Slot 5 = a5·g0 + a1·h2 + a2·h1 from t7, t6 and t5 minus their diagonals; nothing folds
        // in, because degree 11 would need a sparse slot of 6 or more.
        final PrimeCharacteristicFieldElement w5 = t7.add(t6).add(t5).subtract(v0).subtract(v3).subtract(v4);
        final PrimeCharacteristicFieldElement w4 = t4.add(t3).subtract(v0).subtract(v3).subtract(v4);

        target.coefficients[0] = w0;
        target.coefficients[1] = w1;
        target.coefficients[2] = w2;
        target.coefficients[3] = w3;
        target.coefficients[4] = w4;
        target.coefficients[5] = w5;
        return target;
    }

    @Override
    public final SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement target, final GenericFieldElement multiplicand) {
        // Same formulas as the in-place multiply, but every sum uses addOutOfPlace, so neither
        // operand's coefficients go through an in-place add; the result goes into the new element
        // s.
        final SexticExtensionFieldElement s = new SexticExtensionFieldElement(this);
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final SexticExtensionFieldElement tB = (SexticExtensionFieldElement) multiplicand;

        final PrimeCharacteristicFieldElement g0A = t.coefficients[0],
                                              g1A = t.coefficients[1],
                                              g2A = t.coefficients[2],
                                              g3A = t.coefficients[3],
                                              g4A = t.coefficients[4],
                                              g5A = t.coefficients[5],
                                              g0B = tB.coefficients[0],
                                              g1B = tB.coefficients[1],
                                              g2B = tB.coefficients[2],
                                              g3B = tB.coefficients[3],
                                              g4B = tB.coefficients[4],
                                              g5B = tB.coefficients[5];

        PrimeCharacteristicFieldElement v0, v1, v2, v3, v4, v5,
                                t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, r;
        
        v0 = g0A.multiplyOutOfPlace(g0B);
        v1 = g1A.multiplyOutOfPlace(g1B);
        v2 = g2A.multiplyOutOfPlace(g2B);
        v3 = g3A.multiplyOutOfPlace(g3B);
        v4 = g4A.multiplyOutOfPlace(g4B);
        v5 = g5A.multiplyOutOfPlace(g5B);

        t0 = g0A.addOutOfPlace(g1A).multiply(g0B.addOutOfPlace(g1B));
        t1 = g0A.addOutOfPlace(g2A).multiply(g0B.addOutOfPlace(g2B));
        t2 = g1A.addOutOfPlace(g2A).multiply(g1B.addOutOfPlace(g2B));
        t3 = g0A.addOutOfPlace(g3A).multiply(g0B.addOutOfPlace(g3B));
        t4 = g1A.addOutOfPlace(g3A).multiply(g1B.addOutOfPlace(g3B));
        t5 = g0A.addOutOfPlace(g4A).multiply(g0B.addOutOfPlace(g4B));
        t6 = g2A.addOutOfPlace(g3A).multiply(g2B.addOutOfPlace(g3B));
        t7 = g1A.addOutOfPlace(g4A).multiply(g1B.addOutOfPlace(g4B));
        t8 = g0A.addOutOfPlace(g5A).multiply(g0B.addOutOfPlace(g5B));
        t9 = g2A.addOutOfPlace(g4A).multiply(g2B.addOutOfPlace(g4B));
        t10 = g1A.addOutOfPlace(g5A).multiply(g1B.addOutOfPlace(g5B));
        t11 = g3A.addOutOfPlace(g4A).multiply(g3B.addOutOfPlace(g4B));
        t12 = g2A.addOutOfPlace(g5A).multiply(g2B.addOutOfPlace(g5B));
        t13 = g3A.addOutOfPlace(g5A).multiply(g3B.addOutOfPlace(g5B));
        t14 = g4A.addOutOfPlace(g5A).multiply(g4B.addOutOfPlace(g5B));

        r = t13.add(v4).subtract(v3).subtract(v5);
        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(r).add(t1).add(v1).subtract(v0).subtract(v2);
        r = t14.subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w3 = nonResidueMap.mapAdjointRoot(r).add(t3).add(t2).subtract(v0).subtract(v1).subtract(v2).subtract(v3);
        r = t10.add(t9).add(v3).subtract(v1).subtract(v2).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t12.add(t11).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0).subtract(v1);
        final PrimeCharacteristicFieldElement w5 = t8.add(t7).add(t6).subtract(v0).subtract(v1).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        // As in multiply, w5 is formed on the line above before w4 passes v5 to the in-place map.
        final PrimeCharacteristicFieldElement w4 = nonResidueMap.mapAdjointRoot(v5).add(t5).add(t4).add(v2).subtract(v0).subtract(v1).subtract(v3).subtract(v4);

        s.coefficients[0] = w0;
        s.coefficients[1] = w1;
        s.coefficients[2] = w2;
        s.coefficients[3] = w3;
        s.coefficients[4] = w4;
        s.coefficients[5] = w5;
        return s;
    }

    @Override
    public final SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement target, final BigInteger multiplicand) {
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target,
                                        s = new SexticExtensionFieldElement(this);
        // The integer is reduced mod p as in multiply(target, BigInteger), then each coefficient
        // is scaled into the new element s.
        final PrimeFieldElement multiplicandFE = getBaseField().newElement(multiplicand.mod(getBaseField().getP()));
        s.coefficients[0] = t.coefficients[0].multiplyByBaseOutOfPlace(multiplicandFE);
        s.coefficients[1] = t.coefficients[1].multiplyByBaseOutOfPlace(multiplicandFE);
        s.coefficients[2] = t.coefficients[2].multiplyByBaseOutOfPlace(multiplicandFE);
        s.coefficients[3] = t.coefficients[3].multiplyByBaseOutOfPlace(multiplicandFE);
        s.coefficients[4] = t.coefficients[4].multiplyByBaseOutOfPlace(multiplicandFE);
        s.coefficients[5] = t.coefficients[5].multiplyByBaseOutOfPlace(multiplicandFE);
        return s;
    }

    // Multiplies two elements whose only non-zero coefficients are 0, 2 and 3.
    public final SexticExtensionFieldElement multiplySparse023(final SexticExtensionFieldElement target,
                                                                    final ExtensionFieldElement sparseElement){
        // Only slots 0, 2 and 3 of both target and sparseElement are read.
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) sparseElement;
        return multiplySparse023(target, s.coefficients[0], s.coefficients[2], s.coefficients[3]);
    }

    // Multiplies the sparse element target (coefficients 0, 2, 3) by g0 + h1 * X^2 + h2 * X^3; the result is stored in target.
    public final SexticExtensionFieldElement multiplySparse023(final SexticExtensionFieldElement target,
                                                               PrimeCharacteristicFieldElement g0,
                                                               final PrimeCharacteristicFieldElement h1,
                                                               final PrimeCharacteristicFieldElement h2){
        // Here g1A = a2 and g2A = a3. For (a0 + a2·X^2 + a3·X^3)(g0 + h1·X^2 + h2·X^3): slot 0
        // gets a0·g0 + nonresidue·a3·h2, slot 2 gets a0·h1 + a2·g0, slot 3 gets a0·h2 + a3·g0,
        // slot 4 gets a2·h1, slot 5 gets a2·h2 + a3·h1, and slot 1 stays zero. Three diagonals and
        // three pair products cover them all.
        final PrimeCharacteristicFieldElement g0A = target.coefficients[0],
                                              g1A = target.coefficients[2],
                                              g2A = target.coefficients[3];

        PrimeCharacteristicFieldElement v0, v1, v2, t0, t1, t2;

        v0 = g0A.multiplyOutOfPlace(g0);
        v1 = g1A.multiplyOutOfPlace(h1);
        v2 = g2A.multiplyOutOfPlace(h2);
        t0 = g0A.addOutOfPlace(g1A).multiply(g0.addOutOfPlace(h1));
        // The in-place adds on g0A and g0 come after their last other reads; the next line does
        // the same with g1A and h1.
        t1 = g0A.add(g2A).multiply(g0.add(h2));
        t2 = g1A.add(g2A).multiply(h1.add(h2));
        final PrimeCharacteristicFieldElement w2 = t0.subtract(v0).subtract(v1);
        final PrimeCharacteristicFieldElement w3 = t1.subtract(v0).subtract(v2);
        // The out-of-place map keeps v2 intact, since w5 two lines down still subtracts it.
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRootOutOfPlace(v2).add(v0);
        final PrimeCharacteristicFieldElement zero = subField.getZero();
        final PrimeCharacteristicFieldElement w5 = t2.subtract(v1).subtract(v2);

        target.coefficients[0] = w0;
        // Slot 1 gets a fresh zero from the subfield.
        target.coefficients[1] = zero;
        target.coefficients[2] = w2;
        target.coefficients[3] = w3;
        // a2·h1 is the whole of slot 4, so v1 is stored directly.
        target.coefficients[4] = v1;
        target.coefficients[5] = w5;
        return target;
    }

    // Multiplies two elements whose only non-zero coefficients are 0, 3 and 4.
    public final SexticExtensionFieldElement multiplySparse034(final SexticExtensionFieldElement target,
                                                               final ExtensionFieldElement sparseElement){
        // Only slots 0, 3 and 4 of both target and sparseElement are read.
        final SexticExtensionFieldElement s = (SexticExtensionFieldElement) sparseElement;
        return multiplySparse034(target, s.coefficients[0], s.coefficients[3], s.coefficients[4]);
    }

    // Multiplies the sparse element target (coefficients 0, 3, 4) by g0 + h1 * X^3 + h2 * X^4; the result is stored in target.
    public final SexticExtensionFieldElement multiplySparse034(final SexticExtensionFieldElement target,
                                                               PrimeCharacteristicFieldElement g0,
                                                               final PrimeCharacteristicFieldElement h1,
                                                               final PrimeCharacteristicFieldElement h2){
        // For (a0 + a3·X^3 + a4·X^4)(g0 + h1·X^3 + h2·X^4), every product of two non-constant
        // terms reaches degree 6 or more. a3·h1 folds to slot 0, a3·h2 + a4·h1 folds to slot 1 and
        // a4·h2 folds to slot 2. Slots 3 and 4 get a0·h1 + a3·g0 and a0·h2 + a4·g0, and slot 5 is
        // zero.
        final PrimeCharacteristicFieldElement g0A = target.coefficients[0],
                                              g1A = target.coefficients[3],
                                              g2A = target.coefficients[4];

        PrimeCharacteristicFieldElement v0, v1, v2, t0, t1, t2;
        v0 = g0A.multiplyOutOfPlace(g0);
        v1 = g1A.multiplyOutOfPlace(h1);
        v2 = g2A.multiplyOutOfPlace(h2);
        t0 = g0A.addOutOfPlace(g1A).multiply(g0.addOutOfPlace(h1));
        t1 = g0A.add(g2A).multiply(g0.add(h2));
        t2 = g1A.add(g2A).multiply(h1.add(h2));
        // v2 and, two lines down, v1 go through the out-of-place map because r reads both again; r
        // itself, not read afterwards, goes through the in-place map for w1.
        final QuadraticExtensionFieldElement w2 = nonResidueMap.mapAdjointRootOutOfPlace(v2);
        final PrimeCharacteristicFieldElement w3 = t0.subtract(v0).subtract(v1);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRootOutOfPlace(v1).add(v0);
        final PrimeCharacteristicFieldElement r = t2.subtract(v1).subtract(v2);
        final QuadraticExtensionFieldElement w1 = nonResidueMap.mapAdjointRoot(r);
        final PrimeCharacteristicFieldElement zero = subField.getZero();
        final PrimeCharacteristicFieldElement w4 = t1.subtract(v0).subtract(v2);

        target.coefficients[0] = w0;
        target.coefficients[1] = w1;
        target.coefficients[2] = w2;
        target.coefficients[3] = w3;
        target.coefficients[4] = w4;
        target.coefficients[5] = zero;
        return target;
    }

    @Override
    public final SexticExtensionFieldElement negate(GenericFieldElement target) {
        // Negates each coefficient in place and returns target.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        t.coefficients[0] = t.coefficients[0].negate();
        t.coefficients[1] = t.coefficients[1].negate();
        t.coefficients[2] = t.coefficients[2].negate();
        t.coefficients[3] = t.coefficients[3].negate();
        t.coefficients[4] = t.coefficients[4].negate();
        t.coefficients[5] = t.coefficients[5].negate();
        return t;
    }
    
    public final SexticExtensionFieldElement newElement(final PrimeCharacteristicFieldElement element0,
                                                       final PrimeCharacteristicFieldElement element1,
                                                       final PrimeCharacteristicFieldElement element2,
                                                       final PrimeCharacteristicFieldElement element3,
                                                       final PrimeCharacteristicFieldElement element4,
                                                       final PrimeCharacteristicFieldElement element5) {
        // Any null coefficient is rejected before the field comparison below could dereference it.
        if (element0 == null || element1 == null || element2 == null || element3 == null || element4 == null || element5 == null)
            throw new NullPointerException("at least one parameter was null!");
        final QuadraticExtensionField sf = (QuadraticExtensionField) subField;
        // Each coefficient must belong to this field's quadratic subfield, compared with equals
        // against subField.
        if (!(sf.equals(element0.getField()) &&
               sf.equals(element1.getField()) &&
               sf.equals(element2.getField()) &&
                sf.equals(element3.getField()) &&
               sf.equals(element4.getField()) &&
               sf.equals(element5.getField())))
            throw new IllegalArgumentException("Not a valid field element!");
        // Clones of the arguments are stored, so the new element does not hold the caller's
        // coefficient objects.
        return new SexticExtensionFieldElement(this, new PrimeCharacteristicFieldElement[]{ element0.clone(),
                                                                                         element1.clone(),
                                                                                         element2.clone(),
                                                                                         element3.clone(),
                                                                                         element4.clone(),
                                                                                         element5.clone() });
    }

    /**
     *
     * @param b The coefficients of the extension field element which consists of 6 subfield elements.
     * @return An element of this field.
     */
    @Override
    public final SexticExtensionFieldElement newElement(final Object b) {
        if (b == null)
            throw new NullPointerException("b most not be null!");
        // b has to be an Object[] of exactly six entries; other types fail the cast with
        // ClassCastException.
        final Object[] coefficients = (Object[]) b;
        if (coefficients.length != 6)
            throw new IllegalArgumentException("Not a valid field element!");
        final QuadraticExtensionField sf = (QuadraticExtensionField) subField;
        // Each entry is converted by the quadratic subfield's newElement(Object), so that method
        // decides which coefficient formats are accepted.
        return new SexticExtensionFieldElement(this, new PrimeCharacteristicFieldElement[] {sf.newElement(coefficients[0]),
                                                                                            sf.newElement(coefficients[1]),
                                                                                            sf.newElement(coefficients[2]),
                                                                                            sf.newElement(coefficients[3]),
                                                                                            sf.newElement(coefficients[4]),
                                                                                            sf.newElement(coefficients[5])});
    }

    @Override
    public final SexticExtensionFieldElement newElement(final byte[] bytes) {
        if (bytes == null)
            throw new NullPointerException("bytes must not be null!");
        // The bytes are read as six equal slices, one per slot in order: 384 bytes give l = 64 and
        // slices starting at 0, 64, 128, 192, 256 and 320, while 100 bytes are rejected because
        // 100 % 6 = 4. An empty array passes this check and yields six empty slices.
        if (bytes.length % 6 != 0)
            throw new IllegalArgumentException("Not a valid field element!");
        final int l = bytes.length / 6;
        final byte[] m0 = new byte[l],
                     m1 = new byte[l],
                     m2 = new byte[l],
                     m3 = new byte[l],
                     m4 = new byte[l],
                     m5 = new byte[l];

        System.arraycopy(bytes, 0, m0, 0, l);
        System.arraycopy(bytes, l, m1, 0, l);
        System.arraycopy(bytes, l*2, m2, 0, l);
        System.arraycopy(bytes, l*3, m3, 0, l);
        System.arraycopy(bytes, l*4, m4, 0, l);
        System.arraycopy(bytes, l*5, m5, 0, l);


        // Each slice is decoded by the subfield, then passed through the six-argument newElement,
        // which checks the fields again and clones.
        return newElement(subField.newElement(m0),
                          subField.newElement(m1),
                          subField.newElement(m2),
                          subField.newElement(m3),
                          subField.newElement(m4),
                          subField.newElement(m5));
    }

    @Override
    public final SexticExtensionFieldElement newElementFromBaseField(final PrimeFieldElement integer) {
        // The prime-field value is first lifted into the quadratic subfield and then placed in
        // slot 0.
        return newElementFromSubField(((QuadraticExtensionField) subField).newElementFromBaseField(integer));
    }

    @Override
    public final SexticExtensionFieldElement newElementFromSubField(final PrimeCharacteristicFieldElement element) {
        // Slot 0 holds element itself, not a clone; the zero object sits in slot 1 and slots 2 to
        // 5 get clones of it, so no two slots share an object.
        final QuadraticExtensionFieldElement zero = (QuadraticExtensionFieldElement) subField.getZero();
        return new SexticExtensionFieldElement(this, new PrimeCharacteristicFieldElement[]{element,
                                                                                           zero,
                                                                                           zero.clone(),
                                                                                           zero.clone(),
                                                                                           zero.clone(),
                                                                                           zero.clone() });
    }

    @Override
    public final SexticExtensionFieldElement square(final GenericFieldElement target) {
        // Same reduction as multiply with both operands equal: (a_i + a_j)^2 minus v_i and v_j
        // gives 2·a_i·a_j. Fifteen pair squarings and six diagonal squares produce the result,
        // which is written back into target.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final PrimeCharacteristicFieldElement g0 = t.coefficients[0],
                                              g1 = t.coefficients[1],
                                              g2 = t.coefficients[2],
                                              g3 = t.coefficients[3],
                                              g4 = t.coefficients[4],
                                              g5 = t.coefficients[5];
        PrimeCharacteristicFieldElement v0, v1, v2, v3, v4, v5,
                                        t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, r;
        v0 = g0.squareOutOfPlace();
        v1 = g1.squareOutOfPlace();
        v2 = g2.squareOutOfPlace();
        v3 = g3.squareOutOfPlace();
        v4 = g4.squareOutOfPlace();
        v5 = g5.squareOutOfPlace();
        t0 = g0.addOutOfPlace(g1).square();
        t1 = g0.addOutOfPlace(g2).square();
        t2 = g1.addOutOfPlace(g2).square();
        t3 = g0.addOutOfPlace(g3).square();
        t4 = g1.addOutOfPlace(g3).square();
        t5 = g0.addOutOfPlace(g4).square();
        t6 = g2.addOutOfPlace(g3).square();
        t7 = g1.addOutOfPlace(g4).square();
        // The in-place add on g0 comes after its last read; t10, t12, t13 and t14 do likewise for
        // g1 to g4.
        t8 = g0.add(g5).square();
        t9 = g2.addOutOfPlace(g4).square();
        t10 = g1.add(g5).square();
        t11 = g3.addOutOfPlace(g4).square();
        t12 = g2.add(g5).square();
        t13 = g3.add(g5).square();
        t14 = g4.add(g5).square();

        r = t13.add(v4).subtract(v3).subtract(v5);
        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(r).add(t1).add(v1).subtract(v0).subtract(v2);
        r = t14.subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w3 = nonResidueMap.mapAdjointRoot(r).add(t3).add(t2).subtract(v0).subtract(v1).subtract(v2).subtract(v3);
        r = t10.add(t9).add(v3).subtract(v1).subtract(v2).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t12.add(t11).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0).subtract(v1);
        // w5 comes before w4, which passes v5 to the in-place map.
        final PrimeCharacteristicFieldElement w5 = t8.add(t7).add(t6).subtract(v0).subtract(v1).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w4 = nonResidueMap.mapAdjointRoot(v5).add(t5).add(t4).add(v2).subtract(v0).subtract(v1).subtract(v3).subtract(v4);

        t.coefficients[0] = w0;
        t.coefficients[1] = w1;
        t.coefficients[2] = w2;
        t.coefficients[3] = w3;
        t.coefficients[4] = w4;
        t.coefficients[5] = w5;
        return t;
    }

    @Override
    public final SexticExtensionFieldElement squareOutOfPlace(final GenericFieldElement target) {
        // Computes the same result as square into the new element u, using addOutOfPlace
        // throughout so that target's coefficients are only read.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target;
        final PrimeCharacteristicFieldElement g0 = t.coefficients[0],
                                              g1 = t.coefficients[1],
                                              g2 = t.coefficients[2],
                                              g3 = t.coefficients[3],
                                              g4 = t.coefficients[4],
                                              g5 = t.coefficients[5];
        PrimeCharacteristicFieldElement v0, v1, v2, v3, v4, v5,
                                        t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, r;
        v0 = g0.squareOutOfPlace();
        v1 = g1.squareOutOfPlace();
        v2 = g2.squareOutOfPlace();
        v3 = g3.squareOutOfPlace();
        v4 = g4.squareOutOfPlace();
        v5 = g5.squareOutOfPlace();
        t0 = g0.addOutOfPlace(g1).square();
        t1 = g0.addOutOfPlace(g2).square();
        t2 = g1.addOutOfPlace(g2).square();
        t3 = g0.addOutOfPlace(g3).square();
        t4 = g1.addOutOfPlace(g3).square();
        t5 = g0.addOutOfPlace(g4).square();
        t6 = g2.addOutOfPlace(g3).square();
        t7 = g1.addOutOfPlace(g4).square();
        t8 = g0.addOutOfPlace(g5).square();
        t9 = g2.addOutOfPlace(g4).square();
        t10 = g1.addOutOfPlace(g5).square();
        t11 = g3.addOutOfPlace(g4).square();
        t12 = g2.addOutOfPlace(g5).square();
        t13 = g3.addOutOfPlace(g5).square();
        t14 = g4.addOutOfPlace(g5).square();

        r = t13.add(v4).subtract(v3).subtract(v5);
        final PrimeCharacteristicFieldElement w2 = nonResidueMap.mapAdjointRoot(r).add(t1).add(v1).subtract(v0).subtract(v2);
        r = t14.subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w3 = nonResidueMap.mapAdjointRoot(r).add(t3).add(t2).subtract(v0).subtract(v1).subtract(v2).subtract(v3);
        r = t10.add(t9).add(v3).subtract(v1).subtract(v2).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w0 = nonResidueMap.mapAdjointRoot(r).add(v0);
        r = t12.add(t11).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w1 = nonResidueMap.mapAdjointRoot(r).add(t0).subtract(v0).subtract(v1);
        final PrimeCharacteristicFieldElement w5 = t8.add(t7).add(t6).subtract(v0).subtract(v1).subtract(v2).subtract(v3).subtract(v4).subtract(v5);
        final PrimeCharacteristicFieldElement w4 = nonResidueMap.mapAdjointRoot(v5).add(t5).add(t4).add(v2).subtract(v0).subtract(v1).subtract(v3).subtract(v4);

        final SexticExtensionFieldElement u = new SexticExtensionFieldElement(this);
        u.coefficients[0] = w0;
        u.coefficients[1] = w1;
        u.coefficients[2] = w2;
        u.coefficients[3] = w3;
        u.coefficients[4] = w4;
        u.coefficients[5] = w5;
        return u;
    }

    @Override
    public final SexticExtensionFieldElement squareRoot(ExtensionFieldElement radicand) {
        throw new UnsupportedOperationException("No implementation, yet!");
    }

    @Override
    public final SexticExtensionFieldElement squareRoot(ExtensionFieldElement radicand, boolean fail) {
        throw new UnsupportedOperationException("No implementation, yet!");
    }

    // In-place squaring that works on the coefficient pairs (0, 3), (2, 5) and (1, 4).
    public final SexticExtensionFieldElement squareUni(final SexticExtensionFieldElement target){
        // Each output pair follows compressedSquare's formulas. Pair (0,3) gives c[0] =
        // 3·(nonresidue·c3^2 + c0^2) - 2·c0 and c[3] = 3·2·c0·c3 + 2·c3. Pair (2,5) gives c[4] =
        // 3·(nonresidue·c5^2 + c2^2) - 2·c4 and c[1] = 3·nonresidue·2·c2·c5 + 2·c1. Pair (1,4)
        // gives c[2] = 3·(nonresidue·c4^2 + c1^2) - 2·c2 and c[5] = 3·2·c1·c4 + 2·c5.
        final PrimeCharacteristicFieldElement g0 = target.coefficients[0],
                                              g1 = target.coefficients[1],
                                              g2 = target.coefficients[2],
                                              g3 = target.coefficients[3],
                                              g4 = target.coefficients[4],
                                              g5 = target.coefficients[5];
        PrimeCharacteristicFieldElement v0, v1, v2, v3, v4, v5,
                                d0, d1, d2, d4, r,
                                h0, h1, h2, h3, h4, h5;

        // The squares and the doublings d0, d1, d2 and d4 are taken out of place before the
        // in-place adds below change any input.
        v0 = g0.squareOutOfPlace();
        v1 = g1.squareOutOfPlace();
        v2 = g2.squareOutOfPlace();
        v3 = g3.squareOutOfPlace();
        v5 = g5.squareOutOfPlace();
        d0 = g0.multiplyBy2OutOfPlace();
        d1 = g1.multiplyBy2OutOfPlace();
        d4 = g4.multiplyBy2OutOfPlace();
        d2 = g2.multiplyBy2OutOfPlace();
        // g3.multiplyBy2() is an argument, so Java evaluates it only after the receiver chain has
        // read g3 for the square.
        h3 = g0.add(g3).square().subtract(v0).subtract(v3).multiplyBy3().add(g3.multiplyBy2());
        h0 = nonResidueMap.mapAdjointRoot(v3).add(v0).multiplyBy3().subtract(d0);
        r = g2.add(g5).square().subtract(v2).subtract(v5).multiplyBy3();
        h1 = nonResidueMap.mapAdjointRoot(r).add(d1);
        h4 = nonResidueMap.mapAdjointRoot(v5).add(v2).multiplyBy3().subtract(d4);
        // r = (c1 + c4)^2 - c1^2; v4 then comes from an in-place square of g4, placed after d4 and
        // this sum are done with g4.
        r = g1.add(g4).square().subtract(v1);
        v4 = g4.square();
        h5 = r.subtract(v4).multiplyBy3().add(g5.multiplyBy2());
        h2 = nonResidueMap.mapAdjointRoot(v4).add(v1).multiplyBy3().subtract(d2);

        target.coefficients[0] = h0;
        target.coefficients[1] = h1;
        target.coefficients[2] = h2;
        target.coefficients[3] = h3;
        target.coefficients[4] = h4;
        target.coefficients[5] = h5;
        return target;
    }

    @Override
    public final SexticExtensionFieldElement subtract(final GenericFieldElement target, final GenericFieldElement subtrahend) {
        // Subtracts coefficient by coefficient into target and returns target.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target,
                                          s = (SexticExtensionFieldElement) subtrahend;
        t.coefficients[0] = t.coefficients[0].subtract(s.coefficients[0]);
        t.coefficients[1] = t.coefficients[1].subtract(s.coefficients[1]);
        t.coefficients[2] = t.coefficients[2].subtract(s.coefficients[2]);
        t.coefficients[3] = t.coefficients[3].subtract(s.coefficients[3]);
        t.coefficients[4] = t.coefficients[4].subtract(s.coefficients[4]);
        t.coefficients[5] = t.coefficients[5].subtract(s.coefficients[5]);
        return t;
    }

    @Override
    public final SexticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement target, final GenericFieldElement subtrahend) {
        // The coefficient-wise difference goes into the new element res; both operands are only
        // read.
        final SexticExtensionFieldElement t = (SexticExtensionFieldElement) target,
                                          s = (SexticExtensionFieldElement) subtrahend
                                         , res = new SexticExtensionFieldElement(this);
        res.coefficients[0] = t.coefficients[0].subtractOutOfPlace(s.coefficients[0]);
        res.coefficients[1] = t.coefficients[1].subtractOutOfPlace(s.coefficients[1]);
        res.coefficients[2] = t.coefficients[2].subtractOutOfPlace(s.coefficients[2]);
        res.coefficients[3] = t.coefficients[3].subtractOutOfPlace(s.coefficients[3]);
        res.coefficients[4] = t.coefficients[4].subtractOutOfPlace(s.coefficients[4]);
        res.coefficients[5] = t.coefficients[5].subtractOutOfPlace(s.coefficients[5]);
        return res;
    }

    @Override
    public final BigInteger[][] toBigIntegers(final ExtensionFieldElement element) {
        // Each quadratic coefficient's toBigIntegers result is cast to BigInteger[], giving six
        // rows in slot order.
        SexticExtensionFieldElement element_ = (SexticExtensionFieldElement) element;
        final QuadraticExtensionFieldElement[] qEE = new QuadraticExtensionFieldElement[] {
                (QuadraticExtensionFieldElement) element_.coefficients[0],
                (QuadraticExtensionFieldElement) element_.coefficients[1],
                (QuadraticExtensionFieldElement) element_.coefficients[2],
                (QuadraticExtensionFieldElement) element_.coefficients[3],
                (QuadraticExtensionFieldElement) element_.coefficients[4],
                (QuadraticExtensionFieldElement) element_.coefficients[5],
        };

        return new BigInteger[][]{ 
                (BigInteger[]) qEE[0].toBigIntegers(),
                (BigInteger[]) qEE[1].toBigIntegers(),
                (BigInteger[]) qEE[2].toBigIntegers(),
                (BigInteger[]) qEE[3].toBigIntegers(),
                (BigInteger[]) qEE[4].toBigIntegers(),
                (BigInteger[]) qEE[5].toBigIntegers(),
                };
    }

    @Override
    public final SexticExtensionFieldElement toElement(final byte[] bytes){
        if (bytes == null)
            throw new NullPointerException("bytes must not be null!");
        // The bytes are split into six equal slices as in newElement(byte[]), but each slice is
        // decoded with the subfield's toElement instead of newElement.
        if (bytes.length % 6 != 0)
            throw new IllegalArgumentException("Not a valid field element!");
        final int l = bytes.length / 6;
        final byte[] m0 = new byte[l],
                     m1 = new byte[l],
                     m2 = new byte[l],
                     m3 = new byte[l],
                     m4 = new byte[l],
                     m5 = new byte[l];

        System.arraycopy(bytes, 0, m0, 0, l);
        System.arraycopy(bytes, l, m1, 0, l);
        System.arraycopy(bytes, l*2, m2, 0, l);
        System.arraycopy(bytes, l*3, m3, 0, l);
        System.arraycopy(bytes, l*4, m4, 0, l);
        System.arraycopy(bytes, l*5, m5, 0, l);
        return newElement(subField.toElement(m0),
                          subField.toElement(m1),
                          subField.toElement(m2),
                          subField.toElement(m3),
                          subField.toElement(m4),
                          subField.toElement(m5));
    }

    @Override
    public final String toString() {
        // The printed modulus X^6 - nonResidue is the relation that every reduction in this class
        // applies.
        return "(" + subField + ")/(X^6-(" + nonResidue + "))";
    }

}
