package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

/**
 * Represents the ASN.1 Structure SharedInfo as specified in ANSI X9.63.
 * <pre>
 *    ASN1SharedInfo ::= SEQUENCE {
 *       algorithmID AlgorithmIdentifier,
 *       entityUInfo [0] EXPLICIT OCTET STRING OPTIONAL,
 *       entityVInfo [1] EXPLICIT OCTET STRING OPTIONAL,
 *       suppPubInfo [2] EXPLICIT OCTET STRING OPTIONAL,
 *       suppPrivInfo [3] EXPLICIT OCTET STRING OPTIONAL }
 * </pre>
 *
 * @see iaik.asn1.ASN1Type
 */
public final class X963ASN1SharedInfo implements ASN1Type {

  /**
   * This must be set, by the five-argument constructor or by decode, before toASN1Object is
   * called.
   */
  private AlgorithmID algorithmId;

  private byte[] entityUInfo;

  private byte[] entityVInfo;

  private byte[] suppPubInfo;

  private byte[] suppPrivInfo;

  public X963ASN1SharedInfo() {
  }

  /**
   * Creates a new <code>X963ASN1SharedInfo</code> object from the
   * given <code>ASN1Object</code> object.
   *
   * @exception CodingException if the input ASN.1 data is corrupted.
   */
  public X963ASN1SharedInfo(final ASN1Object obj) throws CodingException {
    decode(obj);
  }

  /**
   * Create a new instance of <code>X963ASN1SharedInfo</code>.
   *
   * @param algorithmId the AlgorithmIdentifier.
   * @param uInfo       The value of <code>uInfo</code>.
   * @param vInfo       The value of <code>vInfo</code>.
   * @param pubInfo     The value of <code>pubInfo</code>.
   * @param privInfo    The value of <code>privInfo</code>.
   * @throws NullPointerException in case <code>algorithmId</code> is <code>null</code>.
   */
  public X963ASN1SharedInfo(final AlgorithmID algorithmId, final byte[] uInfo, final byte[] vInfo,
                            final byte[] pubInfo, final byte[] privInfo) {
    if(algorithmId == null) {
      throw new NullPointerException("keyInfo must not be null!");
    }
    this.algorithmId = algorithmId;
    // Caller arrays are cloned, so later changes to them do not reach this object. Null means the
    // optional field is omitted when encoding.
    this.entityUInfo = uInfo == null ? null : uInfo.clone();
    this.entityVInfo = vInfo == null ? null : vInfo.clone();
    this.suppPubInfo = pubInfo == null ? null : pubInfo.clone();
    this.suppPrivInfo = privInfo == null ? null : privInfo.clone();
  }

  /**
   * Decodes the given ASN.1 object into this structure.
   *
   * @param obj The ASN.1 component to be decoded.
   * @throws CodingException In case corrupt ASN.1 data should be decoded.
   */
  public final void decode(final ASN1Object obj) throws CodingException {
    if(obj == null) {
      throw new NullPointerException("obj is null!");
    }
    final int count = obj.countComponents();
    if(count > 0) {
      // The first component is always the algorithm identifier, and an empty sequence is rejected.
      this.algorithmId = new AlgorithmID(obj.getComponentAt(0));
    } else {
      throw new CodingException("ASN1SharedInfo is incomplete!");
    }
    for(int i = 1; i < count; i++) {
      final CON_SPEC component = (CON_SPEC) obj.getComponentAt(i);
      // The tagged content is read as a SEQUENCE so the OCTET STRING can be taken as its first
      // component.
      component.forceImplicitlyTagged(ASN.SEQUENCE);
      final int tagNumber = component.getAsnType().getTag();
      final OCTET_STRING data = (OCTET_STRING) ((SEQUENCE) component.getValue()).getComponentAt(0);
      // Tag numbers other than 0 to 3 are ignored, and a repeated tag overwrites the earlier
      // value.
      if(tagNumber == 0) {
        this.entityUInfo = (byte[]) data.getValue();
      } else if(tagNumber == 1) {
        this.entityVInfo = (byte[]) data.getValue();
      } else if(tagNumber == 2) {
        this.suppPubInfo = (byte[]) data.getValue();
      } else if(tagNumber == 3) {
        this.suppPrivInfo = (byte[]) data.getValue();
      }
    }
  }

  /**
   * Encodes this structure into an ASN.1 sequence of ASN.1 data objects representing the structure's components.
   *
   * @return The ASN.1 data object.
   */
  public final SEQUENCE toASN1Object() {
    final SEQUENCE sequenceObject = new SEQUENCE();
    AlgorithmID algorithmIdentifier;
    this.algorithmId.clone();
    final ASN1Object parameters = this.algorithmId.getParameter();
    // An ID whose parameter is ASN.1 NULL is encoded from a clone without it. Any other ID is
    // encoded as held, so encoding leaves this object's state unchanged.
    if(parameters != null && parameters.isA(ASN.NULL)) {
      algorithmIdentifier = (AlgorithmID) this.algorithmId.clone();
      algorithmIdentifier.setParameter(null);
    } else {
      algorithmIdentifier = this.algorithmId;
    }
    sequenceObject.addComponent(algorithmIdentifier.toASN1Object());
    // Fields are appended in tag order 0 to 3, and null ones are left out to match the OPTIONAL
    // fields above.
    if(this.entityUInfo != null) {
      /* entityUInfo [0] OCTET STRING OPTIONAL */
      sequenceObject.addComponent(new CON_SPEC(0, new OCTET_STRING(this.entityUInfo)));
    }
    if(this.entityVInfo != null) {
      /* entityVInfo [1] OCTET STRING OPTIONAL */
      sequenceObject.addComponent(new CON_SPEC(1, new OCTET_STRING(this.entityVInfo)));
    }
    if(this.suppPubInfo != null) {
      /* suppPubInfo [2] OCTET STRING OPTIONAL */
      sequenceObject.addComponent(new CON_SPEC(2, new OCTET_STRING(this.suppPubInfo)));
    }
    if(this.suppPrivInfo != null) {
      /* suppPrivInfo [3] OCTET STRING OPTIONAL */
      sequenceObject.addComponent(new CON_SPEC(3, new OCTET_STRING(this.suppPrivInfo)));
    }
    return sequenceObject;
  }
}
