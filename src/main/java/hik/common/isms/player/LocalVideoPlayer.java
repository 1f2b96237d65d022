/*
 * Plays a local recording file through the PlayM4 player library onto a SurfaceTexture and reports
 * the outcome through a status callback. Start and stop requests are queued on one single-thread
 * executor, so opening a port and releasing it run in submission order. playerPort holds the open
 * port, with -1 meaning none. Pause, resume, seek, sound, snapshot, window and time calls run on
 * the caller's thread and act only when playerPort is not -1. The library calls onDisplay, whose
 * first frame for the current port reports SUCCESS once, and onPlayEnd, which queues a release and
 * reports FINISH.
 */
package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.altelor.GLog;

import hik.common.isms.player.bean.JPEGData;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 播放本地录像视频类
 */
public class LocalVideoPlayer implements PlayerCallBack.PlayerDisplayCB,
		PlayerCallBack.PlayerFileRefCB, PlayerCallBack.PlayerPlayEndCB {
	private static final String TAG = "ISMSMediaPlayer";

	/**
	 * Port handed out by the player library for the file now playing, or -1 when nothing is open.
	 * It is set only after playEx succeeds and is reset by releasePort.
	 */
	private int playerPort = -1;
	/**
	 * Last code read from getLastError. It starts at -1, and a FAILED report sends it as is when
	 * no port could be obtained.
	 */
	private int errorCode = -1;
	private ISMSPlayerCallback.PlayStatusCallback callback;
	private SurfaceTexture surfaceTexture = null;

	/**
	 * Limits the SUCCESS report to one per opened file; releasePort clears it so the next file
	 * reports again.
	 */
	private boolean firstFrameShown = false;

	/**
	 * Single worker thread that runs playVideo and stopVideo tasks one after another.
	 */
	private ExecutorService executor;
	/**
	 * Read by configureRender when a file is opened; true turns the private-data overlays on,
	 * false turns them off.
	 */
	private boolean overlayEnabled = true;

	public LocalVideoPlayer() {
		executor = Executors.newSingleThreadExecutor();
	}

	// **********************对外提供接口****************************

	/**
	 * 播放本地录像视频
	 *
	 * @param callback
	 *            播放状态回调
	 * @param videoPath
	 *            录像文件路径
	 * @param surfaceTexture
	 *            用于显示图像的SurfaceTexture
	 */
	public void playVideo(final ISMSPlayerCallback.PlayStatusCallback callback,
						  final String videoPath, final SurfaceTexture surfaceTexture) {
		// The whole start sequence runs on the executor, so playVideo returns at once and the
		// result arrives only through the callback.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// 检查参数
				if (!TextUtils.isEmpty(videoPath) && surfaceTexture != null) {
					if (-1 != playerPort) {
						GLog.i(TAG, "当前播放库端口号:" + playerPort
								+ "--->正在播放本地录像视频，释放这个端口中........................");
						// Released here, on this thread: a stop queued behind this task would
						// tear down the new port.
						releasePort();
					}
					// The new callback and texture are stored only after any previous port is
					// released, because releasePort nulls both fields.
					LocalVideoPlayer.this.callback = callback;
					LocalVideoPlayer.this.surfaceTexture = surfaceTexture;
					int port = Player.getInstance().getPort();
					GLog.i(TAG, "playVideo Player getPort=" + port);
					// The FAILED report here carries whatever errorCode an earlier call stored, or
					// -1 if none has.
					if (-1 == port) { // 没有获取到空闲的播放库端口
						GLog.e(TAG, "playVideo fail! Player getPort is -1");
						if (LocalVideoPlayer.this.callback != null) {
							LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED,
									errorCode);
						}
					} else {
						// 设置文件引用回调函数
						if (!Player.getInstance().setFileRefCB(port, LocalVideoPlayer.this)) {
							errorCode = Player.getInstance().getLastError(port);
							GLog.e(TAG, "playVideo failed! Port=" + port
									+ " ,setFileRefCB() ErrorCode is = " + errorCode);
							// Every failure frees the port before returning, so a failed start
							// leaves no port claimed and playerPort stays -1.
							Player.getInstance().freePort(port);
							if (LocalVideoPlayer.this.callback != null) {
								LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
							}
							return;
						}

						// 设置文件结束回调函数
						if (!Player.getInstance().setFileEndCB(port, LocalVideoPlayer.this)) {
							errorCode = Player.getInstance().getLastError(port);
							Log.e(TAG, "playVideo failed! Port=" + port
									+ " ,setFileEndCB() ErrorCode is = " + errorCode);
							Player.getInstance().freePort(port);
							if (LocalVideoPlayer.this.callback != null) {
								LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
							}
							return;
						}

						// 打开文件
						if (!Player.getInstance().openFile(port, videoPath)) {
							// openFile接口执行失败，通过getLastError()接口获取错误码
							errorCode = Player.getInstance().getLastError(port);
							GLog.e(TAG, "playVideo failed! Port=" + port
									+ " ,openFile() ErrorCode is = " + errorCode);
							Player.getInstance().freePort(port);
							if (LocalVideoPlayer.this.callback != null) {
								LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
							}
							return;
						}
						// Overlay flags are applied after the file is open and before display and
						// playback start.
						configureRender(port, overlayEnabled);

						// 设置显示回调函数
						if (!Player.getInstance().setDisplayCB(port, LocalVideoPlayer.this)) {
							errorCode = Player.getInstance().getLastError(port);
							GLog.e(TAG, "playVideo failed! Port=" + port
									+ " ,setDisplayCB() ErrorCode is = " + errorCode);
							// From this step on the file is open, so failures call closeStream
							// before freePort.
							Player.getInstance().closeStream(port);
							Player.getInstance().freePort(port);
							if (LocalVideoPlayer.this.callback != null) {
								LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
							}
							return;
						}

						// 播放文件
						if (!Player.getInstance().playEx(port, LocalVideoPlayer.this.surfaceTexture)) {
							errorCode = Player.getInstance().getLastError(port);
							GLog.e(TAG, "playVideo failed! Port=" + port
									+ " ,play() ErrorCode is = " + errorCode);
							Player.getInstance().closeStream(port);
							Player.getInstance().freePort(port);
							if (LocalVideoPlayer.this.callback != null) {
								LocalVideoPlayer.this.callback.onPlayStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
							}

						} else {
							// playerPort is set only on full success; until then onDisplay and
							// onPlayEnd ignore callbacks for this port.
							playerPort = port;
							GLog.i(TAG, "程序猿您好！接下来将由：PlayerPort=" + playerPort
									+ "给您播放本地录像视频");
						}
					}
				} else {
					// Thrown inside the task, so it surfaces on the executor thread and not in the
					// caller of playVideo.
					throw new NullPointerException("playVideo fail! videoPath"
							+ " or surfaceHolder is null");
				}

			}
		});
	}

	/**
	 * In the disable branch, each top-level flag 1, 2, 4, 8, 16 and 32 is set to 0. The enable
	 * branch sets them to 1, also turns on sub-flags under 16 and 32, and sets an overlay font.
	 */
	private void configureRender(int port, boolean enable) {
		if (!enable) {
			// 关闭各类私有数据的渲染
			Player.getInstance().renderPrivateData(port, 1, 0);
			Player.getInstance().renderPrivateData(port, 2, 0);
			Player.getInstance().renderPrivateData(port, 4, 0);
			Player.getInstance().renderPrivateData(port, 8, 0);
			Player.getInstance().renderPrivateData(port, 16, 0);
			Player.getInstance().renderPrivateData(port, 32, 0);

		} else {
			// 开启各类私有数据的渲染
			Player.getInstance().renderPrivateData(port, 1, 1);
			Player.getInstance().renderPrivateData(port, 2, 1);
			Player.getInstance().renderPrivateData(port, 4, 1);
			Player.getInstance().renderPrivateData(port, 8, 1);
			Player.getInstance().renderPrivateData(port, 16, 1);

			// renderPrivateDataEx takes a top-level flag and a sub-flag; here sub-flags 1, 2, 4
			// and 8 under flag 16 are enabled.
			Player.getInstance().renderPrivateDataEx(port, 16, 1, 1);
			Player.getInstance().renderPrivateDataEx(port, 16, 2, 1);
			Player.getInstance().renderPrivateDataEx(port, 16, 4, 1);
			Player.getInstance().renderPrivateDataEx(port, 16, 8, 1);

			Player.getInstance().renderPrivateData(port, 32, 1);
			Player.getInstance().renderPrivateDataEx(port, 32, 1, 1);
			Player.getInstance().renderPrivateDataEx(port, 32, 2, 1);
			Player.getInstance().renderPrivateDataEx(port, 32, 4, 1);
			// 叠加信息使用系统字体
			String ttf = Environment.getRootDirectory().getAbsolutePath()
					+ File.separator + "fonts" + File.separator
					+ "Roboto-Black.ttf";
			// The font path is the system root directory plus fonts/Roboto-Black.ttf.
			Player.getInstance().setOverlayPriInfoFlag(port, 32, 1, ttf);
		}
	}

	/**
	 * 停止播放本地录像视频
	 */
	public void stopVideo() {
		// Queued behind any pending playVideo task, so a stop issued right after a start releases
		// the port that start opened.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				releasePort();
			}
		});
	}

	/**
	 * 释放播放端口（在播放线程上执行）
	 */
	private void releasePort() {
		// Reads the port once so all three teardown calls use the same value. stop, closeFile and
		// freePort are each attempted even if an earlier one fails; failures are only logged.
		int _port = playerPort;
		if (-1 != _port) {
			// 播放结束步骤：停止播放
			if (!Player.getInstance().stop(_port)) {
				errorCode = Player.getInstance().getLastError(_port);
				GLog.e(TAG, "MediaPlayer stop() failed! 播放库端口号是"
						+ _port + ",mErrorCode is " + errorCode);
			}

			// 播放结束步骤：关闭文件
			if (!Player.getInstance().closeFile(_port)) {
				errorCode = Player.getInstance().getLastError(_port);
				GLog.e(TAG, "MediaPlayer closeFile() failed! 播放库端口号是"
						+ _port + ",mErrorCode is " + errorCode);
			}

			// 播放结束步骤：释放端口
			if (!Player.getInstance().freePort(_port)) {
				errorCode = Player.getInstance().getLastError(_port);
				GLog.e(TAG, "MediaPlayer freePort() failed! 播放库端口号是"
						+ _port + ",mErrorCode is " + errorCode);
			}

			GLog.i(TAG, "播放库端口号：" + _port + "，释放成功");
			// Clearing this state makes later pause, seek and query calls report invalid, and lets
			// onDisplay send SUCCESS for the next file.
			playerPort = -1;
			firstFrameShown = false;
			callback = null;
			surfaceTexture = null;
		} else {
			GLog.i(TAG, "Current PlayerPort is -1, stopVideo invalid!");
		}
	}

	/**
	 * 暂停播放
	 *
	 * @return 是否成功
	 */
	public boolean pauseVideo() {
		// Runs on the caller's thread, not the executor, so it acts on whatever port the last
		// completed start set.
		int port = playerPort;
		if (-1 != port) {
			// The second argument 1 pauses; resumeVideo passes 0 to the same call to resume.
			if (!Player.getInstance().pause(port, 1)) {
				errorCode = Player.getInstance().getLastError(port);
				GLog.e(TAG,
						"MediaPlayer pause fail! playerPort=" + port
								+ "pause() ErrorCode=" + errorCode);
				return false;
			} else {
				GLog.i(TAG, "MediaPlayer pausing play! playerPort=" + port);
			}
		} else {
			GLog.i(TAG, "Current PlayerPort is -1, pause invalid!");
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same path as pauseVideo with flag 0. It returns false when no port is open or
	 * the library call fails.
	 */
	public boolean resumeVideo() {
		int port = playerPort;
		if (-1 != port) {
			if (!Player.getInstance().pause(port, 0)) {
				errorCode = Player.getInstance().getLastError(port);
				GLog.e(TAG,
						"MediaPlayer resume fail! playerPort=" + port
								+ "resume() ErrorCode=" + errorCode);
				return false;
			} else {
				GLog.i(TAG, "MediaPlayer resume play! playerPort=" + port);
			}
		} else {
			GLog.i(TAG, "Current PlayerPort is -1, resume invalid!");
			return false;
		}
		return true;
	}

	/**
	 * 设置view
	 *
	 * @param texture
	 */
	public boolean setVideoWindow2(SurfaceTexture texture) {
		int port = playerPort;
		if (-1 != port) {
			// Rebinds the open port's output to the given texture, passing 0 as the second
			// argument; the surfaceTexture field is left unchanged.
			if (!Player.getInstance().setVideoWindowEx(port, 0,texture)) {
				errorCode = Player.getInstance().getLastError(port);
				GLog.e(TAG,
						"MediaPlayer setVideoWindow fail! playerPort="
								+ port + "setVideoWindow() ErrorCode="
								+ errorCode);
				return false;
			}
		} else {
			GLog.i(TAG,
					"Current PlayerPort is -1, setVideoWindow invalid!");
			return false;
		}
		return true;
	}

	/**
	 * Seeks to a fraction of the file by frame number; for example, coef 0.5 on a 1000-frame file
	 * asks for frame 500.
	 */
	public boolean seekToFraction(double coef) {
		int port = playerPort;
		if (-1 != port) {
			long totalSeconds = getTotalTime();

			// Rejects the seek when coef times the total time is zero or less. That covers coef 0,
			// a negative coef, and a total time of 0 or -1.
			if ((long) (coef * totalSeconds) <= 0) {
				return false;
			}
            long totalFrameCount = Player.getInstance().getFileTotalFrames(port);
			// The cast truncates toward zero, so 0.3333 of 100 frames gives frame 33.
			if (!Player.getInstance().setCurrentFrameNum(port, (int) ((double)totalFrameCount * coef))) {
				errorCode = Player.getInstance().getLastError(port);
				GLog.e(TAG,
						"MediaPlayer setCurrentFrameNum fail! playerPort="
								+ port + "setCurrentFrameNum() ErrorCode="
								+ errorCode);
				return false;
			}
		} else {
			GLog.i(TAG,
					"Current PlayerPort is -1, setPlayTime invalid!");
			return false;
		}
		return true;
	}

	/**
	 * 获取视频总时间
	 *
	 * @return
	 */
	public long getTotalTime() {
		int port = playerPort;
		if (-1 != port) {
			// A result of -1 marks failure; it is logged and still returned unchanged.
			long videoTotalTime = Player.getInstance().getFileTime(port);
			if (-1 == videoTotalTime) {
				errorCode = Player.getInstance().getLastError(port);
				GLog.e(TAG,
						"MediaPlayer getTotalTime fail! playerPort=" + port
								+ "getFileTime() ErrorCode=" + errorCode);
			}
			return videoTotalTime;
		} else {
			GLog.i(TAG,
					"Current PlayerPort is -1, getTotalTime invalid!");
		}
		return -1;
	}

	public boolean setAudioEnabled(boolean openAudio) {
		int port = playerPort;
		if (-1 != port) {
			// true starts sound on this port with playSound; false calls stopSound, which takes no
			// port argument.
			if (openAudio) {
				// 打开音频
				if (!Player.getInstance().playSound(port)) {
					errorCode = Player.getInstance().getLastError(port);
					GLog.e(TAG, "playSound failed! Port=" + port
							+ "，ErrorCode = " + errorCode);
					return false;
				}
			} else {
				// 关闭音频
				if (!Player.getInstance().stopSound()) {
					errorCode = Player.getInstance().getLastError(port);
					GLog.e(TAG, "stopSound failed! Port=" + port
							+ "，ErrorCode = " + errorCode);
					return false;
				}
			}
		} else {
			GLog.i(TAG,
					"Current PlayerPort is -1, openAudio invalid!");
			return false;
		}
		// Reached only when the chosen sound call succeeded.
		GLog.i(TAG, "声音操作 success! playerPort=" + port);
		return true;
	}

	/**
	 * 抓图
	 *
	 * @return
	 */
	public JPEGData getJpegData() {
		// Returns null only when no port is open. Otherwise it returns a JPEGData whose buffer and
		// size are filled here only when every step succeeds.
		int port = playerPort;
		if (-1 != port) {
			JPEGData jpegData = new JPEGData();
			Player.MPInteger width = new Player.MPInteger();
			Player.MPInteger height = new Player.MPInteger();
			if (Player.getInstance().getPictureSize(port, width, height)) {
				jpegData.mOriginalHeight = height.value;
				jpegData.mOriginalWidth = width.value;
				// 根据图像宽高计算jpeg缓冲区的长度
				int jpgBufferSize = width.value * height.value * 3 / 2;
				// The buffer is width*height*3/2 bytes; for example, 1920x1080 gives 3,110,400.
				// getJPEG writes the actual JPEG length into pJpegSize. A size of zero or less
				// skips the capture and records the last error.
				if (jpgBufferSize > 0) {
					// 根据长度申请缓冲区
					byte[] pJpegBuffer = new byte[jpgBufferSize];
					// 获取jpeg图片数据
					Player.MPInteger pJpegSize = new Player.MPInteger();
					if (Player.getInstance().getJPEG(port, pJpegBuffer,
							jpgBufferSize, pJpegSize)) {
						if (pJpegSize.value > 0) {
							jpegData.mJpegBuffer = pJpegBuffer;
							jpegData.mJpegSize = pJpegSize.value;
							GLog.i(TAG,
									"Player getJPEGData success! playerPort="
											+ port);
						} else {
							errorCode = Player.getInstance().getLastError(port);
						}
					} else {
					    errorCode = Player.getInstance().getLastError(port);
					}
				} else {
				    errorCode = Player.getInstance().getLastError(port);
				}
			} else {
			    errorCode = Player.getInstance().getLastError(port);
			}
			return jpegData;
		} else {
			GLog.i(TAG,
					"Current PlayerPort is -1, getJPEGData invalid!");
		}
		return null;
	}

	/**
	 * 获取播放的当前时间
	 *
	 * @return
	 */
	public int getPlayedTime2() {
		// Returns -1 with no open port; otherwise it returns the library's played-time value
		// unchanged.
		if (-1 == playerPort) {
			GLog.i(TAG,
					"Current PlayerPort is -1, getPlayedTime invalid!");
			return -1;
		}
		return Player.getInstance().getPlayedTime(playerPort);
	}

	// **********************实现Player回调接口***********************

	@Override
	public void onDisplay(int nPort, byte[] data, int size, int type,
			int pWidth, int pHeight, int nReserved1, int nReserved) {
		// 确定是当前port的回调
		if (nPort == playerPort && null != callback && !firstFrameShown) {
			// Set before the callback runs, so only the first frame of the current port triggers
			// SUCCESS. Frames from another port, or frames after release, are ignored.
			firstFrameShown = true;
			callback.onPlayStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
			GLog.i(TAG,
					"PlayerPort=" + nPort + "正在为您播放本地视频中···········");
		}
	}

	@Override
	public void onPlayEnd(int nPort) {

		// 确定是当前port的回调
		if (nPort == playerPort) {
			// The callback is captured before stopVideo, so FINISH still reaches it even if the
			// queued release nulls the field first.
			ISMSPlayerCallback.PlayStatusCallback cb = callback;
			GLog.i(TAG, "PlayerPort=" + nPort + "的本地视频播放结束！");
			// Queues the release on the executor instead of releasing here.
			stopVideo(); // 结束播放
			if (null != cb) {
				cb.onPlayStatus(ISMSPlayerCallback.Status.FINISH, -1);
			}
		}
	}

	/**
	 * No action is taken when the library reports the file reference as done.
	 */
	@Override
	public void onFileRefDone(int arg0) {
	}
}
