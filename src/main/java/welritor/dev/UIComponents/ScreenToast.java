package welritor.dev.UIComponents;

import android.widget.Toast;

import welritor.dev.EngineCore.Engine;

/**
 * Toast must be shown on the Android UI thread, so show() posts this runnable there.
 */
public class ScreenToast implements Runnable
{
private String msg;
private int length;
	/**
	 * msg stays null until set through show(String).
	 */
	public ScreenToast()
	{
		this(Toast.LENGTH_LONG);
	}
	public ScreenToast(String msg)
	{
		this(Toast.LENGTH_LONG, msg);
	}
	public ScreenToast(int length)
	{
		this.length = length;
	}
	public ScreenToast(int length, String msg)
	{
		this.length = length;
		this.msg = msg;
	}
	public void show()
	{
		Engine.postUIRunnable(this);
	}
	public void show(String msg)
	{
		// Stored, so a later show() repeats this message. The post shows a copy, so a second
		// message before it runs does not replace this one.
		this.msg = msg;
		new ScreenToast(length, msg).show();
	}
	@Override
	public void run()
	{
		Toast.makeText(Engine.getContext(), msg, length).show();
	}
}
