// Stand-in for the Facebook Android SDK: the sign-in dialog's error type (the game only names it).
package com.facebook.android;

public class DialogError extends Throwable {
}
