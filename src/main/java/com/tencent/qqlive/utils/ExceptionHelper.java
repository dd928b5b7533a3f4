/*
 * Turns a throwable's stack trace into a string by printing it into an in-memory byte stream; a
 * null throwable yields null.
 */
package com.tencent.qqlive.utils;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 异常辅助类。
 */
public class ExceptionHelper
{
	/**
	 * 将异常输出为可读字符串。
	 * @param e 传入异常。
	 * @return 输出异常信息字符串。
	 */
	public static String PrintStack(Throwable e)
	{
		String str = null;
		if (e != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				// The trace also goes to standard error before it is captured into the buffer.
				e.printStackTrace();
				e.printStackTrace(new PrintStream(baos));
			}
			finally
			{
				try
				{
					baos.close();
				}
				catch (IOException ex)
				{
				}
			}
			str = baos.toString();
		}
		return str;
	}

}
