package eu.zentadex.me.utils;

import java.util.ArrayList;
import java.util.List;

public class ModelUtils {

    /**
     * The list as an ArrayList (the model's list fields); null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> toArrayList(List<T> list) {
        if (list == null || list instanceof ArrayList) {
            return (ArrayList<T>) list;
        }
        return new ArrayList<T>(list);
    }
}
