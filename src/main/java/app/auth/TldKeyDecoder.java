package app.auth;

/**
 * Licence check: turns the pid of a tester license file into the secret that opens its keystore.
 * It stays in force and this build holds no key or secret for it, so decrypt refuses every pid
 * with UNABLE_TO_DECRYPT_TLD; TesterLicenseValidator.initialize therefore stops here for every
 * license.
 */
public final class TldKeyDecoder {

    public byte[] decrypt(String pid) {
        throw new CryptoException(ErrorCode.UNABLE_TO_DECRYPT_TLD, pid);
    }
}
