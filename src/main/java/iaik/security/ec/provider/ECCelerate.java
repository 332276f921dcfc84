package iaik.security.ec.provider;

import iaik.security.ec.common.PointEncoders;
import iaik.security.provider.IAIK;

import java.io.PrintStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * JCA provider offering ECDSA (regular and plain) signatures, ECIES encryption, ECDH key
 * agreement and EC key generation, key factory and parameter services.
 */
public final class ECCelerate extends Provider {

  /**
   * Whether the addon is enabled; {@code null} until it has been set or detected.
   */
  private static volatile Boolean addonEnabled;

  private static final long serialVersionUID = 6740046204972579737L;

  /**
   * This variable stores whether side channel protection is enabled.
   */
  private static volatile boolean sideChannelProtection;

  /**
   * This field caches the provider instance.
   */
  private static volatile ECCelerate instance;

  /** This variable stores the current provider version. */
  private static double providerVersion;

  /** Whether this is a licensed version; if not, a notice is printed on class load. */
  private static boolean licensedVersion;

  /** This variable stores the global optimization level. */
  private static OptimizationLevel optimizationLevel = OptimizationLevel.DEFAULT;

  /**
   * This variable stores whether this provider will enforce SP800-57 recommendations.
   */
  private static boolean sp80057RecommendationsEnforced;

  /**
   * Services that are always registered.
   */
  static final String[][] baseServices;

  /**
   * Services that are registered only if the addon is available.
   */
  static final String[][] addonServices = { { "KeyAgreement", "ECMQV",
    "iaik.security.ec.ecmqv.ECMQVKeyAgreement" } };

  /**
   * Services regarding SHA3, registered only if the IAIK JCE supports SHA3.
   */
  static final String[][] sha3Services;

  static {
    // Each row holds type, algorithm and class name, followed by aliases. registerServices reads
    // entries 0 to 2 and treats the rest as aliases, so every row needs at least three entries.
    baseServices = new String[][] {

      { "Signature", "SHAwithECDSA", "iaik.security.ec.ecdsa.SHAWithECDSASignature",
        "ECDSA", "SHA1withECDSA", "SHA-1withECDSA", "ecdsaWithSHA1", "ecdsa-with-SHA1",
        "SHA/ECDSA", "SHA1/ECDSA", "SHA-1/ECDSA", "1.2.840.10045.4.1" },

      { "Signature", "SHA224withECDSA",
        "iaik.security.ec.ecdsa.SHA224WithECDSASignature", "SHA-224withECDSA",
        "ecdsaWithSHA224", "SHA224/ECDSA", "SHA-224/ECDSA", "1.2.840.10045.4.3.1" },

      { "Signature", "SHA256withECDSA",
        "iaik.security.ec.ecdsa.SHA256WithECDSASignature", "SHA-256withECDSA",
        "ecdsaWithSHA256", "SHA256/ECDSA", "SHA-256/ECDSA", "1.2.840.10045.4.3.2" },

      { "Signature", "SHA384withECDSA",
        "iaik.security.ec.ecdsa.SHA384WithECDSASignature", "SHA-384withECDSA",
        "ecdsaWithSHA384", "SHA384/ECDSA", "SHA-384/ECDSA", "1.2.840.10045.4.3.3" },

      { "Signature", "SHA512withECDSA",
        "iaik.security.ec.ecdsa.SHA512WithECDSASignature", "SHA-512withECDSA",
        "ecdsaWithSHA512", "SHA512/ECDSA", "SHA-512/ECDSA", "1.2.840.10045.4.3.4" },

      { "Signature", "RIPEMD160withECDSA",
        "iaik.security.ec.ecdsa.RipeMD160WithECDSASignature", "RIPEMD-160withECDSA",
        "RIPEMD160/ECDSA", "RIPEMD-160/ECDSA" },

      { "Signature", "WHIRLPOOLwithECDSA",
        "iaik.security.ec.ecdsa.WhirlpoolWithECDSASignature", "WHIRLPOOL/ECDSA" },

      { "Signature", "NONEwithECDSA", "iaik.security.ec.ecdsa.NONEWithECDSASignature",
        "RawECDSA" },

      { "Signature", "SHAwithECDSAPlain",
        "iaik.security.ec.ecdsa.SHAWithPlainECDSASignature", "ECDSAPlain",
        "ecdsaPlainWithSHA1", "SHA1withECDSAPlain", "0.4.0.127.0.7.1.1.4.1.1" },

      { "Signature", "SHA224withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA224WithPlainECDSASignature",
        "ecdsaPlainWithSHA224", "0.4.0.127.0.7.1.1.4.1.2" },

      { "Signature", "SHA256withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA256WithPlainECDSASignature",
        "ecdsaPlainWithSHA256", "0.4.0.127.0.7.1.1.4.1.3" },

      { "Signature", "SHA384withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA384WithPlainECDSASignature",
        "ecdsaPlainWithSHA384", "0.4.0.127.0.7.1.1.4.1.4" },

      { "Signature", "SHA512withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA512WithPlainECDSASignature",
        "ecdsaPlainWithSHA512", "0.4.0.127.0.7.1.1.4.1.5" },

      { "Signature", "RIPEMD160withECDSAPlain",
        "iaik.security.ec.ecdsa.RipeMD160WithPlainECDSASignature",
        "ecdsaPlainWithRIPEMD160", "0.4.0.127.0.7.1.1.4.1.6" },

      { "Signature", "WHIRLPOOLwithECDSAPlain",
        "iaik.security.ec.ecdsa.WhirlpoolWithPlainECDSASignature" },

      { "Signature", "NONEwithECDSAPlain",
        "iaik.security.ec.ecdsa.NONEWithPlainECDSASignature", "RawECDSAPlain" },

      { "Cipher", "ECIES", "iaik.security.ec.ecies.ECIES" },

      { "KeyAgreement", "ECDH", "iaik.security.ec.ecdh.ECDHKeyAgreement" },

      { "KeyAgreement", "ECDHwithCofactor",
        "iaik.security.ec.ecdh.ECDHWithCofactorKeyAgreement" },

      { "KeyPairGenerator", "EC", "iaik.security.ec.common.ECKeyPairGenerator", "ECDSA",
        "ECDH" },

      { "KeyFactory", "EC", "iaik.security.ec.common.ECKeyFactory", "ECDSA", "ECDH",
        "1.2.840.10045.2.1" },

      { "AlgorithmParameters", "EC", "iaik.security.ec.common.ECParameters", "ECDSA",
        "ECDH", "1.2.840.10045.2.1" } };

    // These rows use the same layout and are registered only when hasJCEWithSHA3 returns true.
    sha3Services = new String[][] {

      { "Signature", "SHA3-224withECDSA",
        "iaik.security.ec.ecdsa.SHA3_224WithECDSASignature", "SHA3-224withECDSA",
        "ecdsaWithSHA3-224", "SHA3-224/ECDSA", "SHA-3-224/ECDSA", "2.16.840.1.101.3.4.3.7" },

      { "Signature", "SHA3-256withECDSA",
        "iaik.security.ec.ecdsa.SHA3_256WithECDSASignature", "SHA3-256withECDSA",
        "ecdsaWithSHA3-256", "SHA3-256/ECDSA", "SHA-3-256/ECDSA", "2.16.840.1.101.3.4.3.8" },

      { "Signature", "SHA3-384withECDSA",
        "iaik.security.ec.ecdsa.SHA3_384WithECDSASignature", "SHA3-384withECDSA",
        "ecdsaWithSHA3-384", "SHA3-384/ECDSA", "SHA-3-384/ECDSA", "2.16.840.1.101.3.4.3.9" },

      { "Signature", "SHA3-512withECDSA",
        "iaik.security.ec.ecdsa.SHA3_512WithECDSASignature", "SHA3-512withECDSA",
        "ecdsaWithSHA3-512", "SHA3-512/ECDSA", "SHA-3-512/ECDSA", "2.16.840.1.101.3.4.3.10" }

    };

    // The version is needed here because the Provider constructor reads providerVersion. The
    // static block always runs before any constructor.
    try {
      providerVersion = Double.parseDouble("4.0");
    } catch (final NumberFormatException e) {
      // This fallback applies only if the literal above cannot be parsed.
      providerVersion = 0.1;
    }

    // Boolean.parseBoolean yields true only for "true" (ignoring case), so any other value prints
    // the notice below.
    licensedVersion = Boolean.parseBoolean("true");
    if (!licensedVersion) {
      final String[] banner = {
        "***                                                                           ***",
        "***                   Welcome to the IAIK ECCelerate(TM) Library              ***",
        "***                   IAIK ECCelerate Provider version 4.0                   ***",
        "***                                                                           ***",
        "*** This version of IAIK ECCelerate(TM) is licensed for evaluation, education,***",
        "*** research, and use in open-source projects only.                           ***",
        "*** Commercial use of this software is prohibited.                            ***",
        "*** For details please see https://www.vendor.example/sales/.                 ***",
        "*** This message does not appear in the registered commercial version.        ***",
        "***                                                                           ***",
        "" };
      // The notice goes to System.err, so it stays out of standard output.
      for (final String line : banner) {
        System.err.println(line);
      }
    }
  }

  /**
   * Default constructor. The addon availability is detected on demand.
   */
  public ECCelerate() {
    // A null setting leaves addonEnabled unset, so isAddonAvailable probes for the addon class
    // while this constructor registers services.
    this(null);
  }

  /**
   * Creates the provider and registers its services within a privileged block.
   *
   * @param secCompEnabled
   *          the addon setting, or {@code null} to detect the addon on demand
   */
  private ECCelerate(Boolean secCompEnabled) {
    super("IAIK ECCelerate", providerVersion, "Support for ECDSA and ECDH");
    // Every construction replaces the cached global instance. It also overwrites addonEnabled,
    // including a value set earlier through setAddonEnabled or forceAddon.
    instance = this;
    addonEnabled = secCompEnabled;

    // Under a security manager, putService requires a provider permission, so registration runs
    // with this code's own privileges instead of its callers'.
    @SuppressWarnings({ "unchecked", "rawtypes" }) final PrivilegedAction provAction = new PrivilegedAction() {

      @Override
      public Object run() {
        // Base services are registered first, then SHA3, then the addon. A later row with the same
        // type and algorithm replaces an earlier one.
        registerServices(baseServices);
        // This needs the IAIK JCE classes at construction time, even when SHA3 is never used.
        if (hasJCEWithSHA3()) {
          registerServices(sha3Services);
        }
        if (isAddonAvailable()) {
          registerServices(addonServices);
        }

        return null;
      }
    };
    AccessController.doPrivileged(provAction);
  }

  /**
   * Creates the provider with the given addon setting.
   *
   * @param enableAddon
   *          whether the addon is enabled
   */
  public ECCelerate(boolean enableAddon) {
    // A non-null setting fixes the addon state, so no class probe runs.
    this(Boolean.valueOf(enableAddon));
  }

  /**
   * Adds the ECCelerate provider as first provider in JCA/JCE.
   */
  public static void addAsProvider() {
    // JCA provider positions start at 1, so this makes ECCelerate the preferred provider.
    insertProviderAt(1, false);
  }

  /**
   * Adds the ECCelerate provider as first provider in the JCA/JCE.
   *
   * @param forceAddon
   *          If this value is {@code true}, the addon will be forced. If this value is
   *          {@code false}, the addon will be used if its available.
   */
  public static void addAsProvider(boolean forceAddon) {
    insertProviderAt(1, forceAddon);
  }

  /**
   * Returns whether SP800-57 recommendations are enforced.
   *
   * @see #enforceSP80057Recommendations(boolean)
   */
  public static boolean areSP80057RecommendationsEnforced() {
    return sp80057RecommendationsEnforced;
  }

  /**
   * Sets the default point encoder to compressed or uncompressed point encoding.
   *
   * @param compression
   *          if {@code true} points are encoded compressed, otherwise uncompressed.
   */
  public static void enablePointCompression(final boolean compression) {
    PointEncoders.setDefaultPointEncoder(compression ? PointEncoders.COMPRESSED : PointEncoders.UNCOMPRESSED);
  }

  /**
   * Enables or disables side channel protection.
   *
   * @param enableSideChannelProtection
   *          if {@code true} side channel protection is enabled.
   */
  public static void enableSideChannelProtection(final boolean enableSideChannelProtection) {
    sideChannelProtection = enableSideChannelProtection;
  }

  /**
   * Activates or deactivates the enforcement of SP800-57 recommendations.
   *
   * @param enforce
   *          if {@code true} then SP800-57 recommendations are enforced.
   */
  public static void enforceSP80057Recommendations(final boolean enforce) {
    sp80057RecommendationsEnforced = enforce;
  }

  /**
   * This method returns the global provider instance, creating it if neccessary.
   *
   * @return the (global) ECCelerate provider instance.
   */
  public static ECCelerate getInstance() {
    // The volatile field is read once into a local, so the null check and the return see the same
    // value.
    ECCelerate r = instance;
    if (r == null) {
      synchronized (ECCelerate.class) {
        r = instance;
        if (r == null) {
          r = new ECCelerate();
          instance = r;
        }
      }
    }
    return r;
  }

  /**
   * @see ECCelerate#setOptimizationLevel(OptimizationLevel)
   */
  public static OptimizationLevel getOptimizationLevel() {

    return ECCelerate.optimizationLevel;
  }

  /**
   * This method returns whether the installed IAIK JCE supports SHA3.
   *
   * @return {@code true} if the IAIK JCE version is at least 5.3.
   */
  public static boolean hasJCEWithSHA3() {
    final IAIK iaikJCE = IAIK.getInstance();
    // The check is a numeric comparison, so any IAIK JCE version of 5.3 or higher qualifies.
    return iaikJCE.getVersion() >= 5.3D;
  }

  /**
   * Adds the ECCelerate provider at the specified position in JCA/JCE.
   *
   * @param position
   *          The position in which to insert this provider.
   */
  public static void insertProviderAt(final int position) {
    insertProviderAt(position, false);
  }

  /**
   * Adds the ECCelerate provider at the specified position in JCA/JCE.
   *
   * @param position
   *          The position in which to insert this provider.
   * @param forceAddon
   *          If this value is {@code true}, the addon will be forced. If this value is
   *          {@code false}, the addon will be used if its available.
   */
  public static void insertProviderAt(final int position, boolean forceAddon) {

    // When false, any earlier addon setting is left unchanged rather than cleared.
    if (forceAddon) {
      synchronized (ECCelerate.class) {
        if (instance == null) {
          new ECCelerate(true);
        }
      }
      addonEnabled = Boolean.valueOf(true);
    }

    // Security.insertProviderAt returns -1 and changes nothing if a provider with this name is
    // already installed. An out-of-range position appends the provider at the end.
    Security.insertProviderAt(getInstance(), position);
  }

  /**
   * This method returns whether the library addon is available.
   *
   * @return {@code true} if the addon is enabled, or if it is found and has the same version as
   *         this library; otherwise {@code false}.
   */
  public static boolean isAddonAvailable() {
    // The result is cached in addonEnabled, so the class probe runs at most once until the field
    // is reset.
    Boolean r = addonEnabled;
    if (r == null) {
      try {

        final String addonName = "iaik.security.ec.provider.ECCelerateAddon";
        final ClassLoader loader = ECCelerate.class.getClassLoader();
        Class<?> addonCls;
        // A null loader means the bootstrap loader, which cannot be asked directly, so
        // Class.forName is used instead.
        if (loader != null) {
          addonCls = loader.loadClass(addonName);
        } else {
          addonCls = Class.forName(addonName);
        }

        if (addonCls != null) {
          // The addon's no-argument constructor is package-private. This call relies on ECCelerate
          // sharing its package.
          final Object obj = addonCls.newInstance();

          // The addon counts as present only if its toString equals this library's version string
          // exactly.
          final boolean equalVersion = "4.0".equals(obj.toString());
          r = Boolean.valueOf(equalVersion);

          if (!equalVersion) {
            final PrintStream err = System.err;
            err.println("Unable to load the addon: it is not of the same version as the IAIK ECCelerate library!");
          }
        } else {
          r = Boolean.FALSE;
        }

      } catch (final Throwable e) {
        r = Boolean.FALSE;
      }

      addonEnabled = r;
    }
    // r is non-null here, because every path above assigns it.
    return r.booleanValue();
  }

  /**
   * This method returns whether the default point encoder compresses points.
   *
   * @return {@code true} if points will be compressed, {@code false} otherwise.
   *
   * @see #enablePointCompression(boolean)
   */
  public static boolean isPointCompressionEnabled() {
    return PointEncoders.getDefaultPointEncoder() == PointEncoders.COMPRESSED;
  }

  /**
   * This method returns whether side channel protection is enabled.
   *
   * @return {@code true} if side channel protection is enabled, {@code false} otherwise.
   * @see #enableSideChannelProtection(boolean)
   */
  public static boolean isSideChannelProtectionEnabled() {
    return sideChannelProtection;
  }

  /**
   * Sets whether the addon is enabled.
   *
   * @param ecmqvEnabled
   *          A boolean indicating whether the addon is enabled or not.
   */
  public static void setAddonEnabled(final boolean ecmqvEnabled) {
    // Services already registered on an existing instance are not changed. Constructing a new
    // instance resets this flag.
    ECCelerate.addonEnabled = Boolean.valueOf(ecmqvEnabled);
  }

  /**
   * @see #getOptimizationLevel()
   */
  public static void setOptimizationLevel(final OptimizationLevel opt) {
    ECCelerate.optimizationLevel = opt;
  }

  /**
   * Registers the given services. Each entry holds type, algorithm and class name, followed by
   * optional aliases.
   */
  final void registerServices(final String[][] algorithms) {

    for (final String[] algo : algorithms) {
      List<String> aliases;

      // For example, the SHA256withECDSA row has 8 entries, giving 5 aliases. A row of exactly 3
      // entries gives 0, so the service has no aliases.
      int aliasCount = algo.length - 3;

      if (aliasCount > 0) {
        aliases = new ArrayList<String>(aliasCount);

        for (int i = 0; i < aliasCount; i++) {
          aliases.add(algo[3 + i]);
        }

      } else {
        aliases = null;
      }

      // No attributes are attached to the service. The class name in algo[2] is resolved only when
      // the service is instantiated.
      final Provider.Service action = new Provider.Service(this, algo[0], algo[1], algo[2], aliases, null);
      // putService replaces any service already registered here with the same type and algorithm.
      putService(action);
    }
  }
}
