/*
 * Assembles an email send intent field by field and launches it from the top activity. Each setter
 * stores the raw value and writes the matching extra into one shared Intent, so setters may be
 * called in any order before mailShow, and a repeated call replaces the earlier extra. Attachments
 * are only read when mailShow runs.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

/**
 * Mail 发送
 */
public class JSMailObjectHolder {
	public String mailTo_;
	public String mailCc_;
	public String mailBcc_;
	public String mailSubject_;
	public String mailBody_;
	public ArrayList<Uri> attachments = new ArrayList<Uri>();
	public ArrayList<String> attachmentsStr = new ArrayList<String>();
	private Intent email_;

	public JSMailObjectHolder() {
		// 创建意图
		email_ = new Intent(Intent.ACTION_SEND);
		email_.setType("text/plain");
	}

	/**
	 * 设置收件人
	 * 
	 * @param to
	 */
	public void setMailTo(String to) {
		this.mailTo_ = to;
		// Recipients are separated by ';', so "a;b" gives two entries; split drops trailing empty
		// pieces, and a null argument throws.
		String recipient[] = to.split(";");
		// 收件人
		email_.putExtra(Intent.EXTRA_EMAIL, recipient);
	}

	/**
	 * 设置抄送人
	 * 
	 * @param cc
	 */
	public void setMailCc(String cc) {
		this.mailCc_ = cc;
		String recipient[] = cc.split(";");
		email_.putExtra(Intent.EXTRA_CC, recipient);
	}

	/**
	 * 设置暗送人
	 * 
	 * @param bcc
	 */
	public void setMailBcc(String bcc) {
		this.mailBcc_ = bcc;
		String recipient[] = bcc.split(";");
		email_.putExtra(Intent.EXTRA_BCC, recipient);
	}

	/**
	 * 设置邮件主题
	 * 
	 * @param subject
	 *            邮件主题
	 */
	public void setMailSubject(String subject) {
		this.mailSubject_ = subject;
		email_.putExtra(Intent.EXTRA_SUBJECT, subject);
	}

	/**
	 * 设置邮件体
	 * 
	 * @param body
	 *            邮件体
	 */
	public void setMailBody(String body) {
		this.mailBody_ = body;
		email_.putExtra(Intent.EXTRA_TEXT, body);
	}
	
	// 调用发送邮件的Activity
	public void mailShow() {
		Activity act = GaeaMain.getTopActivity();

		// With any attachment the action becomes ACTION_SEND_MULTIPLE and the type ends as
		// message/rfc822, since the second setType replaces the first.
		if (attachments.size() > 0) {
			email_.setAction(Intent.ACTION_SEND_MULTIPLE);
			email_.setType("image/*");
			email_.setType("message/rfc822");
			// 添加附件
			email_.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		}

		// Without a top activity the mail screen is silently not shown.
		if (act != null) {
			try {
				// From API 24 the receiving app is granted read access to the attachment URIs.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					email_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				email_.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | 
						Intent.FLAG_ACTIVITY_NEW_TASK );
				// Failures such as no app handling the intent are caught and logged.
				act.startActivity(email_);
			} catch (Exception e) {
				Log.e("JSMailObjectHolder Show: " + e.getMessage());
			}
		}
	}
}
