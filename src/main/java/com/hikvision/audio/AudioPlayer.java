/*
 * Decodes encoded audio through an AudioCodec and plays the resulting 16-bit mono PCM on an
 * AudioTrack. startPlay from the released state sizes the buffers for the audio type, opens the
 * decoder and builds the track; from the stopped state it only resumes. stopPlay pauses and drops
 * queued audio, and closePlay frees everything and returns to the released state. Between them,
 * inputData appends each chunk to an accumulation buffer, cuts it into decoder frames in a way
 * chosen by the audio type, hands each decoded block to the optional data callback, then writes it
 * to the track. Leftover bytes are moved to the front of the buffer for the next call.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class AudioPlayer {
    private final String TAG = "AudioPlayer";
    private AudioTrack mAudioPlayer = null;
    private AudioCodec mAudioCodec = null;
    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;
    private byte[] mDecOutBuffer = null;
    private byte[] mDataBuffer = null;
    private byte[] mDecInBuffer = null;
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * ADTS header size without CRC; an AAC frame shorter than this cannot hold even its own
     * header.
     */
    private final int ADTS_LENGTH = 7;
    
    /**
     * State machine: RELEASE (no track, no buffers), START (playing), STOP (track paused but kept
     * for a later resume).
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_RELEASE = 2;
    
    private int mAudioType = 1;
    private int mSampleRateInHz = 8000;
    private int mDataBufferSize = 8000;
    private int mDecInBufferSize = 320;
    /**
     * Count of valid bytes held at the start of mDataBuffer; every branch of inputData moves
     * unconsumed bytes back to index 0 so this is also the next write position.
     */
    private int mDataBufferOffset = 0;
    private int mDecOutSize = 640;
    private int mPlayBufferSize = 0;
    private int mPlayState = PLAY_STATUS_RELEASE;
    private boolean mIntercomType = true; //是否是对讲类型，默认是对讲类型，用于判断是否进行回声消除

    public AudioPlayer(AudioCodec codec) {
        mAudioCodec = codec;
    }

    public int startPlay(int audioType) {
        // 0x80000014 is the same code stopPlay and inputData return when the state does not allow
        // the call.
        if (mPlayState == PLAY_STATUS_START) {
            return 0x80000014;
        }
        if (mPlayState == PLAY_STATUS_RELEASE) {

            // The return value is ignored: for type 0 or an unknown type mAudioType is still set,
            // but the frame sizes keep their previous values.
            initAudioFormat(audioType);
            // Type 0 is raw PCM written straight to the track, so no decoder is opened for it.
            if (mAudioType != 0) {
                int res = mAudioCodec.openAudioDecoder(audioType);
                if (res != 0) {
                    return res;
                }
            }
            mDecInBuffer = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer = new byte[mDataBufferSize];
            if (mDecInBuffer == null || mDecOutBuffer == null || mDataBuffer == null) {
                return 0x80000002;
            }

            // Uses the sample rate from setAudioPlayParam, so that call only takes effect if made
            // before a start from the released state.
            mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, AUDIO_FORMAT, CHANNEL_CONFIG);

            try {
                if (mIntercomType)
                {
                    // Reads the static id AudioRecoder last stored; it starts at 0, becomes the
                    // recorder's session when an intercom recorder was created, or -1 on old SDKs.
                    int sessionID = AudioRecoder.getSessionID();
                    if(sessionID == -1)
                    {
                        //将声音输出定义为通话通路
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                                mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
                                mPlayBufferSize, AudioTrack.MODE_STREAM);
                    }
                    else
                    {
                        //将声音输出定义为通话通路，并使用采集模块的会话ID
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                                mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
                                mPlayBufferSize, AudioTrack.MODE_STREAM, sessionID);
                    }
                }
                else
                {
                    //将声音定义为声音播放
                    mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
                            mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
                            mPlayBufferSize, AudioTrack.MODE_STREAM);
                }
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "new AudioTrack exception: " + e.toString());
                return Integer.MIN_VALUE;
            }
            // Sets both channels of the track to half gain.
            mAudioPlayer.setStereoVolume(0.5f, 0.5f);
        }

        // Reached both after a fresh setup and when resuming from STOP, where the existing paused
        // track is reused.
        try {
            mAudioPlayer.play();
        } catch (IllegalStateException e) {
            Log.i(TAG, "AudioTrack play exception: " + e.toString());
            // From STOP the track reference is kept so closePlay can still release it.
            if (mPlayState != PLAY_STATUS_STOP) {
                mAudioPlayer = null;
            }
            return 0x80000009;
        }
        // The state only becomes START after play succeeds, so a failed start can be retried.
        mPlayState = PLAY_STATUS_START;
        return 0;
    }

    public synchronized int stopPlay() {
        if (mPlayState != PLAY_STATUS_START) {
            return 0x80000014;
        }
        if (mAudioPlayer != null) {
            // pause plus flush discards samples already queued in the track, and the offset reset
            // also drops partial frames held in mDataBuffer.
            mAudioPlayer.pause();
            mAudioPlayer.flush();
        }
        mDataBufferOffset = 0;
        mPlayState = PLAY_STATUS_STOP;
        return 0;
    }

    public synchronized int closePlay() {
        if (mPlayState == PLAY_STATUS_RELEASE) {
            return 0x80000004;
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        // Callback and intercom flag are reset, so both must be set again before the next session
        // if non-defaults are wanted.
        mDataCallBack = null;
        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mDataBufferOffset = 0;
        mPlayState = PLAY_STATUS_RELEASE;
        mIntercomType = true;
        return 0;
    }

    public int inputData(byte[] data, int size) {
        int playDataLen = 0;
        int decodeDataLen = 0;
        synchronized (this) {
            if (mPlayState != PLAY_STATUS_START) {
                return 0x80000014;
            }
            if (size <= 0 || data == null) {
                return 0x80000003;
            }
            
            // Nothing is stored on overflow; the caller must retry with less data, e.g. with
            // 101000 bytes buffered for AAC (limit 102400) a 2000-byte chunk is refused.
            if (mDataBufferOffset + size > mDataBuffer.length) {
                return 0x80000011;
            }
            
            System.arraycopy(data,0,mDataBuffer,mDataBufferOffset,size);
            mDataBufferOffset += size;
            
            //AAC
            if (mAudioType == 6) {
                int i, cur_size;
                int start_pos = 0;
                // Each pass finds an ADTS sync word, reads the frame length, and decodes the frame
                // once all of its bytes have arrived; start_pos walks forward while
                // mDataBufferOffset counts the bytes from start_pos to the end.
                while (mDataBufferOffset >= ADTS_LENGTH) {
                    //find syncword
                    for (i = start_pos; i < (start_pos + mDataBufferOffset - 2); i++) {
                        if ((mDataBuffer[i] == (byte) 0xFF) && (((mDataBuffer[i + 1] == (byte) 0xF1) || (mDataBuffer[i + 1] == (byte) 0xF9)))) {
                            break;
                        }
                    }
                    
                    // No sync word in the buffered bytes: all of them are discarded.
                    if (i == (start_pos + mDataBufferOffset - 2)) {
                        mDataBufferOffset = 0;
                        break;
                    }
                    
                    // Bytes skipped before the sync word are dropped from the count.
                    mDataBufferOffset = mDataBufferOffset + start_pos - i;
                    start_pos = i;
                    
                    //find aac effective len
                    cur_size = ((mDataBuffer[start_pos + 3] & 0x03) << 11) | ((mDataBuffer[start_pos + 4] & 0xFF) << 3) | ((mDataBuffer[start_pos + 5] & 0xE0) >> 5);
                    
                    // A length outside [7, mDecInBufferSize] could not fit mDecInBuffer. The call
                    // drops that header's sync word, keeps the rest and returns.
                    if ((cur_size < (ADTS_LENGTH)) || (cur_size > mDecInBufferSize)) {
                        mDataBufferOffset -= 2;
                        start_pos += 2;
                        System.arraycopy(mDataBuffer, start_pos, mDataBuffer, 0, mDataBufferOffset);
                        return 0x80000012;
                    }
                    
                    // A partial frame stays buffered from start_pos and is moved to the front
                    // after the loop.
                    if (cur_size > mDataBufferOffset) {//Waiting for the next frame of data
                        break;
                    } else {
                        System.arraycopy(mDataBuffer, start_pos, mDecInBuffer, 0, cur_size);
                        //decode
                        decodeDataLen = mAudioCodec.decodeAudioData(mDecInBuffer, cur_size, mDecOutBuffer);
                        // A decoder error clears all buffered data, so decoding restarts at the
                        // next sync word that arrives.
                        if (decodeDataLen < 0) {
                            mDataBufferOffset = 0;
                            return 0x80000008;
                        }
                        
                        if (mDataCallBack != null && decodeDataLen > 0) {
                            mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decodeDataLen);
                        }
                        if (mAudioPlayer != null) {
                            playDataLen = mAudioPlayer.write(mDecOutBuffer, 0, decodeDataLen);
                        } else {
                            return 0x80000003;
                        }
                        mDataBufferOffset -= cur_size;
                        start_pos += cur_size;
                    }
                }
                
                // Moves the unconsumed tail to index 0 so the next call appends after it.
                System.arraycopy(mDataBuffer, start_pos, mDataBuffer, 0, mDataBufferOffset);
                
            } else if (mAudioType == 0) {

                // Writes this call's input directly, then removes as many bytes as the track
                // accepted from the front of mDataBuffer; e.g. offset 0, 320 bytes in, 320 written
                // leaves offset 0.
                playDataLen = mAudioPlayer.write(data, 0, size);
                if (playDataLen < 0) {
                    mDataBufferOffset = 0;
                    return 0x80000008;
                }
                
                mDataBufferOffset -= playDataLen;
                System.arraycopy(mDataBuffer, playDataLen, mDataBuffer, 0, mDataBufferOffset);
                
            } else {
                int frameCount = 0;
                // These types decode exactly this call's bytes as one unit; since each call adds
                // and then removes size bytes, the offset returns to 0 and the decoder always
                // reads from index 0.
                if (mAudioType == 5 || mAudioType == 9 || mAudioType == 10)
                {
                    decodeDataLen = mAudioCodec.decodeAudioData(mDataBuffer, size, mDecOutBuffer);
                    if (decodeDataLen < 0) {
                        mDataBufferOffset = 0;
                        return 0x80000008;
                    }
                    if (mDataCallBack != null) {
                        mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decodeDataLen);
                    }
                    
                    playDataLen = mAudioPlayer.write(mDecOutBuffer, 0, decodeDataLen);
                    
                    mDataBufferOffset -= size;
                    System.arraycopy(mDataBuffer, size, mDataBuffer, 0, mDataBufferOffset);
                    
                } else {
                    // Fixed-size frames: e.g. type 1 (160-byte frames) with 400 bytes buffered
                    // decodes 2 frames into 320-byte outputs and keeps the last 80 bytes.
                    frameCount = mDataBufferOffset / mDecInBufferSize;
                    for (int i = 0; i < frameCount; i++) {
                        System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);
                        
                        decodeDataLen = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
                        if (decodeDataLen < 0) {
                            mDataBufferOffset = 0;
                            return 0x80000008;
                        }
                        if (mDataCallBack != null) {
                            mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decodeDataLen);
                        }
                        playDataLen = mAudioPlayer.write(mDecOutBuffer, 0, decodeDataLen);
                        mDataBufferOffset -= mDecInBufferSize;
                    }
                    
                    frameCount = frameCount * mDecInBufferSize;
                    System.arraycopy(mDataBuffer, frameCount, mDataBuffer, 0, mDataBufferOffset);
                }
            }
        }
        return 0;
    }

    /**
     * Only the sample rate is used from the parameter block.
     */
    public void setAudioPlayParam(AudioCodecParam param) {
        mSampleRateInHz = param.nSampleRate;
    }
    
    /**
     * 设置本地播放类型
     * @param type 播放类型，true为对讲类型（通话通路），false为普通声音播放
     */
    public void setPlayIntercomType(boolean type)
    {
        // Read only when the track is built, and reset to true by closePlay.
        mIntercomType = type;
    }

    /**
     * Sets input frame size, decoded output size and, for AAC, MP-type 5 and types 9/10, the
     * accumulation size; e.g. type 6 gives 2048, 4096 and 102400, type 5 gives 144, 4608 and
     * 115200. Other listed types keep the previous accumulation size (8000 initially). Returns
     * false for any unlisted type without changing sizes.
     */
    protected boolean initAudioFormat(int audioType) {
        mAudioType = audioType;
        if (2 == mAudioType || 1 == mAudioType) {
            mDecInBufferSize = 160;
            mDecOutSize = 2 * mDecInBufferSize;
        } else if (3 == mAudioType) {
            mDecInBufferSize = 80;
            mDecOutSize = 16 * mDecInBufferSize;
        } else if (7 == mAudioType) {
            mDecInBufferSize = 40;
            mDecOutSize = 12 * mDecInBufferSize;
        } else if (4 == mAudioType) {
            mDecInBufferSize = 80;
            mDecOutSize = 8 * mDecInBufferSize;
        } else if (8 == mAudioType) {
            mDecInBufferSize = 10;
            mDecOutSize = 16 * mDecInBufferSize;
        } else if(6 == mAudioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = 2 * mDecInBufferSize;
            mDataBufferSize = mDecInBufferSize * 50;

        } else if(5 == mAudioType) {
            mDecInBufferSize = 144;
            mDecOutSize = mDecInBufferSize * 32;
            mDataBufferSize = mDecInBufferSize * 800;

        } else if (9 == mAudioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = mDecInBufferSize;
            mDataBufferSize = mDecInBufferSize * 50;
        } else if(10 == mAudioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = mDecInBufferSize;
            mDataBufferSize = mDecInBufferSize * 50;
        } else {
            return false;
        }
        
        return true;
    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack callback) {
        // The callback receives decoded PCM before it is written to the track; closePlay clears
        // it.
        mDataCallBack = callback;
    }

    public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack error) {

    }
}
