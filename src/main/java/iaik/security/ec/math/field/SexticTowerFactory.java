package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of sextic tower extension fields, keyed by the characteristic and the
 * non-residue used for their construction.
 */
final class SexticTowerFactory {

    private static final ConcurrentHashMap a = new ConcurrentHashMap();

    static SexticOverQuadraticTowerExtensionField getField(QuadraticExtensionField baseField) {
        return getField(baseField, SexticOverQuadraticTowerExtensionField.findNonResidue(baseField));
    }

    static SexticOverQuadraticTowerExtensionField getField(QuadraticExtensionField baseField,
            QuadraticExtensionFieldElement nonResidue) {
        // The key is only the prime of the underlying prime field plus the non-residue; the
        // quadratic base field itself is not part of it.
        Pair key = Pair.newInstance(baseField.getBaseField().getP(), nonResidue);
        SexticOverQuadraticTowerExtensionField field =
                (SexticOverQuadraticTowerExtensionField) a.get(key);
        if (field == null) {
            SexticOverQuadraticTowerExtensionField created =
                    new SexticOverQuadraticTowerExtensionField(baseField, nonResidue);
            // If another thread stored a field for the same key first, putIfAbsent returns that
            // one, and the field just built is dropped.
            field = (SexticOverQuadraticTowerExtensionField) a.putIfAbsent(key, created);
            if (field == null) {
                // previous association was null --> the new field is now in the cache
                field = created;
            }

        }
        return field;
    }

}
