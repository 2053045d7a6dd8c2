package com.caltebex.bvs;

import android.content.Intent;

import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;
import com.zenvonix.faceoff.fingerprint.ResultIPC;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import stubs.BankBackendServer;

/**
 * The device and network around the app under Robolectric: Retrofit answering on the main thread
 * as on a device, the scanner's export result, and one back-end stand-in on loopback that every API client is pointed at (the
 * clients are singletons, so it lives as long as the JVM).
 */
final class AppHost {

    private static BankBackendServer sBackend;

    private AppHost() {
    }

    /** Retrofit decides once, from the VM's name, whether replies go to the main thread. */
    private static void deliverRetrofitRepliesOnTheMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The result data of a WSQ export that returned these fingers' PNGs (position, Base64 image). */
    static Intent exportResult(Map<Integer, String> fingers) {
        ArrayList<Png> pngs = new ArrayList<>();
        fingers.forEach((position, image) -> {
            Png png = new Png();
            png.setFingerPositionCode(position);
            png.setBinaryBase64ObjectPNG(image);
            pngs.add(png);
        });
        FingerprintResponse exported = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_WSQ_EXPORT, new ArrayList<>());
        exported.setPngList(pngs);
        return new Intent().putExtra(FingerprintScannerActivity.FINGERPRINT_RESPONSE_CODE,
                ResultIPC.getInstance().setFingerprintResponse(exported));
    }

    /** Call before any API client is made: they keep the address they were made with. */
    static synchronized BankBackendServer backend() throws Exception {
        if (sBackend == null) {
            deliverRetrofitRepliesOnTheMainThread();
            sBackend = new BankBackendServer(0, Path.of("stubs/data/customers.json"));
            sBackend.pointTheAppHere();
        }
        return sBackend;
    }
}
