/*
 * Runs a two-party ECMQV agreement in which each side starts from its static private key, produces
 * an ephemeral public key with doPhase(null, false), takes the peer's ephemeral key and then, in
 * the last phase, the peer's static public key. Both sides must arrive at the same secret, which
 * must differ from plain ECDH of the static keys, and a peer key on another curve must be refused
 * after a restart.
 */
package iaik.security.ec.ecmqv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.TestKeys;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * KeyAgreement "ECMQV" between two parties with static and ephemeral keys.
 */
class ECMQVTest {

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
  }

  @Test
  void bothPartiesGetTheSameSecretWhichIsNotEcdh() throws Exception {
    final KeyPair alice = TestKeys.generate("secp256r1", ECCelerate.getInstance());
    final KeyPair bob = TestKeys.generate("secp256r1", ECCelerate.getInstance());
    final KeyAgreement a = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    final KeyAgreement b = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    // init takes only the static private key; the ephemeral keys come from the phases below.
    a.init(alice.getPrivate());
    b.init(bob.getPrivate());
    // each party sends its ephemeral public key
    final Key aliceEphemeral = a.doPhase(null, false);
    final Key bobEphemeral = b.doPhase(null, false);
    // The phases follow a fixed order: peer ephemeral key first, then the peer's static key as the
    // last phase.
    a.doPhase(bobEphemeral, false);
    a.doPhase(bob.getPublic(), true);
    b.doPhase(aliceEphemeral, false);
    b.doPhase(alice.getPublic(), true);
    final byte[] secret = a.generateSecret();
    assertArrayEquals(secret, b.generateSecret());

    final KeyAgreement ecdh = KeyAgreement.getInstance("ECDH", ECCelerate.getInstance());
    ecdh.init(alice.getPrivate());
    ecdh.doPhase(bob.getPublic(), true);
    // Plain ECDH of the same static keys gives a different secret, so the ephemeral keys really
    // enter the MQV result.
    assertFalse(Arrays.equals(secret, ecdh.generateSecret()));

    // a peer key on another curve is refused
    a.init(alice.getPrivate());
    a.doPhase(null, false);
    assertThrows(InvalidKeyException.class,
        () -> a.doPhase(TestKeys.generate("secp384r1", ECCelerate.getInstance()).getPublic(), false));
  }
}
