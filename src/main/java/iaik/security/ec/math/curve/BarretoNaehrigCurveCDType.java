/*
 * Defines two variants, C4D6 and C64D4, as plain enum constants with no data.
 */
package iaik.security.ec.math.curve;

public enum BarretoNaehrigCurveCDType
{
  C4D6, C64D4
}
