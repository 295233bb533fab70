/*
 * Declares the reader's screen turn-off time and wake-lock contract: checking the lock state,
 * reading, saving and resetting system and user turn-off times, and stop, resume, pause and
 * destroy hooks.
 */
package com.weltetia.sdk.jdreader.jebreader.epub;

/**
 *  锁屏时间与唤醒锁的管理
 * 
 */
public interface InterfScreenTurnOffTime {

	/**
	 * 判断是否锁机时间锁屏
	 * @return
	 */
	public boolean isTurnOffTimeWakeLock();
	/**
	 * 重置系统锁机时间
	 */
	public void resetSystemTurnoffTime();
	
	/**
	 * 获取系统只能锁机时间
	 * @return
	 */
	public int getSystemScreenOffTime();
	/**
	 * 保存系统锁屏时间到临时变量
	 */
	public void saveTurnOffTimeForSystemSetting();
	
	/**
	 * 从操作系统获取系统电源锁屏时间,为程序前台化时用。
	 */
	public void saveTurnOffTimeForUserSetting();
	
	/**
	 * 停止锁屏时间设置为长时间使用和wakelock
	 */
	public void onStopWakeLock();
	
	/**
	 * 恢复锁屏唤醒变量和恢复锁屏时间
	 */
	public void onReasumWakeLock();
	
	public void onPauseWakeLock();
	
	public void onDestroyWakeLock();
	
}
