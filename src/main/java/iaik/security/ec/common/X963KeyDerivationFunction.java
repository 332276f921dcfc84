package iaik.security.ec.common;

import java.security.MessageDigest;

/**
 * This implementation of a X963KeyDerivationFunction implements the X9.63 key derivation function.
 *
 * @see X963KDFParameterSpec X963KDFParameterSpec
 */
public final class X963KeyDerivationFunction implements KeyDerivationFunction {

  /**
   * The KDFParameterSpec specifying the algorithms to use and the length of the key to obtain.
   */
  private X963KDFParameterSpec spec;

  /**
   * The counter value of the first block.
   */
  private static final byte[] initialCounter = {0, 0, 0, 1};

  /**
   * The current counter value.
   */
  private byte[] counter;

  /**
   * The remaining byte length of the key to be generated.
   */
  private int keyLength;

  /**
   * The amount of blocks that need to be hashed to obtain the key of specified length.
   */
  private int blockCount;

  /**
   * The actual length of the digest of used digest function, in bytes
   */
  private int digestLength;

  /**
   * Increments the first four bytes of the given value as if it were an unsigned 4 byte integer using carryover
   * mechanics in case an int overflow would occur.
   *
   * @param counter the counter value to increment.
   */
  private static void incrementCounter(final byte[] counter) {
    // start with the least significant (last) byte
    for(int i = initialCounter.length - 1; i >= 0; --i) {
      // The counter is 4-byte big-endian. A byte wraps from 0xFF to 0x00, and the carry continues
      // into the next byte. For example, {0,0,0,0xFF} becomes {0,0,1,0}.
      if(++counter[i] != 0) {
        break;
      }
    }
  }

  /**
   * Generates a shared secret key from the provided secret and the current configuration of the key derivation
   * function.
   *
   * @param secret The secret from which to create a shared key.
   * @throws IllegalArgumentException In case the length of the derived key would be 0.
   * @return The shared key as byte array.
   */
  public final byte[] engineGenerateKey(final byte[] secret) {
    // keyLength is in bytes (key bits >>> 3), so fewer than 8 key bits also give 0. engineInit
    // must have been called first.
    if(this.keyLength == 0) {
      throw new IllegalArgumentException("key length must not be 0!");
    }
    // Underlying SharedInformation
    final byte[] sharedInformation = this.spec.getSharedInformation();
    // The buffer holds whole digests and may exceed keyLength. With SHA-256 and a 40-byte key, 2
    // blocks give 64 bytes and only the first 40 are returned.
    final byte[] intermediateResult = new byte[this.blockCount * this.digestLength];
    int dataIndex = 0;
    final MessageDigest digest = this.spec.getMessageDigest();
    digest.reset();
    // Every derivation starts with the counter at 1 (ANSI X9.63).
    this.counter = initialCounter.clone();
    for(int i = 0; i < this.blockCount; ++i) {
      // Each block hashes secret || counter || sharedInformation. digest(byte[]) also resets the
      // digest for the next block.
      digest.update(secret);
      digest.update(this.counter);
      final byte[] intermediateDigest = sharedInformation != null ? digest.digest(sharedInformation) : digest.digest();
      System.arraycopy(intermediateDigest, 0, intermediateResult, dataIndex, this.digestLength);
      dataIndex += this.digestLength;
      incrementCounter(this.counter);
    }
    final byte[] result = new byte[this.keyLength];
    System.arraycopy(intermediateResult, 0, result, 0, this.keyLength);
    return result;
  }

  /**
   * Generates a shared secret key from the provided secret and the current configuration of the key derivation
   * function.
   * Throws an IllegalArgumentException in case the derived key will have a length of 0.
   *
   * @param secret The secret from which to create a shared key.
   * @param keyBits The number of bits of the derived key.
   * @throws NullPointerException In case <code>secret</code> is <code>null</code>.
   * @throws IllegalArgumentException In case <code>secret</code> is empty or <code>keyBits</code> is negative.
   * @return The shared key as byte array.
   */
  public final byte[] engineGenerateKey(final byte[] secret, final int keyBits) {
    if(secret == null) {
      throw new NullPointerException();
    } else if(secret.length == 0) {
      throw new IllegalArgumentException("secret must not be empty!");
    } else if(keyBits < 0) {
      throw new IllegalArgumentException("key length must not be negative!");
    }
    // Bits are rounded down to bytes, so 100 bits gives 12 bytes. This also replaces the spec's
    // length for later one-argument calls.
    this.keyLength = keyBits >>> 3;
    // With 12 bytes and a 32-byte digest, ceil(12 / 32) gives 1 block.
    this.blockCount = (int) Math.ceil((double) this.keyLength / this.digestLength);
    return engineGenerateKey(secret);
  }

  /**
   * This method initializes this KeyDerivationFunction with the given {@link KDFParameterSpec} for parameterized key
   * derivation. Any previous state of this instance is overwritten.
   *
   * @param params The {@link KDFParameterSpec} for parameterized key derivation.
   * @throws IllegalArgumentException If params is not a {@link X963KDFParameterSpec}.
   */
  public final void engineInit(final KDFParameterSpec params) {
    if(!(params instanceof X963KDFParameterSpec)) {
      throw new IllegalArgumentException("params are not of type X963KeyDerivationFunction!");
    }
    this.spec = (X963KDFParameterSpec) params;
    // The counter is cloned because incrementCounter changes it in place. Using the static array
    // directly would alter the start value for every instance.
    this.counter = initialCounter.clone();
    this.keyLength = this.spec.getKeyLength() >>> 3;
    this.digestLength = this.spec.getMessageDigest().getDigestLength();
    this.blockCount = (int) Math.ceil((double) this.keyLength / this.digestLength);
  }
}
