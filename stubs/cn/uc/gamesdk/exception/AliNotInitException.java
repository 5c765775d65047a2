/* Part of the UC game SDK stand-in (see UCGameSdk). */
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {

    public AliNotInitException() {
        super("the SDK is not initialised");
    }
}
