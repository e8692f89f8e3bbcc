/*
 * Tests that the main class hands its entry point and its equals, hashCode, toString and clone
 * calls to vars in the Clojure namespace main, and that it falls back to Object behavior when
 * those vars are unbound. The tests change global var roots and thread bindings, so each one
 * restores them in a finally block.
 */
import static org.junit.Assert.*;

import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class mainTest {
    private static final main instance = new main();

    @Test
    public void mainPrintsItsArguments() {
        StringWriter writer = new StringWriter();
        // Binding out to the writer captures what -main prints, and the pop in finally must pair
        // with this push.
        Var.pushThreadBindings(RT.map(RT.OUT, writer));
        try {
            main.main(new String[] {"a", "b"});
        } finally {
            Var.popThreadBindings();
        }
        assertEquals("a b" + System.lineSeparator(), writer.toString());
    }

    @Test
    public void mainWithoutMainFunctionThrows() {
        Var mainVar = RT.var("main", "-main");
        Object root = mainVar.getRawRoot();
        // Unbinding the root leaves main.main with no -main var to call.
        mainVar.unbindRoot();
        try {
            main.main(new String[0]);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("main/-main not defined", e.getMessage());
        } finally {
            mainVar.bindRoot(root);
        }
    }

    @Test
    public void objectMethodsFallBackToObject() {
        assertTrue(instance.equals(instance));
        // Without -equals, equality is identity, so a fresh instance is not equal.
        assertFalse(instance.equals(new main()));
        assertEquals(System.identityHashCode(instance), instance.hashCode());
        assertTrue(instance.toString().startsWith("main@"));
        try {
            instance.clone();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CloneNotSupportedException);
        }
    }

    @Test
    public void objectMethodsCallTheNamespace() {
        String[] names = {"-equals", "-hashCode", "-toString", "-clone"};
        // The interned -equals returns whether its second argument is nil, so equals(null) is true
        // and equals(instance) is false.
        RT.var("clojure.core", "load-string").invoke("(intern 'main '-equals (fn [a b] (nil? b)))"
                + "(intern 'main '-hashCode (fn [a] 42))"
                + "(intern 'main '-toString (fn [a] \"bound\"))"
                + "(intern 'main '-clone (fn [a] \"copy\"))");
        try {
            assertTrue(instance.equals(null));
            assertFalse(instance.equals(instance));
            assertEquals(42, instance.hashCode());
            assertEquals("bound", instance.toString());
            assertEquals("copy", instance.clone());
        } finally {
            // Unbinding these vars restores the Object fallback that objectMethodsFallBackToObject
            // checks.
            for (String name : names)
                RT.var("main", name).unbindRoot();
        }
    }
}
