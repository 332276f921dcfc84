/*
 * Holds elliptic curve domain parameters for the JCA AlgorithmParameters framework, converting
 * between DER bytes, parameter spec objects and curve names. Byte input is DER-decoded and handed
 * to parseParams, which resolves an OID through ECStandardizedParameterFactory or decodes explicit
 * parameters. Spec input is kept directly, converted from a JDK ECParameterSpec, or looked up by
 * name. Both init paths write the single params field, which the getters, the encoder and toString
 * read; encoding before a successful init throws NullPointerException.
 */
package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * A class managing {@link ECParameterSpec}s for ECDSA.
 * 
 * <P>
 * This class does also accept implementations of <CODE>java.security.spec.ECParameterSpec</CODE>
 * for parameters to initialize instances with.
 * </P>
 */
public final class ECParameters extends AlgorithmParametersSpi {
    /**
     * The internally held parameters.
     */
    private ECParameterSpec params;

    /**
     * Parses the given <code>asn1Params</code> into internal {@link ECParameterSpec} details.
     * 
     * @param asn1Params
     *            The ASN.1-encoded elliptic curve details.
     * @throws CodingException
     *             if <code>asn1Params</code> cannot be decoded.
     * @throws NullPointerException
     *             If <code>asn1Params</code> is <code>null</code>.
     */
    final void parseParams(ASN1Object asn1Params) throws CodingException {
        // Parsing into a local means the field is assigned only after success, so a failed parse
        // keeps the previous parameters.
        ECParameterSpec params;
        if (asn1Params == null) {
            throw new NullPointerException("asn1Params must not be null!");
        }
        // A bare OID names a standardized curve; any other ASN.1 object is treated as explicit
        // domain parameters.
        if (asn1Params.isA(ASN.ObjectID)) {
            ObjectID oid = (ObjectID) asn1Params;
            String stdName = (String) oid.getValue();
            params = ECStandardizedParameterFactory.getParametersByOID(stdName);
            // A null lookup result means the OID is not a known curve.
            if (params == null) {
                throw new CodingException("Unknown parameter oid " + oid);
            }
        } else {
            // Parameters given by value report malformed content as CodingException.
            try {
                // Decoding failures surface as IllegalArgumentException and are rethrown as
                // CodingException, so callers see a single exception type.
                params = ECParameterSpec.decode(asn1Params);
            } catch (IllegalArgumentException e) {
                throw new CodingException("Invalid curve parameters: " + e);
            }
        }
        this.params = params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] engineGetEncoded() {
        // The encoding goes through toASN1Object, so calling this before initialization throws
        // NullPointerException.
        return DerCoder.encode(toASN1Object());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] engineGetEncoded(String arg0) {
        // The format name is ignored; the output is always DER.
        return engineGetEncoded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final AlgorithmParameterSpec engineGetParameterSpec(
            @SuppressWarnings("rawtypes") Class paramSpec) throws InvalidParameterSpecException {
        AlgorithmParameterSpec result;

        if (paramSpec.isAssignableFrom(ECParameterSpec.class)) {
            result = params;
        } else if (paramSpec.isAssignableFrom(java.security.spec.ECParameterSpec.class)) {
            // Copies the curve, generator, order and cofactor into a plain JDK spec for callers
            // that ask for the standard type.
            result = new java.security.spec.ECParameterSpec(params.getCurve(), params.getGenerator(),
                    params.getOrder(), params.getCofactor());
        } else if (paramSpec.isAssignableFrom(ECGenParameterSpec.class)) {
            // The name comes from a reverse lookup of the held parameters among the standardized
            // curves.
            result = new ECGenParameterSpec(ECStandardizedParameterFactory.getName(params));
        } else {
            throw new InvalidParameterSpecException(
                    "Unsupported AlgorithmParameterSpec!");
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void engineInit(AlgorithmParameterSpec arg0) throws InvalidParameterSpecException {
        // Clearing first means that a rejected spec leaves this object with no parameters rather
        // than the old ones.
        this.params = null;
        if (arg0 instanceof java.security.spec.ECParameterSpec) {
            // This package's own spec type is kept as is. Other JDK specs are converted, and any
            // conversion failure becomes InvalidParameterSpecException.
            if (arg0 instanceof ECParameterSpec) {
                params = (ECParameterSpec) arg0;
            } else {
                try {
                    params = ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec) arg0);
                } catch (Exception e) {
                    throw new InvalidParameterSpecException("Invalid curve or curve parameters: " + e);
                }
            }
        } else if (arg0 instanceof ECGenParameterSpec) {
            this.params = ECStandardizedParameterFactory.getParameters((ECGenParameterSpec) arg0);
        } else {
            throw new InvalidParameterSpecException("Parameter must be of type ECParameterSpec!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void engineInit(byte[] arg0) throws IOException {
        try {
            // Both DER decoding and parameter parsing report CodingException, which is wrapped as
            // the IOException that the engine contract requires.
            parseParams(DerCoder.decode(arg0));
        } catch (CodingException e) {
            throw new IOException("Parsing error: " + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void engineInit(byte[] arg0, String arg1) throws IOException {
        // The format name is ignored; the bytes are always parsed as DER.
        engineInit(arg0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String engineToString() {
        // Returns an empty string instead of failing when no parameters are set.
        return params == null ? "" : params.toString();
    }

    /**
     * Returns the ASN.1 representation of the held parameters; either the full domain parameters or an OID.
     * 
     * @return The ASN.1 representation of the parameters.
     */
    public final ASN1Object toASN1Object() {
        if (params == null) {
            throw new NullPointerException("Cannot encode null params!");
        }
        return params.toASN1Object();
    }

}
