/*
 * Uses reflection to check that the constants in several R classes agree. The constants helper
 * reads each nested class into a name-to-value map. Three tests walk every class in R_CLASSES. One
 * checks that each int id stands for one name, and that ids sharing their upper sixteen bits come
 * from one nested class. One checks that styleable index constants select the app's own attribute
 * ids, and one checks that the same nested class and field name hold the same value in every
 * class.
 */
package zalvovio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class RClassesTest {
    private static final Class<?>[] R_CLASSES = {
        zalvovio.android.R.class,
        android.support.v4.R.class,
        android.support.v7.cardview.R.class,
        com.google.android.gms.R.class,
        com.google.android.gms.ads.R.class,
        com.google.android.gms.analytics.R.class,
        com.google.android.gms.appindexing.R.class,
        com.google.android.gms.base.R.class,
        com.google.android.gms.gcm.R.class,
        com.google.android.gms.maps.R.class,
    };

    /**
     * HashMap keeps no order, so callers must not depend on field order.
     */
    private static Map<String, Object> constants(Class<?> nested) throws IllegalAccessException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : nested.getDeclaredFields()) {
            // The null receiver works only for static fields. Values come back boxed as Integer or
            // as int[].
            values.put(field.getName(), field.get(null));
        }
        return values;
    }

    @Test
    public void eachIdNamesOneResourceOfItsOwnTypeInEveryPackage() throws Exception {
        Map<Integer, String> typeOwners = new HashMap<>();
        Map<Integer, String> names = new HashMap<>();
        for (Class<?> r : R_CLASSES) {
            for (Class<?> nested : r.getDeclaredClasses()) {
                // Styleable holds int[] arrays and positions rather than ids, and the Integer cast
                // below would fail on an array.
                if (nested.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Map.Entry<String, Object> constant : constants(nested).entrySet()) {
                    String where = nested.getName() + "." + constant.getKey();
                    int id = (Integer) constant.getValue();
                    // putIfAbsent returns null the first time an id is seen. After that it returns
                    // the first name, so the same name in another package passes and a different
                    // name fails.
                    String name = names.putIfAbsent(id, constant.getKey());
                    assertTrue("id of " + where + " is " + name + "'s",
                            name == null || name.equals(constant.getKey()));
                    // The upper sixteen bits, e.g. 0x12340005 >>> 16 = 0x1234, must always map to
                    // the same nested class name.
                    String owner = typeOwners.putIfAbsent(id >>> 16, nested.getSimpleName());
                    assertTrue("type of " + where + " belongs to " + owner,
                            owner == null || owner.equals(nested.getSimpleName()));
                }
            }
        }
    }

    @Test
    public void styleableIndexesPointAtTheAppsAttributes() throws Exception {
        // R resolves to zalvovio.android.R, since this test is in that package.
        Map<String, Object> appAttributes = constants(R.attr.class);
        for (Class<?> r : R_CLASSES) {
            for (Class<?> nested : r.getDeclaredClasses()) {
                if (!nested.getSimpleName().equals("styleable")) {
                    continue;
                }
                Map<String, Object> styleable = constants(nested);
                for (Map.Entry<String, Object> index : styleable.entrySet()) {
                    // Arrays are only looked up as owners of index constants.
                    if (index.getValue() instanceof int[]) {
                        continue;
                    }
                    // The longest array name that prefixes the index name followed by "_" wins.
                    // With arrays A and A_B, index A_B_c goes to A_B. The empty start lets any
                    // match replace it.
                    String array = "";
                    for (Map.Entry<String, Object> candidate : styleable.entrySet()) {
                        String name = candidate.getKey();
                        if (candidate.getValue() instanceof int[] && index.getKey().startsWith(name + "_")
                                && name.length() > array.length()) {
                            array = name;
                        }
                    }
                    String where = nested.getName() + "." + index.getKey();
                    assertTrue("no array for " + where, !array.isEmpty());
                    String attribute = index.getKey().substring(array.length() + 1);
                    // Attributes under the android_ prefix are not in the app's R.attr, so they
                    // are not compared.
                    if (attribute.startsWith("android_")) {
                        continue;
                    }
                    int[] ids = (int[]) styleable.get(array);
                    int position = (Integer) index.getValue();
                    assertTrue("index out of " + array + ": " + where, position >= 0 && position < ids.length);
                    // Both sides are compared as boxed Integers. An attribute missing from R.attr
                    // gives null and fails.
                    assertEquals(where, appAttributes.get(attribute), ids[position]);
                }
            }
        }
    }

    @Test
    public void sameTypeAndNameHaveOneValueInEveryPackage() throws Exception {
        Map<String, Object> seen = new HashMap<>();
        Map<String, String> seenIn = new HashMap<>();
        for (Class<?> r : R_CLASSES) {
            for (Class<?> nested : r.getDeclaredClasses()) {
                for (Map.Entry<String, Object> constant : constants(nested).entrySet()) {
                    // The key uses the simple name, so the same nested class in different packages
                    // shares one entry.
                    String key = nested.getSimpleName() + "." + constant.getKey();
                    String where = nested.getName() + "." + constant.getKey();
                    Object first = seen.putIfAbsent(key, constant.getValue());
                    if (first == null) {
                        seenIn.put(key, where);
                    } else if (first instanceof int[]) {
                        assertArrayEquals(where + " against " + seenIn.get(key),
                                (int[]) first, (int[]) constant.getValue());
                    } else {
                        assertEquals(where + " against " + seenIn.get(key), first, constant.getValue());
                    }
                }
            }
        }
    }
}
