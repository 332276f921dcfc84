/*
 * Package-private enumeration of three operating modes: ModeA, ModeB and ModeN.
 */
package app.auth;

enum OperatingMode {
    ModeA,
    ModeB,
    ModeN
}
