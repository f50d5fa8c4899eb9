package com.app.plugin.host.lib.keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义注解 RuntimeMarker, 仅仅作为标记
 * 声明为 Retention(RetentionPolicy.RUNTIME)
 * 就意味着可以通过反射读取到这个注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RuntimeMarker {
}
