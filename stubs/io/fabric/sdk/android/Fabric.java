// Stand-in for Fabric's kit registry: keeps the kits it is given; no kit service runs here.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Arrays.asList(kits);
    }

    /**
     * Each call replaces it; Fabric keeps the first instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}
