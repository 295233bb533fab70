package com.weltetia.app.reader;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import gateway.Gateway;

/**
 * Test support: starts the gateway stand-in (stubs/gateway) as the program's start does, and points the
 * app's hosts at it also when URLText was set up earlier in this Robolectric sandbox (its fields are read
 * once, from the "reader.base.url" setting).
 */
public final class LocalGateway {

    private LocalGateway() {
    }

    public static Gateway start() {
        try {
            Gateway gateway = Gateway.start();
            for (Field field : URLText.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value != null) {
                        field.set(null, value.replaceFirst("^https?://[^/]+", gateway.baseUrl()));
                    }
                }
            }
            return gateway;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stop(Gateway gateway) {
        System.clearProperty(Gateway.BASE_URL_PROPERTY);
        gateway.stop();
    }
}
