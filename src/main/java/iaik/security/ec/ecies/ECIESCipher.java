package iaik.security.ec.ecies;

import iaik.asn1.ObjectID;
import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Cipher SPI for ECIES
 */
class ECIESCipher extends CipherSpi {
    static final ObjectID oid = new ObjectID("1.3.132.1.8");
    
    
    private ECIESParameterSpec params = null;
    
    /** The curves parameters. This are assigned from the public/private keys parameters. */
    private ECParameterSpec curveParams = null;

    private final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
    
    private SecureRandom random;
    
    private int opMode;
    
    private KeyDerivationFunction kdf;
    
    private Mac mac;
    
    private int macLength;
    
    /** Flag if a XOR "dummy" encryption is used. */
    private boolean useXor;
    
    private Cipher symmetricCipher;
    
    private int cipherKeyLength;
    
    private ByteArrayOutputStream buffer;
    
    private KeyAgreement keyAgreement;
    
    private transient ECPrivateKey recipientPrivateKey;
    
    private transient ECPublicKey recipientPublicKey;
    
    private transient PublicKey ephemeralPublicKey;
    
    private transient KeyPair ephemeralKeyPair;
    

    /**
     * Instantiates a newly created {@code ECIESCipher}.
     */
    public ECIESCipher () {
    }


    /**
     * Try to translate the passed key into an {@code ECPrivateKey}.
     *
     * @param key The key to convert to an {@code ECPrivateKey}.
     *
     * @return The provided private {@code Key} object as an {@code ECPrivateKey}.
     *
     * @throws NullPointerException If {@code key} is {@code null}.
     * @throws InvalidKeyException If {@code key} is not an instance of <code>
     *                             ECPrivateKey</code>.
     */
    private ECPrivateKey translatePrivateKey (final Key key)
            throws InvalidKeyException {
        if (key == null)
            throw new NullPointerException();

        final ECKey ecKey = ECKeyFactory.translateKey(key);
        if (!(ecKey instanceof ECPrivateKey))
            throw new InvalidKeyException("Not an EC private key!");

        // This assigns curveParams as a side effect. Callers depend on it for random setup and
        // point decoding.
        curveParams = ecKey.getParams();
        return (ECPrivateKey) ecKey;
    }

    /**
     * Configures this {@code ECIESCipher} object for encryption.
     *
     * @param key The key to use for encrypting purpose.
     * @param spec An optional parameter specification. This argument is ignored
     *             as no parameters are used for encryption.
     *
     * @throws InvalidKeyException If {@code key} is not an instance of <code>
     *                             ECPublicKey</code>.
     */
    private void initEncryption (final Key key, final AlgorithmParameterSpec spec)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Translating the key sets curveParams, which initSecureRandom and
        // generateEphemeralKeyPair read. That is why it must come first.
        recipientPublicKey = translatePublicKey(key);
        
        initSecureRandom();

        // The ephemeral key pair is generated for each encryption, so every message sends a fresh
        // R. Initializing the generator here refuses unusable curve parameters at init.
        this.keyPairGenerator.initialize(this.curveParams, this.random);
        opMode = Cipher.ENCRYPT_MODE;
    }
    
    
    private void applyParameterSpec (final AlgorithmParameterSpec spec)
            throws InvalidAlgorithmParameterException {
        if (spec != null) {
            if (spec instanceof ECIESParameterSpec) {
                final ECIESParameterSpec iesSpec = (ECIESParameterSpec) spec;
                if (iesSpec.getKDFParams() != null) {
                    getKdf().engineInit(iesSpec.getKDFParams());
                } else {
                    getKdf().engineInit(new X963KDFParameterSpec(ECIESParameterSpec.getDefaultKDFMessageDigest()));
                }
                this.params = iesSpec;
            } else
                throw new InvalidAlgorithmParameterException("Invalid ECIES parameters!");
        } else {
            // With no spec, the default ECIES parameters and an X9.63 KDF with the default digest
            // are used.
            this.params = new ECIESParameterSpec();
            getKdf().engineInit(new X963KDFParameterSpec(ECIESParameterSpec.getDefaultKDFMessageDigest()));
        }
    }
    
    
    /**
     * Derive the key stream for encryption/decryption purpose.
     * 
     * @param ownKey Own private of public key.
     * @param otherKey The other private or public key.
     * @param inputLength In encryption mode: unencrypted message length in bytes; in decryption mode: encrypted message length in bytes
     * @return The generated key stream.
     */
    private byte[] deriveKeyStream (final PrivateKey ownKey, final PublicKey otherKey, 
                                    final int inputLength) {
        int len;
        if (!useXor) // with symmetric encryption/decryption mode
            len = cipherKeyLength;
        else         // "dummy" encryption/decryption mode with XOR
            len = inputLength;
        
        // The key stream is laid out as the cipher key or XOR pad followed by the MAC key.
        // computeMac relies on this order when it skips the first part.
        len = len + macLength;
        
        try {
            // The agreement is re-initialized for each message, so the instance can be reused
            // across doFinal calls.
            keyAgreement.init(ownKey);
            keyAgreement.doPhase(otherKey, true);
            final byte[] sharedSecret = keyAgreement.generateSecret();
            
            // The KDF length is in bits. With a 16-byte cipher key and a 32-byte MAC key, 48 bytes
            // are requested, which is 384 bits. In XOR mode a 10-byte message with the same MAC
            // gives 42 bytes.
            final byte[] keyStream = this.getKdf().engineGenerateKey(sharedSecret, len * 8);

            if (!useXor) { // with symmetric encryption/decryption mode
                final byte[] cipherKeyData = new byte[cipherKeyLength];
                System.arraycopy(keyStream, 0, cipherKeyData, 0, cipherKeyLength);
                final Key symmetricKey = new SecretKeySpec(cipherKeyData, this.params.getSymmetricCipherName());
                
                final byte[] iv = new byte[symmetricCipher.getBlockSize()]; // initialization vector
                Arrays.fill(iv, (byte) 0);
                
                // No IV is carried in the ciphertext, so encryption and decryption must both build
                // this same IV. This call also fixes the cipher's mode for applyStream.
                symmetricCipher.init(opMode, symmetricKey, new IvParameterSpec(iv), random); // use zero IV
            }

            return keyStream;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Key stream generation error: " + ex.getMessage());
        }
    }
    
    
    private byte[] encodePublicKey (final PublicKey publicKey) {
        final ECPublicKey pubKey = (ECPublicKey) publicKey;
        final ECPoint point = pubKey.getW();
        return curveParams.getCurve().getIAIKCurve().newPoint(point).encodePoint();
    }
    
    
    private byte[] encrypt (final byte[] plaintext) throws BadPaddingException, IllegalBlockSizeException {
        try {
            ephemeralKeyPair = generateEphemeralKeyPair();
        } catch (InvalidAlgorithmParameterException ex) {
            throw new ProviderException("Ephemeral key generation error: " + ex.getMessage());
        }
        // The key stream must be derived before applyStream, because deriving it is what
        // initializes the symmetric cipher with this message's key.
        final byte[] keyStream = deriveKeyStream(ephemeralKeyPair.getPrivate(), recipientPublicKey, plaintext.length);
        final byte[] ciphertext = applyStream(plaintext, keyStream);
        
        final byte[] macTag;
        try {
            macTag = computeMac(keyStream, ciphertext);
        } catch (InvalidKeyException ex) {
            throw new ProviderException("MAC generation error: " + ex.getMessage());
        }
        
        return assembleCiphertext(ciphertext, macTag);
    }
    
    
    private byte[] applyStream(final byte[] input, final byte[] keyStream) throws BadPaddingException, IllegalBlockSizeException {
        final byte[] output;
        if (useXor) { // dummy XOR cipher
            output = new byte[input.length];
            // In XOR mode the key stream is at least as long as the input, because deriveKeyStream
            // requests inputLength + macLength bytes.
            for (int i = input.length -1; i >= 0; --i) {
                output[i] = (byte) (input[i] ^ keyStream[i]);
            }
        } else { // encrypt with symmetric cipher
            output = symmetricCipher.doFinal(input);
        }
        return output;
    }
    
    
    /**
     * Get the encoded point length in bytes.
     * 
     * @return The encoded point length in bytes
     */
    private int getEncodedPointLength () {
        return curveParams.getCurve().encodePoint(curveParams.getGenerator()).length;
    }
    
    
    /**
     * Try to translate the passed key into an {@code ECPublicKey}.
     *
     * @param key The key to convert to an {@code ECPublicKey}.
     *
     * @return The provided public {@code Key} object as an {@code ECPublicKey}.
     *
     * @throws NullPointerException If {@code key} is {@code null}.
     * @throws InvalidKeyException If {@code key} is not an instance of <code>
     *                             ECPublicKey</code>.
     */
    private ECPublicKey translatePublicKey (final Key key)
            throws InvalidKeyException {
        if (key == null)
            throw new NullPointerException();

        final ECKey ecKey = ECKeyFactory.translateKey(key);
        if (!(ecKey instanceof ECPublicKey))
            throw new InvalidKeyException("Not an EC public key!");

        curveParams = ecKey.getParams();
        return (ECPublicKey) ecKey;
    }
    
    /**
     * Configures this {@code ECIESCipher} object for decryption.
     *
     * @param key The key to use for decrypting purpose.
     * @param spec An optional parameter specification. This argument is ignored.
     *
     * @throws NullPointerException If {@code key} is {@code null}.
     * @throws InvalidKeyException If {@code key} is not an instance of <code>
     *                             ECPrivateKey</code>.
     */
    private void initDecryption (final Key key, final AlgorithmParameterSpec spec)
            throws InvalidKeyException {
        // This sets curveParams, which is needed by initSecureRandom and later by point decoding
        // in splitCiphertext.
        recipientPrivateKey = this.translatePrivateKey(key);
        initSecureRandom();
        opMode = Cipher.DECRYPT_MODE;
    }
    
    
    private byte[] decrypt (final byte[] ciphertext) throws BadPaddingException, IllegalBlockSizeException {
        // split ciphertext to ciphertext and MAC tag; parse and setup ephemeral pubkey of ciphertext (R)
        final byte[][] packets = splitCiphertext(ciphertext);
        final byte[] encData = packets[0];
        final byte[] macTag = packets[1];
        
        // derive key stream using the sender's ephemeral public key
        final byte[] deriveKey = deriveKeyStream(recipientPrivateKey, this.ephemeralPublicKey, encData.length);
        
        // re-calculate encrypted MAC
        final byte[] macTag_;
        try {
            macTag_ = computeMac(deriveKey, encData);
        } catch (InvalidKeyException ex) {
            throw new ProviderException("MAC generation error: " + ex.getMessage());
        }
        
        // compare calculated and received MAC
        if (!MessageDigest.isEqual(macTag, macTag_)) {
            throw new BadPaddingException("MAC tag verification failed!");
        }
        
        return applyStream(encData, deriveKey);
    }
    
    
    private byte[] assembleCiphertext (final byte[] encData, final byte[] macTag) {
        final byte[] encodedR = encodePublicKey(ephemeralKeyPair.getPublic());
        final int lenR = encodedR.length;
        // The tag length comes from the MAC engine, not from the macLength parameter.
        // splitCiphertext uses the same source, so both sides agree.
        final int lenMac = mac.getMacLength();
        final int len = encData.length + lenR + lenMac;
        final byte[] result = new byte[len];
        System.arraycopy(encodedR, 0, result, 0, lenR);
        System.arraycopy(encData, 0, result, lenR, encData.length);
        System.arraycopy(macTag, 0, result, encData.length + lenR, lenMac);
        return result;
    }
    
    
    /**
     * Initialize the MAC state for encryption.
     */    
    private void initMac() {
        try {
            this.mac = Mac.getInstance(this.params.getMacName(), 
                                      iaik.security.provider.IAIK.getInstance());
            
            this.macLength = this.params.getMacLength();
        } catch (Exception ex) {
            throw new RuntimeException("ECIES initialization error (MAC): " + ex.getMessage());
        }
    }
    
    
    private byte[] computeMac(final byte[] deriveKey, final byte[] ciphertext) 
            throws InvalidKeyException {
        final byte[] p2 = params.getMacEncodingParameter();
        
        final int moveOffset;
        if (useXor) { // "dummy" encryption/decryption mode with XOR
            moveOffset = ciphertext.length;
        } else { // with symmetric encryption/decryption mode
            moveOffset = cipherKeyLength;
        }
        
        // This skips the cipher key or XOR pad at the front of the key stream, leaving exactly
        // macLength bytes as the MAC key. moveOffset must match the length used in
        // deriveKeyStream.
        final byte[] macKeyData = new byte[deriveKey.length - moveOffset];
        System.arraycopy(deriveKey, moveOffset, macKeyData, 0, macKeyData.length);
        final Key macKey = new SecretKeySpec(macKeyData, params.getMacName());
        mac.init(macKey);
        
        final byte[] tempData;
        int len = ciphertext.length;
        
        // The MAC encoding parameter, when present, is appended after the ciphertext before the
        // MAC is computed. Both sides must use the same parameter, or verification fails.
        if (p2 != null) {
            tempData = new byte[len + p2.length];
            System.arraycopy(ciphertext, 0, tempData, 0, len);
            System.arraycopy(p2, 0, tempData, len, p2.length);
        } else
            tempData = ciphertext;
        
        return mac.doFinal(tempData);
    }
    
    
    private byte[][] splitCiphertext(final byte[] input) throws BadPaddingException {
        // split ciphertext to ciphertext and MAC tag; parse and setup ephemeral pubkey
        final int macTagLen = mac.getMacLength();
        // R's length is taken from the encoding of the generator. The sender's R must therefore
        // use an encoding of the same length.
        final int rLen = this.getEncodedPointLength();
        // The input is laid out as R || C || tag. Input shorter than rLen + macTagLen is refused,
        // so ctLen is not negative.
        final int ctLen = input.length - rLen - macTagLen;
        if (ctLen < 0) {
            throw new BadPaddingException("Ciphertext too short!");
        }
        final byte[] encodedR = new byte[rLen];
        final byte[] encodedCt = new byte[ctLen];
        final byte[] encodedMacTag = new byte[macTagLen];
        
        System.arraycopy(input, 0, encodedR, 0, rLen);
        System.arraycopy(input, rLen, encodedCt, 0, ctLen);
        System.arraycopy(input, rLen + ctLen, encodedMacTag, 0, macTagLen);
        
        // This is a side effect that decrypt depends on: the ephemeral key must be set here before
        // deriveKeyStream runs.
        this.ephemeralPublicKey = decodePublicKey(encodedR);
        
        final byte[][] packets = new byte[2][];
        packets[0] = encodedCt;
        packets[1] = encodedMacTag;
        return packets;
    }
    

    private PublicKey decodePublicKey (final byte[] encodedPublicKey) {
        try {
            final ECPoint point = curveParams.getCurve().decodePoint(encodedPublicKey);

            return new ECPublicKey(curveParams, point);
        } catch (DecodingException ex) {
            // An undecodable R becomes an unchecked exception, not BadPaddingException.
            throw new RuntimeException(ex);
        }
    }


    /**
     * Initialize the symmetric cipher for encryption/decryption.
     */
    private void initCipher() {
        try {
            symmetricCipher = Cipher.getInstance(params.getSymmetricCipherName(), iaik.security.provider.IAIK.getInstance());
            cipherKeyLength = params.getCipherKeyLength();
        } catch (Exception ex) {
            throw new RuntimeException("ECIES initialization error (symmetric cipher): " + ex.getMessage());
        }
    }

    
    private static KeyAgreement createKeyAgreement () throws NoSuchAlgorithmException {
        return KeyAgreement.getInstance(ECIESParameterSpec.getKeyAgreementName(), ECCelerate.getInstance());
    }

    
    private KeyDerivationFunction getKdf () {
        // The KDF is created once and reused; applyParameterSpec re-initializes it on every init.
        if (kdf == null) {
            kdf = new X963KeyDerivationFunction();
        }
        
        return kdf;
    }
    
    private void initSecureRandom () {
        final SecurityStrength securityStrength =
            SecurityStrength.getSecurityStrength(this.curveParams.getOrder());

        final boolean enforce =
            ECCelerate.areSP80057RecommendationsEnforced();

        // A caller-supplied random is kept unless the recommendations are enforced and it fails
        // the strength check. In that case it is replaced silently rather than rejected.
        if (null == this.random) {
            this.random =
                SecurityStrength.getSecureRandom(securityStrength);
        }
        // At this point this.random may not be null.
        else if (enforce) {
            try {
                Util.checkSecureRandom(this.random, securityStrength);
            } catch (IllegalArgumentException ex) {
                this.random =
                    SecurityStrength.getSecureRandom(securityStrength);
            }
        }
    }

    KeyPair generateEphemeralKeyPair ()
            throws InvalidAlgorithmParameterException {
        // The pair is generated on the recipient's curve, so R can be decoded with the same
        // curveParams.
        this.keyPairGenerator.initialize(this.curveParams, this.random);
        return this.keyPairGenerator.generateKeyPair();
    }


    @Override
    protected int engineDoFinal(final byte[] input, final int offset, final int inputLength,
                                final byte[] output, final int outputOffset) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // The size check uses the buffered data plus this input, because doFinal processes
        // everything buffered so far.
        if (output.length - outputOffset < this.engineGetOutputSize(inputLength))
            throw new ShortBufferException("Output buffer is too short.");

        final byte[] data = this.engineDoFinal(input, offset, inputLength);

        System.arraycopy(data, 0, output, outputOffset, data.length);

        return data.length;
    }
    

    @Override
    protected byte[] engineDoFinal(final byte[] input, final int offset, final int inputLen) throws BadPaddingException, IllegalBlockSizeException {
        engineUpdate(input, offset, inputLen);
        
        final byte[] data = buffer.toByteArray();
        // The buffer is cleared before processing, so a failed decrypt does not leave data behind
        // for the next call.
        buffer.reset();
        
        final byte[] result;
        if (this.opMode == Cipher.ENCRYPT_MODE) {
            result = encrypt(data);
        } else if (this.opMode == Cipher.DECRYPT_MODE) {
            result = decrypt(data);
        } else
            result = null;
        
        return result;
    }


    @Override
    protected int engineGetBlockSize() {
        // There is no block structure to report; input is buffered whole.
        return 0;
    }


    @Override
    protected byte[] engineGetIV() {
        // No IV is exposed, since the IV is never transmitted.
        return null;
    }


    @Override
    protected int engineGetKeySize(final Key key) throws InvalidKeyException {
        if (key == null)
            throw new NullPointerException();

        final ECKey convertedKey = ECKeyFactory.translateKey(key);
        
        // The key size reported is the field size of the key's curve.
        return convertedKey.getParams().getCurve().getIAIKCurve().getField().getFieldSize();
    }


    @Override
    protected int engineGetOutputSize(final int inputLength) {
        final int length;
        if (opMode == Cipher.ENCRYPT_MODE) {
            if (useXor) { // "dummy" encryption/decryption mode with XOR
                // Encryption output is R || C || tag. For example, 10 bytes of data with a 32-byte
                // tag and a 65-byte point gives 107.
                length = buffer.size() + inputLength + mac.getMacLength() + getEncodedPointLength();
            } else { // with symmetric encryption/decryption mode
                // The cipher gets its key only in deriveKeyStream; a zero key of the same length
                // gives the same size and is replaced there.
                try {
                    symmetricCipher.init(opMode, new SecretKeySpec(new byte[cipherKeyLength], params.getSymmetricCipherName()),
                                         new IvParameterSpec(new byte[symmetricCipher.getBlockSize()]));
                } catch (GeneralSecurityException ex) {
                    throw new ProviderException(ex);
                }
                length = symmetricCipher.getOutputSize(buffer.size() + inputLength) + mac.getMacLength() + getEncodedPointLength();
            }
        } else if (opMode == Cipher.DECRYPT_MODE) {
            if (useXor) { // "dummy" encryption/decryption mode with XOR
                // Decryption strips R and the tag. With the same sizes, 107 input bytes give 10.
                // The result is negative if the input is too short.
                length = buffer.size() + inputLength - mac.getMacLength() - getEncodedPointLength();
            } else { // with symmetric encryption/decryption mode
                length = buffer.size() + inputLength - mac.getMacLength() - getEncodedPointLength();
            }
        } else {
            throw new IllegalStateException("Cipher is not initialized");
        }
        return length;
    }


    @Override
    protected AlgorithmParameters engineGetParameters() {
        AlgorithmParameters eciesParams;

        try {
            eciesParams = AlgorithmParameters.getInstance("ECIES", IAIK.getInstance());
            eciesParams.init(this.params);
            return eciesParams;
        } catch (Exception ex) {
            // Parameters are not available; null is returned.
        }

        // This returns null whenever the ECIES parameters cannot be created or initialized.
        return null;
    }


    @Override
    protected void engineInit(final int mode, final Key key, 
                              final AlgorithmParameters params, final SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        if (params == null)
            this.engineInit(mode, key, random);
        else {
            AlgorithmParameterSpec spec;

            try {
                // Only ECIESParameterSpec is accepted. Any other parameter type becomes an
                // unchecked exception.
                spec = params.getParameterSpec(ECIESParameterSpec.class);
            } catch (InvalidParameterSpecException ex) {
                throw new RuntimeException ("Internal error: invalid parameters type.");
            }
            this.engineInit(mode, key, spec, random);
        }
    }


    @Override
    protected void engineInit(final int mode, final Key key, final SecureRandom random)
            throws InvalidKeyException {
        try {
            this.engineInit(mode, key, (AlgorithmParameterSpec) null, random);
        } catch (InvalidAlgorithmParameterException ex) {
            // This overload cannot declare InvalidAlgorithmParameterException, so a parameter
            // failure is reported as InvalidKeyException.
            throw new InvalidKeyException(ex);
        }
    }


    @Override
    protected void engineInit(final int mode, final Key key, final AlgorithmParameterSpec spec, 
                              final SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        buffer = new ByteArrayOutputStream();
        this.random = random;

        // params must be set before the cipher name, cipher and MAC are read below.
        applyParameterSpec(spec);
        
        try {
            this.keyAgreement = createKeyAgreement();
        } catch (NoSuchAlgorithmException ex) {
            throw new InvalidKeyException(ex);
        }
        
        // The cipher name "XOR" selects the pad mode: no symmetric cipher is created, and the key
        // stream itself masks the data.
        useXor = this.params.getSymmetricCipherName().equals("XOR");

        if (!useXor) { // with symmetric encryption/decryption mode
            initCipher();
        }

        initMac();
        
        buffer.reset();
        
        // Any other mode leaves opMode as it was. engineDoFinal then returns null, and
        // engineGetOutputSize throws if opMode was never set.
        if (mode == Cipher.ENCRYPT_MODE) {
            initEncryption(key, spec);
        } else if (mode == Cipher.DECRYPT_MODE) {
            initDecryption(key, spec);
        }
    }


    @Override
    protected void engineSetMode(final String mode) {
    }


    @Override
    protected void engineSetPadding(final String padding) {
    }


    @Override
    protected int engineUpdate(final byte[] input, final int offset, final int inputLen,
                               final byte[] output, final int outOffset) throws ShortBufferException {
        if (output.length < this.engineGetOutputSize(inputLen)) {
            throw new ShortBufferException("Output buffer too small");
        }
        
        final byte[] data = this.engineUpdate(input, offset, inputLen);
        // input is only buffered until doFinal, so nothing may be produced here
        if (data == null) {
            return 0;
        }
        System.arraycopy(data, 0, output, outOffset, data.length);
        return data.length;
    }


    @Override
    protected byte[] engineUpdate(final byte[] input, final int offset, final int inputLen) {
        if (input != null) {
            // All input is only buffered; nothing is produced until doFinal.
            buffer.write(input, offset, inputLen);
        }
        // This always returns null, so the buffered engineUpdate reports 0 bytes written.
        return null;
    }
}
