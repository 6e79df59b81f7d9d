// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
package c.b.b.a.b;

/** Wraps an object to pass it to the remote side, and unwraps it. */
public final class b_2 {
    private final Object wrapped;

    private b_2(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static b_2 a(Object object) {
        return new b_2(object);
    }

    public static Object N(b_2 wrapper) {
        return wrapper.wrapped;
    }
}
