/*
 * Routes the program entry point and the equals, toString, hashCode and clone methods to Clojure
 * functions in the namespace main. The static initializer loads that namespace's code when the
 * class initializes. Each method looks up its var at call time and invokes the function if the var
 * is bound and non-nil. Otherwise it falls back to the Object behaviour, or throws for the entry
 * point.
 */
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class main {
    private static final Var mainVar = Var.internPrivate("main", "-main");

    private static final Var equalsVar = Var.internPrivate("main", "-equals");
    private static final Var toStringVar = Var.internPrivate("main", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("main", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("main", "-clone");

    static {
        // This runs after the static Var fields above are interned, because static initializers
        // execute in textual order.
        RT.var("clojure.core", "load").invoke("/main");
    }

    @Override
    public boolean equals(Object o) {
        Object fn = equalsVar.isBound() ? equalsVar.get() : null;
        if (fn != null)
            return (boolean) ((IFn) fn).invoke(this, o);
        return super.equals(o);
    }

    @Override
    public String toString() {
        Object fn = toStringVar.isBound() ? toStringVar.get() : null;
        if (fn != null)
            return (String) ((IFn) fn).invoke(this);
        return super.toString();
    }

    @Override
    public int hashCode() {
        Object fn = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        if (fn != null)
            return ((Number) ((IFn) fn).invoke(this)).intValue();
        return super.hashCode();
    }

    @Override
    public Object clone() {
        try {
            Object fn = cloneVar.isBound() ? cloneVar.get() : null;
            if (fn != null)
                return ((IFn) fn).invoke(this);
            return super.clone();
        } catch (Throwable thrown) {
            // rethrow never returns. The throw keyword only satisfies the compiler, letting
            // checked exceptions escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    public static void main(String[] args) {
        Object fn = mainVar.isBound() ? mainVar.get() : null;
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("main/-main not defined");
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
