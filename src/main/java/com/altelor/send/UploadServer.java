/*
 * Uploads a log or crash folder as zip files, sending one multipart POST per zip. The public
 * uploadAppLog stores the callback and folder path, then, on a ThreadPool thread, zips the folder
 * and queues one Runnable per file in the zip folder. It then starts the first Runnable. Each
 * upload reads and deletes its zip and posts device fields from DeviceUtils plus the file bytes. A
 * server code of "200" starts the next queued Runnable; any other outcome reports failure and
 * deletes the zip folder. The public method, the pool task and the private upload all synchronize
 * on the instance, so the queue, callback and stored path change under one lock.
 */
package com.altelor.send;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.altelor.util.DeviceUtils;
import com.altelor.util.ToolUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UploadServer {

	/**
	 * Supplies the package name for folder paths and is passed to DeviceUtils when each upload
	 * runs.
	 */
	private Context mContext;

	private final String defaultUploadLogPath = "https://upload.example/api/1.0/send";

	/**
	 * Replaced on every public uploadAppLog call, so a later call redirects results of uploads
	 * still queued from an earlier one.
	 */
	private SendLogCallback logCallback;

	/**
	 * Static, so it is shared by every instance; it is read when each queued upload runs, not when
	 * the queue is built.
	 */
	private static String upLoadKey = "";

	/**
	 * Pending upload tasks in file-listing order; startUploadLogOneByOne takes from the front, and
	 * each pool task removes its entry before giving up the lock.
	 */
	List<Runnable> uploadLogList;

	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, passed as the size argument to ZipUtil.zipFolder.
	 */
	private static final long MAX_UPLOAD_ZIP_FILE_SIZE = 1024 * 1024 * 10L;
	private static final String TAG = "UploadServer";
	private static final String LINEND = "\r\n";
	private static final String PREFIX = "------";
	private static final String MULTIPART_FROM_DATA = "multipart/form-data";
	/**
	 * Chosen once when the class loads, so every request in the process uses the same boundary.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	/**
	 * 15,000 ms, applied to both the connect and read timeouts.
	 */
	private static final int TIME_OUT = 15 * 1000;

	private static final String HTTP_PREFIX = "http://";
	private static final String HTTPS_PREFIX = "https://";
	//Last access path, file will delete after upload log succeed.
	private String pathTransmittedByUploadMethod;

	public UploadServer(Context context) {
		mContext = context;
	}

	/**
	 * Try upload log to server.
	 *
	 * @param serverURL   Server url, the default one is used when empty.
	 * @param logCallback Notice upload log result, SendLogCallback can be null.
	 * @param path        Upload folder
	 */
	public synchronized void uploadAppLog(String serverURL, final SendLogCallback logCallback, final String path, final boolean isLog) {
		// A null or empty URL falls back to the built-in endpoint; checkURL then leaves it
		// unchanged because it already has a scheme.
		if (TextUtils.isEmpty(serverURL)) {
			serverURL = defaultUploadLogPath;
		}
		this.logCallback = logCallback;

		// Fails at once with 303 on the caller's thread, before any work is queued.
		if (TextUtils.isEmpty(path)) {
			if (this.logCallback != null) {
				this.logCallback.sendLogFail(303, "Not enable write file.", isLog);
			}
			return;
		}
		// Stored so that the delete helpers can rebuild the same folder paths after the upload
		// finishes.
		pathTransmittedByUploadMethod = path;
		final String logURL = checkURL(serverURL);

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// Holds the instance lock for zipping and queueing, so the first upload task,
				// which needs the same lock, waits until this block exits.
				synchronized (UploadServer.this) {
				//Check upload files folder and list upload file.
				if (checkFile(isLog, path)) {
					// Each queued entry is a Runnable for one zip file; false means the zip folder
					// is missing or empty.
					boolean isCanUploadLog = initUploadLogRunnableList(logURL,
							getLogsPathFile(path, isLog), isLog);
					if (isCanUploadLog) {
						startUploadLogOneByOne(isLog);
						return;
					}
				}
				//Log file does not exist
				if (UploadServer.this.logCallback != null) {
					// Reached when checkFile or initUploadLogRunnableList returns false; the
					// message is the same for both cases.
					UploadServer.this.logCallback.sendLogFail(301, "Log file does not exist.", isLog);
				}
				}
			}
		});
	}

	/**
	 * Performs one queued upload, with no retry; on success it chains the next task through
	 * handleLogResponse.
	 */
	private void uploadAppLog(String serverURL, Map<String, String> mParameter, final String filePath, final boolean isLog) {
		synchronized (UploadServer.this) {
			DataOutputStream dos = null;
			InputStream is = null;
			byte[] bytes = null;
			HttpURLConnection connection = null;

			// The zip is deleted in the finally block whether or not reading succeeded, so a
			// failed send leaves no copy to resend.
			final File file = new File(filePath);
			try {
				is = new FileInputStream(file);
				int iAvailable = is.available();
				// The buffer is sized from available(); if reading throws, bytes stays null and
				// the file part goes out empty.
				bytes = new byte[iAvailable];
				int iRead = is.read(bytes);
				if (iRead == 0) Log.d(TAG, "is.read is 0");
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG,e.toString());
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!file.delete()) {
					Log.e(TAG, "file delete fail.");
				}
			}


			try {

				// Create an SSLContext that uses our TrustManager
				SSLContext context = SSLContext.getInstance("TLS");
				TrustManager[] trustManagers = new TrustManager[] { new MyTrustManager() };
				context.init(null, trustManagers, new SecureRandom());
				// The socket factory and hostname verifier are set on this upload's connection
				// only, so other HttpsURLConnections in the app keep the platform defaults.
				// The hostname must equal "upload.example" exactly, so a custom https serverURL
				// pointing at any other host fails here and reports 211.
				URL url = new URL(serverURL);
				if (serverURL.toLowerCase().startsWith("https://")){
					HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
					httpsConnection.setSSLSocketFactory( context.getSocketFactory() );
					httpsConnection.setHostnameVerifier(new MyHostnameVerifier());
					connection = httpsConnection;
				}else {
					connection = (HttpURLConnection) url.openConnection();
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setConnectTimeout(TIME_OUT);
				connection.setReadTimeout(TIME_OUT);
				connection.setRequestMethod("POST");
				// The body delimiter is "--" followed by this boundary.
				connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=----" + BOUNDARY);
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("User-Agent", "glog");
				connection.connect();

				dos = new DataOutputStream(connection.getOutputStream());

				StringBuilder data = new StringBuilder();
				// Each field part is a delimiter line, a Content-Disposition header, a blank line
				// and the value; null map values are written as the text "null".
				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"appID\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("appID") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"type\"" + LINEND);
				data.append(LINEND);
				// Parsing and re-appending normalizes the number, so "007" is sent as "7".
				data.append(Integer.parseInt(mParameter.get("type")) + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"client_type\"" + LINEND);
				data.append(LINEND);
				data.append(Integer.parseInt(mParameter.get("client_type")) + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"device_id\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("device_id") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"device_type\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("device_type") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"system_version\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("system_version") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"name\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("name") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"version_name\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("version_name") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"version_code\"" + LINEND);
				data.append(LINEND);
				// A missing or empty version_code is sent as 999 instead.
				if (!TextUtils.isEmpty(mParameter.get("version_code"))) {
					data.append(Integer.parseInt(mParameter.get("version_code")) + LINEND);
				} else {
					data.append("999" + LINEND);
				}
				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"ip\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("ip") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"secretkey\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("secretkey") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"network_type\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("network_type") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"root\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("root") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				data.append("Content-Disposition: form-data; name=\"encrypt\"" + LINEND);
				data.append(LINEND);
				data.append(mParameter.get("encrypt") + LINEND);

				data.append(PREFIX + BOUNDARY + LINEND);
				// The file part's headers end with a blank line, and the raw zip bytes are written
				// right after this text.
				data.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINEND);
				data.append("Content-Type: " + "application/zip" + LINEND);
				data.append(LINEND);
				dos.write(data.toString().getBytes("UTF-8"));

				if (bytes != null) {
					dos.write(bytes);
				}
				// The closing marker is preceded by CRLF so that it starts on its own line after
				// the binary data.
				String end = PREFIX + BOUNDARY + PREFIX;
				end = LINEND + end;
				dos.write(end.getBytes("UTF-8"));
				dos.flush();

				int iResponseCode = connection.getResponseCode();
				is = connection.getInputStream();
				StringBuilder sbMsg = new StringBuilder();
				if (iResponseCode == 200) {
					int ch;
					// Bytes are cast one by one to char, so only single-byte (ASCII) response text
					// comes through unchanged.
					while ((ch = is.read()) != -1) {
						sbMsg.append((char) ch);
					}
					Log.d("UploadServer", "response:" + sbMsg.toString());
					handleLogResponse(sbMsg.toString(), isLog);
				} else {
					handleNetworkFailed(iResponseCode, connection.getResponseMessage(), isLog);
				}
			} catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
				e.printStackTrace();
				// Every I/O or TLS setup failure is reported with the fixed code 211.
				handleNetworkFailed(211, "Upload fail.", isLog);
			} finally {
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					try {
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void handleLogResponse(String response, boolean isLog) {
		Log.d(TAG, "handleLogResponse::" + response);
		// Takes the code from the XML reply: "200" moves to the next file, empty reports -1, and
		// any other value such as "403" is reported as 403.
		String mCode = ToolUtils.parseXml(response);
		if (mCode.equals("200")) {
			startUploadLogOneByOne(isLog);
		} else if (TextUtils.isEmpty(mCode)) {
			handleNetworkFailed(-1, "Server params error.", isLog);
		} else {
			handleNetworkFailed(Integer.parseInt(mCode), "Server params error.", isLog);
		}
	}

	private static class MyTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] cert, String s)
				throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] cert, String s)
				throws CertificateException {
			// Server chains are checked by the platform's default X509TrustManager, which is
			// looked up again on every check.
			defaultTrustManager().checkServerTrusted(cert, s);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		// The platform trust manager validates the chain against the system CAs.
		private static X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system CA store.
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (NoSuchAlgorithmException | KeyStoreException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager.");
		}
	}

	private static class MyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			boolean b = "upload.example".equals(hostname);
			return b;
		}

	}

	/**
	 * Empty keys are ignored, so an earlier non-empty key stays in effect.
	 */
	public void setSecretKey(String secretKey) {
		if (!TextUtils.isEmpty(secretKey))
			upLoadKey = secretKey;
	}

	private boolean checkFile(boolean isLog, String path) {
		if (TextUtils.isEmpty(path)) {
			path = "";
		}
		// Returns false for a null or empty path, for a missing folder and for a folder with no
		// entries; otherwise it zips the folder and returns true without checking the zip result.
		if (path != null && !path.equals("")) {
			File logsFile = getLogsPathFile(path, isLog);
			if (!logsFile.exists()) {
				return false;
			}
			File[] logsFiles = logsFile.listFiles();
			if (logsFiles == null || logsFiles.length == 0) {
				return false;
			} else {
				// Zip the log folder into the zip file path.
				ZipUtil.zipFolder(logsFile.getAbsolutePath(),
						ZipUtil.getZipFilePath(logsFile, isLog), MAX_UPLOAD_ZIP_FILE_SIZE);
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: "/data/x" with isLog true becomes "/data/x/" + package name + "/logs/"; a path that
	 * already ends in "/logs/" (or "/crashs/" for crashes) is used as is.
	 */
	private File getLogsPathFile(String path, boolean isLog) {
		if (!path.endsWith("/")) {
			path += "/";
		}
		if (isLog) {
			if (!path.endsWith("/logs/")) {
				path += mContext.getPackageName() + "/logs/";
			}
		} else {
			if (!path.endsWith("/crashs/")) {
				path += mContext.getPackageName() + "/crashs/";
			}
		}
		return new File(path);
	}

	private boolean initUploadLogRunnableList(final String logURL, File logsFile, final boolean isLog) {
		// Replaces any earlier queue, so tasks left over from a failed run are dropped.
		uploadLogList = new LinkedList<Runnable>();
		File zipFileFolder = new File(ZipUtil.getZipFilePath(logsFile, isLog));
		if (!zipFileFolder.exists()) {
			return false;
		}
		File[] zipFiles = zipFileFolder.listFiles();
		if (zipFiles == null || zipFiles.length <= 0) {
			return false;
		}

		// Every file in the zip folder becomes a task, whatever its extension.
		for (final File zipFile : zipFiles) {
			if (zipFile != null) {
				Log.e("UploadServer", "zipFile:" + zipFile.getAbsolutePath());
				Runnable uploadRunnable = new Runnable() {
					@Override
					public void run() {
						// Device info is collected at run time, so the current upLoadKey and state
						// are sent.
						UploadServer.this.uploadAppLog(logURL, DeviceUtils.collectInfo2Server(mContext, upLoadKey, isLog), zipFile.getAbsolutePath(), isLog);
					}
				};
				uploadLogList.add(uploadRunnable);
			}
		}

		return true;
	}

	private String checkURL(String url) {
		if (!url.startsWith(HTTPS_PREFIX) && !url.startsWith(HTTP_PREFIX)) {
			url = HTTP_PREFIX + url;
		}
		return url;
	}

	private void handleNetworkFailed(int errorCode, String errorMessage, boolean isLog) {
		if (logCallback != null) {
			this.logCallback.sendLogFail(errorCode, errorMessage, isLog);
		}
		// Deleting the zip folder stops the chain; the remaining tasks stay in the list until the
		// next uploadAppLog call replaces it.
		deleteZipFileDirectory(isLog);
	}

	private void startUploadLogOneByOne(boolean isLog) {
		// An empty queue means every file was accepted with "200", so success is reported and the
		// zip output is cleaned up.
		if (uploadLogList == null || uploadLogList.size() == 0) {
			if (this.logCallback != null) {
				this.logCallback.sendLogSuccess(isLog);
			}
			deleteZipFileDirectory(isLog);

			// Only crash uploads clear their source folder; log folders are left in place.
			if (!isLog) {
				deleteCrashLogAfterUploadSucceeded();
			}
			return;
		}
		// The task blocks on the instance lock that the caller holds, so the removal below
		// finishes before the task runs.
		ThreadPool.execute(uploadLogList.get(0));
		uploadLogList.remove(0);
	}

	/**
	 * Delete zip file after upload log succeed.
	 */
	private void deleteZipFileDirectory(boolean isLog) {
		// Rebuilds the zip folder path from the most recently stored path, not from the path of
		// the upload that just ran.
		if (!ToolUtils.isEmptyCharSequence(pathTransmittedByUploadMethod)) {
			File logsFile = getLogsPathFile(pathTransmittedByUploadMethod, isLog);
			File logsPathFile = new File(ZipUtil.getZipFilePath(logsFile, isLog));
			if (logsPathFile.exists()) {
				FileUtils.deleteDir(logsPathFile);
			}
		}
	}

	/**
	 * Delete the crash logs and create the empty crash folder again.
	 */
	private void deleteCrashLogAfterUploadSucceeded() {
		if (!ToolUtils.isEmptyCharSequence(pathTransmittedByUploadMethod)) {
			File crashFile = getLogsPathFile(pathTransmittedByUploadMethod, false);
			FileUtils.deleteDir(crashFile);
			// The crash folder is recreated empty so that later crash writes have somewhere to go.
			if (!crashFile.exists()) {
				Log.e(TAG, "logsFile.mkdirs() result is: " + crashFile.mkdirs());
			}
		}
	}

}
