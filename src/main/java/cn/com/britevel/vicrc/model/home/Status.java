/*
 * Serializable holder for the status string of an interface reply; it can be read through
 * getStatus, and this class has no setter.
 */
package cn.com.britevel.vicrc.model.home;

import java.io.Serializable;

/**
 * 接口处理状态
 */
public class Status implements Serializable {
	private static final long serialVersionUID = 3787459155863482163L;
	private String status;

	public String getStatus() {
		return status;
	}
}
