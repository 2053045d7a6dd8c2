/*
 * Serialises the templates with a DataOutputStream into one byte array, writes it under the uid
 * and commits. restore reads that array back and rebuilds the templates in the same order.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.data.persistence.IKVStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the templates under the component's uid in a key-value store, as a count followed by
 * each template's length and bytes.
 */
public class BytesTemplatesStorage implements ITemplatesStorage {

    private final String mUid;
    private final IKVStore mStore;

    public BytesTemplatesStorage(String uid, IKVStore store) {
        mUid = uid;
        mStore = store;
    }

    @Override
    public void store(byte[][] templates) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Ints are written big-endian in four bytes, so two templates of 3 and 5 bytes take 4 + (4
        // + 3) + (4 + 5) = 20 bytes. A null element throws NullPointerException.
        out.writeInt(templates.length);
        for (byte[] template : templates) {
            out.writeInt(template.length);
            out.write(template);
        }
        // Flushed before toByteArray so every written byte is in the buffer it copies.
        out.flush();
        mStore.update(mUid, bytes.toByteArray());
        mStore.commit(true);
    }

    /**
     * Throws IOException when nothing was stored under the uid.
     */
    @Override
    public byte[][] restore() throws IOException {
        byte[] stored = mStore.read(mUid);
        if (stored == null) {
            throw new IOException("No templates stored for " + mUid);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
        // The stored count sizes the array; data cut short makes readInt or readFully throw
        // EOFException.
        byte[][] templates = new byte[in.readInt()][];
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new byte[in.readInt()];
            in.readFully(templates[i]);
        }
        return templates;
    }
}
