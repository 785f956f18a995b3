/*
 * A wrapper over java.util.logging that caches one MLog per name. The static d, i and v methods
 * discard their message. The static e and w methods look up the named logger and log at SEVERE and
 * WARNING.
 */
package com.zenvitec.mazec.util;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * ログ出力のラッパークラス.
 */
public class MLog {
	/**
	 * getLogger fills this cache, so repeated requests for a name return the same MLog.
	 */
	private static HashMap<String, MLog> loggers = new HashMap<String, MLog>();
	
	public static boolean INFO = false;
	
	private Logger	logger;
	public MLog(Logger logger) {
		this.logger = logger;
	}
	public static MLog getLogger(String name) {
		MLog log;
		if (loggers.containsKey(name)) {
			log = loggers.get(name);
		} else {
			log = new MLog(name);
			loggers.put(name, log);
		}
		return log;
	}
	public MLog(String name) {
		this(Logger.getLogger(name));
	}
	
	public static void d(String tag, String msg) {
	}
	public void d(String msg) {
		// FINE is below the default INFO level, so these messages are dropped unless the logger's
		// level is lowered.
		logger.fine(msg);
	}

	public static void i(String tag, String msg) {
	}
	public void i(String msg) {
		logger.info(msg);
	}

	public static void e(String tag, String msg) {
		MLog.getLogger(tag).e(msg);
	}
	public void e(String msg) {
		logger.severe(msg);
	}

	public static void w(String tag, String msg) {
		MLog.getLogger(tag).w(msg);
	}
	public void w(String msg) {
		logger.warning(msg);
	}

	public static void v(String tag, String msg) {
	}

	/**
	 * v logs at INFO, the same level as i.
	 */
	public void v(String msg) {
		logger.info(msg);
	}
}
