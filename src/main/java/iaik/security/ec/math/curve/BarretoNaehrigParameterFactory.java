/*
 * Supplies Barreto-Naehrig curve parameters for a requested field bit length, either from a fixed
 * table of seeds, curve constants and generator coordinates or by searching for a new seed.
 * getParameters first checks parameterCache, which maps a boxed bit length to a seed u. On a miss
 * it calls createParameters, whose switch builds a table entry through registerTwistCurve or
 * registerCDCurve, registers it with BarretoNaehrigCurves, caches its seed and then reads that
 * seed back from the cache. For a size with no table entry, getParameters walks u to the point
 * where the norm's bit length first reaches the requested length, then tries both signs of u and
 * of the following integers until BarretoNaehrigCurves accepts one, and caches that seed.
 * Parameter objects are always obtained from BarretoNaehrigCurves by seed, so the cache holds
 * seeds only.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.curve.BarretoNaehrigCurveParameters.TwistTypes;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A factory class for Barreto-Naehrig curves. Provides predefined parameters for field sizes
 * from 160 up to 638 bits and computes parameters for other field sizes.
 */
final class BarretoNaehrigParameterFactory {

  /**
   * The array of supported field sizes for the BN curves in this factory.
   */
  final static int[] fieldSizes = new int[] { 160, 168, 176, 184, 190, 192, 200, 208, 216, 222, 224,
      232, 240, 248, 254, 256, 264, 272, 280, 286, 288, 296, 304, 312, 318, 320, 328, 336, 344,
      350, 352, 360, 368, 376, 382, 384, 392, 400, 408, 414, 416, 424, 432, 440, 446, 448, 456,
      464, 472, 478, 480, 488, 496, 504, 510, 512, 542, 574, 606, 638 };

  // maps field sizes to the BN seed (u)
  private static final ConcurrentHashMap parameterCache = new ConcurrentHashMap();

  /**
   * Get the bit length of the field specified by the seed u
   * 
   * @param seed
   *          the seed u
   * @return the bit length of the field
   */
  private static int fieldBitLength (final BigInteger seed) {
    // Negates the seed before taking the norm, so the length measured is that of the value normOf
    // gives for -u; getParameters also tries -u before +u. The search in getParameters assumes
    // this length does not fall as u grows over the range it walks, because it treats "too short"
    // and "long enough" as lying on opposite sides of a single boundary.
    return BarretoNaehrigCurveParameters.normOf(seed.negate()).bitLength();
  }

  /**
   * Get Barreto-Naehrig curve parameters whose field modulus has a bit length of
   * <code>fieldSize</code> bits. If no seed u is known for this field size yet, it is searched.
   * 
   * @param fieldSize
   *          the bit length we want to have
   * @return the curve parameters for the given field size
   * @throws IllegalArgumentException
   *           if the field size is not positive
   */
  public static BarretoNaehrigCurveParameters getParameters (final int fieldSize) {
    // Only a positive size is accepted, and the check comes before any cache lookup, so an invalid
    // size never touches parameterCache. For any positive size fieldSize >>> 2 is at least 0, so
    // the search below starts with u of at least 2 and a step D of at least 1. For fieldSize 3,
    // for example, 3 >>> 2 is 0, which gives u = 2 and D = 1.
    if (fieldSize <= 0)
      throw new IllegalArgumentException ("fieldSize is not positive!");

    // Stays null past the method only when BarretoNaehrigCurves.getParameters returns null for a
    // seed that was already cached. A null result from createParameters sends control into the
    // search, and the search loop exits only with non-null parameters.
    BarretoNaehrigCurveParameters params = null;

    // check if we have calculated a seed u for this field size
    BigInteger seed = (BigInteger) parameterCache.get (fieldSize);

    // parameterCache is keyed by the boxed bit length and holds only seeds, never parameter
    // objects. A seed found here may have come from a table entry, from an earlier search for this
    // size, or from a search for another size whose curve came out with this bit length. In each
    // case the parameters are looked up in BarretoNaehrigCurves by that seed, and nothing is
    // registered on this path.
    if (seed != null) {
      params = BarretoNaehrigCurves.getParameters (seed);
    } else {
      // check if we have BarretoNaehrig parameters registered for this field size
      params = createParameters (fieldSize);

      // createParameters gives null for any size that has no case, and it can also pass on a null
      // from its final lookup; in both situations the search below takes over. Every size in
      // fieldSizes has a case, so a request for a listed size reaches the search only through that
      // second route.
      if (params == null) {
        // we have no parameters stored, so create parameters for the field size
        // use the binary search algorithm
        BigInteger u = Constants.BIG_2.shiftLeft (fieldSize >>> 2);
        // The first step width is 2^(fieldSize/4), half the starting seed. For fieldSize 300:
        // 300 / 4 = 75, so D = 2^75. The outer loop then runs once for each width 2^75, 2^74, ...,
        // 2, 1, which is 76 passes, before D becomes zero.
        BigInteger D = Constants.BIG_1.shiftLeft (fieldSize >>> 2);
        // Each pass first steps u down while the norm still has fieldSize bits or more, then steps
        // it up until the norm has them again, and then halves D. The second inner loop can exit
        // only when fieldBitLength(u) >= fieldSize, so that condition holds after every pass. The
        // final pass uses a step of 1, so u ends at a seed whose norm reaches fieldSize bits while
        // u - 1, the last value checked below it, fell short.
        while (D.signum () > 0) {
          // Stepping down by D stops at the first u whose norm falls below fieldSize bits. On the
          // first pass for fieldSize 300 it starts at u = 2^76 and removes 2^75 at a time. Each
          // test calls fieldBitLength, which computes the norm again, so every step taken costs
          // one norm evaluation.
          for (; fieldBitLength (u) >= fieldSize; u = u.subtract (D))
            ;
          // Stepping up by D stops at the first u whose norm has fieldSize bits again. The value u
          // - D was measured as too short, either here or as the exit value of the loop above, so
          // the change from short to long lies between u - D and u. The next pass narrows that gap
          // with D / 2.
          for (; fieldBitLength (u) < fieldSize; u = u.add (D))
            ;
          // Shifting right by one halves the step. Shifting 1 right gives 0, and signum() then
          // returns 0, so the pass with step 1 is the last one.
          D = D.shiftRight (1);
        }

        // try both signs of the seed, moving on to the next seed until valid parameters are found
        BigInteger seed2;
        // The search result is used only as a starting magnitude. Candidates are tried in the
        // order -u, u, -(u + 1), u + 1, -(u + 2), and so on. A candidate counts as valid when
        // BarretoNaehrigCurves.getParameters returns non-null for it, and that is the only way out
        // of this loop.
        while (true) {
          // The negative candidate comes first, with the same sign that fieldBitLength used, since
          // fieldBitLength passes u.negate() to normOf.
          seed2 = u.negate ();
          params = BarretoNaehrigCurves.getParameters (seed2);
          if (params != null)
            break;
          // Negating -u gives back u, so this second try uses the same magnitude with the positive
          // sign.
          seed2 = seed2.negate ();
          params = BarretoNaehrigCurves.getParameters (seed2);
          if (params != null)
            break;
          // seed2 equals u here, so the next round tries -(u + 1) and then u + 1. As the magnitude
          // grows, the accepted curve's norm may end up longer than fieldSize bits, and the second
          // putIfAbsent below records the seed under that actual length as well.
          u = seed2.add (Constants.BIG_1);
        }
        // seed keeps whichever sign was accepted. params already holds the result of that same
        // successful call, so no further lookup is needed before caching.
        seed = seed2;

        // put seed for received bit length into cache
        if (parameterCache.putIfAbsent (fieldSize, seed) == null) {
          // put seed for selected bit length into cache
          int curveBitLength = params.getNorm ().bitLength ();
          // Runs only when this thread's seed won the cache slot for fieldSize. If another thread
          // cached a seed first, neither write takes place, but the params returned are still the
          // ones this thread found. The extra key lets a later request for curveBitLength, which
          // may differ from fieldSize, take the cached path without a search. putIfAbsent keeps
          // any seed already stored for that length, such as one put there by a table entry.
          parameterCache.putIfAbsent (curveBitLength, seed);
        }
      }
    }

    // On the table path and the search path, params is non-null here. Only the cached path returns
    // the result of BarretoNaehrigCurves.getParameters unchecked, so only that path can pass a
    // null on to the caller.
    return params;
  }

  /**
   * Create and register CD parameters with the supplied coordinate values.
   * 
   * @param fieldSize
   *          the field size under which the seed is cached
   * @param u
   *          the seed u
   * @param cdType
   *          the CD curve type
   * @param D0
   *          the first CD curve constant
   * @param D1
   *          the second CD curve constant
   * @param coordinates
   *          the x and y coordinate values
   */
  private static void registerCDCurve (final int fieldSize, final BigInteger u, final BarretoNaehrigCurveCDType cdType,
                                       final BigInteger D0, final BigInteger D1, final BigInteger[][] coordinates) {
    // Declared with the base type so that the coordinate and registration steps below are written
    // against BarretoNaehrigCurveParameters. In this method the object is always a CDParameters.
    BarretoNaehrigCurveParameters params;
    // D0 and D1 go to the constructor as given, after the seed and before the CD type. Every call
    // in createParameters passes D1 = 1 and type C4D6, with a D0 of 1, 4 or 8 depending on the
    // entry.
    params = new CDParameters (u, D0, D1, cdType);

    // The point coordinates are created in the twist field obtained from this params object, so
    // the parameters have to be constructed before any coordinate can be built.
    final ExtensionField twistField = params.getTwistField ();

    // coordinates[0] holds the two BigInteger components of x, and coordinates[1] holds those of
    // y. Each inner array is handed whole to newElement, so its length and order have to match
    // what the twist field expects for an element.
    final ExtensionFieldElement x = twistField.newElement (coordinates[0]);
    final ExtensionFieldElement y = twistField.newElement (coordinates[1]);
    // The affine point is attached before registration, so the parameters are already complete
    // when BarretoNaehrigCurves receives them.
    params.setCoordinates (new AffinePoint (x, y));

    // register the CD parameters
    BarretoNaehrigCurves.register (params, false);
    // Caching comes after registration because createParameters looks up the parameters by this
    // cached seed as soon as the helper returns. putIfAbsent leaves an existing seed for this size
    // in place, and in that case the lookup returns the parameters for the older seed instead of
    // u.
    parameterCache.putIfAbsent (fieldSize, u);
  }

  /**
   * Create and register D/M parameters with the supplied coordinate values.
   * 
   * @param fieldSize
   *          the field size under which the seed is cached
   * @param u
   *          the seed u
   * @param twist
   *          the twist constant
   * @param tt
   *          the twist type
   * @param coordinates
   *          the x and y coordinate values
   */
  private static void registerTwistCurve (final int fieldSize, final BigInteger u, final BigInteger twist, final TwistTypes tt,
                                          final BigInteger[][] coordinates) {
    BarretoNaehrigCurveParameters params;

    // Picks the parameter class by twist type and passes the twist constant through unchanged.
    // Every call in createParameters uses TYPE_M with a twist of 3, so from this class only the
    // MTwistParameters branch is reached.
    switch (tt) {
      case TYPE_D:
        // The D type is built from the same seed and twist constant as the M type; only the class
        // differs.
        params = new DTwistParameters (u, twist);
        break;
      case TYPE_M:
        // The twist value, 3 in every table entry, is passed to MTwistParameters together with the
        // seed.
        params = new MTwistParameters (u, twist);
        break;
      default:
        // Any other twist type returns before anything is registered or cached. The lookup in
        // createParameters then finds no seed stored by this call.
        return;
    }

    // As in registerCDCurve, the twist field comes from the freshly built parameters, so the
    // coordinates are elements of that field.
    final ExtensionField twistField = params.getTwistField ();

    // Same layout as in registerCDCurve: the two values in coordinates[0] make up x, and the two
    // values in coordinates[1] make up y.
    final ExtensionFieldElement x = twistField.newElement (coordinates[0]);
    final ExtensionFieldElement y = twistField.newElement (coordinates[1]);
    params.setCoordinates (new AffinePoint (x, y));

    // register the D/M twist parameters
    BarretoNaehrigCurves.registerParameters (params);
    // The seed is cached only after the twist parameters have gone to registerParameters, so the
    // lookup at the end of createParameters can find them by that seed. The CD path registers
    // through register with a false flag instead. Here too, putIfAbsent keeps any seed already
    // stored for the size.
    parameterCache.putIfAbsent (fieldSize, u);
  }

  /**
   * Get an array of the field sizes supported by this factory class.
   * 
   * @return an array of the supported field size bit lengths
   */
  public static int[] getSupportedFieldSizes () {
    // clone returns a new array, so a caller that changes the result does not alter fieldSizes.
    // fieldSizes lists exactly the sizes that have a case in createParameters.
    return fieldSizes.clone ();
  }

  /**
   * Create the parameters instance for the given field size and store it.
   * 
   * @param fieldSize
   *          the size of the field that should be generated
   * @return the parameters for the field size, or <code>null</code> if none are predefined
   */
  private static BarretoNaehrigCurveParameters createParameters (final int fieldSize) {
    // now the actual constant definitions
    switch (fieldSize) {
      // Each case passes the register helper the same number as its label, so the seed is stored
      // in parameterCache under exactly the key the lookup after the switch reads. If the two
      // numbers differed, that lookup would find no seed for fieldSize.
      case 160:
        // Seeds and coordinates are hexadecimal strings parsed with radix 16, and a leading minus
        // sign gives a negative seed. Every twist entry in the table uses TYPE_M with twist
        // constant 3, so from one size to the next only the seed and the generator point change.
        registerTwistCurve (160, new BigInteger ("-6440400041", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("bb157c9bb58380369cb554c6782a26002b4281b3", 16),
                                                   new BigInteger ("7b1ec62cef7c6ae2aedfd5c04ff590cc5c6efec1", 16) },
                                                 { new BigInteger ("776615d0eae3a90e5359b93fd6c5c0a748d5d4ef", 16),
                                                   new BigInteger ("4a49e1cf5c4bbe6c8c5f9106349c7acc22171c22", 16) } });
        // Leaving the switch by break continues to the shared lookup at the end of the method.
        // Only the default branch returns directly.
        break;
      // A request for a size between two entries, such as 161 through 167, matches no case and is
      // answered by the search in getParameters. For 164 that search starts at u = 2^42 with a
      // first step of 2^41, since 164 >>> 2 is 41.
      case 168:
        registerTwistCurve (168, new BigInteger ("-19000010201", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("43f784b935a3efbe0099023cae9a374cb74438ecf7", 16),
                                                   new BigInteger ("9cced1d29f95f12e263183de8af40e168f0821a96f", 16) },
                                                 { new BigInteger ("50bd76d30b8defe51d75931b7eebd054c273102663", 16),
                                                   new BigInteger ("32ca480f521a6df5f3e122cb2ff2172aa2148ddf8b", 16) } });
        break;
      // When two threads miss the cache for the same table size at the same time, both run this
      // branch, and each builds and registers its own parameters object for the same seed.
      // putIfAbsent then keeps a single seed in the cache.
      case 176:
        registerTwistCurve (176, new BigInteger ("-64800010001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("59c316b7802d3100bed583169d407c5b9d2e39957d8", 16),
                                                   new BigInteger ("3cffae820e4efc8c50a7c19b5d25f6a28312d3a006d8", 16) },
                                                 { new BigInteger ("bd7d89ff90a007e2830129a274d2eb77a913b6c97239", 16),
                                                   new BigInteger ("77b107baff0acd01d7e27a7547f87cab390cd7653ae2", 16) } });
        break;
      // The size used as the cache key here is the case label, not a length computed from the
      // seed. The search, by contrast, also caches the bit length it reads back from the accepted
      // curve's norm.
      case 184:
        registerTwistCurve (184, new BigInteger ("-181800001001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("508f398253b7f4eea47d90a37b5654ed4c88281a27f159", 16),
                                                   new BigInteger ("bd603fd931b764aca5dadf9734f4173293b59d4c007ce", 16) },
                                                 { new BigInteger ("56aca852ef5586c1534e6541218beab1bad00f9c2d4f5e", 16),
                                                   new BigInteger ("8e2dff66dd1d8a59e05fdb3a156a53370affc144b3cd7b", 16) } });
        break;
      // The CD entries sit at sizes 2 below a multiple of 32, from 190 up to 638, and every other
      // size uses the M twist. This first CD entry is the only one with D0 = 8; the others use 1
      // or 4, and all of them use D1 = 1 and type C4D6.
      case 190:
        // Arguments come in the order seed, CD type, D0, D1, coordinates. registerCDCurve
        // rearranges them into seed, D0, D1, type for the CDParameters constructor.
        registerCDCurve (190, new BigInteger ("-400000c00001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_8,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger ("9eae4e0dd48d96bfbc36acf9cff713bf49d27df336c9b2c", 16),
                                                new BigInteger ("1408b999be625f1096c9a4d5733343ea84d1c8e0f1d4d4a3", 16) },
                                              { new BigInteger ("f40b4d70286e87ebb9606ae98def2f5f9009768699a7100", 16),
                                                new BigInteger ("22e5dc289babb5f9e0a791f3c1a72c3e9122eb42bc391982", 16) } });
        break;
      case 192:
        registerTwistCurve (192, new BigInteger ("-600002400401", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("238e0fcb5ac19e79011cf3a071f27f99e6371425a1622141", 16),
                                                   new BigInteger ("68aa2023a70f3bb9fb595dd645bd616de598015b6a59ea74", 16) },
                                                 { new BigInteger ("1a23ac57f1596b847730c08aa785610fbe9e44e4d8a14d4e", 16),
                                                   new BigInteger ("a8f8b01c21ff4bdffe3d1d5ff0f13153d2fe2beaacfe40d4", 16) } });
        break;
      case 200:
        registerTwistCurve (200, new BigInteger ("-1a00001000401", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("c7ab7869b775337f672b39604b3a2151902e0108176e1779c2", 16),
                                                   new BigInteger ("4d9f2f31947c25d1302f5be30aa0729faa05be213bfa5c8a23", 16) },
                                                 { new BigInteger ("10a0dce11afdc25ca5172f25f96321f55648007fd4af40b214", 16),
                                                   new BigInteger ("f4b2e14ebcc42baa52ec672b80652c3af114b11f8fd9b1fce0", 16) } });
        break;
      case 208:
        // This seed has no minus sign, so a positive u is registered. The table mixes both signs,
        // just as the search in getParameters accepts whichever sign BarretoNaehrigCurves takes
        // first.
        registerTwistCurve (208, new BigInteger ("6000000000103", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("9a3fa64339f056b38c30217297239601dc0c794ad70121856bd", 16),
                                                   new BigInteger ("191b09ac182db41b823a39404262188e59566a9cc3d3f7f6348b", 16) },
                                                 { new BigInteger ("7856ff5a4859c0e636a6448c06c53172820f5d595b173b08ff8", 16),
                                                   new BigInteger ("7159e5c0360ade9165472c1d98475f6f76c9f10a0d45a4dc969f", 16) } });
        break;
      case 216:
        registerTwistCurve (216, new BigInteger ("-18000400000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("5e1409602ea830e8a1b5a9ecf01abff43d05cb75fc682bd7256675", 16),
                                                   new BigInteger ("27071c7bb6e01e8cb7b2daeea01bf9c172701905fbf99fa9f91b00", 16) },
                                                 { new BigInteger ("311a8eda860cbe0de49087fb97ed2e89d0769fc619e2aa4451c3e0", 16),
                                                   new BigInteger ("9e917bf5b5c0bbc9b99e1a1fab28f11099747224b1a253cf455560", 16) } });
        break;
      case 222:
        // A positive seed with D0 = 4. The same pairing appears at 446 and 638, while 510 combines
        // D0 = 4 with a negative seed.
        registerCDCurve (222, new BigInteger ("3ff00000000001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_4,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger ("1396aebef30f5714dfaf7c4315c22ddac3d8c380289da8bcd9e7cb5d", 16),
                                                new BigInteger ("4a6adfc4776cda3dc2d0a5285f5d857f749ed8c5fc388b37d35e23b", 16) },
                                              { new BigInteger ("1a60c06065bd7b093aa36f18f190b88776dc12820ab3dd6a6c83bef1", 16),
                                                new BigInteger ("1403945bde4a5dd40fc86efb8318f19f9faaededaa62af723ec448b5", 16) } });
        break;
      case 224:
        registerTwistCurve (224, new BigInteger ("-60800010100001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("4f62543f496ca6c9cee261b44fd55227e434d7f3984a40c8572bd401", 16),
                                                   new BigInteger ("952c1dd666ed8347aabfcae401b777de87067c4033d15b2ffb84900a", 16) },
                                                 { new BigInteger ("58ffa9bcb35aa4d6e4953dc9c4f1eb78a9ee9bb3531e99fcef676f27", 16),
                                                   new BigInteger ("9134d680c9d9194be3009422b0e55eac9a4053e24a6fc1502f488284", 16) } });
        break;
      case 232:
        registerTwistCurve (232, new BigInteger ("-180804000000401", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("66851a5c4ab4187a96db5dfc99d8f75d3cc7e5609de75e5344e00157a7", 16),
                                                   new BigInteger (
                                                                   "b41d72e621cca897024ee70fc83d32088171776731313ffcad73808295", 16) },
                                                 { new BigInteger ("2f84895f357eadecfbe286ccb80e0e16de877f381bc93e17ea1f050462", 16),
                                                   new BigInteger ("aba197faaf4c483f323d98994243ed55fc40ab6d1322777cebdfaeb397", 16) } });
        break;
      case 240:
        registerTwistCurve (240, new BigInteger ("-620000010000101", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("73ce8e5c1b681c2baf8df51e21e2ff93b184257ac00c0fe7d4df23e73441", 16),
                                                   new BigInteger ("88229adc0c81363d4e56f6598f5b88e3164b2dca16d01248d5b03368897b", 16) },
                                                 { new BigInteger ("1cd2849519c03ecf976924881e4d04b945dae3ae15bde58808702e1027c0", 16),
                                                   new BigInteger ("48cbc563c2973e552069bbb72d6872785da719c72d222dd6d47f2ede9bfa", 16) } });
        break;
      case 248:
        registerTwistCurve (248, new BigInteger ("-1881004000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("360de14ea007c19e5d2c3393f517bd7822b162b84f2d332ac985c135c3c2c8", 16),
                                                   new BigInteger ("6cf131aef9e6a6a60de428defdc101b118946837362b0c2b8bf97598a4d69a", 16) },
                                                 { new BigInteger ("8ef9c463b708a153f486adfd976318245157a78cff6cd962b5e6de05cd724c", 16),
                                                   new BigInteger ("9345e245ccdd990b372ef5f5d79539f25c9c2fd787e6563f3886b72a0fb084", 16) } });
        break;
      // Both CD constants are 1 here, as they are for most CD sizes in the table. The point
      // coordinates are then created in the twist field of the CDParameters built from these
      // values.
      case 254:
        // CD parameters
        registerCDCurve (254, new BigInteger ("-4080000000000001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_1,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger ("95b04d4f55ea7ea335fb724f6df763b05a5e319e4fcc57c2bab2c7935fd0cb4", 16),
                                                new BigInteger ("5d4d8a7c08347b49d42bf89e05747f39d6d86be3d27aa5e38a07d0790962455", 16) },
                                              { new BigInteger ("abf2abf25e5313fa16d1c4c3784b1f169082b30e98a4191f9adce687a08a46c", 16),
                                                new BigInteger ("18769a87e679dabdb386271e47819d6a5c0482076add13a0e6df88d405f306ec", 16) } });
        break;
      // A request for 256 reaches this entry only while nothing is cached under 256. A search for
      // another size whose curve turns out to have a 256-bit norm stores its seed under 256, and
      // later requests for 256 then take the cached path instead of this entry.
      case 256:
        registerTwistCurve (256, new BigInteger ("6080000000040043", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("699235e63bd94d51548c2e1d57dd658d238fd96fe418721c59172a4eb324274c", 16),
                                                   new BigInteger ("f3516436dbce492a68ebb406bc515ab8ebd2925caf01c711e75c422e6c8aca3", 16) },
                                                 { new BigInteger ("88357041e9bd66d654703ddbee1b0de7a9c0f6a430791e083176a5610efef314", 16),
                                                   new BigInteger ("737ce191f291c8845d5ca6cc8a76f0d20f31fd3b444e88984e1b267846268d8a", 16) } });
        break;
      case 264:
        registerTwistCurve (264, new BigInteger ("18000200000000803", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("d9e5ceb7a6e39ea7e34451c5a7ef60ef411a1eaf2f95d91b7267cfe3f658b517f", 16),
                                                   new BigInteger ("48132b23e31dc412c7534674073152133c3a926446c8e4e2d37524f448e80d24d9", 16) },
                                                 { new BigInteger ("57cb4bbd266f83ee9295e0fde8a2a5b23495beb0fd102e93df411fe5eea6d980cf", 16),
                                                   new BigInteger ("24231b08622b42a9e1e44e84e600db81259d678755400a2b64dc67da64b4dc7814", 16) } });
        break;
      case 272:
        registerTwistCurve (272, new BigInteger ("60800400000000043", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger ("71548745272e7cd5cb2968441953dfed50a50d805f8bfcb7b8a2f30777cbab42a603", 16),
                                                   new BigInteger (
                                                                   "8b56a8cf5e0717e7a7f30759e34769b84428b14f5d370643a92523528dd97ea6e633", 16) },
                                                 { new BigInteger ("2215b13d9072d49da59c242b3087b7eafe8fa26641de0859d4c1f0e3f4300a337155", 16),
                                                   new BigInteger ("580e521f3788f0343165c6ace9eebf433287686082016e2be197415d66a553a3a0e", 16) } });
        break;
      // The line breaks inside these BigInteger calls are only layout; each coordinate component
      // is still a single hexadecimal string.
      case 280:
        registerTwistCurve (280, new BigInteger ("-188000004100000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "ae5edfa94aa98d8e7ec406f982429621e9369494a6cfe93081d24d059a2ab390b19d93", 16),
                                                   new BigInteger (
                                                                   "57f3951f417f0b370c56e1ba25a265f1873785f4935d9c05d3c0bfd87646612ff30864", 16) },
                                                 { new BigInteger ("a2fc6b357e77329bc51cf999a7492a80c908188a8b81337ec3e3e44d7eba8f71f145c3", 16),
                                                   new BigInteger (
                                                                   "51d38eaade74158ab585b8464c4e70fced8db08dd8f46472e62c2061744f2c98ec3ed8", 16) } });
        break;
      case 286:
        registerCDCurve (286, new BigInteger ("-400400004000000001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_1,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "a50fb2c503b8054d1a71e53885edd2d12dae35c6ed308a0ba066fc920ce751a1f9d98d8", 16),
                                                new BigInteger (
                                                                "b59331cca21923a79a7128ab43c608069ae5b1624c19d7a6af83e160ce4188c64f5f724", 16) },
                                              { new BigInteger ("68e68f7c45a1f00ac75a4227b588da09ba77128bbd6be862f80c28ca75e972e81473ec8", 16),
                                                new BigInteger (
                                                                "11210753a9808600bb780d3d6789c6d672d7abe2580898e8a09259e1a7c930b9c59a4bbd", 16) } });
        break;
      case 288:
        registerTwistCurve (288, new BigInteger ("600000000808000003", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "16ea6f33beebdd4e16b5a634ccb14829edb3e87d7e477e7f6625ce05848638561e2a3289", 16),
                                                   new BigInteger (
                                                                   "ad1f797a6176b72882779210cdd7a5f5a9d103c39b172b0f5b5314c222d4ab53e7c62624", 16) },
                                                 { new BigInteger ("a60b3d41e3c55d4f7841f1584ab65378661a52bbdfa5ddbdadd4e6335563988eafc1db39", 16),
                                                   new BigInteger ("61ad2d9e7bde9e85e4473d79f5101b8c7ded700f7c26ba319453e0315728dcac69b0f7bd", 16) } });
        break;
      case 296:
        registerTwistCurve (296, new BigInteger ("-1800800100000000011", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "4b2040bfb9cf1efc634971744e8df853f4a35e4b1c33b33df13a857967361930664168e74b", 16),
                                                   new BigInteger (
                                                                   "5a69ee8ddbfe99a78155170899fb699fa33c0c5b5f6c1ea66f705479f3c0ff7edaa753a33e", 16) },
                                                 { new BigInteger (
                                                                   "a38582399a613567d00f7746b0cb30c2f5aead0277a8f79fba7d7cd16343eee1beac0d7309", 16),
                                                   new BigInteger (
                                                                   "75a554577492b655a0806e6c4927a4bb70787edc536a9b748d52bb3572d7deab6e13201c54", 16) } });
        break;
      case 304:
        registerTwistCurve (304, new BigInteger ("6000800000000008003", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "596d7e765fd99d1072ee908eacad36c4d03ca2f977506d6c78d4da114c94a2d1ee147a2bb27a", 16),
                                                   new BigInteger (
                                                                   "1c257a465ba00f9d9ea6fcf35090ff55d65677e319b880d569ffdabe8b9b5974a96f8bf31617", 16) },
                                                 { new BigInteger (
                                                                   "87ed4800adf67e7462e9e6804255cce6e9f90930d10eaeb6811be9106869b107964f88d03246", 16),
                                                   new BigInteger (
                                                                   "ade828e85812551e9bb819964b32fb2b42acdf9e014792608d7f30f29ca89872defbb6b52023", 16) } });
        break;
      case 312:
        registerTwistCurve (312, new BigInteger ("-18001000000210000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "a446ab5d7aa149ac0ef4c49cc7f9c39c1fb4476d5d85b9cd6264c8dc14677e5cbb0ed6d73166ee", 16),
                                                   new BigInteger (
                                                                   "53ada7b03cbfa15d6170dc3014842a88527c20c4724d2aec23511334ce18b7c4f1d30cfcb31f8f", 16) },
                                                 { new BigInteger (
                                                                   "9d78596a2ec04d8f703a6c48281e1c1ea5f8e27d4cae294d06002e70b4b3dee1bd709de52dffca", 16),
                                                   new BigInteger (
                                                                   "a94ac9a932eadb9fc80024a892cb45eb21502e4ae68b6c272b73e2caa325301a72751aa15f06cf", 16) } });
        break;
      case 318:
        // One of the positive CD seeds. Sign and D0 vary independently across the CD entries: 318
        // pairs a positive seed with D0 = 1, while 254 pairs a negative seed with the same
        // constants.
        registerCDCurve (318, new BigInteger ("40004000000000000003", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_1,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "8395f00915091820f51717d336c825fcd58994e9944cabafe994fb75abca897d7dea407d0cd1f22", 16),
                                                new BigInteger (
                                                                "9f6c6e14101d40f654518222ce8b864d1872a1c8d7074db2db2a906c4f82d4438154bcd292536ab", 16) },
                                              { new BigInteger (
                                                                "1bd15afe1bdfc814e91ba05b9c47a3e8b329e1ecca0159263a77a60ac95e0736b0b58cc5810c87d5", 16),
                                                new BigInteger (
                                                                "18999897419c1b9f4e0fa26f75cb7fe1b98ce1a61c85f18c8c660fe95915f8ccb991d9495c6feca9", 16) } });
        break;
      case 320:
        registerTwistCurve (320, new BigInteger ("-60200000000440000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "86eb3e1389c9d74c92d24c2812e75efd4fcf7654b5f9fbb751467dbe658e59d4e4db7c0204935b5e", 16),
                                                   new BigInteger (
                                                                   "48ca2b15859c51d5c3c5bb028eed0dbbc9035ac53c63baeec70d84889798607b7fbc847e656308b8", 16) },
                                                 { new BigInteger (
                                                                   "586612aaa56e70c000d8398bd53b47f34438c8ec914e1591698579959b6c02e19b749df6ea17131", 16),
                                                   new BigInteger (
                                                                   "1a760fa38a2e5b1ef0fa587ed3495aa8d51611d9673b84b4e0a806898425cdf3843e222345004576", 16) } });
        break;
      case 328:
        registerTwistCurve (328, new BigInteger ("-180100000000010020001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "80438dbada2234e9b2fa1dfef526ed467db07cc571c188052a14db69849df2530d30bb17816ca9d96f", 16),
                                                   new BigInteger (
                                                                   "233f5860525e940d73e58bf68a1ad571962c05cccbb37c9a7d2c470bd9f2c897d7d4ada5c7fa433ec0", 16) },
                                                 { new BigInteger (
                                                                   "29fe7c46a3edba17fc5344ce86a6cdc7f0ae86895e1062294fc0b8d584247d2b3c07be7459ff9133ce", 16),
                                                   new BigInteger (
                                                                   "6ec3c2aa09aee3b9e2e3a5c0750b7b63ce28566b433e746bb4547abb6b3f3b53bbeaa5ddf1ae19e083", 16) } });
        break;
      case 336:
        registerTwistCurve (336, new BigInteger ("-600000000080000800001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "108e8fcceaa588806302d7b37e15fc02671053eaa2aeebb502ce2e2f8618ece91df7fddac3c512c93a59", 16),
                                                   new BigInteger (
                                                                   "582a7f15928cc165661c2e401914153a4c3d8a9702b755c910a92b8b4f409804998720bbbbaddc66a268", 16) },
                                                 { new BigInteger (
                                                                   "72e6047cd261dcff1f28aa892f826b201eb70c64f29aee1ba458cd101f677b1188a5ef0ecc460825c083", 16),
                                                   new BigInteger (
                                                                   "82865c4b8a4287ce04759e14741a0e61f07b16490d100e2b67677789338ef1cc8e58ba3f5e0a1e85cf55", 16) } });
        break;
      case 344:
        registerTwistCurve (344, new BigInteger ("-1900000000081000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "bec37252a4c4a6b7bf548b8b3125231c1720ec8f5b2bcd69ac670ea4ce5f30b75bf6dadf5698f24d4a5022", 16),
                                                   new BigInteger (
                                                                   "65e7753cace20c652cfd26fab7bae8622841a312855540cba63d6440f7b3c74c9820c58208db2b3bcc9c62", 16) },
                                                 { new BigInteger (
                                                                   "c89967757b5ab610901b93920c520790e834f6c089c2059841e8e82258b63b3e6945b351ab8406d5c1f9fe", 16),
                                                   new BigInteger (
                                                                   "db0614fee1ab552a50113bebdb4a111474778ae87a00a017547149f14cb1923a51c64c9e4e816fcd0f153", 16) } });
        break;
      case 350:
        registerCDCurve (350, new BigInteger ("-3fffe00000000010000001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_1,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "627140abcedf356dd0289701f0b621f4d570301db60e1e3f3f45183369d2c6ee64c1e91de0c0ffa74cdec60", 16),
                                                new BigInteger (
                                                                "1d64ee3613bccdf992b28ed190ddb612b21b599033dc37af28a448dcdeaf28aee5b718f1c0f0cd64b6617fea", 16) },
                                              { new BigInteger (
                                                                "dc6ba38e10576e5e795a08724c53bf6d03bb3e3abdf13a3471e92dad17efefef5ae676dfe4c2d073b5ee041", 16),
                                                new BigInteger (
                                                                "ef591075e96d2997eb4a7e110ac9b1561943ef49ca1fe89804c2805daa72cdeb85201c887723f5ba66d2702", 16) } });
        break;
      case 352:
        registerTwistCurve (352, new BigInteger ("-6100000001000002000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "3dc5d1c78840c1a728db27bb0af85728ab3a62b549570b424ee8acc0da3641290640570d7a8c24e571ba0a0", 16),
                                                   new BigInteger (
                                                                   "49045999d497684595fe114f0a7201c1cea75a282d1df2d01b60e81bf5b145bf64bbc6e65f9c32804f4a2a4b", 16) },
                                                 { new BigInteger (
                                                                   "af8d58aab5d1c9214986b9f555aa62e47889ecfcdbefb8b95fc1d5a8595a7dac7fe980bff375fba07972e13a", 16),
                                                   new BigInteger (
                                                                   "a63acd404285e55bab0ff72b7d84f8649ae7cddda760ef92ccab88ed2075186f2188e9205c930f4921b6a6fb", 16) } });
        break;
      case 360:
        registerTwistCurve (360, new BigInteger ("-18840000000001000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "9d303f53a83dcc9446b7fc4b0f6809271666f7dbeb81c3c41f53228ab1d25cc913224093856ed5afefe43d54d", 16),
                                                   new BigInteger (
                                                                   "7179c2814e0ca6b5864cc2cb2c5ae6199f7cd95928a3a198932a05c53dbc4c5262be9a611190c9e48c6ef04d33", 16) },
                                                 { new BigInteger (
                                                                   "a34d1d77709378f90dc1032fe7079dc2ce12480d249ecf26a12e5efa65cefead5c2df5587ec29312c56b7da7eb", 16),
                                                   new BigInteger (
                                                                   "4ee95038aa2b5931c1e07f5f6139cf16398361760ef4338a7be2d1ba091648f07e8780368c1891fb226f86f352", 16) } });
        break;
      case 368:
        registerTwistCurve (368, new BigInteger ("-60001400000200000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "8f6a3523b724d9cc3f36b0da12ed22219542f37d3ace16c1a5a117a976bbc2eba94423508bdf1c1af51f3bcb17c", 16),
                                                   new BigInteger (
                                                                   "5948e565275868920fef8fedcd2d542cce95d4a34bab2598805c2af23fe7dd4ea7a1f1f1a3dfcc93a2f72e6c2c3c", 16) },
                                                 { new BigInteger (
                                                                   "32188a9bb1a6a74ba07970ae13a561f9c155c78798c1dd821e7edb4f2f7a0f3550e2382d83b089970382dc3bd303", 16),
                                                   new BigInteger (
                                                                   "5e2127a372913164fde598dd0edf7333ba1a244a1ea4d19abbb4b4b2bcbae371a25c936b08343c8a82c1c925677d", 16) } });
        break;
      case 376:
        registerTwistCurve (376, new BigInteger ("-180400800000000000000101", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "4afa27c0626ffd1ed8131253f76ecfd3eaf76c5857649b5168fc030203d2928363c83edf524028d180444c2e49e368", 16),
                                                   new BigInteger (
                                                                   "17fc9ba6d9003da6bd1f7b9a05ba13d8b41e05250b3eb98f7b57ab31075cc21796d27eaa713399fe0077a439d180a7", 16) },
                                                 { new BigInteger (
                                                                   "b297111227ce227385e13ee21145066984478af7a355f4802cf23b8aa9bd94a12a3baeb49dbb24de904170559f4e15", 16),
                                                   new BigInteger (
                                                                   "526c06542a5f807ea3232c43b14020295b18893e6b20b062d0351de05805bfce4abf2bc68726bebfad7154e3d5e18", 16) } });
        break;
      case 382:
        registerCDCurve (382, new BigInteger ("-400011000000000000000001", 16), BarretoNaehrigCurveCDType.C4D6, Constants.BIG_1,
                         Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "1c050c7cc7e54b262248e91b6ae0b940063b616587751e50a47118e5c5bf3ea522a4af65109efd1e7ef8332833d772eb", 16),
                                                new BigInteger (
                                                                "14ff0933a05911ed6cdc8beabb2ed48fb5a9d36a538ee43001e97189fa746407891d896ecf124d0f1a48c4a69a8b84bb", 16) },
                                              { new BigInteger (
                                                                "2e312adc515be918309aacee6ee9e4e8f2224b0744898ab781c9621e786b6166d037d5248690d5bdda91af8045c3954", 16),
                                                new BigInteger (
                                                                "22fb41421e8d0a97d7328967aff5ca615116bc23483160713c7f39f9610c372bdf6a16b98afb67d9ee43efd953d6be8c", 16) } });
        break;
      case 384:
        registerTwistCurve (384, new BigInteger ("-600000000200000000008001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "cc546165a017cfd1d1a44764c4f16c75b428ac5318718246d995d9841aea217056c63aa9616d25b95b30a202d091e", 16),
                                                   new BigInteger (
                                                                   "ab0bf5b03dc42f6e55ab97225e45b323218d1168bc0a770089ca727a9037df69f188682437c04c7f3072abee9a01c664", 16) },
                                                 { new BigInteger (
                                                                   "9490f0d0dcbbe53d0a05d91f59c7e9f1623e9489d7a9d0fa63567ec6f02758bad4ec817772df3c21f38f8454a746f6f6", 16),
                                                   new BigInteger (
                                                                   "aaa328d0f396fbdabf3ee8e05f0c3d2081f5572b9ab3defde355b8ec12feee8a6bbbf74291ed0f469ffa00c7930e4b1b", 16) } });
        break;
      case 392:
        registerTwistCurve (392, new BigInteger ("-1908000000000000000100001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "6c68126e79ac379c0c025843540f9ae51d666f3d18bf6d924bfef44d5587d5e65ec1977a1ae9310e3b44caf87f470154b7", 16),
                                                   new BigInteger (
                                                                   "181ea38a60a4c1f6cb4d67fbb5f25f8ba9c0b6097673386f0571586e852ab0cdc37789acd25108d180431da1c8ee083773", 16) },
                                                 { new BigInteger (
                                                                   "9994f8416e13e91c2136f178e4db8bb5b314a27606c4a839c979a81aeded043efb65cc6233cfe3cca3f7b97751ba0d6f8e", 16),
                                                   new BigInteger (
                                                                   "c4c88ca8f2ea0dc583939ba4cb061e1309baf50560d094d04960e7649567877c906884a58aae9aa2504e035d25e749fd79", 16) } });
        break;
      case 400:
        // A positive seed for 400 bits. Like every twist entry, whatever the sign of its seed, it
        // is registered through registerParameters in registerTwistCurve, not through the register
        // call used for CD entries.
        registerTwistCurve (400, new BigInteger ("6000000000000000000020203", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "4e7d5187fb9009d1c31b46ee18d94688abb2cd4b359d9ec504cf011a62434f34d3f54f23965a165bd117f8c232a789a32ecd", 16),
                                                   new BigInteger (
                                                                   "7747a5fb0c18420f226fe03452e4b5e0c4f2960b7f66e7f7fea031ceaa4f71113b54b8e0695a99a09a80ca0c66c823bbee54", 16) },
                                                 { new BigInteger (
                                                                   "7d04079c8dc75b3cf6ef8903c0a0c13a867cff649834de1dbc8d3fe5d480774372da943030b5bf694d4852becfd6ce5c3782", 16),
                                                   new BigInteger (
                                                                   "8bd5bb68bfbe2c202df166551a00c5eebe648d3d0cb923e1c7f9e942d2e8f58b43130647412f8e8294c9f73db9f4d743679f", 16) } });
        break;
      case 408:
        registerTwistCurve (408, new BigInteger ("-18002000000000000000010011", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "2de2632c129de00204c353d2616457e577a0910a0b7863677d595a303484f158a59614741e437fd101b5a82d09ae8930f9ad78", 16),
                                                   new BigInteger (
                                                                   "56971aeca6dd62aeff89b92b5aeea55377eb11d43302aafdb4fcc2cbe5cfd7edda8970d33ef425b521575a3eb2301634412fbd", 16) },
                                                 { new BigInteger (
                                                                   "929c254303dff4ebdf1c620d092d702a6adf753563b6588152a273416ad2de3099ae2749a7328f75187866cbd6b33fc8197a43", 16),
                                                   new BigInteger (
                                                                   "379808ec4a28093df8325e7eaa68c6bafbba590225a914f73d1f4d61fbb82302e41b7354ab62d75eeee6467ce98e8e6f48e4e6", 16) } });
        break;
      case 414:
        // Another CD entry with D0 = D1 = 1. As for every CD size, the label is 2 below a multiple
        // of 32, here 416 - 2.
        registerCDCurve (414, new BigInteger ("-40000fffffff80000000000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_1, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "10b1efa1bb0a0996114d8524125178e2c8992449b9190019c44cd9e6f76d48763a6f09bb2596397369c8377494d7978c29d99bfc", 16),
                                                new BigInteger (
                                                                "22146b9583f7286a4c709d5248602e819b9458594a79bd05e0f6566fa773fa507632b6ef4a510c86e126894b1aecc2c4babb117b", 16) },
                                              { new BigInteger (
                                                                "184e6635fe7f3257b19a29e937014065f72594ecff1172819c2a6eb344e985bec6722f816ec74ba8643cc509d00c3d2fd28392d8", 16),
                                                new BigInteger (
                                                                "8199015f3a9bba263282f250f0b7d6215d71c0cf58b792901e378ee828d74dc4522523eef3efe4a0d1a4b84cb34bddabf0bbe5a", 16) } });
        break;
      case 416:
        registerTwistCurve (416, new BigInteger ("-64000000080000001000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "5aa024358acc3cd1ba95e8875cd836603f57906b539eb25a26ec89f0feb8554affedb64986af6431d03e0ba77b9abc6264a61ab", 16),
                                                   new BigInteger (
                                                                   "4be502da21bffaadaf34027c4e353db31527c2a27c9d3c7b01d036849e0248868fe9c854110da3198a4b05fa06c9d7886a37c4e5", 16) },
                                                 { new BigInteger (
                                                                   "ca97a6b7cb30235d2eac13a303e2fa2e8496ba7dbdcbc3501adafc3b58530ccc00eff9635d611bf38ea4ec4d2225acb1587de848", 16),
                                                   new BigInteger (
                                                                   "d020c20f46d57e6895a0a0cee958b1064c7c5ef72ef57fd649e51b9e58b65a301b44a71a0e4f0ca621b8a975ed8306b1e4a2913c", 16) } });
        break;
      case 424:
        registerTwistCurve (424, new BigInteger ("-180000004002000001000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "8bbcace24a9b9f641c6d64c79756b89bc1815408f4dbeafda869be777c855c6414ba97eeacefa4200ffafa6e110294d8e9d2859ae", 16),
                                                   new BigInteger (
                                                                   "a9ef95debebc69e9a2f228489f042db7ab88d313f60fb9a3ecf31026dc24e03dd30fd300bdc323a97fad795d14d1eef812c6a078ff", 16) },
                                                 { new BigInteger (
                                                                   "931f12cf57a3c58732fd2dc1a5bd0e96c1cce69000b291d82ef124f8b83f6f8e2d3146aa0028efd723dba10cefaf056682c68d05f", 16),
                                                   new BigInteger (
                                                                   "1bbc2d268830561fc73dab76d46856a0ed13d9070345f7fc240ab2a7cd098f1fd82a7bd6cab64d1063ad741295c985e340a0d5ad2a", 16) } });
        break;
      case 432:
        registerTwistCurve (432, new BigInteger ("-600000000000090000000010001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "8aa1aaa720590f4f5169d649c92ced57af34b93ca4d6a077180d3b39af31ad28a4b1b12059a1f935e8da8491db8e7c02d51d76674834", 16),
                                                   new BigInteger (
                                                                   "8a5eb85e7046477d51f410894e7942cf23a577e13eb6b3912ca1536ed9d4a192fe33971789acf2f5d02db8ee6d8d70c44eb87c5488e4", 16) },
                                                 { new BigInteger (
                                                                   "7d8a0ce16932b175bdcaee3a5f9e444cc516461899f5e5e8baaba1a9cb7b39e8d5c639d9d12ceed4bb58acae88a57fa57a6bc68bbf74", 16),
                                                   new BigInteger (
                                                                   "e9775b5966a707347280bd4beb6484fc40150cf4947ea8f785359e36de1dbcf81675fa38ae22675860b4ea35c52c9d537aa62e8636e", 16) } });
        break;
      case 440:
        registerTwistCurve (440, new BigInteger ("-1900000000040000002000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "bd04c0b62e5bc18b5b1f8a9406097749610eb99229937f11cd3d7e9f76a522f6531ded5c55dffdb60d4d108090cf3b7e375e844fed634e", 16),
                                                   new BigInteger (
                                                                   "14e6af5f5874240257fecdda957d426799e5c36d9594dd72d98de4e944786cb4c34cbdd48e527294aff4e3c2067b83d55cf6d6ab7f9e11", 16) },
                                                 { new BigInteger (
                                                                   "523ec04a58aea860fb2dcb683e77bebd5349b69586ccdb289748da9f90529a089373af773656d064d97c213b4c69b6f049ab502f6d1612", 16),
                                                   new BigInteger (
                                                                   "c94fd1f0572df2fcb8bb00376fa83de5cb6a665ec1535dc32b480b17a28d61a89d94c2a15379c7b9d057dcdcb61e67c74162fbe86a4cab", 16) } });
        break;
      case 446:
        // A positive seed with D0 = 4, like 222 and 638. The bit length 446 is its own cache key,
        // separate from the twist entry at 448 two bits above it.
        registerCDCurve (446, new BigInteger ("4000000000000000001000000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_4, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "1b8794299b636acfcbdadac0ef726130be61147ae90dc426cc80d2cd1582db43603ac4bca7cd2df110d29dff003b2e5cdf6f7c5f64d5fdb1", 16),
                                                new BigInteger (
                                                                "14a79e055903f839b45be6db319a3bee4224fb8089c496bcdbabd9cceb4000abadd4bd57a1e8111600071a1cbd6c8131a1a94fa59a4aaad3", 16) },
                                              { new BigInteger (
                                                                "bf22d25bab150c0a2ff6db087e03c92029997b52c84d2e7822dc72ff78e1a989f4e53e70b88d43de46401a2b472088e35caf7fd6647b3d7", 16),
                                                new BigInteger (
                                                                "1e16edd3770fdd9fd962595784987743d9de0d290d31d555e867a63a82bffc4b9afd224cff59e7abf2513bbbc944fe31085e03e1bd3e8341", 16) } });
        break;
      case 448:
        // A positive seed for the M twist at 448 bits. Neighbouring labels such as 446 and 448 are
        // distinct cache keys and never share a seed.
        registerTwistCurve (448, new BigInteger ("6000000000000000000020008003", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "2dd086db07c52f8917cf150e89ef630cd0ed1dbf7e5b33de03d2433ef9da71c2f804cb44ee6a2cac29798467c00a508e5307ba3383e57c22", 16),
                                                   new BigInteger (
                                                                   "7e64a55b7b5c2d5a67eae4ac3c32d65608b6a25497585510ed9aabe7734345ecb7c0f3c87c171f6f4b0a75826d4faffc26b12ffe0ddea673", 16) },
                                                 { new BigInteger (
                                                                   "7515d531400a976bc03e517d5e9895a8193d61c6c5946cde0c65720d7f7e891b497d60d96578e84dfa062d408e9e1dbb37077475f5d31440", 16),
                                                   new BigInteger (
                                                                   "b583fb08dee831548f7054022a686560b8622731419798a723bb2ed11e344a16c8b6448875736237a0b4ed9cda4126e9daf56d7e5c10fade", 16) } });
        break;
      case 456:
        registerTwistCurve (456, new BigInteger ("-18000000800000000002000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "32b7b97cd9f87a963ca49ee9bfd837e3657fd37e9a61f02ca86a22d90a163bc73ad2b203ea877c14fe28851a9f4f05fdf4db9154a23ee3cb22", 16),
                                                   new BigInteger (
                                                                   "247e851411e1c730b95dbdb83c7702094009f048499a9462a0b935971b640e9f860dce3ff05dec2b905d489ace1b371688453eab2a969803fb", 16) },
                                                 { new BigInteger (
                                                                   "3b962cbd7a2b72e059fcfc8d504cd6d71de8fcd971da3a53e7b9c845c55a876b111875399d3ee147e440664e6c8b150bd510c8b5b5f88285ff", 16),
                                                   new BigInteger (
                                                                   "f07c00fc8fb6b7801971c538119fd3ab547429ca77d8f9a80aae8c118af7d4f111cc543f7ff384eb799aab25780ce34a96368f05668b52f06", 16) } });
        break;
      case 464:
        registerTwistCurve (464, new BigInteger ("-640000000c0000000000000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "a87d410961278c0f3b864f5f6451448e3fb3d909d820a5bc0564f73d3d8fee66d7b9fbe23c163f7805a41a32c72f92490f258aabef2fea9ae03f", 16),
                                                   new BigInteger (
                                                                   "39c912d634d2d8c0f8c732afe96f69e94becd100d21bf5578356f2b3877f4b379b51014ea1adc7f2603ea76bcc9b922a4549f1e284be22b75370", 16) },
                                                 { new BigInteger (
                                                                   "90bf3545ab94c936c828059eef1519cea85af324993e84bff08b11ae787c9f3d4870d8b8d4eb62d56b808d863e84303a012784bd764c6009ffd6", 16),
                                                   new BigInteger (
                                                                   "28c88729a9af499482a83ee7b043cd3490a4349d61784c61184f7d47a8719c9363de69048487941e05a053de2010ac3ee204be27c6f2d99d31f6", 16) } });
        break;
      case 472:
        registerTwistCurve (472, new BigInteger ("-181000000000000000080000100001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "61c50ee4306c6ecdf22a23342a9e2c56369a8bf4534a7545609cbfa74cd9108c1f9b96577a4b08bbe786e05ccb99cc35e3f9f4978c6aad86bec302", 16),
                                                   new BigInteger (
                                                                   "503abe0d14cb961b5eaaff4b277de9211806ed5af1baab2a6fceef5b8a5c1e424300c5c31773bff407ea109f9cb8b1356b29779658d05d095859e2", 16) },
                                                 { new BigInteger (
                                                                   "1e1bc5626f14c54e95204a761702ef24502824403985578dfda40dec9e9171dabf23bcdd289436b1320644b34c7df07b67e060bef8514bbef24cbb", 16),
                                                   new BigInteger (
                                                                   "86dd6d737fbffa7b1e20fcf7f13ddc2d6959b8c9ebce75e3ad615b0dab2b2d98337063d258f9918d9872aa44421e01bcae5d8d992426f9067f6470", 16) } });
        break;
      case 478:
        registerCDCurve (478, new BigInteger ("-3fffffffffffffff7ffffffff80001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_1, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "2174f7c66662f5ac526d53e8e060636fc66d99cede47a0f4da59f17b0dcc36551f5a817bc7f0e3db64d2384de18e617e1189dbcef2d1fadbc80b114c", 16),
                                                new BigInteger (
                                                                "1346368aa95a4c1cf54788c9a6bc0bfc5ebf04e9868df62ab50ba6abcaf431c0ce2040c63b4295a577c5cc75178d7d7877abd8417e879a0213db98b9", 16) },
                                              { new BigInteger (
                                                                "d4a56dc2c66519634132c1bcb7d95fc121b090074a39c0a1a7ae9bfb26ba454f94f83ac6776b5f65b887ca08c41c077950db2ef594a3e0439c3e981", 16),
                                                new BigInteger (
                                                                "1f37e05ec63375b6183224b3a0b4172005c51ac80d0cf2fd9172489117af3e04ce3aa3dd6524be29691fc2209caadae0b9245a325d1080960d783967", 16) } });
        break;
      case 480:
        registerTwistCurve (480, new BigInteger ("-600020080000000000000000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "17528858d946f4bf03bf7ea8ea11a4f36381e645b107f4d059bd3d3d77d126985a63ac2e2a2df77f302a1d9c76c518ac08f31b81b75728eab0a68cf0", 16),
                                                   new BigInteger (
                                                                   "604b753cd80abbd570480c6d64044d76bc81368576b9dc9de13bc2dddc9f3715125e5ee61910e4cf35979b8883b5d0e130141b8e750099775e439cce", 16) },
                                                 { new BigInteger (
                                                                   "1bb78b40fa4bf6aec16b38e8b23b04db78b22015f41b601a6ac426480fabca56d7802a1c58140dda317235c933700e63c5654daaf55fb889b1bd2ade", 16),
                                                   new BigInteger (
                                                                   "5587d55c68ec32bdc77e55a4e6dd0ec7ae3fe995a5f2286df9cdda8f76658da52bdc2e9edcf2e836164f740d26ad8eb1f6f79170a0d87c2a11045ae1", 16) } });
        break;
      case 488:
        registerTwistCurve (488, new BigInteger ("-1808000000000400000001000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "16309172fbdfd483e70c6f9fbada7ec28741229750a4277b322eb6a9ca8fcb352df1041d94817af71bdc05fe6c5fafe7a07532e61bfa5b33ae33c482dd", 16),
                                                   new BigInteger (
                                                                   "b6395e1194f2446876649e287089b954638a5217c766c4b1104eff364c52b4b277a3d9ab7ec3dba97ac3423a02cbe58c8dc0e6ae4736b43d09fc52c7fd", 16) },
                                                 { new BigInteger (
                                                                   "414f363d0a3e6ef061074e1dd690f5f2592fa7ccddf3de886d9a367c43f7ca4ecbe8f3549dc9756baba181d06b60d17dd1d4b8752175926694ea319ed2", 16),
                                                   new BigInteger (
                                                                   "6b7901e5bb6aaff32f9a83370c1371f2b4d8ebfad1ae00def685fe8a7b6fee7b85e5e7711db014c2a511c8468542dea57932f3a25f0e30980af7d657d0", 16) } });
        break;
      case 496:
        registerTwistCurve (496, new BigInteger ("-6400000800000000100000000000001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "65bde367a5a6f59ae41b0b09763997f2fc3108a719eb2ea87d44d2da56e92a4ff1486a55f0a03398719bb5e0cdd8e305d4c39eea37cb1fcbeefe92f49bc", 16),
                                                   new BigInteger (
                                                                   "aa437f4cff42ea0304a8371207316b763d213f14ffbfc7078b7ff9ac514afe8cad4183f68fe31a8a9f001eff9224e7ae653b46720e9d837f3d97f3a68c92", 16) },
                                                 { new BigInteger (
                                                                   "3b5c3f47592a69e0b334a28eb474ed7768d8e9ae2342e806fa7076d9ef0f5e3d2570ac7408908359bd3bcae804335854886c7d061e6f6411131368f5bcd3", 16),
                                                   new BigInteger (
                                                                   "48c53c58eb230e31d5faa22a0cb3eb11b85ae9539c5251a0fd8a033fd5495e913ab49ba888e4cf669716eb33c0a1a68128d8c065faca88db4afe8b9d5547", 16) } });
        break;
      case 504:
        registerTwistCurve (504, new BigInteger ("-1a000000000000000000000000020001", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "3c8fefc0c94240103efd1fe163ba12350be3e6134d95801cc813513312960d601e311a13318526e5471719036fb68ba841593b75fb16250d4d7c3c87fddf0", 16),
                                                   new BigInteger (
                                                                   "89c1cdd6827ca898e89906cc3869d761e49b18e2e5a1a3d45289d2e67ed5789c160e64db19385e571172d6b6a3780a287824c35a2fe3c57526d2c74ca3866b", 16) },
                                                 { new BigInteger (
                                                                   "67a1d10d4fd6ea31a8c6ee622e129f723f26d5b6a66b6aa3fd8eb8558ef5ceab3bbc09cd3cc4e760046c0873c7a7d9a42ab1f25328f1899bbc7cbdb1a417b5", 16),
                                                   new BigInteger (
                                                                   "a886a14768f7eb9f37f0181239d1f4d9936e6f4f56c4bf782c6fc17403dd584ffb37c8aa915fec0a05c9fa87530ec1cca976897b42ec7df510fc7313cebd40", 16) } });
        break;
      // The last CD entry below 512. Up to 512, the sizes outside the CD pattern step by 8 bits;
      // above 512, the sizes step by 32.
      case 510:
        registerCDCurve (510, new BigInteger ("-4000000000000000001c000000000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_4, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "c55ecab29c5607de32cedabeba99abd7ba65c00016891420ab40a6ab4855a0284ced009c865de57582391532419045b28212e3cc0f65cc716a13bc75c35daae", 16),
                                                new BigInteger (
                                                                "19c6bffe9214209b25f38a3fe201a880716f685a005ee29acce1ae7f4a10ae3a4ea6e5d9a05d00755246c92823eecea06ccd67837c5380de5035690aad3989d3", 16) },
                                              { new BigInteger (
                                                                "10ac7f410ad54f7229c5de21ed0132fca9583b95baed86f35e429692c876f5cfb0ba625b475426433121c3352d6399c43b719b0c27379eff6b879cb8251dfa61", 16),
                                                new BigInteger (
                                                                "15ebc5a5c545f01bb604780d5756c8ab8e746a77821b6a464ee3bd8864ba87bb8f8dd408a802c6477bc250505ce0140527ed3b10c56466b7f97b747e034a3bc6", 16) } });
        break;
      case 512:
        registerTwistCurve (512, new BigInteger ("-61000000200000000000000000000401", 16), Constants.BIG_3, TwistTypes.TYPE_M,
                            new BigInteger[][] { { new BigInteger (
                                                                   "7a1b6b62b516572c3a58475b4aac459b6aea49d8b742c4f4fd9acafc76a6e640afc1e2e65c8dc912d966012eda6c679d5c84de5cb2b8313cff52e263b0bc630", 16),
                                                   new BigInteger (
                                                                   "4801ed1953c61b6604d68b236aade90191fc34709d2daef97159c1bf581929db175640255ea4675c99fa219b36e56b3dd4ee435770653cc71af6f9509b6c7316", 16) },
                                                 { new BigInteger (
                                                                   "1c4d500827a15c9c7b01cbfb1132afd7900de2c233c2152d0b81931f0709cdab2d579df0cdfec1e01c9f9e9708166363d73a009233132dc2b7d1f7bd07f89a0e", 16),
                                                   new BigInteger (
                                                                   "7f76231ee48a24d69aa260f426b1b8e14c836d3a32ebc397bf829db9e8d06481fed106e247a293e4d646db70819c4be9b9fea38240d813d5a4e0b77dc3851e91", 16) } });
        break;
      // Above 512 only CD entries exist. A request such as 520 matches no case, so getParameters
      // searches, starting at u = 2^131 with a first step of 2^130, because 520 >>> 2 is 130.
      case 542:
        registerCDCurve (542, new BigInteger ("-4000040000000000000000000040000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_1, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "3761db6e2b7deb4b1c209fc58ebdeb4f34042fda7973e6fe08d9c6d7c6ee14bcacabf972317143a76df4671212a0bb57513c61928610fe1f28451c4cb83d7c752471002", 16),
                                                new BigInteger (
                                                                "19b03c77ba4761f2b5ec37be644b66b1a98ed0f081d913a58fdfe5d981bdc0630aecaf0207a3e6b0840db492e54620348338fb5a72554043a720e0d35897653327f1f2f4", 16) },
                                              { new BigInteger (
                                                                "f612c6cd4e656e9c1ebc139db98d9593952217330b0d691259017271e9381366c033d5cb882a8c7ff350c82f2a2f0150259e9c3cd88a9352c580de8ea27c9cee3a7d71d", 16),
                                                new BigInteger (
                                                                "112ea36cba2d809f312ccc08ad7d521b321d35c51f338ebac7cda44111b784cea3f53f4e0f151eb9fb5366fbbe3b31382136a57ddaeb5797bd21f7e7d1fd7aac19931da", 16) } });
        break;
      case 574:
        registerCDCurve (574, new BigInteger ("-400000fffff8000000000000000000000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_1, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "155813c411ade13d40b8aee8f2a11992a88e97e737de4ebbdb1d3e5aac34b70b5900745f88363e194dfc7f9fef14133ec1227352f12179a631c64f60d29871e1514dc6292e7d661", 16),
                                                new BigInteger (
                                                                "134fab816e171d67b56519760a3ddcb139f89e625a8af80dc13b54c440bfb55cc5e14afa8986c0ff2552b550b21f10556e624814c3555c16ff62912a20cb01fc5485f1db1845ddd1", 16) },
                                              { new BigInteger (
                                                                "1d8e28fcd1296294e253672721f9691f1900e9297e47ddb4a662278949f685f1368b13995c7de1e83d1e626dbf275e8a362c2d4122d51bfdf08d011d9b0b7229065211e82ddcef5a", 16),
                                                new BigInteger (
                                                                "1fa124d7ef9b6370dd8929bbc986b8b9ab9629be71020187e1daa11d7d77018a7b14f84f4e73d1a8a3a70d165c8bbd9cab1db95ac78f0337797a943c3ccc8293e8d95761a25b512c", 16) } });
        break;
      case 606:
        registerCDCurve (606, new BigInteger ("-3fffffffffffff800000000000000000000101", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_1, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "1ef95771def4fe1b0fb0982e394af1300f1395386e4bfca4bd15c59a5bfe2041f947ae75bd3c9230eaf758ca0332c4d23241054fc695e73c689346d31c206c528c80be36c7c67045817892aa", 16),
                                                new BigInteger (
                                                                "1feecf8e0b8eb3ba552bcc98b85330ef04c5f60446f026d2d5f37ee3139718f554473351b4256993c1ef9b96edee747f89686844e73a4c2d20623dec8ea7f2bb3f5bb3de5443f3285c86d529", 16) },
                                              { new BigInteger (
                                                                "145fdcc004fd039116352351ae75050034f85721e2ba417fbf4c9bd537e026e47e64a8a39d29295240092a9bec8afdee397a4cd8f1dbed3d50d2079b14b82fcc4bc98a8a57d30b519942beeb", 16),
                                                new BigInteger (
                                                                "18c5a5dc79fd65d3155d6f954506f87229a10da432575dde4cf7537c80b939f8ab0ee566285a5a60366393e4d31b858b3e100da7f1edc1719aca1a1e0836f25f18111fa9a783a31536fccdf7", 16) } });
        break;
      // The largest predefined size. A request above 638 bits always goes to the search unless a
      // seed is already cached for it.
      case 638:
        registerCDCurve (638, new BigInteger ("3ffffffefffffffffffffff00000000000000001", 16), BarretoNaehrigCurveCDType.C4D6,
                         Constants.BIG_4, Constants.BIG_1,
                         new BigInteger[][] { { new BigInteger (
                                                                "13833b9878c5afc01feebadfee5007ae3a31848fe1bc0e01016e4648770663a88af45464e0a81f3eb578fe8ba3402af0f70a382d388b430d251dbed8e5dee010d86be0a4f34b8c6a0ced64cdbfd9e8cd", 16),
                                                new BigInteger (
                                                                "55d8389fa2923dd5aa55e5e01a2aae220ab1307bef24d079f6bbdfad7c4936864ab9609cca63e434411b6bb12ec164282323cfd6c5425d29886ba3d92999c1ae10d659074447df438ab6ae496d9fd1a", 16) },
                                              { new BigInteger (
                                                                "e349b97d9d9286bc92f2d47e1a6fb383870c34aeef73123d6930b24b767c22fa2c56b88cfb4511da021c657f418a5e48f4049698827530e357b68c40b37a33f64e956d83cbfe16e96b9d31fe1ae7954", 16),
                                                new BigInteger (
                                                                "16b9980db636f43a7329d61a7d44951b3e9e30a99a5bc2c2c0c7dda9da4abf33c38e5c34c8469f100a91bd34f315b32a9872afa0cfe933f79b10432bd7b641df6c869b103bbbf0e9988d27b8fcdae0d", 16) } });
        // Like every registering case, this falls through to the lookup after the switch. That
        // lookup reads the seed back from parameterCache by fieldSize instead of reusing the u
        // passed above, so if putIfAbsent kept an older seed for this size, the parameters
        // returned belong to that older seed.
        break;

      // Returning null here, without writing any cache entry, is the signal getParameters uses to
      // start its search. This is the only branch that returns without going through the lookup
      // below.
      default:
        return null;
    }

    // we added some parameters, now look up the seed for the given field size
    return BarretoNaehrigCurves.getParameters ((BigInteger) parameterCache.get (fieldSize));
  }
}
