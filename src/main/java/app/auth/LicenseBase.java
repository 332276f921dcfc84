package app.auth;

/**
 * Base of the classes that work with the license: holds the validator that
 * LicenseValidatorFactory.createValidator has set.
 */
public abstract class LicenseBase {
    static LicenseValidator validator;
}
