/*
 * Reads the integer "action" extra of each received broadcast; every value falls to the empty
 * default branch, so the receiver takes no action.
 */
package cn.com.britevel.vicrc.activity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver
{

    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action"))
        {

        default:
            break;
        }
    }



}
