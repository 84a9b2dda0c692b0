// Stand-in for Google Play services' OnCompleteListener (obfuscated name c_2): told when a task is finished.
package c.a.a.c.e;

public interface c_2<T> {
    void onComplete(h<T> task);
}
