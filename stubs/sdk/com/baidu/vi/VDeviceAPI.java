// Stand-in for the Baidu engine's VDeviceAPI: the network-change callback the map engine
// registers; there is none here, so unsetting it does nothing.
package com.baidu.vi;

public class VDeviceAPI {

    private VDeviceAPI() {
    }

    public static void unsetNetworkChangedCallback() {
    }
}
