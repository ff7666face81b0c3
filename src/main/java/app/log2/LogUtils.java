/*
 * Converts between hex, GBK text and bytes, and logs to files on external storage: appendLog
 * prunes the oldest files, then appends a timestamped line to one file per day under
 * /mnt/sdcard/GvLog. createLogFile and createEtcFile only ensure an empty file exists.
 * IOExceptions are printed, never thrown.
 */
package app.log2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.log.MessageUtils;

public class LogUtils {
	
	/**
	 * Little-endian: byte i holds bits 8i to 8i+7, so 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
	 */
	public static byte[] longToBytes(long num){
		byte[] byteNum = new byte[8];
		for(int i = 0; i < 8; i++)
		{
			int offset = i * 8;
			byteNum[i] = (byte) ((num >> offset) & 0xFF);
		}
		return byteNum;
	}

	public static byte[] hexToBytes(String hexString) {
		if (hexString == null)
			return null;

		int length = hexString.length();

		// Fewer than two characters gives null; an odd trailing character is checked but never
		// stored.
		if ((length / 2) == 0)
			return null;
		else {
			byte[] cis = new byte[length / 2];

			int i = 0 ;
			int m = 1;
			byte highNibble = 0;
			for(i = 0; i < hexString.length();i++){
				// m alternates 0,1: even positions hold the high nibble, and odd positions combine
				// it into cis[i/2], e.g. "A5" gives 10<<4|5 = 0xA5.
				m ^= 1;
				int nibble = hexString.charAt(i);
				if(nibble >= 48 && nibble <= 57)
					nibble -= 48;
				else
				if(nibble >= 97 && nibble <= 102)
					nibble -= 87;
				else
				if(nibble >= 65 && nibble <= 70)
					nibble -= 55;
				else
					return null;
				if(m != 0)
					cis[i / 2] = (byte)(highNibble << 4 | (byte)nibble);
				else
					highNibble = (byte)nibble;
			}
		
			return cis;
		}
	}

	/**
	 * Always returns 0, even when writing fails.
	 */
	public static int appendLog(String log) {
		int maxFiles = 5;
		File dir = new File("/mnt/sdcard/GvLog");
		File[] files = dir.listFiles();
		// Keeps at most maxFiles files: with 8 present the 3 oldest are deleted. Pruning runs
		// before the write, so a new day's file can leave 6.
		if (files != null && files.length > maxFiles) {
			// Oldest-first order puts the files to delete at the front.
			Arrays.sort(files, new LastModifiedComparator());
			for (int i = 0; i < files.length - maxFiles; i++) {
				files[i].delete();
			}
		}
		Date date = new Date();
		String timeLog = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS")
				.format(date);
		log = timeLog + " : " + log;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String time = sdf.format(new Date(System.currentTimeMillis()));
		// Keeping the yyyy-MM-dd part gives each calendar day its own file.
		if (time != null && !time.equals("") && time.length() > 10) {
			time = time.substring(0, 10);
			time += ".txt";
		} else {
			time = "";
		}
		if (time != null && !time.equals("")) {
			File dirPath = new File("/mnt/sdcard/GvLog");
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}
			File filePath = new File("/mnt/sdcard/GvLog", time);
			RandomAccessFile raf = null;
			try {
				if (!filePath.exists()) {
					filePath.createNewFile();
				}
				raf = new RandomAccessFile(filePath, "rw");
				// Seeking to the end appends; the text uses the default charset.
				raf.seek(filePath.length());
				raf.write(log.getBytes());
				raf.writeBytes("\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return 0;
	}

	/**
	 * Returns the sign of the difference, not the difference, so large gaps cannot overflow an
	 * int.
	 */
	static class LastModifiedComparator implements Comparator {

		@Override
		public int compare(Object first, Object second) {
			File file1 = (File) first;
			File file2 = (File) second;
			Long l1 = file1.lastModified();
			Long l2 = file2.lastModified();
			long diff = l1 - l2;
			return diff > 0L ? 1 : diff < 0L ? -1 : 0;
		}
	}

	/**
	 * Returns null when the first byte is 0; otherwise decodes as GBK up to len bytes, stopping at
	 * the first zero. mary[off] is read even when len is 0.
	 */
	public static String decodeGbk(byte[] mary, int off, int len) {
		int slen = 0;
		String text = null;
		if (mary[off] == ((byte) 0x00)) {
			return text;
		}

		while ((slen < len) && (mary[off + slen] != ((byte) 0x00))) {
			slen++;
		}

		byte[] tary = new byte[slen];
		System.arraycopy(mary, off, tary, 0, slen);
		try {
			text = new String(tary, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Reads character pairs without validation; an odd final character is ignored, and non-hex
	 * characters yield masked values rather than an error.
	 */
	public static byte[] parseHex(String text)
	  {
	    byte[] result = new byte[text.length() / 2];
	    for (int i = 0, j = 0; i < result.length; i++)
	    {
	      char c1 = text.charAt(j++);
	      char c2 = text.charAt(j++);
	      result[i] = (byte)((hexCharValue(c1) << 4) | hexCharValue(c2));
	    }
	    return result;
	  }
	
	public static int hexCharValue(char c)
	  {
	    int x;
	    // Comparing with 'A' and 'a' separates digits, uppercase and lowercase; & 0xF keeps the
	    // result in 0..15.
	    if (c < 'a') {
	      if (c < 'A') {
	        x = c - '0';
	      } else {
	        x = c - 'A' + 10;
	      }
	    } else {
	      x = c - 'a' + 10;
	    }
	    return x & 0xF;
	  }

	/**
	 * Gives uppercase hex for len bytes from offset, e.g. {0x0F, 0xA0} gives "0FA0"; len 0 returns
	 * null, and the result is also printed.
	 */
	public static String bytesToHexGbk(byte[] data, int offset, int len) {
		int nIndex = 0 ;
		byte[] dataChar = new byte[len * 2];
		byte[] tab = new byte[] { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
				0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };
		if (len <= 0)
			return null;
		for (int i = 0; i < len; i++) {
			int b = 0;
			// Adding 256 maps negative bytes to 0..255 so both table lookups stay in range.
			if (data[offset] >= 0)
				b = data[offset];
			else
				b = data[offset] + 256;
			offset += 1;
			dataChar[nIndex ++] = tab[b >> 4];
			dataChar[nIndex ++]= tab[b & 15];
		}
		String charToString = null;
		try {
			charToString = new String(dataChar, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("binToHex:"+charToString);
		return charToString;
	}

	public static final byte[] hexChars = "0123456789ABCDEF".getBytes();

	/**
	 * offset is the byte count from index 0; masking after the shift handles negative bytes, e.g.
	 * (byte)0xA5 gives "A5".
	 */
	public static String bytesToHex(byte[] bytes, int offset) {
		byte[] buf = new byte[offset * 2];
		int j = 0;
		int k = 0;
		while (j < offset) {
			byte v = bytes[j];
			buf[(k++)] = hexChars[(v >> 4 & 0xF)];
			buf[(k++)] = hexChars[(v & 0xF)];
			j++;
		}
		return new String(buf);
	}
	
	public static void createLogFile(String fileName) {
		String logFile = MessageUtils.concat("/mnt/sdcard/", fileName);
		File file = new File(logFile);
		// 如果文件不存在，则新建一个
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike createLogFile, this creates the ETC directory first.
	 */
	public static void createEtcFile(String fileName) {
		String logFile = MessageUtils.concat("/mnt/sdcard/ETC/", fileName);
		File fileDir = new File("/mnt/sdcard/ETC/");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(logFile);
		// 如果文件不存在，则新建一个
		if (!file.exists()) {
			try {

				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
