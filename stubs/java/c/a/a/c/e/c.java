// Stand-in for Google Play services' OnCompleteListener (obfuscated name c): told when a task is finished.
package c.a.a.c.e;

public interface c<T> {
    void onComplete(h<T> task);
}
