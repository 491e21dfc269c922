/*
 * Lists the three ways a sales location can be described: GPS coordinates, a street address or
 * free text. Each constant's toString returns a localized label read from string resources when
 * the enum loads. The fiscalization provider compares stored location types with these ordinals,
 * so the declaration order is part of the stored data.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;

import java.util.Arrays;

public enum LocationType {

    GPS(Res.getString(R.string.location_type_gps)),
    Address(Res.getString(R.string.location_type_address)),
    Other(Res.getString(R.string.location_type_other));

    private final String name;

    private LocationType(String s) {
        name = s;
    }

    /**
     * Matches the localized label, not the constant name, and returns null when no label matches.
     */
    public static LocationType getEnumByString(String typeName) {

        for (LocationType ft : LocationType.values()) {
            if (ft.toString().equals(typeName)) {
                return ft;
            }
        }

        return null;
    }

    /**
     * Returns null for an ordinal outside 0 to 2.
     */
    public static LocationType getEnumByOrdinal(int ordinal) {

        for (LocationType ft : LocationType.values()) {
            if (ordinal == ft.ordinal()) {
                return ft;
            }
        }

        return null;
    }

    public static String[] getNames(Class<? extends Enum<?>> e) {
        // Arrays.toString gives "[a, b, c]"; the regex strips the first and last characters and
        // the split on ", " leaves each constant's toString, here the localized labels.
        return Arrays.toString(e.getEnumConstants()).replaceAll("^.|.$", "").split(", ");
    }

    @Override
    public String toString() {
        return name;
    }
}
