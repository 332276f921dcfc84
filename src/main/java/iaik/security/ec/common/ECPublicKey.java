package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.x509.PublicKeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * This class implements elliptic curve public keys.
 */

public final class ECPublicKey extends PublicKeyInfo implements ECKey, java.security.interfaces.ECPublicKey
{

  /**
   * The <code>w</code> in octet (<code>byte[]</code>) representation.
   */
  private transient OCTET_STRING encodedPoint;

  /**
   * The elliptic curve domain parameters associated with this key.
   */
  private transient ECParameterSpec params;

  /**
   * The public point <code>W</code> on the elliptic curve associated with this key.
   */
  private transient ECPoint point;

  /**
   * This flag is static, so it switches the subgroup-order check in isValid() for every key at
   * once. It is off by default, which leaves only the coordinate-range and on-curve checks.
   */
  private static boolean fullCheckEnabled = false;

  /**
   * Construct an <code>ECPublicKey</code> from an ASN.1 SubjectPublicKeyInfo structure.
   * 
   * @param publicKeyInfo the ASN.1 SubjectPublicKeyInfo structure
   * @throws InvalidKeyException if the encoding in the given ASN.1 object is invalid
   */
  public ECPublicKey (final ASN1Object publicKeyInfo) throws InvalidKeyException
  {
    super (publicKeyInfo);
  }

  /**
   * Create an ECC public key from the given Q value with the given EC params.
   * 
   * @param params the EC params associated with this public key
   * @param w the <code>w</code> value associated with this public key, as a {@link ECPoint}. Must
   *          not be <code>null</code>.
   * @throws NullPointerException if any of the arguments is <code>null</code>
   * @throws IllegalArgumentException if <code>params</code> or <code>w</code> are invalid
   */
  public ECPublicKey (final ECParameterSpec params, final ECPoint w)
  {
    this (params, w, true); // default is with point on curve check
  }

  /**
   * Create an ECC public key from the given Q value with the given EC params.
   * 
   * @param params the EC params associated with this public key
   * @param w the public point associated with this public key, as a {@link ECPoint}. Must not be
   *          <code>null</code>.
   * @param checkOnCurve whether to perform a check if <code>w</code> is on the curve specified by
   *          <code>params</code> Set to <code>false</code> if such a check has already performed
   *          and <code>w</code> is correctly set up as part of other objects
   * 
   * @throws NullPointerException if any of the arguments is <code>null</code>
   * @throws IllegalArgumentException if <code>params</code> or <code>w</code> are invalid
   */
  ECPublicKey (final ECParameterSpec params, final ECPoint w, boolean checkOnCurve)
  {
    // Fails early with a clear message, before the curve check or encodeKey() dereferences either
    // value.
    if (params == null || w == null)
      throw new NullPointerException ("At least one of params, w is null!");

    // Pass false only when w is already known to lie on this curve. No other constructor path
    // repeats the check.
    if (checkOnCurve && !params.getCurve ().containsPoint (w))
    {
      throw new IllegalArgumentException ("w is not a point on the curve specified by params!");
    }
    // Both fields must be set before encodeKey(), which encodes from params and point.
    this.params = params;
    this.point = w;
    encodeKey ();
  }

  /**
   * Create an ECC public key from a public key spec object.
   * 
   * @param pubKeySpec the EC public key spec to be used. Must not be <code>null</code>.
   * @throws NullPointerException if the pubkeySpec is <code>null</code> or either of its elements
   *           are <code>null</code>.
   */
  public ECPublicKey (ECPublicKeySpec pubKeySpec)
  {
    this (pubKeySpec.getParams (), pubKeySpec.getW ());
  }

  /**
   * Construct an <code>ECPublickey</code> from the BER-encoded data read from given
   * <code>InputStream</code>.
   * 
   * @param derInputStream the input stream from which the BER-encoded data is read
   * @throws IOException if an error occurs when reading the encoding from derInputStream
   * @throws InvalidKeyException if the encoding is invalid
   */
  public ECPublicKey (final InputStream derInputStream) throws IOException, InvalidKeyException
  {
    super (derInputStream);

  }

  /**
   * Create an ECC public key from a {@link java.security.interfaces.ECPublicKey}. The parameter
   * specification of the copied object might be extended by auto detection of known OIDs, if the
   * key was create from a curve OID.
   * 
   * @param key the key to be copied
   * @throws InvalidCurveParameterSpecException if no valid {@link ECParameterSpec} can be extracted
   *           from the given key's parameter
   * @see ECParameterSpec#getParameterSpec(java.security.spec.ECParameterSpec)
   */
  public ECPublicKey (java.security.interfaces.ECPublicKey key) throws InvalidCurveParameterSpecException
  {
    this (ECParameterSpec.getParameterSpec (key.getParams ()), key.getW ());
  }

  /**
   * Create an ECC public key from a {@link java.security.spec.ECPublicKeySpec}. The parameter
   * specification of the copied object might be extended by auto detection of known OIDs, if the
   * key was create from a curve OID.
   * 
   * @param keySpec the key spec to be copied
   * @throws InvalidCurveParameterSpecException if no valid {@link ECParameterSpec} can be extracted
   *           from the given key spec's parameter
   * @see ECParameterSpec#getParameterSpec(java.security.spec.ECParameterSpec)
   */
  public ECPublicKey (java.security.spec.ECPublicKeySpec keySpec) throws InvalidCurveParameterSpecException
  {
    this (ECParameterSpec.getParameterSpec (keySpec.getParams ()), keySpec.getW ());
  }

  /**
   * Construct an <code>ECPublicKey</code> from the BER-encoded data.
   * 
   * @param encoding the byte array containing the BER-encoded subjectPublicKey
   * @throws InvalidKeyException if the given encoding is invalid
   */
  public ECPublicKey (final byte[] encoding) throws InvalidKeyException
  {
    super (encoding);
  }

  /**
   * Sets the algorithm ID with the encoded params, encodes the point W into the
   * <code>OCTET STRING encodedPoint</code> and creates the public key info.
   */
  private void encodeKey ()
  {
    try
    {
      // Cloned so that setParameter below changes only this key's copy, not the shared ecPublicKey
      // constant.
      this.public_key_algorithm = (AlgorithmID) AlgorithmID.ecPublicKey.clone ();
      public_key_algorithm.setParameter (params.toASN1Object ());
      encodedPoint = params.getCurve ().toASN1Object (point);
    }
    catch (Exception e)
    {
      // The checked exceptions from encoding are rethrown unchecked, because the constructors that
      // call this declare none.
      throw new RuntimeException ("Unable to encode key: " + e, e);
    }
    // Must run last: it builds the info from public_key_algorithm and from encode(), which returns
    // encodedPoint.
    createPublicKeyInfo ();
  }

  /**
   * Check if full key check is enabled. This is only relevant if the key is checked after
   * construction.
   * 
   * @return <code>true</code> if full key check is enabled, <code>false</code> otherwise.
   */
  public static boolean isFullCheckEnabled ()
  {
    return fullCheckEnabled;
  }

  /**
   * Parses the given byte array as an EC public key.
   * 
   * @param encoding the byte array to read in from
   * @return the parsed public key
   * @throws InvalidKeyException if the given byte array contains data, which can no be parsed to a
   *           valid EC public key
   * @see #decode(byte[])
   */
  public static ECPublicKey parse (byte[] encoding) throws InvalidKeyException
  {
    ECPublicKey key = new ECPublicKey (encoding);
    // Rebuilds the algorithm ID and encoded point from the params and point that decode just set.
    key.encodeKey ();
    return key;
  }

  /**
   * Set the <code>enabled</code> flag for the full key check in {@link #isValid()}.
   * 
   * @param enabled whether or not to enable full key check
   */
  public static void setFullCheckEnabled (boolean enabled)
  {
    ECPublicKey.fullCheckEnabled = enabled;
  }

  /**
   * Decode an ASN.1 EC public key.
   * 
   * @param encoding the ASN.1 encoding of the key
   * @throws InvalidKeyException if the given encoding cannot be decoded.
   */
  @Override
  protected final void decode (final byte[] encoding) throws InvalidKeyException
  {
    try
    {
      // Decode EcPoint
      // OCTET STRING encodedPoint;
      this.encodedPoint = new OCTET_STRING (encoding);

      ECParameterSpec params;
      // ECParameters parameter;
      // choice codification
      // {
      // ECDomainParameters specifiedECDomain,
      // ECNamedCurve namedCurve1,
      // Null implicitCurve
      // }
      // ECDomainParameters ::= SEQUENCE
      // {
      // FieldID fieldID,
      // X962Parameters curve,
      // ECPoint base,
      // INTEGER order,
      // [0] CofactorMultiplier cofactor OPTIONAL,
      // [1] HashAlgorithm hash OPTIONAL
      // }
      // ECNamedCurve ::= Object ID
      ASN1Object theParameter = public_key_algorithm.getParameter ();
      // An absent parameter, as with an implicit curve, leaves no curve to decode against, so the
      // key is rejected.
      if (theParameter == null)
      {
        throw new InvalidKeyException ("No EC public key: No parameters specified!");
      }
      // A named curve is resolved only through the standardized factory. An OID it does not know
      // is rejected rather than guessed.
      if (theParameter.isA (ASN.ObjectID))
      {
        ObjectID oid = (ObjectID) theParameter;
        ECParameterSpec spec = ECStandardizedParameterFactory.getParametersByOID ((String) oid.getValue ());
        if (spec == null)
          throw new InvalidKeyException ("Unknown parameter oid " + oid);
        params = spec;
      }
      else
        // Structure
        params = ECParameterSpec.decode (theParameter);

      // Decode the point W
      ECPoint point = params.getCurve ().decodePoint ((byte[]) this.encodedPoint.getValue ());
      // just as a double-check: check if the point is on the curve:
      if (!params.getCurve ().containsPoint (point))
      {
        // decodePoint alone is not relied on to reject coordinates that miss the curve equation.
        throw new IllegalArgumentException ("w is not a point on the curve specified by params!");
      }
      // The fields are assigned only after every check has passed, so a failed decode leaves them
      // unchanged.
      this.params = params;
      this.point = point;
    }
    catch (Exception e)
    {
      // Every failure, including the IllegalArgumentException above, is reported as
      // InvalidKeyException. The cause survives only as message text.
      throw new InvalidKeyException ("Not a valid EC public key: " + e);
    }
  }

  /**
   * Encode this EC public key to the <code>OCTET STRING encodedPoint</code>.
   */
  @Override
  protected final byte[] encode ()
  {
    return (byte[]) encodedPoint.getValue ();
  }

  /**
   * Compares if the specified object is equal to this object.
   * 
   * @return <code>true</code> if the specified object is equal to this object, <code>false</code>
   *         otherwise.
   */
  @Override
  public final boolean equals (final Object o)
  {
    if (o == this)
      return true;

    // This compares the exact class; because the class is final, that matches an instanceof test.
    if (o == null || o.getClass () != ECPublicKey.class)
      return false;

    ECPublicKey pk = (ECPublicKey) o;

    // Null-safe comparison of params; the point is compared only if params match, and both must be
    // equal.
    boolean result = this.params == null ? pk.params == null ? true : false : this.params
        .equals (pk.params);
    return result ? this.point == null ? pk.point == null ? true : false : this.point
        .equals (pk.point) : result;
  }

  /**
   * @return the string &quot;EC&quot;
   * @see java.security.Key#getAlgorithm()
   */
  @Override
  public final String getAlgorithm ()
  {
    return "EC";
  }

  /**
   * @see ECKey#getKeyLength()
   */
  public final int getKeyLength ()
  {
    // The length is the bit length of the group order n, not of the field. For example, an order
    // just below 2^256 gives 256.
    return params.getOrder ().bitLength ();
  }

  /**
   * @see java.security.interfaces.ECPublicKey#getParams()
   */
  public final ECParameterSpec getParams ()
  {
    return params;
  }

  /**
   * @see java.security.interfaces.ECPublicKey#getW()
   */
  public final ECPoint getW ()
  {
    return point;
  }

  /**
   * Returns a hash code value for this key.
   * 
   * @return the hash code value for this key
   */
  @Override
  public final int hashCode ()
  {
    // Assumes encodedPoint, params and point are all non-null, which every constructor and
    // successful decode ensures. Shift overflow simply wraps.
    return (encodedPoint.hashCode () << 24) + ("EC".hashCode () << 16) + (params.hashCode () << 8)
        + point.hashCode ();
  }

  /**
   * Do some light-weight checks on whether the given EC public key parameters (namely the
   * {@link #getW() W value}) resides on the curve specified in the key parameters.
   * <p>
   * If {@link #setFullCheckEnabled(boolean) <code>fullCheckEnabled</code>} is set, this method also
   * checks if the point defined by {@link #getW() W} is a point the subgroup of order <b>n</b>
   * (with <i>n * W = 0</i>). This check has only to be performed when an untrusted ECC
   * public key was received. Since the check is rather laborious, it is disabled by default.
   * </p>
   * 
   * @return <code>true</code> if the given key is considered as valid, <code>false</code>
   *         otherwise
   */
  public final boolean isValid ()
  {
    // This is an identity comparison with the shared infinity constant. The point at infinity is
    // never a valid public key.
    if (ECPoint.POINT_INFINITY == point)
      return false;

    EllipticCurve requiredCurve = params.getCurve ();

    // 1) Check if the W value is on the curve
    // - Is w larger than q?
    Field field = requiredCurve.getField ();
    FieldTypes fieldType = field.getFieldType ();
    BigInteger x = point.getAffineX ();
    BigInteger y = point.getAffineY ();
    if (fieldType == FieldTypes.PRIME_FIELD)
    {
      BigInteger p = ((ECFieldFp) field).getP ();

      // Prime-field coordinates must lie in 0..p-1. For example, with p = 23, x = 23 is rejected
      // even if 23 mod p would satisfy the equation.
      if (x.signum () < 0 || x.compareTo (p) >= 0 || y.signum () < 0 || y.compareTo (p) >= 0)
      {
        return false;
      }
    }
    else if (fieldType == FieldTypes.BINARY_FIELD)
    {
      // Binary-field elements are polynomials of degree below m, so each coordinate may use at
      // most m bits. For example, with m = 163, a 164-bit x is rejected.
      int bits = ((ECFieldF2m) field).getM ();

      // Are W's coordinates larger than the max. bit length?
      if (x.bitLength () > bits || y.bitLength () > bits)
      {
        return false;
      }
    }
    else
    {
      // Unknown field types throw instead of returning false, so callers cannot mistake them for
      // an invalid key.
      throw new UnsupportedOperationException (
          "Not yet supported for field types different from binary and prime fields!");
    }
    // - Is the public w on the curve?
    if (!requiredCurve.containsPoint (point))
    {
      return false;
    }

    // n*W = O shows that W lies in the subgroup of order n. This costs a full scalar
    // multiplication, which is why it is optional.
    if (fullCheckEnabled)
    {
      // 2) Above check didn't fail => check if W is a point of order n:
      // Check if n*W=O
      BigInteger n = params.getOrder ();

      ECPoint testPoint = requiredCurve.multiplyPoint (point, n);
      return ECPoint.POINT_INFINITY == testPoint;
    }
    return true;
  }

  /**
   * Returns a string representation of this public key.
   * 
   * @return a human readable string of this key
   */
  @Override
  public final String toString ()
  {

    String key = "";

    if (params != null)
      key = "EC public key (" + params.getOrder ().bitLength () + " bits):\n";
    else
      key = "EC public key:\n";

    key += "Point: " + Util.toString (point) + "\n";

    key += "Parameter: ";

    // For a named curve the OID, and its registered name if any, is printed instead of the full
    // explicit parameters.
    ASN1Object theParameter = public_key_algorithm.getParameter ();
    if (theParameter != null && theParameter.isA (ASN.ObjectID))
    {
      String oid = ((ObjectID) theParameter).getID ();
      String name = ObjectID.getRegisteredName (oid);
      if (name != null)
      {
        key += "Named Curve: " + name + " (" + oid + ")";
      }
      else
      {
        key += "Named Curve: " + oid;
      }
    }
    else if (params != null)
      key += params.toString ();
    return key + "\n";
  }
}
