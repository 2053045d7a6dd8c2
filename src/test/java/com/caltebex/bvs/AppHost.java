package com.caltebex.bvs;

import java.nio.file.Path;

import stubs.BankBackendServer;

/**
 * The device and network around the app under Robolectric: Retrofit answering on the main thread
 * as on a device, and one back-end stand-in on loopback that every API client is pointed at (the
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
