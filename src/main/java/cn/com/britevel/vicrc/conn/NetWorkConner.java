/*
 * Supplies the connection state and the server address by handing both questions to the shared
 * MainApplication.thisApplication instance, with no checks or caching of its own.
 */
package cn.com.britevel.vicrc.conn;

import cn.com.britevel.vicrc.activity.sys.MainApplication;

public class NetWorkConner extends AbstractNetWorkConner{

    @Override
    public boolean isConnected() {
        return MainApplication.thisApplication.isConnected();
    }

    @Override
    public String getServerUrl() {
        return MainApplication.thisApplication.getServerUrl();
    }

}
