/*
 * Static logging facade that forwards tagged messages to a replaceable ILog backend, adding a
 * shared prefix to every tag. Each call first passes a gate: output needs a non-null backend, the
 * global enabled flag, and the backend's consent for the requested level. As a result, nothing is
 * written until setEnabled(true) is called. Varargs overloads format only when arguments are
 * given, and the two-argument error overload splits long messages into fixed-size pieces.
 */
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.DefaultLog;
import android.taobao.windvane.util.log.ILog;
import android.taobao.windvane.util.log.ILog.LogLevelEnum;

import java.util.HashMap;
import java.util.Map;

public final class LogWrapper {

	/**
	 * Receives every accepted message; while it is null, isEnabled() is false and all output
	 * stops.
	 */
	private static ILog logImpl;

	private static boolean enabled = false;

	/**
	 * Maps each LogLevelEnum name to its integer level, filled once in the static block; a
	 * repeated name keeps the later entry's level.
	 */
	public static Map<String, Integer> logLevelMap = new HashMap<String, Integer>();

	/** 每段的最大长度 */
	private static int maxChunkLength = 5 * 1024;

	/**
	 * Joined to each tag by plain concatenation, so a null prefix yields tags starting with
	 * "null".
	 */
	private static String tagPrefix = "WindVane.";

	static {
		setLogImpl(new DefaultLog());
		/** 把所有已知的日志级别放入logLevelMap，方便根据名字获得级别 */
		for (LogLevelEnum level : LogLevelEnum.values()) {
			logLevelMap.put(level.getLogLevelName(), level.getLogLevel());
		}
		
		// Assigned directly so that a DefaultLog backend exists even in debug mode, where
		// setLogImpl ignores the call; the warning it tries to emit writes nothing yet because
		// enabled is still false.
		logImpl = new DefaultLog();
	}

	public final static void setLogImpl(ILog log) {
		// In debug builds the backend cannot be replaced; otherwise any value, null included, is
		// accepted.
		if (WeexPageContext.isAppDebug()) {
			warn("TaoLog", "Ignore set log impl on debug mode");
			return;
		}
		logImpl = log;
	}

	public static void setTagPrefix(String prefix) {
		tagPrefix = prefix;
	}

	public static void debug(String tag, String msg) {

		if (isDebugEnabled() && logImpl != null) {
			logImpl.d(tagPrefix + tag, msg);
		}
	}

	public static void debug(String tag, String msg, Object... args) {

		if (isDebugEnabled() && logImpl != null) {
			logImpl.d(tagPrefix + tag, format(msg, args));
		}
	}

	public static void error(String tag, String msg) {

		if (isErrorEnabled() && logImpl != null) {
			// msg must be non-null; pieces are maxChunkLength (5120) chars. Example: for length
			// 12000, chunkCount is 2, and the loop logs [0,5120), [5120,10240), then [10240,12000)
			// through the open-ended substring.
			int chunkCount = msg.length() / maxChunkLength; // integer division
			for (int i = 0; i <= chunkCount; i++) {
				int max = maxChunkLength * (i + 1);
				if (max >= msg.length()) {
					logImpl.e(tagPrefix + tag,
							msg.substring(maxChunkLength * i));
				} else {
					logImpl.e(tagPrefix + tag,
							msg.substring(maxChunkLength * i, max));
				}
			}
		}
	}

	public static void error(String tag, String msg, Throwable t,
			Object... args) {

		if (isErrorEnabled() && logImpl != null) {
			logImpl.e(tagPrefix + tag, format(msg, args), t);
		}
	}

	public static void error(String tag, String msg, Object... args) {

		if (isErrorEnabled() && logImpl != null) {
			logImpl.e(tagPrefix + tag, format(msg, args));
		}
	}

	public static boolean isEnabled() {
		return logImpl != null && enabled;
	}

	public static boolean isDebugEnabled() {

		return isEnabled()
				&& logImpl.isLogLevelEnabled(LogLevelEnum.DEBUG.getLogLevel());
	}

	public static boolean isErrorEnabled() {

		return isEnabled()
				&& logImpl.isLogLevelEnabled(LogLevelEnum.ERROR.getLogLevel());
	}

	public static boolean isInfoEnabled() {

		return isEnabled()
				&& logImpl.isLogLevelEnabled(LogLevelEnum.INFO.getLogLevel());
	}

	public static boolean isVerboseEnabled() {

		return isEnabled()
				&& logImpl.isLogLevelEnabled(LogLevelEnum.VERBOSE
						.getLogLevel());
	}

	public static boolean isWarnEnabled() {

		return isEnabled()
				&& logImpl.isLogLevelEnabled(LogLevelEnum.WARNING.getLogLevel());
	}

	private static String format(String format, Object[] args) {
		// With no arguments the text is returned untouched, so a literal '%' is not parsed as a
		// format specifier.
		if (args == null || args.length == 0) {
			return format;
		}
		return String.format(format, args);
	}

	public static void info(String tag, String msg) {

		if (isInfoEnabled() && logImpl != null) {
			logImpl.i(tagPrefix + tag, msg);
		}
	}

	public static void info(String tag, String msg, Object... args) {

		if (isInfoEnabled() && logImpl != null) {
			logImpl.i(tagPrefix + tag, format(msg, args));
		}
	}

	public static void verbose(String tag, String msg) {

		if (isVerboseEnabled() && logImpl != null) {
			logImpl.v(tagPrefix + tag, msg);
		}
	}

	public static void warn(String tag, String msg) {

		if (isWarnEnabled() && logImpl != null) {
			logImpl.w(tagPrefix + tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable t,
			Object... args) {

		if (isWarnEnabled() && logImpl != null) {
			logImpl.w(tagPrefix + tag, format(msg, args), t);
		}
	}

	public static void warn(String tag, String msg, Object... args) {

		if (isWarnEnabled() && logImpl != null) {
			logImpl.w(tagPrefix + tag, format(msg, args));
		}
	}

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}
}
