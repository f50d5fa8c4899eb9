package com.app.plugin.host.lib.reflect;

/**
 * Non-instantiable class with a private constructor and no other members.
 */
public final class StaticUtils {
    private StaticUtils() {
    }

}
