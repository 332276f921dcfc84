package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1;
import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CON_SPEC;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.utils.InternalErrorException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.ECPoint;

/**
 * An IAIK-ECC-specific Elliptic Curve private key. The private key might be given by value or by referral to a
 * standardized curve (OID without values for the elliptic curve). It is recommended to use the given standardized curves.
 */
public final class ECPrivateKey extends PrivateKeyInfo implements ECKey, java.security.interfaces.ECPrivateKey {
    /**
     * The internally used algorithm name.
     */
    protected static final String ALGORITHM = "EC";

    /**
     * The current EC key version (1).
     */
    public static final INTEGER EC_PRIVATE_KEY_VERSION = new INTEGER(1);

    /**
     * The ALgorithm-specific Object ID.
     */
    public static final ObjectID OID = new ObjectID("1.2.840.10045.2.1");

    /**
     * Transient fields are not written by default Java serialization.
     */
    private transient ASN1 encoding;

    private transient ECParameterSpec params;

    private transient BigInteger privateScalar;

    private transient ECPoint publicPoint;

    /**
     * Creates a new serialized <code>ECPrivateKey</code> implementing instance.
     * 
     * @param params
     *            The EC domain params.
     * @param privateScalar
     *            The private scalar value, 0 &lt; privateScalar &lt; order(params).
     * @throws NullPointerException
     *             If at least one of <code> params, privateScalar</code> is <code>null</code>.
     * @throws IllegalArgumentException
     *             If <code> privateScalar</code> does not represent a value modulo the order of the <code>params </code>'
     *             generator point.
     */
    public ECPrivateKey(ECParameterSpec params, BigInteger privateScalar) {
        this(params, privateScalar, null);
    }

    /**
     * Creates a new serialized <code>ECPrivateKey</code> implementing instance.
     * 
     * @param params
     *            The EC domain params.
     * @param privateScalar
     *            The private scalar value, 0 &lt; privateScalar &lt; order(params).
     * @param publicPoint
     *            The corresponding public key if any (might be <code>null</code>).
     * @throws NullPointerException
     *             If at least one of <code> params, privateScalar</code> is <code>null</code>.
     * @throws IllegalArgumentException
     *             If <code> privateScalar</code> does not represent a value modulo the order of the <code>params </code>'
     *             generator point.
     */
    public ECPrivateKey(ECParameterSpec params, BigInteger privateScalar, ECPoint publicPoint) {
        if (params == null || privateScalar == null) {
            throw new NullPointerException("At least one of params, s is null!");
        }
        // The scalar must be below the order of the generator.
        if (privateScalar.compareTo(params.getOrder()) >= 0) {
            throw new IllegalArgumentException("s is not a value modulo the curve order!");
        }

        this.params = params;
        this.privateScalar = privateScalar;

        this.publicPoint = publicPoint;

        // Must run after the fields are set, because the encoding is built from them.
        buildEncoding();
    }

    /**
     * Creates a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>. Some syntax checks are made when
     * creating a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>
     * 
     * @param privateKey
     *            The private key to initialize this instance with.
     * @throws NullPointerException
     *             If at least one of <code> params, privateScalar</code> is <code>null</code>.
     * @throws IllegalArgumentException
     *             If <code> privateScalar</code> does not represent a value modulo the order of the <code>params </code>'
     *             generator point.
     */
    public ECPrivateKey(ECPrivateKeySpec privateKey) {
        this(privateKey.getParams(), privateKey.getS());
    }

    /**
     * Creates a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>. Some syntax checks are made when
     * creating a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>
     * 
     * @param other
     *            The other implementation to copy details from.
     * @throws InvalidCurveParameterSpecException
     *             If invalid parameters are given.
     */
    public ECPrivateKey(java.security.interfaces.ECPrivateKey other) throws InvalidCurveParameterSpecException {
        // JDK parameters are converted and validated; IAIK instances pass through unchanged.
        this(ECParameterSpec.getParameterSpec(other.getParams()), other.getS());
    }

    /**
     * Creates a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>. Some syntax checks are made when
     * creating a new <code>ECPrivateKey</code> out of the given <code>privateKey</code>.
     * 
     * @param privateKey
     *            The other (sub-)implementation to copy details from.
     * @throws InvalidCurveParameterSpecException
     *             If invalid parameters are given.
     */
    public ECPrivateKey(java.security.spec.ECPrivateKeySpec privateKey) throws InvalidCurveParameterSpecException {
        this(ECParameterSpec.getParameterSpec(privateKey.getParams()), privateKey.getS());
    }

    /**
     * Creates a new serialized <code>ECPrivateKey</code> implementing instance.
     * 
     * @param encoded
     *            The PKCS#8-encoded key.
     * @throws InvalidKeyException
     *             If the given bytes do not represent an ASN.1 encoded key.
     */
    public ECPrivateKey(byte[] encoded) throws InvalidKeyException {
        super(encoded);
    }

    /**
     * Parses the given ASN.1 parameters.
     * 
     * @param parameters
     *            The parameters, either an OID or the encoded domain parameters.
     * @return The parsed parameters.
     * @throws InvalidKeyException
     *             If the given OID is unknown.
     */
    private static final ECParameterSpec parseParameters(ASN1Object parameters)
            throws InvalidKeyException {
        ECParameterSpec parameterSpec;
        // Named curves are looked up; an unknown OID is reported as InvalidKeyException rather
        // than null.
        if (parameters.isA(ASN.ObjectID)) {
            ObjectID oid = (ObjectID) parameters;
            parameterSpec = ECStandardizedParameterFactory.getParametersByOID((String) oid.getValue());
            if (parameterSpec == null) {
                throw new InvalidKeyException("Unknown parameter oid " + oid);
            }
        } else {
            // IllegalArgumentException from decoding by value is converted to InvalidKeyException
            // by the catch in decode().
            parameterSpec = ECParameterSpec.decode(parameters);
        }
        return parameterSpec;
    }

    /**
     * Builds the internal ASN.1 encoding out of the internal details.
     */
    private void buildEncoding() {
        try {

            // The components are version 1, the scalar as an OCTET STRING, optional [0] parameters
            // and optional [1] public key, the layout decode() reads back.
            SEQUENCE privateKey = new SEQUENCE();
            // version == 1
            privateKey.addComponent(EC_PRIVATE_KEY_VERSION);
            // private Scalar s
            privateKey.addComponent(new OCTET_STRING(Util.intToOctetString(privateScalar, -1)));
            // parameters
            if (this.params != null) {
                // The same parameters are also written into the algorithm identifier below.
                privateKey.addComponent(new CON_SPEC(0, params.toASN1Object()));
            }
            // public key
            if (this.publicPoint != null) {
                // The point encoding is re-wrapped from its ASN.1 form into a BIT_STRING, as [1]
                // requires.
                BIT_STRING point = new BIT_STRING(
                        (byte[]) params.getCurve().toASN1Object(publicPoint).getValue());
                privateKey.addComponent(new CON_SPEC(1, point));
            }

            this.encoding = new ASN1(privateKey);

            if (params != null) {
                this.private_key_algorithm = new AlgorithmID(OID, params.toASN1Object());
            }

        } catch (Exception e) {
            // Encoding errors surface as an unchecked InternalErrorException.
            throw new InternalErrorException(e);
        }
        // force re-creation of the PrivateKeyInfo-structure
        createPrivateKeyInfo();
    }

    // @doc see related doc in superclass
    public static ECPrivateKey parse(byte[] serialized) throws InvalidKeyException {
        // The empty instance is filled by decode(). It is then re-encoded from the parsed fields,
        // so the stored encoding is this class's own output, not the input bytes.
        ECPrivateKey privateKey = new ECPrivateKey();
        privateKey.decode(serialized);
        privateKey.buildEncoding();
        return privateKey;
    }

    /**
     * Creates an empty instance to be filled by {@link #parse(byte[])}.
     */
    private ECPrivateKey() {
    }

    // @doc see related doc in superclass
    @Override
    protected final void decode(byte[] encoded) throws InvalidKeyException {

        try {
            encoding = new ASN1(encoded);
        } catch (Exception ce) {
            throw new InvalidKeyException(ce.toString());
        }

        try {
            ECParameterSpec parameters = null;
            ASN1Object parametersASN1;

            // Parameters in the algorithm identifier take precedence; a [0] field is parsed only
            // when they are absent.
            if (private_key_algorithm != null &&
                    (parametersASN1 = private_key_algorithm.getParameter()) != null) {
                parameters = parseParameters(parametersASN1);
            }

            SEQUENCE asn1 = (SEQUENCE) encoding.toASN1Object();
            INTEGER version = (INTEGER) asn1.getComponentAt(0);
            if (!((BigInteger) version.getValue()).equals(EC_PRIVATE_KEY_VERSION.getValue())) {
                throw new InvalidKeyException("Wrong private key version number!");
            }
            OCTET_STRING s = (OCTET_STRING) asn1.getComponentAt(1);
            int cs = asn1.countComponents();
            ECPoint pub = null;
            BIT_STRING publicPointASN1 = null;
            if (cs > 2) {
                // At most the two optional tagged fields [0] and [1] may follow the version and
                // the scalar.
                if (cs > 4) {
                    throw new InvalidKeyException("Wrong number (" + cs + ") of private key components!");
                }
                // The tagged fields may come in any order. A repeated [1] overwrites an earlier
                // one; a repeated [0] is ignored once parameters are known.
                for (int i = 2; i < cs; i++) {
                    CON_SPEC param = (CON_SPEC) asn1.getComponentAt(i);
                    int paramID = param.getAsnType().getTag();
                    if (paramID == 0) {
                        if (parameters == null) {
                            parameters = parseParameters((ASN1Object) param.getValue());
                        }
                    } else if (paramID == 1) {
                        publicPointASN1 = (BIT_STRING) param.getValue();
                    } else {
                        throw new InvalidKeyException(
                                "Invalid component (with tag " + paramID + ") in ASN.1 key!");
                    }
                }
            }
            // check for mandatory parameters
            if (parameters == null) {
                throw new InvalidKeyException("No parameters specified!");
            }
            // public key?
            if (publicPointASN1 != null) {
                pub = parameters.getCurve().decodePoint((byte[]) publicPointASN1.getValue());
            }

            // The signum of 1 reads the octets as unsigned, so a leading zero byte has no effect.
            BigInteger priv = new BigInteger(1, (byte[]) s.getValue());
            if (priv.compareTo(parameters.getOrder()) >= 0) {
                throw new InvalidKeyException(
                        "The given private key is not a value modulo the curve order!");
            }
            // everything done, thus set fields
            this.publicPoint = pub;
            this.params = parameters;
            this.privateScalar = priv;
        } catch (Throwable e) {
            // Every Throwable, casts and unchecked decoding errors included, becomes
            // InvalidKeyException.
            throw new InvalidKeyException(e.toString());
        }
    }

    // @doc see related doc in superclass
    @Override
    protected final byte[] encode() {
        return encoding.toByteArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void finalize() throws Throwable {
        // Wipes the cached encoding bytes and ASN.1 tree when the key is collected.
        encoding.clearByteArray();
        encoding.clearASN1Object();
        super.finalize();
    }

    // @doc see related doc in superclass
    @Override
    public final String getAlgorithm() {
        return ALGORITHM;
    }

    // @doc see related doc in superclass
    @Override
    public final int getKeyLength() {
        // Key length is the bit length of the group order, not of the scalar.
        return params.getOrder().bitLength();
    }

    // @doc see related doc in superclass
    @Override
    public final ECParameterSpec getParams() {
        return params;
    }

    /**
     * Returns the public point if any (otherwise null is returned).
     * 
     * @return The public point, might be null if not specified.
     */
    public final ECPublicKey getPublicKey() {
        // A new ECPublicKey is built on each call.
        return publicPoint != null ? new ECPublicKey(params, publicPoint)
                : null;
    }

    // @doc see related doc in superclass
    @Override
    public final BigInteger getS() {
        return privateScalar;
    }

    // @doc see related doc in superclass
    @Override
    public final String toString() {
        StringBuffer result = new StringBuffer();
        result.append("EC private key" + (params != null ? " (" + params.getOrder().bitLength() + " bits): " : ": "));
        result.append(privateScalar.toString());
        result.append("\n Domain Parameters: ");
        // An OID in the algorithm parameters is shown as a named curve; otherwise the full domain
        // parameters are printed.
        ASN1Object ec_param_id = (this.private_key_algorithm.getParameter());
        if (ec_param_id != null && ec_param_id.isA(ASN.ObjectID)) {
            String curveOID = ((ObjectID) ec_param_id).getID();
            String displayString = ObjectID.getRegisteredName(curveOID);
            result.append("Named Curve: ");
            // The registered name may be missing, in which case only the OID is shown.
            if (displayString != null) {
                result.append(displayString + " (" + curveOID + ")");
            } else {
                result.append(curveOID);
            }
        } else if (params != null) {
            result.append(params.toString());
        }
        if (publicPoint != null) {
            result.append("\nPublic Key:\n");
            result.append(Util.toString(publicPoint));
        }
        result.append('\n');

        return result.toString();
    }
}
