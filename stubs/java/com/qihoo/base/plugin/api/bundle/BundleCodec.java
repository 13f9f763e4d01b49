// Stand-in for the plugin-host API: turns a Bundle into the form that crosses the host/plugin boundary and back.
package com.qihoo.base.plugin.api.bundle;

import android.os.Bundle;

public interface BundleCodec {

    Bundle encode(Bundle bundle);

    Bundle decode(Bundle bundle);
}
