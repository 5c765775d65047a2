/* Part of the UC game SDK stand-in (see UCGameSdk). */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {

    public AliLackActivityException() {
        super("no Activity was given");
    }
}
