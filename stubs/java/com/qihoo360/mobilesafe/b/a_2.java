// Stand-in for the UI kit's start-up hook (obfuscated name kept as the code calls it):
// the app calls a(null) once while it sets up its plugins. This kit needs no set-up, so the hook
// does nothing.
package com.qihoo360.mobilesafe.b;

public class a_2 {

    public static void a(Object arg) {
    }
}
