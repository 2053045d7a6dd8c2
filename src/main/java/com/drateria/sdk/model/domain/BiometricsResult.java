package com.drateria.sdk.model.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates one capture produced for a biometric component, tagged with its id.
 */
public class BiometricsResult<I> {

    private final String uid;
    private final List<byte[]> outputs = new ArrayList<>();

    public BiometricsResult(String uid) {
        this.uid = uid;
    }

    /**
     * Adds one output; the input it was made from is not kept.
     */
    public void addResult(I input, byte[] output) {
        outputs.add(output);
    }

    public byte[][] getOutputs() {
        return outputs.toArray(new byte[0][]);
    }
}
