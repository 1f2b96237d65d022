/*
 * Captures 16-bit mono PCM with AudioRecord, encodes it through an AudioCodec and delivers raw and
 * encoded data through callbacks. startRecord from the released state creates the recorder, which
 * in intercom mode uses the voice-communication source with echo cancelling and gain control and
 * publishes its session id in a static field that AudioPlayer reads. It then sizes buffers for the
 * audio type, registers this object for periodic position notifications and opens the encoder.
 * Each notification reads one buffer and encodes it in 320-byte steps. stopRecord only stops
 * capture so a later startRecord resumes; closeRecord releases the recorder and effects.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.util.Log;

class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener {

    private final String TAG = "AudioRecoder";
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    
    private final int RECORD_STATUS_START = 0;
    private final int RECORD_STATUS_STOP = 1;
    private final int RECORD_STATUS_RELEASE = 2;
    
    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;
    private byte[] mAudioBuffer = null;
    private byte[] mEncOutBuffer = null;
    private byte[] mMuxOutBuffer = null;
    /**
     * Audio source used when not in intercom mode.
     */
    private int mMic = MediaRecorder.AudioSource.MIC;
    private int mSampleRateInHz = 8000;
    /**
     * These defaults are overwritten by initAudioFormat on every start from the released state.
     */
    private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
    private int mBuffLen = mPeriodInFrames * 2;
    private int mEncOutBufferSize = mPeriodInFrames * 2;
    private int mRecordState = RECORD_STATUS_RELEASE;
    private AudioCodec mAudioCodec = null;
    private AudioRecord mAudioRecorder = null;
    private int mMinBufferSize = 0;
    private AcousticEchoCanceler mAec = null;
    private AutomaticGainControl mAgc = null;
    /**
     * Also reset to true by closeRecord, so it must be set again before each new session.
     */
    private boolean mIntercomType = true;//语音对讲类型，默认为对讲

    public AudioRecoder(AudioCodec codec) {
        mAudioCodec = codec;
    }
    
    /**
     * 设置录音类型
     *
     * @param type 音频录音类型
     *             true 对讲
     *             false 播放类型
     */
    public void setRecordIntercomType(boolean type) {
        mIntercomType = type;
    }
    
    /**
     * Static so AudioPlayer can read it without an instance; it keeps its value after closeRecord
     * and is only updated when an intercom recorder is created.
     */
    private static int mID = 0;

    public void setAudioPlayParam(AudioCodecParam param) {
        mSampleRateInHz = param.nSampleRate;
    }
    
    /**
     * 获取当前音频模块的会话ID，由于采集与播放的回声消除算法的时候，需要使用同样的会话ID，所以单独提取出来
     * 同时保证与播放模块的会话ID一致，以保证声音输出能够正确匹配
     *
     * @return 会话ID，-1表示当前系统版本不支持获取会话ID
     */
    public static int getSessionID() {
        return mID;
    }

    public int startRecord(int audioType) {
        if (mRecordState == RECORD_STATUS_START) {
            return 0x80000014;
        }
        try {
            // Full setup happens only from RELEASE; from STOP only recording is restarted.
            if (mRecordState == RECORD_STATUS_RELEASE) {

                mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);

                if (mIntercomType)
                {
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                            mSampleRateInHz,
                            CHANNEL_CONFIG,
                            AUDIO_FORMAT,
                            mMinBufferSize);
                    if (null == mAudioRecorder)
                    {
                        return Integer.MIN_VALUE;
                    }
                    else
                    {
                        //获取session ID并初始化回声消除和自动增益控制
                        if (Build.VERSION.SDK_INT >= 16) 
                        {
                            // The session id is shared with the playback track so the echo
                            // canceller is tied to the same audio session.
                            mID = mAudioRecorder.getAudioSessionId();
                            if (AcousticEchoCanceler.isAvailable())
                            {
                                mAec = AcousticEchoCanceler.create(mID);//存在不支持的情况
                                if(mAec != null)
                                {
                                    mAec.setEnabled(true);
                                }
                            }
                            if (AutomaticGainControl.isAvailable())
                            {
                                mAgc = AutomaticGainControl.create(mID);//存在不支持的情况
                                if(null != mAgc)
                                {
                                    mAgc.setEnabled(true);
                                }
                            }
                        }
                        else //低版本不使用会话ID
                        {
                            mID = -1;
                        }
                    }
                }
                else
                {
                    mAudioRecorder = new AudioRecord(mMic,
                            mSampleRateInHz,
                            CHANNEL_CONFIG,
                            AUDIO_FORMAT,
                            mMinBufferSize);
                    
                    if (null == mAudioRecorder)
                    {
                        return Integer.MIN_VALUE;
                    }
                }

                // A recorder that failed to initialize is released along with any effects already
                // created.
                if (mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Log.i(TAG, "AudioRecord STATE_UNINITIALIZED");
                    releaseRecorderAndEffects();
                    return Integer.MIN_VALUE;
                }

                // Runs after the recorder exists but before the notification period is set,
                // because that period comes from the sizes computed here.
                initAudioFormat(audioType);
                mAudioBuffer = new byte[mBuffLen];
                if (mAudioBuffer == null) {
                    mAudioRecorder = null;
                    return 0x80000002;
                }

                // Registers this object so onPeriodicNotification is called as capture advances.
                mAudioRecorder.setRecordPositionUpdateListener(this);

                // A negative result is an AudioRecord error code.
                if (mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames) < 0) {
                    releaseRecorderAndEffects();
                    return Integer.MIN_VALUE;
                }

                int res = mAudioCodec.openAudioEncoder(audioType);
                if (res != 0) {
                    releaseRecorderAndEffects();
                    return res;
                }

                mEncOutBuffer = new byte[mEncOutBufferSize];
                if (mEncOutBuffer == null) {
                    mEncOutBuffer = null;
                    return 0x80000002;
                }

                mMuxOutBuffer = new byte[3 * 1024];
                if (mMuxOutBuffer == null) {
                    mMuxOutBuffer = null;
                    return 0x80000002;
                }

            }
            
            mAudioRecorder.startRecording();
        } catch (Exception e) {
            Log.i(TAG, "AudioRecord record exception: " + e.toString());
            releaseRecorderAndEffects();
            return 0x80000010;
        }

        // This first read's bytes are not delivered to any callback; on failure after a fresh
        // setup the recorder is stopped and released, while from STOP it is kept.
        if (mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length) < 0) {
            if (mRecordState == RECORD_STATUS_RELEASE) {
                mAudioRecorder.stop();
                releaseRecorderAndEffects();
            }
            return 0x80000010;
        }

        // The state is set before the check so closeRecord, which refuses the released state, can
        // tear everything down.
        mRecordState = RECORD_STATUS_START;
        if (mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeRecord();
            Log.e(TAG, "AudioRecord RECORDSTATE_STOPPED");
            return 0x80000010;
        }

        return 0;
    }

    private void releaseRecorderAndEffects() {
        if (mAudioRecorder != null) {
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        if (null != mAec) {
            mAec.release();
            mAec = null;
        }
        if (null != mAgc) {
            mAgc.release();
            mAgc = null;
        }
    }

    /**
     * Only stops capture; the recorder, effects, buffers and callbacks remain for a later
     * startRecord.
     */
    public synchronized int stopRecord() {
        if (mRecordState != RECORD_STATUS_START) {
            return 0x80000014;
        }
        if (null != mAudioRecorder)
        {
            mAudioRecorder.stop();
        }

        Log.i(TAG, "stop record");
        mRecordState = RECORD_STATUS_STOP;
        return 0;
    }
    
    public synchronized int closeRecord() {
        if (mRecordState == RECORD_STATUS_RELEASE) {
            // Unlike AudioPlayer.closePlay, this returns 0x80000002 when already released.
            return 0x80000002;
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        if(null != mAec)
        {
            mAec.release();
            mAec = null;
        }
        if(null != mAgc)
        {
            mAgc.release();
            mAgc = null;
        }
        
        // The capture callback is not cleared here, so it stays registered for a later session.
        mDataCallBack = null;
        mEncOutBuffer = null;
        mMuxOutBuffer = null;
        Log.i(TAG, "close record");
        mRecordState = RECORD_STATUS_RELEASE;
        mIntercomType = true;
        return 0;
    }
    
    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Synchronized with stopRecord, closeRecord and the callback setters so state and
        // callbacks cannot change during one delivery.
        synchronized (this) {
            if (mRecordState != RECORD_STATUS_START) {
                return;
            }
            if (recorder != null) {
                int len = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
                // Both callbacks run only when a record callback is set; the capture callback gets
                // the raw PCM before encoding.
                if (len > 0 && mDataCallBack != null) {
                    if (mCapDataCallBack != null)
                    {
                        mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, len);
                    }
                    
                    // Encodes 320 bytes at a time and shifts the rest down; e.g. a 640-byte read
                    // encodes bytes 0 to 319, moves the remaining 320 to the front, encodes them
                    // and stops when len reaches 0.
                    while (true) {
                        int encodeLen = mAudioCodec.encodeAudioData(mAudioBuffer, 320, mEncOutBuffer);
                        if (encodeLen > 0) {
                            mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encodeLen);
                        }
                        len -= 320;
                        if (len <= 0) {
                            break;
                        }
                        System.arraycopy(mAudioBuffer,320,mAudioBuffer,0,len);
                    }
                    
                } else {
                    
                    Log.i(TAG, "read bytes is 0");
                }
            } else {
                Log.i(TAG, "record obj is null");
            }
        }
    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack callback) {
        mDataCallBack = callback;
    }
    
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack callback) {
        mCapDataCallBack = callback;
    }

    /**
     * Buffer length is in bytes and the notification period in frames, half as many since each
     * mono 16-bit frame is 2 bytes; the default 320 bytes is 160 frames, 20 ms at 8000 Hz. Types
     * 5, 6 and 10 read 640 bytes with a 2048-byte encoder output, and type 9 reads 960 bytes with
     * 1280.
     */
    protected boolean initAudioFormat(int audioType) {

        mBuffLen = 320;
        mPeriodInFrames = mBuffLen / 2;
        mEncOutBufferSize = mBuffLen;

        if (6 == audioType ||
            5 == audioType ||
            10 == audioType)
        {
            mEncOutBufferSize = 2048;
            mBuffLen = 640;
            mPeriodInFrames = mBuffLen / 2;
        }
        else if (9 == audioType)
        {
            mEncOutBufferSize = 16 * 80;
            mBuffLen = 960;
            mPeriodInFrames = mBuffLen / 2;
        }
        
        return true;
    }
}
