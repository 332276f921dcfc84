/*
 * Two validator kinds: Common for the file-backed tester license, Default for the plain validator.
 */
package app.auth;

enum ValidatorType {
    Common,
    Default
}
