// Stand-in for the ad SDK: the app's ad configuration (obfuscated names kept as the app calls them).
// a() ad platforms, b() ad slots, c() debug switch, d() package name, e() version code, f() version name,
// g() channel, h() unique device id, i() push token.
package com.sdk.ad.b;

import java.util.List;

public interface a_2 {

    List<com.sdk.ad.base.b.a_2> a();

    List<com.sdk.ad.base.b.b> b();

    boolean c();

    String d();

    int e();

    String f();

    String g();

    String h();

    String i();
}
