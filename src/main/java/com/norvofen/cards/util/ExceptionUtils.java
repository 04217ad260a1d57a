package com.norvofen.cards.util;

public abstract class ExceptionUtils {

    /**
     * This method can be used to get the stack trace of calling thread
     * @return an instance of Exception, to be used with Gdx.app.debug(tag, msg, e)
     */
    public static Exception getStackTrace() {
        // The exception is never thrown. Its stack trace only records where this was called from.
        Exception e = new Exception();
        e.fillInStackTrace();
        return e;
    }
}
