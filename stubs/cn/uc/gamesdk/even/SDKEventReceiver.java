/* Part of the UC game SDK stand-in (see UCGameSdk): a receiver's @Subscribe methods get the SDK's events. */
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
