/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.taopai.ffmpegcmd;

	class FFmpegCmdService$1 {
		
	}
