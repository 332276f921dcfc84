/*
 * Exposes EC-MQV key agreement as a JCE provider class by forwarding every engine call unchanged
 * to one ECMQVKeyAgreementCore made at construction. That core holds all key, ephemeral and phase
 * state and sets the call order: an init first, then doPhase calls, then one secret retrieval that
 * clears the state.
 */
package iaik.security.ec.ecmqv;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * EC-MQV key agreement. All operations are delegated to {@link ECMQVKeyAgreementCore}.
 * 
 * @see ECMQVKeyAgreementCore
 */
public final class ECMQVKeyAgreement extends KeyAgreementSpi {

  /*
   * Delegate implementation
   */

  /**
   * Helper implementation.
   */
  private final ECMQVKeyAgreementCore impl;

  /**
   * Constructor.
   */
  public ECMQVKeyAgreement() {
    impl = new ECMQVKeyAgreementCore();
  }

  @Override
  protected final Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
    // A null key with lastPhase false returns the own ephemeral public key. The peer's ephemeral
    // key (lastPhase false) must come before the peer's static key (lastPhase true).
    return impl.engineDoPhase(key, lastPhase);
  }

  @Override
  protected final int engineGenerateSecret(byte[] sharedSecret, int offset) throws ShortBufferException {
    // A buffer that is too short throws before the state is wiped, so a retry with a larger buffer
    // still works.
    return impl.engineGenerateSecret(sharedSecret, offset);
  }

  @Override
  protected final SecretKey engineGenerateSecret(String algorithm) throws InvalidKeyException {
    return impl.engineGenerateSecret(algorithm);
  }

  @Override
  protected final byte[] engineGenerateSecret() {
    return impl.engineGenerateSecret();
  }

  @Override
  protected final void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
    impl.engineInit(key, random);
  }

  @Override
  protected final void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException,
      InvalidKeyException {
    impl.engineInit(key, params, random);
  }
}
