package com.zenvitec.mazec.util;

/**
 * 
 *  キャンセル処理をモニタするターゲットです。
 *  
 *  スレッドまたは非同期処理などに対して、キャンセルを要求したり、キャンセルを検査したりします。
 *
 */
public interface MonitorTarget {
	/**
	 * キャンセルを要求します。
	 */
	public void cancel();
	/**
	 * キャンセルを検査します。
	 * @return キャンセル要求が出ていたらtrue、でなければfalse
	 */
	public boolean isCanceled();
}
