package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.QuadraticExtensionFieldElement;

import java.math.BigInteger;

/**
 * Standard parameters for the Barreto-Naehrig elliptic curves.
 */
final class BarretoNaehrigStandardParameters extends BarretoNaehrigCurveParameters {

  /**
   * D-type SNARK parameters.
   */
  private static final BarretoNaehrigStandardParameters snark1 = new BarretoNaehrigStandardParameters(
    "SNARK_1",
    new BigInteger("44e992b44a6909f1", 16),
    Constants.BIG_3,
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_9, Constants.BIG_1},
    new BigInteger[]{Constants.BIG_1, Constants.BIG_2},
    new BigInteger[][]{
      {new BigInteger("21c1452bad76cbafd56f91bf61c4c7a4764793abc7e62d2eb2382a21d01014da", 16),
        new BigInteger("13f9579708c580632ecd7dcd6ee2e6fc20f597815a2792cc5128240a38eebc15", 16)},
      {new BigInteger("16cfe76f05ce1e4c043a5a50ee37e9b0add1e47d95e5250ba20538a3680892c", 16),
        new BigInteger("2d6532096cca63300c3ba564b9bd9949dcdfb32c84ac6e2a065fd2334a7d09be", 16)}
    }
  );

  /**
   * D-type SNARK parameters with a different base element.
   */
  private static final BarretoNaehrigStandardParameters snark2 = new BarretoNaehrigStandardParameters(
    "SNARK_2",
    new BigInteger("44e992b44a6909f1", 16),
    BigInteger.valueOf(82),
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_9, Constants.BIG_1},
    new BigInteger[]{Constants.BIG_M1, Constants.BIG_9},
    new BigInteger[][]{
      {new BigInteger("101943cd35470a2afb0ee9215b06e7bb6bea375e512b05bff3d1ed5d89b66897", 16),
        new BigInteger("2184a709aba0c11cac836c028aad0a4060dfa6ad5fd40d61e3289916b17c931e", 16)},
      {new BigInteger("1de64d18a09f978ad245d4a30f82d251c166f1a84c6ab3883581d430f44f3232", 16),
        new BigInteger("233788697eb0957201a789bbed3f54913a0724ba8009e6caea4172f6115fae27", 16)}
    }
  );

  /**
   * D-type 254-bit parameters with a sparse trace.
   */
  private static final BarretoNaehrigStandardParameters bnP254Alt = new BarretoNaehrigStandardParameters(
    "BN_P254_ALT",
    new BigInteger("-100000010000000000000000000000000000000000000000000000000000001", 2),
    Constants.BIG_2,
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_1, Constants.BIG_1},
    new BigInteger[]{Constants.BIG_M1, Constants.BIG_1},
    new BigInteger[][]{
      {new BigInteger("1c2141648fed8ba0f2a3febe8b98509bf86398d1fd1050c88fc3d88be3d15db1", 16),
        new BigInteger("93772aa06ea4acf488ce113f4a56aeb6c23264001c1501c1c59cd47faac6d0f", 16)},
      {new BigInteger("1eb672f0d5335990c9b12f9839b1a8804393211b198237c5acfc4d69d51186a0", 16),
        new BigInteger("118c5d037558e51efdd3cf3530d8c5cb65c52f9cf639ed6d81ddc6c16b76eec0", 16)}
    }
  );

  /**
   * D-type BN254 parameters.
   */
  private static final BarretoNaehrigStandardParameters bnP254 = new BarretoNaehrigStandardParameters(
    "BN_P254",
    new BigInteger("-4080000000000001", 16),
    Constants.BIG_2,
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_1, Constants.BIG_1},
    new BigInteger[]{new BigInteger("2523648240000001BA344D80000000086121000000000013A700000000000012", 16), Constants.BIG_1},
    new BigInteger[][]{
      {new BigInteger("061A10BB519EB62FEB8D8C7E8C61EDB6A4648BBB4898BF0D91EE4224C803FB2B", 16),
        new BigInteger("0516AAF9BA737833310AA78C5982AA5B1F4D746BAE3784B70D8C34C1E7D54CF3", 16)},
      {new BigInteger("021897A06BAF93439A90E096698C822329BD0AE6BDBE09BD19F0E07891CD2B9A", 16),
        new BigInteger("0EBB2B0E7C8B15268F6D4456F5F38D37B09006FFD739C9578A2D1AEC6B3ACE9B", 16)}
    }
  );

  /**
   * D-type BN256 parameters.
   */
  private static final BarretoNaehrigStandardParameters bnP256 = new BarretoNaehrigStandardParameters(
    "BN_P256",
    new BigInteger("-600000000000219B", 16),
    BigInteger.valueOf(17),
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_4, Constants.BIG_1},
    new BigInteger[]{new BigInteger("B64000000000FF2F2200000085FD5480B0001F44B6B88BF142BC818F95E3E6AE", 16), Constants.BIG_4},
    new BigInteger[][]{
      {new BigInteger("0C77AE4A1D6E145166739CF23DAFACA9DD396E9046424FC5479BD57692904538", 16),
        new BigInteger("8D1705B45D9EAAD78A9198FD8D76E2013D1BC119B4D95721A8D32F819A544F51", 16)},
      {new BigInteger("A906E963E4988478E458A4959EF7D61B570358814E28A04EF9B8C794064D73A7", 16),
        new BigInteger("A033144CA161E3E3271624B3F0CC1CE607ACD2CBCE9E9253C732CF3E1016DEE7", 16)}
    }
  );

  /**
   * D-type BN638 parameters.
   */
  private static final BarretoNaehrigStandardParameters bnP638 = new BarretoNaehrigStandardParameters(
    "BN_P638",
    new BigInteger("3ffffffefffffffffffffff00000000000000001", 16),
    Constants.BIG_5,
    TwistTypes.TYPE_D,
    new BigInteger[]{Constants.BIG_2, Constants.BIG_1},
    new BigInteger[]{new BigInteger("17F382B46725AEFA6F38E6F87ACAA1ACA41757FC6F2C40DB6539EDEB8B95D519B1E99255DF031C67DE6C00E39547E6347E80E5F3D36CC5B4B42FC10D061BFA0A0A8C6CB6B561C487A1420E7B383DC742", 16),
      new BigInteger("128AC488584B7C05EFD5436E559D741C978A5027926525B3DECB22D40E03FC7BD8D4235FD7E9DD2F3BFF3945D54C25E701624E27AFEF8F27F7DDEADEDAF3FE3AA0234D35290703FCE6254A7D75B6A304", 16)},
    new BigInteger[][]{
      {new BigInteger("C6BA9612456EFF0E3CD291C9C1A9116FB5EEF4992E052BC5C5126F0F55F67A7D190ED74C3D6229BC3D2F645328C94554AA032352A4D7D667542F793C8FEA25AD39606CA97025AA6EF16BAC2438B1DD3", 16),
        new BigInteger("17BE713D379D46F3D77CFF94B7226EFFB4AD01CC67A8BA712DECB3FE8FFE58A027A45523200BF6FDA534F3F59763A1F6A6461F5D2DCAC172774C0CD24BA091A37B42C6E89A1E92F3B12E3B5AFFC222BB", 16)
        },
      {new BigInteger("E4197B30E3A9DD98A75E6C4D2C6561B6B96083E943230D578E944E2354482212ADAAA94CA54FC4A29D6CA873EFFB27C4B61B9B822C3C217D388C6C5D04C821F1A3A8A13A37C9807323AE9CAEDD021EC", 16),
        new BigInteger("1A650343ACEF6895FE4EC59B49F40E043DEB05DEF170DFD71B44CAB9496E2EADD034EC0E9238544556902D2D51AB93D224DC757AD720F4DE8ED3BFA4E22DB0ECE92369F681543F23A908A9B319D5FAEF", 16)
      }
    }
  );

  /**
   * M-type TPM BN P256 parameters.
   */
  private static final BarretoNaehrigStandardParameters tpmEccBnP256 = new BarretoNaehrigStandardParameters(
    "TPM_ECC_BN_P256",
    new BigInteger("-6882F5C030B0A801", 16),
    Constants.BIG_3,
    TwistTypes.TYPE_M,
    new BigInteger[]{Constants.BIG_1, Constants.BIG_1},
    new BigInteger[]{Constants.BIG_1, Constants.BIG_2},
    new BigInteger[][]{
      {new BigInteger("887917f9e3e593af7cf8b8ee8f564db0b5ff17b8ba8b79d8ea08002880711659",16),
        new BigInteger("4b600461a5d5a4806cc8c7e7f8dacd56f83206710aac07b3bdc8b3ce56ddcc1b", 16)},
      {new BigInteger("4403b2a80d2b6376feb34bd5eecef98ccca90d7f80374f307fdda9a805de1897", 16),
        new BigInteger("e6fc1f84b7fe7d13267eef5f27fb98a0182413270cb8ee56b0e856bc907df6bd", 16)}
    }
  );

  /**
   * D-type TPM BN P638 parameters.
   */
  private static final BarretoNaehrigStandardParameters tpmEccBnP638 = new BarretoNaehrigStandardParameters(
    "TPM_ECC_BN_P638",
    new BigInteger("3ffffffefffffffffffffff00000000000000001", 16),
    BigInteger.valueOf(257),
    TwistTypes.TYPE_D,
    new BigInteger[]{BigInteger.valueOf(16), Constants.BIG_1},
    new BigInteger[]{Constants.BIG_M1, BigInteger.valueOf(16)},
    new BigInteger[][]{
      {new BigInteger("13833b9878c5afc01feebadfee5007ae3a31848fe1bc0e01016e4648770663a88af45464e0a81f3eb578fe8ba3402af0f70a382d388b430d251dbed8e5dee010d86be0a4f34b8c6a0ced64cdbfd9e8cd", 16),
        new BigInteger("055d8389fa2923dd5aa55e5e01a2aae220ab1307bef24d079f6bbdfad7c4936864ab9609cca63e434411b6bb12ec164282323cfd6c5425d29886ba3d92999c1ae10d659074447df438ab6ae496d9fd1a", 16)},
      {new BigInteger("0e349b97d9d9286bc92f2d47e1a6fb383870c34aeef73123d6930b24b767c22fa2c56b88cfb4511da021c657f418a5e48f4049698827530e357b68c40b37a33f64e956d83cbfe16e96b9d31fe1ae7954", 16),
        new BigInteger("016b9980db636f43a7329d61a7d44951b3e9e30a99a5bc2c2c0c7dda9da4abf33c38e5c34c8469f100a91bd34f315b32a9872afa0cfe933f79b10432bd7b641df6c869b103bbbf0e9988d27b8fcdae0d", 16)}
    }
  );

  /**
   * D-type DSD P256 parameters.
   */
  private static final BarretoNaehrigStandardParameters dsdP256 = new BarretoNaehrigStandardParameters(
    "DSD_P256",
    new BigInteger("6000000000001f2d", 16),
    Constants.BIG_3,
    TwistTypes.TYPE_D,
    new BigInteger[]{new BigInteger("388a193561e74f1ccf92b047b15b4ab9ca63716bcda8b1304564fe72c14faff6", 16), Constants.BIG_1},
    new BigInteger[]{Constants.BIG_1, Constants.BIG_2},
    new BigInteger[][]{{new BigInteger("49912334c2b0744eb4bdbe7e06ced226e51f9ab8b3111b29c93191911a6b52b1", 16),
        new BigInteger("531da25e65052672eac0f400dfda3be11ac252ab4488489a6a1d9ffdea518a55", 16)},
      {new BigInteger("99b276c15593ac3054161ecbd576859761854db8f10041ed87d1433f591b921f", 16),
        new BigInteger("0db9b6b899c8b0b327466c2373b6fe88bdb924e070cc0ed6e1f197f62c49d876", 16)}}
  );

  /**
   * M-type ISO P512 parameters.
   */
  private static final BarretoNaehrigStandardParameters isoP512 = new BarretoNaehrigStandardParameters(
    "ISO_P512",
    new BigInteger(  "6882F5C030B0F7F010B306BB5E1BD80F", 16),
    Constants.BIG_3,
    TwistTypes.TYPE_M,
    new BigInteger[]{Constants.BIG_1, Constants.BIG_1},
    new BigInteger[]{Constants.BIG_1, Constants.BIG_2},
    new BigInteger[][]{
        {new BigInteger("E5927BC9ABA2D50CF364F11715EFCC7DB2B5B53F836D4BA27186473F733986FFB1CE0645BAF3718CFA37481C264D2735138AB414838C4EB4C7E3E18966D2F48D", 16),
          new BigInteger("0047CABDA07C72BB5C5075A2E5D6D0D1888EC11E849368814A77055CD5D7AB79420BAC60EEEE0F53345A73F63AFC5B1521E373392987E1FBE3DCA13F5E01ADD7", 16)},
        {new BigInteger("C8E960977C9EB552163100761CC37F98545C42D1995C6DC8B8E0FAC4C4CB58A9D33F376A16193671F9145242FA9CA93BD340FE2E9050AA133965F4C7EA22D15A", 16),
          new BigInteger("37ACD62CE590AF1F5F0159B369059FA24E271BAFF6291181E1FB8D380C21D90F59B72B531B7D43447B167B995B0F1AEE9935CB21585A9044FFECAF752C9EF313", 16)}
        }
    );


  /**
   * All standard Barreto-Naehrig parameters.
   */
  static final BarretoNaehrigStandardParameters[] allParameters = new BarretoNaehrigStandardParameters[]{
    snark1, snark2, bnP254Alt, bnP254, bnP256, bnP638, tpmEccBnP256, tpmEccBnP638, dsdP256, isoP512
  };

  /**
   * The names of the standard curve parameters.
   */
  static final String[] parameterNames = new String[allParameters.length];

  static {
    // Runs after allParameters is initialized because it follows it in the file, so
    // parameterNames[i] is always the name of allParameters[i]. Reordering the declarations would
    // break this.
    for (int i = 0; i < allParameters.length; i++) {
      parameterNames[i] = allParameters[i].getName();
    }
  }

  /**
   * The name of this curve.
   */
  private final String name;

  /**
   * The value of the base element, used to scale the twist element.
   */
  private final BigInteger cofactor;

  /**
   * The twist type.
   */
  private final TwistTypes twistType;

  /**
   * The generator coordinates.
   */
  private final BigInteger[] generatorCoords;

  /**
   * The coordinates of the quadratic extension element defining the twist.
   */
  private final BigInteger[] quadraticCoords;

  /**
   * The internal constructor of this class.
   *
   * @param name             The name of these parameters. Must not be {@code null}.
   * @param trace            The trace t of the BN-curve.
   * @param cofactor         The value of the base element.
   * @param twistType        The BN-twist type.
   * @param quadraticCoords  The coordinates of the quadratic extension element defining the twist.
   * @param generatorCoords  The coordinates of the normal (original) generator.
   * @param twistCoords      The coordinates of the twist generator.
   */
  private BarretoNaehrigStandardParameters(
      final String name,
      final BigInteger trace,
      final BigInteger cofactor,
      final TwistTypes twistType,
      final BigInteger[] quadraticCoords,
      final BigInteger[] generatorCoords,
      final BigInteger[][] twistCoords) {
    // The norm used below is read from the superclass, so it is only available once super(trace)
    // has run.
    super(trace);
    final BigInteger norm = this.getNorm();
    this.name = name;
    // Negative inputs are shifted up by the norm once. For example, BIG_M1 in SNARK_2 or
    // TPM_ECC_BN_P638 becomes norm - 1.
    this.cofactor = reduceModulo(cofactor, norm);
    this.twistType = twistType;
    // The arrays are reduced in place and kept as given. Each constant builds its own literal
    // arrays, so no two parameter sets share one.
    this.generatorCoords = reduceModulo(generatorCoords, norm);
    this.quadraticCoords = reduceModulo(quadraticCoords, norm);
    // Set the twist generator coordinates.
    final ExtensionField twistField = this.getTwistField();
    // Row 0 holds the x coordinate and row 1 the y coordinate. Each row has the two coordinates of
    // an element of the quadratic twist field.
    final BigInteger[][] reducedTwistCoords = reduceModulo(twistCoords, norm);
    this.setCoordinates(new AffinePoint(
                          twistField.newElement(reducedTwistCoords[0]),
                          twistField.newElement(reducedTwistCoords[1])));
  }

  /**
   * Reduces the given value modulo {@code modulo} if it is negative, otherwise it simply returns the given value.
   *
   * @param value  The value.
   * @param modulo The base of the modulus operation.
   *
   * @return value mod modulo.
   */
  private static BigInteger reduceModulo(final BigInteger value, final BigInteger modulo) {
    // Adds the modulus at most once, so only values in [-modulo, 0) land in [0, modulo).
    // Non-negative values are returned unchanged, even when they are at least the modulus.
    // Example: -1 with modulus n gives n - 1.
    return (value.signum() < 0) ? value.add(modulo) : value;
  }

  /**
   * Reduces the given value modulo {@code modulo}.
   * For all values less than zero, their modulus is added.
   * The array is modified in place.
   *
   * @param values The value.
   * @param modulo The modulus.
   *
   * @return {@code values} as a convenience, to simplify nested calls.
   */
  private static BigInteger[] reduceModulo(final BigInteger[] values, final BigInteger modulo) {
    // Each entry is reduced independently, so the loop direction does not matter. The caller's
    // array is overwritten.
    for (int i = values.length - 1; i >= 0; --i) {
      values[i] = reduceModulo(values[i], modulo);
    }
    return values;
  }

  /**
   * Reduces the given values modulo {@code modulo}.
   * For all values less than zero, their modulus is added.
   * The array is modified in place.
   * <p>
   * This simply calls {@link #reduceModulo(BigInteger[], BigInteger)} on each given array.
   *
   * @param values The value.
   * @param modulo The modulus.
   *
   * @return {@code values} as a convenience, to simplify nested calls.
   */
  private static BigInteger[][] reduceModulo(final BigInteger[][] values, final BigInteger modulo) {
    // Each row is replaced by the same, now reduced, array object, so the outer array keeps its
    // rows.
    for (int i = values.length - 1; i >= 0; --i) {
      values[i] = reduceModulo(values[i], modulo);
    }
    return values;
  }

  /**
   * Builds the generator on the base curve over the prime field, not on the twist.
   */
  @Override
  public PointPairLike makeCoordinates(final PrimeCurveTypes type) {
    final AbstractPrimeField field = this.getField();
    return createCoordinates(
      type,
      field.newElement(this.generatorCoords[0]),
      field.newElement(this.generatorCoords[1]));
  }

  /**
   * These parameters define no alternate generator, so this always returns null.
   */
  @Override
  public PointPairLike makeAlternateCoordinates(final PrimeCurveTypes type) {
    return null;
  }

  /**
   * Equality depends only on the name. Two instances with equal names are equal whatever their
   * numbers. This matches hashCode.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    } else if (obj == null || obj.getClass() != BarretoNaehrigStandardParameters.class) {
      return false;
    } else {
      final BarretoNaehrigStandardParameters that = (BarretoNaehrigStandardParameters) obj;
      return (this.name.equals(that.name));
    }
  }

  /**
   * The stored cofactor is the base element. It was made non-negative in the constructor before
   * being turned into a field element.
   */
  @Override
  public PrimeFieldElement getBaseElement() {
    return this.getField().newElement(this.cofactor);
  }

  /**
   * For D-type twists the quadratic element is inverted first; for M-type it is used as is. Either
   * way the result is then scaled by the base element. Example: SNARK_1 gives 3 times the inverse
   * of the element with coordinates (9, 1), while TPM_ECC_BN_P256 gives 3 times the element (1,
   * 1).
   */
  @Override
  public ExtensionFieldElement getExtensionElement() {
    final QuadraticExtensionFieldElement element = ((QuadraticExtensionField) this.getTwistField()).newElement(this.quadraticCoords);
    return (this.getTwistType() == TwistTypes.TYPE_D
      ? element.invert()
      : element).multiplyByBase(this.getBaseElement());
  }

  /**
   * The sextic tower is built over the quadratic twist field and defined by the same quadratic
   * element used for the twist. With degree 6 over a degree-2 field, this gives degree 12 over the
   * prime field.
   */
  @Override
  public ExtensionField getExtensionField() {
    final QuadraticExtensionField quadField = (QuadraticExtensionField) this.getTwistField();
    return ExtensionFieldFactory.getField(quadField, quadField.newElement(this.quadraticCoords), 6);
  }

  /**
   * Hashes only the name, consistent with equals.
   */
  @Override
  public int hashCode() {
    return this.name.hashCode();
  }

  /**
   * The quadratic extension of the prime field; both the twist coordinates and the sextic tower
   * are built on it.
   */
  @Override
  public ExtensionField getTwistField() {
      return ExtensionFieldFactory.getField(this.getField(), 2);
  }

  @Override
  public TwistTypes getTwistType() {
      return this.twistType;
  }

  /**
   * Used by the static initializer to fill parameterNames.
   */
  final String getName() {
    return this.name;
  }

  @Override
  public String toString() {
    return "BN parameters " + this.name;
  }
}
