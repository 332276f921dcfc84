package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides utility methods and (private) Elliptic Curve factories for Barreto-Naehrig curves.
 * 
 */
final class BarretoNaehrigCurves {

    /**
     * The registered Barreto-Naehrig curve parameters, mapped with respect to their seed, i.e., the BN curve's
     * x-parameter.
     */
    private static final ConcurrentHashMap<BigInteger, BarretoNaehrigCurveParameters> byX = new ConcurrentHashMap();

    /**
     * The registered Barreto-Naehrig curve parameters, mapped with respect to their seed and the curve coefficient b.
     * 
     */
    private static final ConcurrentHashMap<CurveKey, BarretoNaehrigCurveParameters> byXY = new ConcurrentHashMap();

    /**
     * The registered "C4D6" and "C64D4" type parameters, mapped with respect to their seed, their c and d coefficients
     * and their cd-type.
     * 
     */
    private static final ConcurrentHashMap<CurveTypeKey, BarretoNaehrigCurveParameters> byXYCD = new ConcurrentHashMap();

    /**
     * This method returns the first suitable Barreto-Naehrig curve for the given "seed" or {@code null} if no D- or
     * M-twist could be found / determined.
     * 
     * @param seed
     *            a non-{@code null} BigInteger representing a Barreto-Naehrig curve's seed.
     * @return a valid configuration for an appropriate Barreto-Naehrig curve, which is either recovered from an
     *         internal list of registered curve parameters, or searched for and registered.
     * @throws NullPointerException
     *             if the given seed is {@code null}.
     */
    public static BarretoNaehrigCurveParameters getParameters(final BigInteger seed) {
        return getParameters(seed, null);
    }

    /**
     * This method returns the first suitable Barreto-Naehrig curve for the given "seed" and the given curve coefficient
     * b. If {@code x} is not {@code null} and no suitable curve is found for it, then {@code null} will be returned.
     * 
     * @param seed
     *            a non-{@code null} BigInteger representing a Barreto-Naehrig curve's seed.
     * @param x
     *            {@code null} (in case an arbitrarily selected suitable parameter configuration should be returned) or
     *            the curve coefficient b of the requested curve.
     * @return either a valid configuration for an appropriate Barreto-Naehrig curve, which is recovered from an internal
     *         list of registered curve parameters or searched for and registered, or {@code null} if none could be
     *         found.
     * @throws NullPointerException
     *             if the given seed is {@code null}.
     */
    public static BarretoNaehrigCurveParameters getParameters(final BigInteger seed, final BigInteger x) {
        // The seed is rejected before any map lookup, because every search derives its field prime
        // from it.
        if (seed == null) {
            throw new NullPointerException("x is null!");
        }

        BarretoNaehrigCurveParameters cached;
        // Without b, whatever was registered first for this seed is returned. On a miss the search
        // also registers its result, so later calls hit the map.
        if (x == null) {
            cached = byX.get(seed);

            if (cached == null) {
                cached = searchSexticTwist(seed, null);
            }
        } else {
            final CurveKey key = new CurveKey(seed, x);

            // Keyed by seed and b. A miss searches only curves with exactly this b and may return
            // null.
            cached = byXY.get(key);

            if (cached == null) {
                cached = searchSexticTwist(seed, x);
            }
        }

        return cached;
    }

    /**
     * This method returns the Barreto-Naehrig curve for the given "seed" and "c+d" combination.
     * 
     * @param seed
     *            a non-{@code null} BigInteger representing a Barreto-Naehrig curve's seed.
     * @param c
     *            the "c" coefficient of the curve. Only evaluated if {@code d} and {@code cdType} are not
     *            {@code null}.
     * @param d
     *            the "d" coefficient of the curve. Only evaluated if {@code c} and {@code cdType} are not
     *            {@code null}.
     * @param cdType
     *            {@code null} or the {@link BarretoNaehrigCurveCDType} of the requested curve. Only evaluated if
     *            {@code c} and {@code d} are not {@code null}.
     * @return either a valid configuration for an appropriate Barreto-Naehrig curve, or {@code null} if the given
     *         coefficients do not form valid parameters. If any of {@code c}, {@code d} and {@code cdType} is
     *         {@code null}, this behaves like {@link #getParameters(BigInteger)}.
     * @throws NullPointerException
     *             if the given seed is {@code null}.
     */
    public static BarretoNaehrigCurveParameters getParameters(final BigInteger seed, final BigInteger c,
            final BigInteger d, final BarretoNaehrigCurveCDType cdType) {
        if (seed == null) {
            throw new NullPointerException("x is null!");
        }

        BarretoNaehrigCurveParameters cached;

        // If any of c, d and cdType is null, all three are ignored and only the seed is used.
        if (c == null || d == null || cdType == null) {
            cached = byX.get(seed);

            if (cached == null) {
                cached = searchSexticTwist(seed, null);
            }
        } else {
            final CurveTypeKey key = new CurveTypeKey(seed, c, d, cdType);

            cached = byXYCD.get(key);

            if (cached == null) {
                // Explicit coefficients are only validated, never searched around. Invalid ones
                // give null and nothing is cached, so the next call validates again.
                cached = createFromCoefficients(seed, c, d, cdType);
                if (cached != null) {
                    register(cached, false);
                }
            }
        }

        return cached;
    }

    /**
     * Combines the multiple of the given point by {@code k} with the curve's endomorphisms. This is used to derive a
     * candidate generator of order q on the twist from an arbitrary twist point.
     * 
     * @param point
     *            the point, must not be {@code null}.
     * @param k
     *            the factor (the seed), must not be {@code null}.
     * @return the resulting point.
     */
    private static ECPoint multiplyWithEndomorphism(final ECPoint point, final BigInteger k) {
        // Clones before multiplying so that point still holds the input for tauPoint below.
        // reducedFactor is [k]P for either sign of k; k = -5 gives -[5]P.
        final ECPoint twoPlusOneP = point.clone().multiplyPoint(k.abs());
        final ECPoint reducedFactor = k.signum() < 0 ? twoPlusOneP.negatePoint() : twoPlusOneP;

        final AbstractWeierstrassCurve curve = (AbstractWeierstrassCurve) point.getCurve();
        final ECPoint prElement = reducedFactor.clone().multiplyPoint(Constants.BIG_3);

        // The sum is tauPoint(P, 3) + [k]P + tauPointOnce([3k]P) + tauPoint([k]P, 2). Callers
        // reject a neutral result.
        return curve.tauPoint(point, 3).addPoint(reducedFactor).addPoint(curve.tauPointOnce(prElement))
                .addPoint(curve.tauPoint(reducedFactor, 2));
    }

    /**
     * Select a standard coordinates type for point representations according to the currently set optimization level.
     * 
     * @return projective coordinates for memory-saving optimization levels, extended Jacobian coordinates otherwise.
     */
    private static final PrimeCurveTypes selectCoordinateType() {
        final PrimeCurveTypes type;
        switch (ECCelerate.getOptimizationLevel()) {
        case MEMORY:
        case LIMITED_MEMORY:
            // Memory-saving levels use plain projective coordinates and every other level uses
            // extended Jacobian; JACOBIAN is never chosen here.
            type = PrimeCurveTypes.PROJECTIVE;
            break;
        default:
            type = PrimeCurveTypes.EXTENDED_JACOBIAN;
        }
        return type;
    }

    /**
     * This method tests the correctness of some possible Barreto-Naehrig curve parameters: the curve has to be regular,
     * its generator has to have the curve's order, and a point of order q has to be found on the twist.
     * 
     * @param parameters
     *            a non-{@code null} set of parameters.
     * @return {@code true} if the given parameters fulfill the required properties.
     */
    static boolean isValid(final BarretoNaehrigCurveParameters parameters) {
        boolean result = false;

        // Checks run cheapest first: regularity, then the generator's order, and only then the
        // search on the twist.
        final EllipticCurve curve = buildRegularCurve(parameters);
        if (curve != null) {
            final ECPoint gen = curve.getGenerator();
            if (gen != null && gen.multiplyPoint(curve.getOrder()).isNeutralPoint()) {
                // hasValidOrder may store twist coordinates in the parameters, so a successful
                // isValid changes its argument.
                result = hasValidOrder(parameters);
            }
        }
        return result;
    }

    /**
     * This method attempts to register the given parameters in the internal maps after checking them.
     * 
     * @param parameters
     *            a non-{@code null} set of prospective parameters for the construction of some Barreto-Naehrig curve.
     * @param fullCheck
     *            if {@code true}, the field prime is checked to be 3 mod 4 and 1 mod 3, the field prime and the order
     *            are tested for primality and the parameters are fully {@link #isValid(BarretoNaehrigCurveParameters)
     *            validated}; otherwise only the twist point of order q is checked, unless twist coordinates are
     *            already present.
     * @return {@code true} if the parameters were valid and registered, otherwise {@code false}.
     */
    static boolean register(final BarretoNaehrigCurveParameters parameters, final boolean fullCheck) {
        boolean success = false;

        if (fullCheck) {
            final BigInteger norm = parameters.getNorm();
            final BigInteger order = parameters.getOrder();
            // The low two bits give p mod 4 for a positive p, so this demands p ≡ 3 (mod 4) and p
            // ≡ 1 (mod 3), i.e. p ≡ 7 (mod 12). For example p = 19 passes and p = 11 fails. The
            // cheap congruences run first, then primality, and isValid last. p ≡ 3 (mod 4) keeps
            // -1 a non-square, which the quadratic field of CDParameters relies on.
            if ((norm.intValue() & 3) == 3 && norm.mod(Constants.BIG_3).equals(Constants.BIG_1) && norm.isProbablePrime(100)
                    && order.isProbablePrime(100) && isValid(parameters)) {
                success = true;
            }
        } else {
            // Without the full check, parameters that already carry twist coordinates are accepted
            // as they are. Otherwise hasValidOrder must find a point of order q, which also stores
            // its coordinates in the parameters.
            if (parameters.copyCoordinates(selectCoordinateType()) == null && !hasValidOrder(parameters)) {
                return success;
            }
            success = true;
        }

        if (success) {
            // putIfAbsent keeps the first entry per key, so repeated or concurrent registrations
            // never replace a cached result and callers keep getting the same instance.
            byX.putIfAbsent(parameters.getSeed(), parameters);
            byXY.putIfAbsent(new CurveKey(parameters.getSeed(), parameters.getBaseElement().toBigInteger()),
                    parameters);
            // Only C/D parameters enter the third map, the one getParameters(seed, c, d, cdType)
            // reads.
            if (parameters instanceof CDParameters) {
                final CDParameters cdParams = (CDParameters) parameters;
                byXYCD.putIfAbsent(
                        new CurveTypeKey(cdParams.getSeed(), cdParams.getCValue(), cdParams.getDValue(), cdParams.getCdType()),
                        parameters);
            }
        }

        return success;
    }

    /**
     * This method tries powers of two for the coefficients c and d (both smaller than {@code y}) and returns the first
     * combination that yields valid "C4D6" or "C64D4" parameters.
     * 
     * @param seed
     *            the curve's seed.
     * @param y
     *            the prime of the base field.
     * @return the first valid parameters found, or {@code null}.
     */
    private static BarretoNaehrigCurveParameters searchCurveParameters(final BigInteger seed, final BigInteger y) {
        final int bitLength = y.bitLength() - 1;
        // The bit length of y minus one, squared, bounds the pairs tried. A 256-bit prime gives
        // 255 * 255 = 65025 steps, each with up to two isValid calls.
        int a = (bitLength * bitLength);

        BigInteger c, d;
        int i = 0, j;
        for (; i < a; ++i) {
            // split i into a triangular number index j and an offset k within it
            j = (int) Math.floor((Math.sqrt((i << 3) + 1) - 1) / 2);
            final int k = i - ((j + 1) * j >>> 1);
            c = Constants.BIG_1.shiftLeft(j - k);
            d = Constants.BIG_1.shiftLeft(k);
            // Coefficients must stay below the field prime; larger pairs are skipped, not reduced.
            if (c.compareTo(y) >= 0 || d.compareTo(y) >= 0) {
                continue;
            }
            // C4D6 is tried before C64D4 for each pair, so C4D6 wins when both are valid.
            CDParameters parameters = new CDParameters(seed, c, d, BarretoNaehrigCurveCDType.C4D6);

            if (isValid(parameters)) {
                return parameters;
            }

            parameters = new CDParameters(seed, c, d, BarretoNaehrigCurveCDType.C64D4);

            if (isValid(parameters)) {
                return parameters;
            }
        }

        return null;
    }

    /**
     * Tests if a point of order "q" can be found on the twist. If the parameters carry no twist coordinates yet, a
     * candidate point is derived from the alternate coordinates and, if it has order q, stored in the parameters.
     * 
     * @return {@code true} if a point of order "q" was found on the twist.
     */
    private static boolean hasValidOrder(final BarretoNaehrigCurveParameters parameters) {
        final BigInteger q = parameters.getOrder();

        final EllipticCurve curve = buildCurveForCoordinates(parameters);

        final PrimeCurveTypes coordinateType = selectCoordinateType();

        final PointPairLike pCoords = parameters.copyCoordinates(coordinateType);
        ECPoint p;
        // No stored twist point yet, so one is derived from the alternate coordinates via
        // multiplyWithEndomorphism.
        if (pCoords == null) {
            final PointPairLike prelim = parameters.makeAlternateCoordinates(coordinateType);

            if (prelim == null) {
                return false;
            }

            p = multiplyWithEndomorphism(new ECPoint(curve, prelim), parameters.getSeed());

            // The neutral point would pass the [q]P check trivially, so it is rejected here.
            if (p.isNeutralPoint()) {
                return false;
            }
        } else {
            p = new ECPoint(curve, pCoords);
        }

        boolean result = false;

        // Multiplies a clone so p keeps its value for storing below.
        if (p.clone().multiplyPoint(q).isNeutralPoint()) {
            if (pCoords == null) {
                // Only a newly derived point is stored; coordinates already present are left
                // untouched.
                parameters.setCoordinates(p.scalePoint().getCoordinate());
            }

            result = true;
        }

        return result;
    }

    /**
     * This method searches for suitable Barreto-Naehrig curve parameters for the given seed and optionally the given
     * curve coefficient b, and registers the parameters found.
     * 
     * @param seed
     *            a non-{@code null} BigInteger representing a Barreto-Naehrig curve's seed.
     * @param norm
     *            {@code null} or the requested curve coefficient b.
     * @return the parameters found, or {@code null} if the seed is not suitable or no parameters could be found.
     */
    private static BarretoNaehrigCurveParameters searchSexticTwist(final BigInteger seed, final BigInteger norm) {
        BarretoNaehrigCurveParameters curveParameters = null;

        final BigInteger fieldNorm = BarretoNaehrigCurveParameters.normOf(seed);
        final BigInteger curveOrder = BarretoNaehrigCurveParameters.orderPolynomial(seed);

        // These are the same congruence and primality conditions as the full check in register. A
        // seed that fails is not cached, so each call repeats these tests.
        if ((fieldNorm.intValue() & 3) != 3 || !fieldNorm.mod(Constants.BIG_3).equals(Constants.BIG_1)
                || !fieldNorm.isProbablePrime(100) || !curveOrder.isProbablePrime(100)) {
            return curveParameters;
        }

        // With a requested b, only curves with that b are tried: M-twist, then D-twist, then C/D
        // coefficient pairs. If all fail, null is returned rather than a curve with another b.
        if (norm != null) {
            // try M-type
            curveParameters = new MTwistParameters(seed, norm);
            if (!isValid(curveParameters)) {
                // try D-type
                curveParameters = new DTwistParameters(seed, norm);
                if (!isValid(curveParameters)) {
                    curveParameters = null;
                }
            }

            if (curveParameters == null) {
                curveParameters = searchCDParameters(seed, norm);
            }

            if (curveParameters == null) {
                return curveParameters;
            }
        }

        // Without b, power-of-two C/D pairs are tried first, then b = 1, 2, ... as M- or D-twist.
        if (curveParameters == null) {
            curveParameters = searchCurveParameters(seed, fieldNorm);
        }

        if (curveParameters == null) {
            curveParameters = searchTwistByPrime(seed, fieldNorm);
        }

        if (curveParameters != null) {
            // Primality was already checked above, so registering without the full check suffices.
            register(curveParameters, false);
        }
        return curveParameters;
    }

    /**
     * Creates "C4D6" or "C64D4" parameters from the given coefficients.
     * 
     * @return the parameters if they are valid, otherwise {@code null}.
     */
    private static BarretoNaehrigCurveParameters createFromCoefficients(final BigInteger seed, final BigInteger c,
            final BigInteger d, final BarretoNaehrigCurveCDType cdType) {
        final BarretoNaehrigCurveParameters res = new CDParameters(seed, c, d, cdType);

        return isValid(res) ? res : null;
    }

    /**
     * For the given curve coefficient b, tries small values for d (C4D6, b = c^4 + d^6) or c (C64D4, b = c^6 + 4d^4)
     * and derives the other coefficient by taking fourth roots.
     * 
     * @param seed
     *            the curve's seed.
     * @param b
     *            the curve coefficient b.
     * @return the first valid parameters found, or {@code null}.
     */
    private static BarretoNaehrigCurveParameters searchCDParameters(final BigInteger seed, final BigInteger b) {
        final AbstractPrimeField primeField = BarretoNaehrigCurveParameters.createField(seed);
        final PrimeFieldElement coefficientB = primeField.newElement(b);
        final PrimeFieldElement candidate = primeField.getOne();
        int i = 100;
        // Runs 101 times (i = 100 down to 0), trying candidate = 1 to 101 as d for C4D6 and as c
        // for C64D4.
        while (i >= 0) {
            // Computes b - candidate^6. candidate is cloned so the power leaves it unchanged for
            // the next step.
            final PrimeFieldElement difference = coefficientB.subtractOutOfPlace(candidate.clone().exponentiate(6));
            // Halving twice divides by 4, giving (b - c^6)/4 for C64D4. difference is cloned
            // because its own square root is taken below.
            final PrimeFieldElement quarter = difference.clone().divideBy2().divideBy2();
            // A fourth root is taken as two square roots. Either one yielding null means no root,
            // and that type is skipped.
            PrimeFieldElement fourthRoot = difference.squareRoot();
            if (fourthRoot != null) {
                fourthRoot = fourthRoot.squareRoot();
            }
            CDParameters parameters;
            if (fourthRoot != null) {
                parameters = new CDParameters(seed, fourthRoot.toBigInteger(), candidate.toBigInteger(),
                        BarretoNaehrigCurveCDType.C4D6);
                if (isValid(parameters)) {
                    return parameters;
                }
            }
            PrimeFieldElement quarterRoot = quarter.squareRoot();
            if (quarterRoot != null) {
                quarterRoot = quarterRoot.squareRoot();
            }
            if (quarterRoot != null) {
                parameters = new CDParameters(seed, candidate.toBigInteger(), quarterRoot.toBigInteger(),
                        BarretoNaehrigCurveCDType.C64D4);
                if (isValid(parameters)) {
                    return parameters;
                }
            }
            i--;
            candidate.add(primeField.getOne());
        }
        return null;
    }

    /**
     * Registers the given parameters after checking them (see {@link #register(BarretoNaehrigCurveParameters, boolean)}
     * without full check).
     */
    static boolean registerParameters(final BarretoNaehrigCurveParameters parameters) {
        return register(parameters, false);
    }

    /**
     * This method tries all curve coefficients b = 1, 2, ... of the prime field given by {@code y} and returns the
     * first M- or D-twist parameters which are valid.
     * 
     * @param seed
     *            a non-{@code null} BigInteger representing a Barreto-Naehrig curve's seed.
     * @param y
     *            the prime of the base field.
     * @return the first valid parameters found, or {@code null} if none exist.
     */
    private static BarretoNaehrigCurveParameters searchTwistByPrime(final BigInteger seed, final BigInteger y) {
        final AbstractPrimeField basePrimeField = PrimeFieldByPrimeFactory.getField(y);

        PrimeFieldElement baseY = basePrimeField.getZero();

        BarretoNaehrigParametersBase prelimParams = null;

        TERMINATION: while (true) {
            // b runs through 1, 2, ..., p - 1 and then wraps to 0. b = 0 is tested once, cannot
            // pass, and the loop then ends with null. For each b the M-twist is tried before the
            // D-twist.
            baseY = baseY.add(basePrimeField.getOne());
            prelimParams = new MTwistParameters(seed, baseY.toBigInteger());
            if (isValid(prelimParams)) {
                break TERMINATION;
            }
            prelimParams = new DTwistParameters(seed, baseY.toBigInteger());
            if (isValid(prelimParams)) {
                break TERMINATION;
            }

            if (baseY.isZero()) {
                prelimParams = null;
                break TERMINATION;
            }
        }

        return prelimParams;
    }

    /**
     * Creates the twisted curve over the parameters' twist field, using a coordinate representation depending on the
     * {@link ECCelerate#getOptimizationLevel() optimization level}.
     * 
     * @return the twisted curve.
     */
    private static EllipticCurve buildCurveForCoordinates(final BarretoNaehrigCurveParameters parameters) {
        final ExtensionField extensionField = parameters.getTwistField();
        final ExtensionFieldElement coefficientB = parameters.getExtensionElement();
        final BigInteger twistOrder = parameters.getTwistOrder();
        final AbstractWeierstrassCurve curve;
        // Both this curve and the point coordinates in hasValidOrder come from
        // selectCoordinateType. The twist curve gets its own order where the regular curve gets the
        // order, and no generator.
        switch (selectCoordinateType()) {
        case EXTENDED_JACOBIAN:
            curve = new ZeroACoefficientCurve(extensionField, coefficientB, twistOrder, null,
                    new ProjectiveFrobeniusCurve(parameters));
            break;
        case JACOBIAN:
            curve = new ProjectiveZeroACurve(extensionField, coefficientB, twistOrder, null,
                    new ProjectiveFrobeniusCurve(parameters));
            break;
        case PROJECTIVE:
            curve = new ProjectiveZeroACurve(extensionField, coefficientB, twistOrder, null, new AlternateFrobeniusCurve(
                    parameters));
            break;
        default:
            throw new IllegalStateException(
                    "Only (extended) Jacobian and standard projective coordinates are being supported!");
        }
        return curve;
    }

    /**
     * Creates the curve y^2 = x^3 + b over the parameters' prime field, using a coordinate representation depending on
     * the {@link ECCelerate#getOptimizationLevel() optimization level}.
     *
     * @return the curve, or {@code null} if the parameters do not define a regular curve.
     */
    private static EllipticCurve buildRegularCurve(final BarretoNaehrigCurveParameters parameters) {
        final AbstractPrimeField basePrimeField = parameters.getField();
        final PrimeFieldElement baseB = parameters.getBaseElement();
        final AbstractWeierstrassCurve curve;

        // The a coefficient is fixed to zero, matching y^2 = x^3 + b.
        if (!EllipticCurve.isRegular(basePrimeField, Constants.BIG_0, baseB.toBigInteger())) {
            curve = null;
        } else {
            final BigInteger order = parameters.getOrder();
            // The casts below require makeCoordinates to return the class matching the selected
            // coordinate type; otherwise a ClassCastException is thrown.
            final PointPairLike baseGen = parameters.makeCoordinates(selectCoordinateType());
            switch (selectCoordinateType()) {
            case EXTENDED_JACOBIAN:
                curve = new ZeroACoefficientCurve(basePrimeField, baseB, order, (PrimeExtendedJacobianPoint) baseGen);
                break;
            case JACOBIAN:
                curve = new ProjectiveZeroACurve(basePrimeField, baseB, order, (GenericProjectivePoint) baseGen);
                break;
            case PROJECTIVE:
                curve = new ProjectiveZeroACurve(basePrimeField, baseB, order, (ProjectiveCoordinates) baseGen);
                break;
            default:
                throw new IllegalStateException(
                        "Only (extended) Jacobian and standard projective coordinates are being supported!");
            }
        }
        return curve;
    }
}
