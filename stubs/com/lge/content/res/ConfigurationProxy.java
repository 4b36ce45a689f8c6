// Stand-in for LG's vendor framework class com.lge.content.res.ConfigurationProxy (reads the asset sequence of a Configuration).
package com.lge.content.res;

import android.content.res.Configuration;

public class ConfigurationProxy {

    private final Configuration configuration;

    public ConfigurationProxy(Configuration configuration) {
        this.configuration = configuration;
    }

    public int getAssetSeq() {
        return configuration.assetsSeq;
    }
}
