package com.drateria.sdk.model.help;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ids of the biometric modules in the order their initialization succeeded.
 */
public class MetaBiometricsOrderHelper {

    private static final List<String> sOrder = new ArrayList<>();

    private MetaBiometricsOrderHelper() {
    }

    public static synchronized void next(String uid) {
        if (!sOrder.contains(uid)) {
            sOrder.add(uid);
        }
    }

    public static synchronized List<String> getOrder() {
        return new ArrayList<>(sOrder);
    }

    public static synchronized void reset() {
        sOrder.clear();
    }
}
