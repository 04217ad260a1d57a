// Stand-in for gdx-facebook's GDXFacebookCallback: the callback of every request. StandInFacebook
// calls exactly one of these, synchronously on the calling thread.
package de.talvevex.gdxfacebook.core;

public interface GDXFacebookCallback<T> {
    void onSuccess(T result);

    void onError(GDXFacebookError error);

    void onFail(Throwable t);

    void onCancel();
}
