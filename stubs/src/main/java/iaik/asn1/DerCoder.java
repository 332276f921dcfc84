// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * DER encoding and decoding, handed on to Bouncy Castle.
 */
public final class DerCoder {

  private DerCoder() {
  }

  public static byte[] encode(ASN1Object obj) {
    try {
      return obj.toBC().getEncoded(ASN1Encoding.DER);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public static ASN1Object decode(byte[] encoding) throws CodingException {
    try {
      return fromBC(ASN1Primitive.fromByteArray(encoding));
    } catch (IOException | RuntimeException e) {
      throw new CodingException("Invalid DER encoding: " + e.getMessage());
    }
  }

  static ASN1Object fromBC(ASN1Primitive p) throws CodingException {
    if (p instanceof ASN1Sequence) {
      SEQUENCE seq = new SEQUENCE();
      for (org.bouncycastle.asn1.ASN1Encodable e : (ASN1Sequence) p) {
        // Components are converted recursively, so nested sequences and tags keep their structure.
        seq.addComponent(fromBC(e.toASN1Primitive()));
      }
      return seq;
    } else if (p instanceof ASN1Integer) {
      return new INTEGER(((ASN1Integer) p).getValue());
    } else if (p instanceof ASN1OctetString) {
      return new OCTET_STRING(((ASN1OctetString) p).getOctets());
    } else if (p instanceof ASN1BitString) {
      return new BIT_STRING(((ASN1BitString) p).getOctets());
    } else if (p instanceof ASN1ObjectIdentifier) {
      return new ObjectID(((ASN1ObjectIdentifier) p).getId());
    } else if (p instanceof ASN1Null) {
      return new NULL();
    } else if (p instanceof ASN1TaggedObject) {
      return new CON_SPEC((ASN1TaggedObject) p);
    }
    // In this stub, any other type, such as BOOLEAN or SET, raises CodingException. The IAIK
    // library's DerCoder decodes those types.
    throw new CodingException("Unsupported ASN.1 type: " + p.getClass().getSimpleName());
  }
}
