// Stand-in for the adapter's settings: reads rsm.properties from the class path.
package com.ibm.iif.ims.adapt.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class RsmConfig {
    private static final Properties properties = new Properties();

    static {
        try (InputStream in = RsmConfig.class.getResourceAsStream("/rsm.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getRsmProperty(String name) {
        return properties.getProperty(name);
    }
}
