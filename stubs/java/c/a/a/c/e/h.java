// Stand-in for Google Play services' Task (obfuscated name h): an already finished task holding a result or an error.
package c.a.a.c.e;

import android.app.Activity;

public class h<T> {
    private final T result;
    private final Exception error;

    public h(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public <X extends Throwable> T a(Class<X> errorType) throws X {
        if (error == null) {
            return result;
        }
        if (errorType.isInstance(error)) {
            throw errorType.cast(error);
        }
        // Play services throws RuntimeExecutionException here instead.
        throw new IllegalStateException(error);
    }

    public h<T> a(Activity activity, c<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
