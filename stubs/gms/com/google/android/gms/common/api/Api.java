/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.common.api;

public class Api {
}
