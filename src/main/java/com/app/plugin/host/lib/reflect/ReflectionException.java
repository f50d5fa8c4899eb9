/*
 * Unchecked exception that Reflector throws for every failed reflective lookup or invocation.
 */
package com.app.plugin.host.lib.reflect;

public class ReflectionException extends RuntimeException {
    public ReflectionException(String description){
        super(description);
    }

    public ReflectionException(){

    }

    public ReflectionException(Throwable cause){
        super(cause);
    }
}
