package com.arcsoft.aisfbasicdefinition;

/**
 * <p> AUTO_PERFORMANCE_TEST
 * 
 * 类说明
 * 
 * 用法：1.把这个类的 Begin 和 End 方法添加到想要测试的地方(Begin -- End 为测试的点)
 * 		 2.使用 AISFLog.e 检测定时打印 AUTO_PERFORMANCE_TEST 的标签
 */
public class AISFAutoTimePrint 
{
	private static final String TAG = "AISFAutoTimePrint";

	private String mFunName;
	private long mBeginTime;
	
	/**
	 * One timing per instance: calling Begin again before End overwrites the name and start time.
	 */
	public void Begin(String funName)
	{
		mFunName = funName;
		
		mBeginTime = System.currentTimeMillis();
		AISFLog.e(TAG, "AUTO_PERFORMANCE_TEST : "+mFunName+", begin");
	}
	
	/**
	 * Cost is measured from the latest Begin; without one, mBeginTime is 0, so the cost is the
	 * whole epoch time.
	 */
	public void End(int i)
	{
		long endTime = System.currentTimeMillis();
		AISFLog.e(TAG, "AUTO_PERFORMANCE_TEST : "+mFunName+",  end cost time "+(endTime-mBeginTime) +"ms,result= "+i);
	}         
}
