/*
 * Script object that drives a ProgressBarView dialog with an optional timeout. show cancels any
 * pending timer task, schedules a new one when timeout is positive, and then shows the dialog.
 * When the task fires, it posts to Utils.openPageHander, closes the dialog, calls
 * onTimeoutCallback once through the page's JScript, and then clears the callback and task. cancel
 * clears the callback and task first, so a timeout already posted finds no callback and only
 * closes the dialog.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ProgressBarView;
import com.welmerex.gaea.client.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

public class JSProgressBar extends JSCtrlValue
{
	private static final long serialVersionUID = 1123123234315L;

	Function onTimeoutCallback;
	/**
	 * Delay in milliseconds passed to Timer.schedule; zero or less means show sets no timeout.
	 */
	public int timeout = 0;

	// 定时器
	TimerTask task;
	/**
	 * One Timer per instance is shared by every show call; purge removes cancelled tasks from its
	 * queue.
	 */
	final Timer time = new Timer();

	ProgressBarView dialog;

	public JSProgressBar()
	{

	}

	public JSProgressBar(JSWindowValue window, Object[] args)
	{
		glob_ = window;
		HtmlPage pagewindow =  glob_.getPageWindow();
		// The dialog is created only in this constructor; the no-argument constructor leaves it
		// null.
		dialog = new ProgressBarView(pagewindow.getContext());
	}

	@Override
	public String getClassName()
	{
		return "ProgressBar";
	}

	public int jsGet_timeout()
	{
		return timeout;
	}

	public void jsSet_timeout(int newValue)
	{
		this.timeout = newValue;
	}

	public Function jsGet_onTimeoutCallback()
	{
		return onTimeoutCallback;
	}

	public void jsSet_onTimeoutCallback(Function newValue)
	{
		this.onTimeoutCallback = newValue;
	}

	public void jsFunction_setMessage(Object[] arg)
	{
		int i = 0;
		String message = JSUtil.getParamString(arg, i++);

		dialog.setMessage(message);
	}

	public void jsFunction_show(Object[] arg)
	{
		if (null != task)
			task.cancel();

		if (timeout > 0)
		{
			time.purge();

			// 设置定时器
			task = new TimerTask()
			{
				public void run()
				{
					// The timer thread does no UI work itself; closing the dialog and calling the
					// script are posted to the handler.
					Utils.openPageHander.post(new Runnable()
					{
						public void run()
						{

							if (dialog != null)
								dialog.cancel();

							if (onTimeoutCallback == null)
								return;

							JScript js = glob_.getPageWindow().getJS();
							if (js != null)
							{
								js.callJSFunction(onTimeoutCallback, new Object[0]);
							}
							// Cleared after the call so the callback runs at most once per show.
							onTimeoutCallback = null;
							if (null != task)
							{
								task.cancel();
								task = null;
							}
							time.purge();
						}
					});
				}

			};
			time.schedule(task, timeout);
		}

		int i = 0;
		// The first argument chooses the dialog mode; when getParamBoolean gives null, false is
		// used.
		Boolean isprogress = JSUtil.getParamBoolean(arg, i++);
		if (null == isprogress)
		{
			isprogress = false;
		}

		dialog.show(isprogress);
	}

	public void jsFunction_cancel()
	{
		onTimeoutCallback = null;
		if (null != task)
		{
			task.cancel();
			task = null;
		}
		time.purge();

		if (null != dialog)
		{
			dialog.cancel();
		}
	}

	public String jsGet_objName()
	{
		return "progressbar";
	}
}
