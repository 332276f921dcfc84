package iaik.security.ec.math.curve;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Convenience class handling the creation of different Tate-like pairing over
 * BN-curves. The user can choose which kind of pairing to retrieve. In
 * addition, the user can decide, which coordinate system to use when computing
 * the pairing.
 * <p>
 * In case no particular instances are requested, the default configuration is
 * used.
 */
public final class AtePairingOverBarretoNaehrigCurveFactory {

    /**
     * Override of the coordinate type handed to the pairing.
     * 
     * <b>NOTE</b>: if this is <i>not</i> <code>null</code> it replaces the
     * coordinate type passed to the created pairing, while the BN curves are
     * still created with the selected coordinate type.
     */
    private static final PrimeCurveTypes coordinateOverride = PrimeCurveTypes.PROJECTIVE;

    /**
     * The default coordinate type, chosen according to the optimization level.
     */
    private static PrimeCurveTypes defaultCurveType;
    
    static {
        // This runs once when the class is loaded, so later changes to the optimization level do
        // not change the default. LIMITED_MEMORY and MEMORY select JACOBIAN; every other level
        // selects EXTENDED_JACOBIAN.
        switch (ECCelerate.getOptimizationLevel()) {
            case LIMITED_MEMORY:
            case MEMORY:
                defaultCurveType = PrimeCurveTypes.JACOBIAN;
                break;
            default:
                defaultCurveType = PrimeCurveTypes.EXTENDED_JACOBIAN;
        }
    }

    /**
     * Private, dummy constructor.
     */
    private AtePairingOverBarretoNaehrigCurveFactory() {

        // never called
    }

    /**
     * Internal method for creating pairings.
     * 
     * @param curveType
     *            The curve representation.
     * @param pairingType
     *            The type of pairing to create.
     * @param parameters
     *            The parameters for the underlying BN curve.
     * @return The Tate-like pairing.
     * @throws NullPointerException
     *             If any of the parameters are <code>null</code>.
     */
    private static Pairing createPairing(final PrimeCurveTypes curveType,
            final PairingTypes pairingType,
            final BarretoNaehrigCurveParameters parameters) {

        // All three arguments are checked before any curve is built, so a null fails fast with one
        // message naming the candidates.
        if ((parameters == null) || (curveType == null) || (pairingType == null)) {

            throw new NullPointerException(
                    "One of curveType, pairingType, parameters is null!");
        }

        final AbstractWeierstrassCurve first;
        final AbstractWeierstrassCurve second;

        PrimeCurveTypes effectiveType;

        // AFFINE is built as PROJECTIVE. Any type other than AFFINE, PROJECTIVE, JACOBIAN or
        // EXTENDED_JACOBIAN falls back to defaultCurveType.
        switch (curveType) {
        case AFFINE:
        case PROJECTIVE:
            effectiveType = PrimeCurveTypes.PROJECTIVE;
            break;
        case JACOBIAN:
            effectiveType = PrimeCurveTypes.JACOBIAN;
            break;
        case EXTENDED_JACOBIAN:
            effectiveType = PrimeCurveTypes.EXTENDED_JACOBIAN;
            break;
        default:
            effectiveType = defaultCurveType;
        }

        PrimeCurveTypes pairingCurveType = effectiveType;

        // coordinateOverride is a non-null constant, so the pairing is always handed PROJECTIVE,
        // while both curves below keep effectiveType.
        if (AtePairingOverBarretoNaehrigCurveFactory.coordinateOverride != null) {

            pairingCurveType = AtePairingOverBarretoNaehrigCurveFactory.coordinateOverride;
        }

        // Both curves are created from the same effectiveType and the same parameters, so they
        // share one representation.
        first = PrimeCurveFactory.createCurve(effectiveType, parameters);

        second = CurveFactory2.createCurve(effectiveType, parameters);

        // TYPE_2 yields a BarretoNaehrigPairing; every other pairing type yields an
        // OptimalAtePairing.
        return pairingType == PairingTypes.TYPE_2 ? new BarretoNaehrigPairing(
                first, second, parameters, pairingCurveType)
                : new OptimalAtePairing(first, second, parameters, pairingCurveType);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the
     * desired number of bits in the group order of the underlying BN curve.
     * <p>
     * The returned pairing uses the per default chosen coordinate system for
     * the underlying BN curve.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param bitLength
     *            The bit length of the group order.
     * @return A pairing on the corresponding BN curve created with the
     *         default representation of the underlying BN curve.
     * @throws IllegalArgumentException
     *             Thrown if the given <code>bitLength</code> is not positive or
     *             does not match any of the supported BN parameters.
     * @throws NullPointerException
     *             Thrown if <code>pairingTypes</code> is <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes,
            final int bitLength) {

        // The null check precedes the length check, so a null type always reports
        // NullPointerException, even when bitLength is invalid as well.
        if (pairingTypes == null) {

            throw new NullPointerException("pairingTypes is null!");
        }

        // Zero and negative lengths are rejected here. A positive length without matching
        // parameters fails later, in the overload.
        if (bitLength <= 0) {

            throw new IllegalArgumentException("bitLength not positive!");
        }

        // defaultCurveType is set for every optimization level by the static block, so the
        // overload's null check on type does not trigger from here.
        return getPairing(pairingTypes, bitLength,
                AtePairingOverBarretoNaehrigCurveFactory.defaultCurveType);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the
     * desired number of bits in the group order of the underlying BN curve.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param bitLength
     *            The bit length of the group order.
     * @param type
     *            The curve representation of the underlying BN curve.
     * @return A pairing on the corresponding BN curve created with the
     *         requested representation of the underlying BN curve.
     * @throws IllegalArgumentException
     *             Thrown if the given <code>bitLength</code> is not positive or
     *             does not match any of the supported BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>type</code> or
     *             <code>pairingTypes</code> are <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes,
            final int bitLength, final PrimeCurveTypes type) {

        // The arguments are checked in the same order as in the shorter overload: nulls first,
        // then the sign of bitLength.
        if ((type == null) || (pairingTypes == null)) {

            throw new NullPointerException("One of curveType, pairingTypes is null!");
        }

        if (bitLength <= 0) {

            throw new IllegalArgumentException("bitLength not positive!");
        }

        // A null result means no predefined parameters have this group order length; it becomes an
        // IllegalArgumentException, not a NullPointerException.
        final BarretoNaehrigCurveParameters parameters = BarretoNaehrigParameterFactory
                .getParameters(bitLength);

        if (parameters == null) {

            throw new IllegalArgumentException(
                    "Unable to find curve for given parameters.");
        }

        return createPairing(type, pairingTypes, parameters);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the name
     * associated with the corresponding parameters of the underlying BN curve.
     * <p>
     * The returned pairing uses the per default chosen coordinate system for
     * the underlying BN curve.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param name
     *            The name associated with the BN parameters.
     * @return A pairing on the corresponding BN curve created with the
     *         default representation of the underlying BN curve.
     * @throws IllegalArgumentException
     *             Thrown if the given <code>name</code> does not match any of
     *             the names for predefined BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>pairingTypes</code> or
     *             <code>name</code> is <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes, final String name) {

        if ((name == null) || (pairingTypes == null)) {

            throw new NullPointerException("One of pairingTypes, name is null!");
        }

        // The name is passed on unchanged; whether it matches anything is decided only by
        // ParameterRegistry.
        return getPairing(pairingTypes, name,
                AtePairingOverBarretoNaehrigCurveFactory.defaultCurveType);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the named
     * parameters associated with the given name which describe the underlying
     * elliptic BN curve.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param name
     *            The name associated with the BN parameters.
     * @param type
     *            The curve representation of the underlying BN curve.
     * @return A pairing with the corresponding BN curve created with the given
     *         representation <code>type</code>.
     * @throws IllegalArgumentException
     *             Thrown if the given <code>name</code> does not match any of
     *             the names for predefined BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>pairingTypes</code>,
     *             <code>type</code> or <code>name</code> is <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes,
            final String name, final PrimeCurveTypes type) {

        if ((name == null) || (type == null) || (pairingTypes == null)) {

            throw new NullPointerException(
                    "One of curveType, pairingTypes, name is null!");
        }

        // A name that is not registered yields null and is reported as IllegalArgumentException
        // below.
        final BarretoNaehrigCurveParameters parameters = ParameterRegistry
                .findParameters(name);

        if (parameters == null) {

            throw new IllegalArgumentException(
                    "Unable to find curve for given parameters.");
        }

        return createPairing(type, pairingTypes, parameters);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the given
     * parameter <code>x</code>.
     * <p>
     * The returned pairing uses the per default chosen coordinate system for
     * the underlying BN curve.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param x
     *            The BN parameter x.
     * @return A pairing with the corresponding BN curve created with the
     *         default representation.
     * @throws IllegalArgumentException
     *             Thrown if the supplied parameters do not match any of the
     *             supported BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>pairingTypes</code> or
     *             <code>x</code> is <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes, final BigInteger x) {

        if ((x == null) || (pairingTypes == null)) {

            throw new NullPointerException("One of pairingTypes, x is null!");
        }

        return getPairing(pairingTypes, x,
                AtePairingOverBarretoNaehrigCurveFactory.defaultCurveType);
    }

    /**
     * Return a default implementation of an Ate pairing depending on the
     * parameter <code>x</code>.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param x
     *            The BN parameter x.
     * @param type
     *            The desired representation.
     * @return A pairing with the corresponding BN curve created with the given
     *         representation <code>type</code>.
     * @throws IllegalArgumentException
     *             Thrown if the parameter <code>x</code> does not match any of
     *             the supported BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>type</code>,
     *             <code>pairingTypes</code> or <code>x</code> is
     *             <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes, final BigInteger x,
            final PrimeCurveTypes type) {

        // y is passed as null. The four-argument overload checks x, type and pairingTypes but not
        // y.
        return getPairing(pairingTypes, x, null, type);
    }

    /**
     * Return an implementation of an Ate pairing depending on the BN parameters
     * <code>x</code> and <code>y</code>.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param x
     *            The BN parameter <code>x</code>.
     * @param y
     *            The BN parameter <code>y</code>.
     * @param type
     *            The desired representation.
     * @return A pairing with the corresponding BN curve created with the given
     *         representation <code>type</code>.
     * @throws IllegalArgumentException
     *             Thrown if the parameter <code>x</code> and <code>y</code> do
     *             not match any of the supported BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>type</code>,
     *             <code>pairingTypes</code> or <code>x</code> is
     *             <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes, final BigInteger x,
            final BigInteger y, final PrimeCurveTypes type) {

        // y may be null; it goes to BarretoNaehrigCurves.getParameters unchecked.
        if ((x == null) || (type == null) || (pairingTypes == null)) {

            throw new NullPointerException(
                    "One of curveType, pairingTypes, x is null!");
        }

        final BarretoNaehrigCurveParameters parameters = BarretoNaehrigCurves
                .getParameters(x, y);

        if (parameters == null) {

            throw new IllegalArgumentException(
                    "Unable to find curve for given parameters.");
        }

        return createPairing(type, pairingTypes, parameters);
    }

    /**
     * Return an implementation of an Ate pairing depending on the BN parameters
     * <code>x</code>, <code>y</code> and <code>z</code> and the cd-type.
     * 
     * @param pairingTypes
     *            The type of pairing to create.
     * @param x
     *            The BN parameter <code>x</code>.
     * @param y
     *            The BN parameter <code>y</code>.
     * @param z
     *            The BN parameter <code>z</code>.
     * @param cdType
     *            The cd-type associated with the BN curve.
     * @param type
     *            The desired representation.
     * @return A pairing with the corresponding BN curve created with the given
     *         representation <code>type</code>.
     * @throws IllegalArgumentException
     *             Thrown if the given parameters do not match any of the
     *             supported BN parameters.
     * @throws NullPointerException
     *             Thrown if either <code>type</code>,
     *             <code>pairingTypes</code> or <code>x</code> is
     *             <code>null</code>.
     */
    public static Pairing getPairing(final PairingTypes pairingTypes, final BigInteger x,
            final BigInteger y, final BigInteger z,
            final BarretoNaehrigCurveCDType cdType, final PrimeCurveTypes type) {

        // Only x, type and pairingTypes are checked here; y, z and cdType go to the parameter
        // lookup unchecked.
        if ((x == null) || (type == null) || (pairingTypes == null)) {

            throw new NullPointerException(
                    "One of curveType, pairingTypes, x is null!");
        }

        final BarretoNaehrigCurveParameters parameters = BarretoNaehrigCurves
                .getParameters(x, y, z, cdType);

        // Any combination the lookup does not recognise ends here as IllegalArgumentException.
        if (parameters == null) {

            throw new IllegalArgumentException(
                    "Unable to find curve for given parameters.");
        }
        
        return createPairing(type, pairingTypes, parameters);
    }
}
