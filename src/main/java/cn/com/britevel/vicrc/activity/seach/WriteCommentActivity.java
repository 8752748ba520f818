/*
 * Shows the comment-writing screen: the back icon closes the activity, and the publish button gets
 * an IssueListener. initUI must run before initData because it binds the views.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

public class WriteCommentActivity extends Activity{
	
	private EditText edt_comment_input;//输入评论内容
	private TextView txt_comment_issue;//发表评论按钮
	private ImageView writeComment_back;//后退
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_write);
		initUI();
		initData();
	}
	
	private void initUI(){
		writeComment_back = (ImageView) findViewById(R.id.writeComment_back);
		edt_comment_input = (EditText) findViewById(R.id.comment_input);
		txt_comment_issue = (TextView) findViewById(R.id.comment_issue);
		
		// Closes only this activity, returning to whichever screen started it.
		writeComment_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WriteCommentActivity.this.finish();
				
			}
		});
		// IssueListener is an inner class, so it can reach edt_comment_input directly.
		txt_comment_issue.setOnClickListener(new IssueListener());
	}

	private void initData(){
		
	}
	
	class IssueListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {		
		}	
	}
	
}
