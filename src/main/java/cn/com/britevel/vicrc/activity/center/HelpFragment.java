/*
 * Shows the support hotline and lets the user call it after confirming in a HelpDialog. The view
 * is inflated in onCreateView, and initUI then wires the number label and the call button. Confirm
 * starts an ACTION_CALL intent, which places the call directly rather than opening the dialer;
 * Cancel closes the dialog.
 */
package cn.com.britevel.vicrc.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.view.HelpDialog;

/**
 * 帮助Fragment
 */
public class HelpFragment extends Fragment {
	
	private final String TAG = this.getClass().getSimpleName();
	private View mView;
	private Button btn_help_call;
	private TextView help_fragment_server_call;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.help_fragment, container, false);
    	initUI();
    	return mView;
    }
    
    
	public void initUI() {
		try {
			// Errors from missing views are caught and logged, so a broken layout leaves the
			// fragment blank rather than crashing the activity.
			help_fragment_server_call = (TextView) mView.findViewById(R.id.help_fragment_server_call);
			// The two literals never match, so the label keeps the text from its layout.
			if ("FORUNION".equals("")) {
				help_fragment_server_call.setText("客服电话：0755-00000001");
			}
			btn_help_call = (Button) mView.findViewById(R.id.btn_help_call);
			btn_help_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A new dialog is built on each tap, and it is captured as final so the Cancel
					// callback can dismiss it.
					final HelpDialog helpDialog = new HelpDialog(getActivity());
					helpDialog.setClicklistener(new HelpDialog.ClickListenerInterface() {
						public void doConfirm() {
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data;
							// The same always-false comparison, so the number dialled is always
							// the second one.
							if ("FORUNION".equals("")) {
								data = Uri.parse("tel:0755-00000001");
							} else {
								data = Uri.parse("tel:0755-00000002");
							}
							intent.setData(data);
							// ACTION_CALL needs the CALL_PHONE permission. Confirm does not
							// dismiss the dialog itself.
							startActivity(intent);
						}
						public void doCancel() {
							helpDialog.dismiss();
						}
						
					});
					helpDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}

	public void initData() {
	}
}
