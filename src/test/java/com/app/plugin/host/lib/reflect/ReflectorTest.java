/*
 * Unit tests for Reflector, each chaining calls on a wrapper whose get() returns the value it
 * currently holds. They cover loading classes by name, creating instances through public or
 * private no-arg constructors, and setting inherited private and static fields. They also cover
 * calling methods with boxed, null, inherited and static arguments, and check that every failure
 * surfaces as ReflectionException.
 */
package com.app.plugin.host.lib.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import org.junit.Test;

public class ReflectorTest {
    /**
     * Base's private field and method are both named secret. Plugin inherits them but cannot see
     * them, so lookups must search superclasses.
     */
    public static class Base {
        private String secret = "base";

        private String secret() {
            return secret;
        }
    }

    public static class Plugin extends Base {
        /**
         * Static state shared across tests; it is set through a Reflector that wraps only the
         * class.
         */
        static String tag;
        int count;
        /**
         * Starts non-null so that a null reaching remember is visible.
         */
        Object last = "unset";

        public void add(int delta) {
            count += delta;
        }

        /**
         * Takes Integer while add takes int. Boxed arguments must therefore match both exact
         * wrapper types and primitives.
         */
        String describe(String prefix, Integer value) {
            return prefix + value;
        }

        void remember(Object value) {
            last = value;
        }

        int count() {
            return count;
        }

        void fail() {
            throw new IllegalStateException("boom");
        }

        static String twice(String text) {
            return text + text;
        }
    }

    /**
     * The only constructor is private, so newInstance has to make it accessible.
     */
    public static class Hidden {
        private Hidden() {
        }
    }

    /**
     * Has no no-arg constructor, so newInstance cannot create it.
     */
    public static class NoDefault {
        public NoDefault(int value) {
        }
    }

    @Test
    public void forNameLoadsWithAndWithoutClassLoader() {
        assertSame(Plugin.class, Reflector.forName(Plugin.class.getName()).get());
        assertSame(Plugin.class, Reflector.forName(Plugin.class.getName(), getClass().getClassLoader()).get());
    }

    @Test
    public void newInstanceUsesTheTargetsPublicOrPrivateNoArgConstructor() {
        assertTrue(Reflector.forName(Plugin.class.getName()).newInstance().get() instanceof Plugin);
        assertTrue(Reflector.forName(Hidden.class.getName()).newInstance().get() instanceof Hidden);
    }

    @Test(expected = ReflectionException.class)
    public void newInstanceWithoutNoArgConstructorThrows() {
        Reflector.forName(NoDefault.class.getName()).newInstance();
    }

    @Test
    public void setFieldOnInheritedPrivateAndStaticFields() {
        // Each test builds a new instance. Setting secret to "mine" and then calling Base's
        // private secret() returns "mine", not "base".
        assertEquals("mine", Reflector.forName(Plugin.class.getName()).newInstance()
                .setField("secret", "mine").callMethod("secret").get());

        // Without newInstance the wrapper holds the Class itself, so setField writes the static
        // field.
        Reflector.forName(Plugin.class.getName()).setField("tag", "static");
        assertEquals("static", Plugin.tag);
    }

    @Test
    public void callMethodMatchesExactBoxedNullInheritedAndStatic() {
        Reflector reflector = Reflector.forName(Plugin.class.getName()).newInstance();
        Plugin plugin = reflector.get();

        assertEquals("n=3", reflector.callMethod("describe", "n=", 3).get());
        // add returns void, yet the chain keeps the same object. 0 + 2 + 5 = 7 is checked next.
        assertSame(reflector.get(), reflector.callMethod("add", 2).callMethod("add", 5).get());
        assertEquals(7, plugin.count);
        // The Object cast passes one null argument rather than a null varargs array.
        reflector.callMethod("remember", (Object) null);
        assertNull(plugin.last);
        assertEquals("base", reflector.callMethod("secret").get());
        assertEquals("abab", Reflector.forName(Plugin.class.getName()).callMethod("twice", "ab").get());
        assertEquals(7, (int) reflector.callMethodNoArgs("count").get());
        assertEquals(7, (int) reflector.callMethodBySignature("count").get());
        // Signature lookup accepts the name both with and without "()".
        assertEquals(7, (int) reflector.callMethodBySignature("count()").get());
    }

    @Test
    public void missingClassMethodOrFieldThrows() {
        Reflector reflector = Reflector.forName(Plugin.class.getName()).newInstance();
        // forName throws at once for an unknown class, before any get().
        assertThrows(ReflectionException.class, () -> Reflector.forName("no.such.Clazz"));
        assertThrows(ReflectionException.class, () -> reflector.callMethod("absent", 1));
        assertThrows(ReflectionException.class, () -> reflector.setField("absent", 1));
    }

    @Test
    public void whatACalledMethodThrowsIsWrapped() {
        ReflectionException e = assertThrows(ReflectionException.class,
                () -> Reflector.forName(Plugin.class.getName()).newInstance().callMethodNoArgs("fail"));
        // The cause chain runs ReflectionException, then InvocationTargetException, then the
        // IllegalStateException thrown by fail.
        assertTrue(e.getCause() instanceof InvocationTargetException);
        assertEquals("boom", e.getCause().getCause().getMessage());
    }
}
