/*
 * Saves uncaught-exception reports to local log files and later uploads the unsent ones to a
 * feedback server. Two files in the app home directory are shared state: "lognew" holds the full
 * log, with a new_log marker before the entries not yet sent, and "log" holds history that has
 * already been sent. saveException and appendLogFile write into lognew, and they first rename log
 * to lognew if lognew is missing. checkLog schedules a delayed upload that posts the text after
 * the marker. On HTTP 200 the upload strips the markers and renames lognew back to log. A failed
 * upload leaves lognew in place for the next checkLog.
 */
package com.fenbezo.icos.exception;

import android.content.Context;
import android.text.TextUtils;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.utils.FileUtil;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionSendUtils {
	
	private static final String TAG = "ExceptionUtils";
	
	/**
	 * Ceiling on the merged log's line count, counted by splitting on "\n"; above it
	 * mergeNewException keeps only the second half.
	 */
	private static final int MAX_LOG_LINE = 20000;
	private static final String LINE = "\r\n";
	
	private static final String LOG_FILE_NAME = "log";
	
	/**
	 * Marker written before the first unsent entry; everything after its first occurrence is what
	 * gets uploaded.
	 */
	private static final String KEYWORD_NEW_LOG = "new_log";
	
	/**
	 * Relative to the SD card root; if a file exists at this path, uploads go to TEST_DOMAIN.
	 */
	private static final String TELE_PATH_TEST = "/telepathtest";
	
	private static final int SEND_CRASH_INFO_DELAY_MS = 30 * 1000;
	
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	private final static String TIME = "Time : ";
	private final static String VERSION = "Version : ";
	private final static String EXCEPTION = "Exception : ";
	private final static String DIVIDER_LINE = "****************************************************************************\r\n";
	
	private static final String DOMAIN = "http://feedback.example";
    private static final String TEST_DOMAIN = "http://t-feedback.example";
    private static final String POST_SYSTEMLOG_PATH = "/tlp-api/fb/savelog.do";
    
    private static final String DESCRIPTION = "description";
    private static final String UUID_STRING = "uuid";
	private static final String IMEI = "imei";
	private static final String PKG = "pkg";
	private static final String SIGN = "sign";
	private static final String OS_VER = "osVer";
	private static final String MODEL = "model";
	private static final String ROM_VERSION = "version";
	private static final String PKG_VER = "pkgVer";
	private static final String APP = "app";
	private static final String APP_DEFAULT_VALUE = "1";
	
	private static final String NEW_EXCEPTION = "new";
	
	/**
	 * Does nothing unless the pending file lognew exists; otherwise it runs the upload 30 s later
	 * on the thread pool.
	 */
	public static void checkLog() {
		if (hasNewException()) {
			ThreadPoolUtil.postDelayed(sSendCrashRunnable, SEND_CRASH_INFO_DELAY_MS);
		}
	}
	
	private static Runnable sSendCrashRunnable = new Runnable() {
		@Override
		public void run() {
			// Both handles are null when the home directory is unavailable, so there is nothing to
			// read or rename.
			File newLogFile = getFile(LOG_FILE_NAME + NEW_EXCEPTION);
			File commonLogFile = getFile(LOG_FILE_NAME);
			if (newLogFile == null || commonLogFile == null) {
				return;
			}
			
			String newLogStr = readFile(newLogFile);
			int newLogIndex = newLogStr.indexOf(KEYWORD_NEW_LOG);
			// No marker means nothing is unsent, so the pending file simply becomes the history
			// file.
			if (newLogIndex == -1) {
				FileUtil.renameTo(newLogFile, commonLogFile);
				return;
			}
			// Example: "...old entries...new_log\r\n****..." yields the text from the divider
			// onward, with the marker and surrounding whitespace dropped.
			String str = newLogStr.substring(newLogIndex + KEYWORD_NEW_LOG.length()).trim();
			
			boolean sendSuccess = send(str, getPostDomain(isTesEnv()));
			// Markers are removed and the file moved to history only on success; otherwise lognew
			// keeps its marker and is retried on the next checkLog.
			if (sendSuccess) {
				newLogStr = newLogStr.replaceAll(KEYWORD_NEW_LOG, "");
				saveStrToFile(newLogStr, newLogFile);
				FileUtil.renameTo(newLogFile, commonLogFile);
			}
		}
	};
	
	private static boolean hasNewException() {
		File newLogFile = getFile(LOG_FILE_NAME + NEW_EXCEPTION);
		if (newLogFile != null && newLogFile.exists()) {
			return true;
		}
		
		return false;
	}
	
	private static boolean send(String str, String domain) {
		// Nothing to send counts as success, so the caller still clears the marker and archives
		// the file.
		if (TextUtils.isEmpty(str)) {
			return true;
		}
		
		// Without a network connection it returns false before any request, leaving lognew
		// pending.
		if (!Utils.hasNetwork()) {
			return false;
		}
		
		boolean result = false;
		
		HttpClient httpClient = new DefaultHttpClient();
		try {
			List<NameValuePair> httpParams = initParam();
			httpParams.add(new BasicNameValuePair(DESCRIPTION, str));
			// pkgVer is read from the report text itself, so it is the version recorded in the
			// first entry after the marker.
			httpParams.add(new BasicNameValuePair(PKG_VER, getClientVersion(str)));
	        HttpPost httpRequest = new HttpPost(domain + POST_SYSTEMLOG_PATH);
	        HttpEntity params = new UrlEncodedFormEntity(httpParams, "UTF-8");
	        httpRequest.setEntity(params);
	        HttpResponse httpResponse = httpClient.execute(httpRequest);
	        int httpCode = httpResponse.getStatusLine().getStatusCode();
	        LogUtils.log(TAG, "httpResponse =" + httpCode);
	        // Only status 200 counts as success; any other code, or any exception during encoding
	        // or execution, yields false.
	        if (httpCode == 200) {
				result = true;
			}
        } catch (Exception e) {
        	result = false;
        } finally {
        	// Each call creates its own client, so its connection manager is shut down whatever
        	// the outcome.
        	httpClient.getConnectionManager().shutdown();
        }
    
		return result;
	}
	
	/**
	 * Returns the text between the first "Version : " and the next CRLF. generateLog writes that
	 * line into every entry, so "Version : X\r\n" gives "X".
	 */
	private static String getClientVersion(String errorLog) {
		String version = "";
		int beginIndex = errorLog.indexOf(VERSION) + VERSION.length();
		int endIndex = errorLog.indexOf(LINE, beginIndex);
		version = errorLog.substring(beginIndex, endIndex);
		
		return version;
	}
	
	private static boolean isTesEnv() {
        String sdcardPath = StorageUtils.getSDCardDir();
        if(sdcardPath == null) {
        	return false;
        }
        String testPath = sdcardPath + TELE_PATH_TEST;
        File testFile = new File(testPath);
        return testFile.exists();
    }
	
    private static List<NameValuePair> initParam() {
        Context context = AcgnApp.getInstance();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A fresh random UUID for each request is sent as is and also signed together with the
        // IMEI as "uuid_imei". The IMEI is an empty string when unavailable.
        String uuid = UUID.randomUUID().toString();
        String imei = Utils.getOriginalIMEI();
        imei = imei == null ? "" : imei;
        // If encryption throws, the error is logged and the request goes out without a sign field.
        try {
            String bufferRsa = uuid.toString() + "_" + imei;
            String sign = GNRSAHelper.encode(bufferRsa, GNRSAHelper.PUBLICKEYSTRING);
            params.add(new BasicNameValuePair(SIGN, sign));
        } catch (Exception e) {
        	LogUtils.e(TAG, LogUtils.getFunctionName() + e);
        }

        params.add(new BasicNameValuePair(UUID_STRING, uuid));
        params.add(new BasicNameValuePair(IMEI, imei));
        params.add(new BasicNameValuePair(PKG, context.getPackageName()));
        params.add(new BasicNameValuePair(APP, APP_DEFAULT_VALUE));
        return params;
    }
	
	/**
	 * Rewrites the pending file as its old content plus the new entry; does nothing when no home
	 * directory is available.
	 */
	public static void saveException(Throwable ex) {
		File saveFile = getSaveFile();
		if (saveFile != null) {
			String logInfo = mergeNewException(ex, saveFile);
			saveStrToFile(logInfo, saveFile);
		}
	}
	
	/**
	 * Adds a CRLF and str to the end of the pending file without writing a new_log marker. The
	 * upload therefore sends str only if a marker already comes before it.
	 */
	public static void appendLogFile(String str) {
		File saveFile = getSaveFile();
		if (saveFile != null) {
			String oldLogInfo = ExceptionSendUtils.readFile(saveFile);
			String logInfo = oldLogInfo + ExceptionSendUtils.LINE + str;
			saveStrToFile(logInfo, saveFile);
		}
	}

	/**
	 * Makes new entries join the full history: if lognew is missing, log is renamed to it. The
	 * returned file may still not exist; saveStrToFile creates it when writing.
	 */
	private static File getSaveFile() {
		File newLogFile = getFile(LOG_FILE_NAME + NEW_EXCEPTION);//新错误日志文件
		
		if (newLogFile == null || !newLogFile.exists()) {//不存在时把历史日志文件改名为新日志文件
			File commonLogFile = getFile(LOG_FILE_NAME);
			if (commonLogFile != null && commonLogFile.exists()) {
				FileUtil.renameTo(commonLogFile, newLogFile);
			}
		}
		
		return newLogFile;
	}
	
	/**
	 * Overwrites the whole file in UTF-8; IO errors are swallowed, so callers get no sign of a
	 * failed write.
	 */
	private static void saveStrToFile(String str, File file) {
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter bufferedWriter = null;
		try {
			outputStreamWriter = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			bufferedWriter = new BufferedWriter(outputStreamWriter);
			bufferedWriter.write(str);
			bufferedWriter.flush();
		} catch (IOException e) {
		} finally {
			try {
				if (outputStreamWriter != null) {
					outputStreamWriter.close();
				}

				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (Exception e2) {
			}
		}
	}
	
	private static String mergeNewException(Throwable ex, File logFile) {
		//合并旧的和新的异常错误日志
		String newLogInfo = "";
		String oldLogInfo = ExceptionSendUtils.readFile(logFile);//读取旧的错误日志
		String generatedLogInfo = ExceptionSendUtils.generateLog(ex);//生成新的错误日志
		// The marker is added only once, before the first unsent entry; later entries get only a
		// line break, so they join the same unsent tail.
		String preFlag = oldLogInfo.contains(KEYWORD_NEW_LOG) ? LINE : KEYWORD_NEW_LOG + LINE;
		newLogInfo = oldLogInfo + preFlag + generatedLogInfo;//合并新旧错误日志
		int logLineNum = newLogInfo.split("\n").length;
		
		// Cuts by characters, not lines, so the kept half may start mid-line. If the marker fell
		// in the dropped half, it is put back at the front, and all kept text then counts as
		// unsent.
		if (logLineNum > MAX_LOG_LINE) {//如果写入内容行数太大的话，就discard一半
			newLogInfo = newLogInfo.substring(newLogInfo.length() / 2);
			if (!newLogInfo.contains(KEYWORD_NEW_LOG)) {
				newLogInfo = KEYWORD_NEW_LOG + LINE + newLogInfo;
			}
		}
		
		return newLogInfo;
	}
	
	/**
	 * Returns "" for a null or missing file. Each non-empty line gets a CRLF in front of it and
	 * empty lines vanish, so lines "a", "", "b" give "\r\na\r\nb".
	 */
	private static String readFile(File file) {
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		StringBuilder stringBuilder = new StringBuilder();
		
		if (file != null && file.exists()) {
			String readLineStr = "";
			try {
				inputReader = new InputStreamReader(new FileInputStream(file),
						"UTF-8");
				bufferedReader = new BufferedReader(inputReader);

				while (readLineStr != null) {
					stringBuilder.append(readLineStr);
					readLineStr = bufferedReader.readLine();
					if (!TextUtils.isEmpty(readLineStr)) {
						stringBuilder.append(LINE);
					}
				}
			} catch (IOException e) {
			} finally {
				try {
					if (inputReader != null) {
						inputReader.close();
					}

					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e2) {
				}
			}
		}
		
		return stringBuilder.toString();
	}
	
	/**
	 * Returns null when the home directory is unavailable; the file itself need not exist.
	 */
	private static File getFile(String fileName) {
		File file = null;
		String storageDir = StorageUtils.getHomeDirAbsolute();
		if (storageDir != null) {
			file = new File(storageDir + File.separator + fileName);
		}
		return file;
	}
	
	/**
	 * Synchronized because every call shares TIME_FORMAT, and SimpleDateFormat is not thread-safe.
	 * Each entry is a divider line followed by Time, Version and Exception fields, each ending in
	 * CRLF.
	 */
	private synchronized static String generateLog(Throwable ex) {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(DIVIDER_LINE);
		
		stringBuilder.append(TIME);
		stringBuilder.append(TIME_FORMAT.format(new Date())).append(LINE);
		
		stringBuilder.append(VERSION);
		stringBuilder.append(Utils.getAppVersionName()).append(LINE);
		
		stringBuilder.append(EXCEPTION);
		stringBuilder.append(Utils.getExceptionInfo(ex));
		
		stringBuilder.append(LINE);
		
		return stringBuilder.toString();
	}
	
	private static String getPostDomain(boolean isTest) {
        String domain = DOMAIN;
        if (isTest) {
            domain = TEST_DOMAIN;
        }

        // The chosen domain goes through URLConstants.translateUrl before use.
        return URLConstants.translateUrl(domain);
    }
	
	public static void sendDataErrorInfo(String nameInfo, String srcData, Exception ex) {
	}
}
