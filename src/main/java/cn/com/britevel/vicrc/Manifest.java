/*
 * Holds the app's custom permission name as a constant in a nested permission class.
 */
package cn.com.britevel.vicrc;

public final class Manifest
{

    public final static class permission
    {
        public static final String vicrc=
                "getui.permission.GetuiService.cn.com.crc.vicrc";
    }
}
