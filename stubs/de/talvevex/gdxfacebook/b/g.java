// Stand-in for gdx-facebook (scrambled name): the callback of every request. StandInFacebook
// calls exactly one of these, synchronously on the calling thread.
package de.talvevex.gdxfacebook.b;

public interface g<T> {
    void onSuccess(T result);

    void onError(i error);

    void onFail(Throwable t);

    void onCancel();
}
