/*
 * Tests the help and feedback screen. Pressing the hotline button asks first: cancel starts
 * nothing, and confirm starts an ACTION_CALL to the number shown. The feedback form refuses empty
 * text and stores nothing. Otherwise it stores the member id and the text under "advices" on the
 * test server, then clears the box.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 帮助与反馈：客服热线（确认对话框后拨号）、意见反馈（提交到服务器保存，空内容不提交） */
public class HelpJobsTest extends JobTestBase {

	@Test
	public void hotlineAsksThenDials() {
		signIn();
		HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class);
		help.findViewById(R.id.btn_help_call).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("0755-00000002", ((TextView) ask.findViewById(R.id.help_dialog_phone)).getText().toString());
		ask.findViewById(R.id.help_dialog_cancel).performClick();
		assertFalse(ask.isShowing());
		// A null from nextStarted shows that cancelling started no activity.
		assertNull(nextStarted());

		help.findViewById(R.id.btn_help_call).performClick();
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.help_dialog_confirm).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-00000002", call.getDataString());
		assertFalse(ask.isShowing());
	}

	@Test
	public void feedbackIsStoredByServerAndEmptyTextRefused() {
		signIn();
		HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class);
		((RadioButton) help.findViewById(R.id.btn_feedback)).setChecked(true);
		settle();
		EditText content = help.findViewById(R.id.feedback_content);
		help.findViewById(R.id.feedback_commit).performClick();
		settle();
		assertEquals("请输入反馈内容！", lastToast());
		// peek gives the string "null" while nothing is stored, so the empty submit saved nothing.
		assertEquals("null", ShopServer.peek("advices"));

		content.setText("希望增加夜间模式");
		help.findViewById(R.id.feedback_commit).performClick();
		settle();
		assertEquals("提交成功，感谢您的反馈！", lastToast());
		assertEquals("", content.getText().toString());
		String stored = ShopServer.peek("advices");
		// The stored JSON must hold the signed-in member's m_id "1" and the exact text that was
		// typed.
		assertTrue(stored, stored.contains("\"m_id\":\"1\"") && stored.contains("\"info\":\"希望增加夜间模式\""));
	}
}
