/*
 * A Button that carries one spec value id, set and read by callers; it has no AttributeSet
 * constructor, so it can only be created in code.
 */
package cn.com.britevel.vicrc.activity.seach.view;

import android.content.Context;
import android.widget.Button;

/**
 * 规格按钮：带规格值id
 */
public class MyButton extends Button {

	private String specId;

	public MyButton(Context context) {
		super(context);
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}
}
