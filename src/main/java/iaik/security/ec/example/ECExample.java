/*
 * Demonstrates the ECCelerate provider end to end: it installs the provider, then asks for each
 * engine by the provider's name, so no other installed provider answers. Two P-256 key pairs act
 * as Alice and Bob. Alice's pair signs and verifies a message, both pairs agree an ECDH secret
 * from each side, and Bob's pair encrypts and decrypts with ECIES, printing each result.
 */
package iaik.security.ec.example;

import iaik.security.ec.provider.ECCelerate;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

/**
 * Installs the provider, generates P-256 key pairs, signs and verifies a message with ECDSA and
 * agrees an ECDH secret and encrypts with ECIES, printing the results.
 */
public final class ECExample {

  private ECExample() {
  }

  public static void main(final String[] args) throws Exception {
    // Must come before every getInstance call below, which names this provider and throws
    // NoSuchProviderException if it is not registered.
    ECCelerate.addAsProvider();
    final String provider = ECCelerate.getInstance().getName();

    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", provider);
    kpg.initialize(new ECGenParameterSpec("secp256r1"));
    final KeyPair alice = kpg.generateKeyPair();
    final KeyPair bob = kpg.generateKeyPair();
    System.out.println("Key pair: " + alice.getPublic());

    final byte[] message = "Hello, elliptic curves!".getBytes(StandardCharsets.UTF_8);
    final Signature signer = Signature.getInstance("SHA256withECDSA", provider);
    signer.initSign(alice.getPrivate());
    signer.update(message);
    final byte[] signature = signer.sign();
    System.out.println("Signature: " + HexFormat.of().formatHex(signature));

    // initVerify resets the Signature object, so the message has to be fed again before verify.
    signer.initVerify(alice.getPublic());
    signer.update(message);
    System.out.println("Signature verifies: " + signer.verify(signature));

    final KeyAgreement aliceAgreement = KeyAgreement.getInstance("ECDH", provider);
    aliceAgreement.init(alice.getPrivate());
    // True marks the last phase, since two-party ECDH needs only the one peer key.
    aliceAgreement.doPhase(bob.getPublic(), true);
    final byte[] aliceSecret = aliceAgreement.generateSecret();
    final KeyAgreement bobAgreement = KeyAgreement.getInstance("ECDH", provider);
    bobAgreement.init(bob.getPrivate());
    bobAgreement.doPhase(alice.getPublic(), true);
    final byte[] bobSecret = bobAgreement.generateSecret();
    System.out.println("ECDH secret: " + HexFormat.of().formatHex(aliceSecret));
    System.out.println("Both parties agree: " + Arrays.equals(aliceSecret, bobSecret));

    final Cipher ecies = Cipher.getInstance("ECIES", provider);
    ecies.init(Cipher.ENCRYPT_MODE, bob.getPublic());
    final byte[] ciphertext = ecies.doFinal(message);
    // Reinitializing turns the same Cipher into a decryptor with Bob's private key.
    ecies.init(Cipher.DECRYPT_MODE, bob.getPrivate());
    System.out.println("ECIES ciphertext: " + HexFormat.of().formatHex(ciphertext));
    System.out.println("ECIES decrypts: " + Arrays.equals(message, ecies.doFinal(ciphertext)));
  }
}
