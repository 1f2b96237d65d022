/*
 * Wraps a player, a recorder, or both around one shared AudioCodec, chosen by the mode given to
 * the constructor. Callers construct with a mode, call open() to build the components, set
 * parameters with setAudioParam() (validated by checkParam), then start and stop play or record
 * and feed playback data through inputData(). Most public calls first check the open flag and
 * whether the mode owns the needed component, returning 0 on success or a large negative error
 * code otherwise. close() releases the components and the codec and clears the parameter flags, so
 * parameters must be set again after reopening.
 */
package com.hikvision.audio;

import android.util.Log;

/**
 * Holds the lifecycle flags and the last accepted play and record settings; the player and
 * recorder get parameters only through setAudioParam, and getAudioParam reads back the copies kept
 * here.
 */
public class AudioEngine
{
    private boolean isOpened = false;
    private boolean isParamSet = false;
    /**
     * Shared by play and record: any setAudioParam call that passes checkParam sets it, so a valid
     * record setting alone also lets startPlay proceed in intercom mode.
     */
    private boolean isParamCorrect = false;
    /**
     * Values accepted by the constructor; any other value leaves mMode at 0.
     */
    public final static int CAE_PLAY = 1;
    public final static int CAE_RECORDE = 2;
    public final static int CAE_INTERCOM = 3;

    /**
     * Values for the nMode argument of setAudioParam and getAudioParam, distinct from the CAE_
     * engine modes.
     */
    public final static int PARAM_MODE_PLAY = 2;    /* 0x00000002*/
    public final static int PARAM_MODE_RECORDE = 1; /* 0x00000001*/

    private int mMode = 0;

    /**
     * Defaults meet checkParam's rule for codec type 1 (8000 Hz, 64000 bps, width 2, one channel);
     * getAudioParam reports the default volume 0.5f as 50.
     */
    private int mPlayCodecType = 1;
    private int mPlayBitWidth = 2;
    private int mPlaySampleRate = 8000;
    private int mPlayBitRate = 64000;
    private int mPlayChannel = 1;
    private float mPlayVolume = 0.5f;

    private int mRecordCodecType = 1;
    private int mRecordBitWidth = 2;
    private int mRecordSampleRate = 8000;
    private int mRecordBitRate = 64000;
    private int mRecordChannel = 1;
	
	private AudioRecoder mAudioRecoder = null;
	private AudioPlayer  mAudioPlayer = null;
    private AudioCodec mAudioCodec = null;

    /**
     * Values for setAudioCallBack's nType; each selects which component receives the callback.
     */
    public final static int PLAY_DATA_CALLBACK = 1;
    public final static int RECORDE_DATA_CALLBACK = 2;
    public final static int CAPTURE_DATA_CALLBACK = 3;
    public final static int ERROR_INFO_CALLBACK = 4;
	
    public AudioEngine(int nMode)
    {
        // An invalid mode is silently ignored rather than rejected, so mMode stays 0 and a later
        // open() returns -2147483645.
        if(nMode!=CAE_PLAY && nMode!=CAE_RECORDE && nMode!=CAE_INTERCOM)
            return;

        mMode = nMode;
    }


    //@return 0-success, other-fail
    public int open()
    {
        // ret is never changed, so a successful open always returns 0.
        int ret = 0;

        // Checked before the open flag so an engine built with a bad mode can never open.
        if(mMode!=CAE_PLAY && mMode!=CAE_RECORDE && mMode!=CAE_INTERCOM)
        {
            return -2147483645;
        }

        if(isOpened)
            return -2147483644;

        // One codec instance is passed to both player and recorder, so in intercom mode they share
        // it.
        mAudioCodec = new AudioCodec();

        switch (mMode)
        {
            case CAE_PLAY:
                mAudioPlayer = new AudioPlayer(mAudioCodec);
                break;
            case CAE_RECORDE:
                mAudioRecoder = new AudioRecoder(mAudioCodec);
                break;
            case CAE_INTERCOM:
                mAudioPlayer = new AudioPlayer(mAudioCodec);
                mAudioRecoder = new AudioRecoder(mAudioCodec);
                break;
            default:
            {
                if(mAudioCodec != null)
                {
                    mAudioCodec.release();
                    mAudioCodec = null;
                }
                return -2147483642;
            }
        }

        // Set only after the components exist; calling open() again before close() returns
        // -2147483644 without rebuilding them.
        isOpened = true;

        return ret;
    }


    public int close()
    {
        // Each release below overwrites ret, so the returned value is the result of the last
        // component released, normally the codec's.
        int ret = 0;

        if(!isOpened)
            return -2147483644;

        // Components are nulled after closing, which makes later start/stop/input calls fail their
        // null checks until open() runs again.
        if(mAudioPlayer != null)
        {
            ret = mAudioPlayer.closePlay();
            mAudioPlayer = null;
        }
        if(mAudioRecoder != null)
        {
            ret = mAudioRecoder.closeRecord();
            mAudioRecoder = null;
        }

        if(mAudioCodec != null)
        {
            ret = mAudioCodec.release();
            mAudioCodec = null;
        }

        // Clearing these forces a fresh setAudioParam after reopening; otherwise startPlay and
        // startRecord would accept the new session without a parameter call.
        isParamCorrect = false;
        isParamSet = false;

        isOpened = false;

        return ret;
    }

    //@return 0-success, other-fail
	public int startPlay()
	{
	    int ret = 0;

	    // Requires open, a player (only in play or intercom mode) and at least one accepted
	    // parameter call.
	    if(!isOpened || mAudioPlayer == null || !isParamCorrect)
        {
            return -2147483644;
        }

        if(mMode!=CAE_PLAY && mMode!=CAE_INTERCOM)
            return -2147483647;

        // Only the codec type is passed here; rate, width and the other settings reached the
        // player earlier through setAudioPlayParam.
        ret = mAudioPlayer.startPlay(mPlayCodecType);

        return ret;
	}

    //@return 0-success, other-fail
	public int stopPlay()
	{
		int ret = 0;

        if(!isOpened || mAudioPlayer == null)
        {
            return -2147483644;
        }
        if(mMode!=CAE_PLAY && mMode!=CAE_INTERCOM)
            return -2147483647;

        ret = mAudioPlayer.stopPlay();

        return ret;
	}

    //@return 0-success, other-fail
    public int inputData(byte[] byAudioData, int nAudioDataLen)
    {
        int ret = 0;

        // No isParamCorrect check here, so data may be queued before any parameters are accepted.
        if(!isOpened || mAudioPlayer == null)
        {
            return -2147483644;
        }

        if(mMode!=CAE_PLAY && mMode!=CAE_INTERCOM)
            return -2147483647;

       // Buffer and length are handed on unchecked; any validation belongs to the player.
       ret = mAudioPlayer.inputData(byAudioData, nAudioDataLen);

        return ret;
    }

    //@return 0-success, other-fail
	public int startRecord()
	{
		int ret = 0;

        // Mirrors startPlay but needs a recorder, present only in record or intercom mode.
        if(!isOpened || mAudioRecoder == null || !isParamCorrect)
        {
            return -2147483644;
        }

        if(mMode!=CAE_RECORDE && mMode!=CAE_INTERCOM)
            return -2147483647;

        if(!isParamCorrect)
            return -2147483646;

        ret = mAudioRecoder.startRecord(mRecordCodecType);

        return ret;
	}

    //@return 0-success, other-fail
	public int stopRecord()
	{
		int ret = 0;

        if(!isOpened || mAudioRecoder == null)
        {
            return -2147483644;
        }

        if(mMode!=CAE_RECORDE && mMode!=CAE_INTERCOM)
            return -2147483647;

        ret = mAudioRecoder.stopRecord();

        return ret;
	}


    /**
     * Returns true only for combinations it lists; common limits (codec 0..10, volume 0..100, one
     * channel, width 2 or 3, rate 4000..48000) are checked first, then per-codec rate and bit-rate
     * pairs.
     */
    private boolean checkParam(AudioCodecParam param)
    {
        if(null == param)
            return false;

        if(param.nCodecType<0 || param.nCodecType > 10)
            return false;

        if(param.nVolume<0 || param.nVolume > 100)
            return false;

        // Only mono is accepted, so the nChannel != 0 branches in setAudioParam always store 1.
        if(param.nChannel != 1)
            return false;

        if(param.nBitWidth != 2 && param.nBitWidth != 3)
            return false;

        // 44100 passes this range check and is then accepted only by codec types 6, 5 and 10.
        if(param.nSampleRate < 4000 || param.nSampleRate > 48000)
            return false;
        // Codec type 0 returns at once on a valid rate, so its bit rate is never checked.
        if(param.nCodecType == 0)
        {
            if((param.nSampleRate == 8000 || param.nSampleRate == 16000 || param.nSampleRate == 32000))
                return true;
            else
                return false;
        }
        else if(param.nCodecType == 1 || param.nCodecType == 2)
        {
            // Types 1 and 2 share one rule, e.g. 8000 Hz with 16000 or 64000 bps passes, 8000 Hz
            // with 32000 bps fails.
            if(param.nSampleRate != 8000)
                return false;

            if(param.nBitRate != 16000 && param.nBitRate != 64000)
                return false;
        }
        else if(param.nCodecType == 3)
        {
            if(param.nSampleRate != 16000)
            {
                return false;
            }
            if(param.nBitRate != 16000)
                return false;

        }
        else if(param.nCodecType == 7)
        {
            if(param.nSampleRate != 8000)
                return false;

            if(param.nBitRate != 5300 && param.nBitRate != 6300)
                return false;
        }
        else if(param.nCodecType == 4)
        {
            if(param.nSampleRate != 8000)
                return false;

            if(param.nBitRate != 16000)
                return false;
        }
        else if(param.nCodecType == 8)
        {
            if(param.nSampleRate != 8000)
            {
                return false;
            }

            if(param.nBitRate != 8000)
                return false;
        }
        else if(param.nCodecType == 6)
        {
            // For type 6 the allowed bit rates grow with the rate: 16000 Hz accepts 64000 bps, but
            // 8000 Hz rejects it.
            if(param.nSampleRate == 8000)
            {
                if(param.nBitRate != 8000 && param.nBitRate != 16000 && param.nBitRate != 32000)
                {
                    return false;
                }
            }
            else if(param.nSampleRate == 16000)
            {
                if(param.nBitRate != 8000 && param.nBitRate != 16000 && param.nBitRate != 32000 && param.nBitRate != 64000)
                {
                    return false;
                }
            }
            else if(param.nSampleRate == 32000)
            {
                if(param.nBitRate != 8000 && param.nBitRate != 16000 && param.nBitRate != 32000 && param.nBitRate != 64000 && param.nBitRate != 128000)
                {
                    return false;
                }
            }
            else if(param.nSampleRate == 48000 || param.nSampleRate == 44100)
            {
                if(param.nBitRate != 16000 && param.nBitRate != 32000 && param.nBitRate != 64000 && param.nBitRate != 128000)
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else if(param.nCodecType == 5)
        {
            // Type 5 at 16000 Hz allows 8000 to 160000 bps; at 32000, 44100 or 48000 Hz the lowest
            // allowed rate is 32000 bps.
            if(param.nSampleRate == 16000)
            {
                switch(param.nBitRate)
                {
                    case 8000:
                    case 16000:
                    case 24000:
                    case 32000:
                    case 40000:
                    case 48000:
                    case 56000:
                    case 64000:
                    case 80000:
                    case 96000:
                    case 112000:
                    case 128000:
                    case 144000:
                    case 160000:
                        break;
                    default:
                        return false;
                }
            }
            else if(param.nSampleRate == 32000 || param.nSampleRate == 44100 || param.nSampleRate == 48000)
            {
                switch(param.nBitRate)
                {
                    case 32000:
                    case 48000:
                    case 56000:
                    case 64000:
                    case 80000:
                    case 96000:
                    case 112000:
                    case 128000:
                    case 160000:
                    case 192000:
                        break;
                    default:
                        return false;
                }
            }
            else
            {
                return false;
            }
        }
        else if(param.nCodecType == 9)
        {
            // Type 9 accepts 8000 and 16000 Hz with one list and 48000 Hz with another; 32000 and
            // 44100 Hz fail.
            if(param.nSampleRate == 8000 || param.nSampleRate == 16000)
            {
                switch(param.nBitRate)
                {
                    case 6000:
                    case 8000:
                    case 16000:
                    case 32000:
                    case 64000:
                        break;
                    default:
                        return false;
                }
            }
            else if(param.nSampleRate == 48000)
            {
                switch(param.nBitRate)
                {
                    case 16000:
                    case 32000:
                    case 64000:
                    case 128000:
                    case 160000:
                    case 192000:
                        break;
                    default:
                        return false;
                }
            }
            else
            {
                return false;
            }
        }
        else if(param.nCodecType == 10)
        {
            // Type 10 checks rate and bit rate separately, so any listed rate pairs with any
            // listed bit rate, e.g. 8000 Hz with 256000 bps passes.
            if(param.nSampleRate != 8000 && param.nSampleRate != 16000 && param.nSampleRate != 32000 && param.nSampleRate != 44100 && param.nSampleRate != 48000)
                return false;

            switch(param.nBitRate)
            {
                case 16000:
                case 32000:
                case 48000:
                case 64000:
                case 128000:
                case 160000:
                case 192000:
                case 256000:
                    break;
                default:
                    return false;
            }
        }

        return true;
    }

    //@return 0-success, other-fail
    public int setAudioParam(AudioCodecParam param, int nMode)
    {
        // The open, mode and checkParam tests all run before any field changes, so a rejected call
        // leaves the stored settings untouched.
        int ret = 0;

        if(!isOpened)
        {
            // Each successful call's param reaches the recorder or the player of its mode; the
            // codec takes the first call's after open, and a record call's, whose encoder uses it.
            // close() clears isParamSet, so the next open starts over.
            return -2147483644;
        }
        // In intercom mode both parameter modes are allowed; in single modes the other direction
        // is refused.
        if(nMode == PARAM_MODE_PLAY && mMode == CAE_RECORDE)
            return -2147483644;

        if(nMode == PARAM_MODE_RECORDE && mMode == CAE_PLAY)
            return -2147483644;
		
        // checkParam also returns false for a null param, so null is reported as a parameter error
        // here.
        if(!checkParam(param))
        {
            Log.e("AudioEngine", "audio param error");
            return -2147483645;
        }

        // Set before the nMode branch, so an unknown nMode still sets this flag even though it
        // returns an error.
        isParamCorrect = true;
        
        if(nMode == PARAM_MODE_PLAY)
        {
            mPlayCodecType = param.nCodecType;

            // Zero keeps the previous value; after checkParam this only matters for fields
            // checkParam lets through as zero, such as volume.
            if(param.nSampleRate != 0)
                mPlaySampleRate = param.nSampleRate;

            if(param.nBitRate != 0)
                mPlayBitRate = param.nBitRate;

            if(param.nChannel != 0)
                mPlayChannel = param.nChannel;

            if(param.nBitWidth != 0)
                mPlayBitWidth = param.nBitWidth;

            // Volume 0..100 maps to 0.0..1.0, e.g. 50 gives 0.5f; a requested 0 leaves the old
            // volume unchanged.
            if(param.nVolume != 0)
                mPlayVolume = param.nVolume*1.0f/100;
        }
        else if(nMode == PARAM_MODE_RECORDE)
        {
            mRecordCodecType = param.nCodecType;

            if(param.nSampleRate != 0)
                mRecordSampleRate = param.nSampleRate;

            if(param.nBitRate != 0)
                mRecordBitRate = param.nBitRate;

            if(param.nChannel != 0)
                mRecordChannel = param.nChannel;

            if(param.nBitWidth != 0)
                mRecordBitWidth = param.nBitWidth;
        }
        else
        {
            return -2147483645;
        }
        
        // The same param object is handed on, so the recorder and player see exactly the checked
        // values.
        if(nMode == PARAM_MODE_RECORDE && mAudioRecoder != null)
            mAudioRecoder.setAudioPlayParam(param);

        if(nMode == PARAM_MODE_PLAY && mAudioPlayer != null)
            mAudioPlayer.setAudioPlayParam(param);

        if(!isParamSet || nMode == PARAM_MODE_RECORDE)
        {
            mAudioCodec.setAudioParam(param);
            isParamSet = true;
        }
        return ret;
    }

    //@return 0-success, other-fail
    public int getAudioParam(AudioCodecParam param, int nMode)
    {
        // Fills the caller's object in place instead of returning a new one.
        int ret = 0;

        if(!isOpened)
        {
            return -2147483644;
        }

        if(null == param)
            return -2147483645;

        if(nMode == PARAM_MODE_PLAY && mMode == CAE_RECORDE)
            return -2147483644;

        if(nMode == PARAM_MODE_RECORDE && mMode == CAE_PLAY)
            return -2147483644;

        // Mode checks match setAudioParam, so a direction the engine does not own cannot be read
        // back.
        if(nMode == PARAM_MODE_PLAY)
        {
            param.nCodecType = mPlayCodecType;
            param.nBitRate = mPlayBitRate;
            param.nBitWidth = mPlayBitWidth;
            param.nChannel = mPlayChannel;
            param.nSampleRate = mPlaySampleRate;
            param.nVolume = (int) (mPlayVolume*100);
            return ret;
        }
        else if(nMode == PARAM_MODE_RECORDE)
        {
            // Record settings carry no volume, so param.nVolume keeps whatever the caller put
            // there.
            param.nCodecType = mRecordCodecType;
            param.nBitRate = mRecordBitRate;
            param.nBitWidth = mRecordBitWidth;
            param.nChannel = mRecordChannel;
            param.nSampleRate = mRecordSampleRate;
            return ret;
        }
        else
            return -2147483645;
    }

    //@return 0-success, other-fail
    public int setAudioCallBack(AudioBaseCallBack audioBaseCallBack, int nType)
    {
        // Unlike the other calls, a closed engine returns -2147483646 here.
        if(!isOpened)
        {
            return -2147483646;
        }

        if (nType == PLAY_DATA_CALLBACK && mMode == CAE_RECORDE)
        {
            return -2147483644;
        }

        if (mMode == CAE_PLAY && (nType == RECORDE_DATA_CALLBACK || nType == CAPTURE_DATA_CALLBACK))
        {
            return -2147483644;
        }

        // Each cast throws ClassCastException if the callback is not the subtype its nType
        // implies.
        switch (nType)
        {
			case PLAY_DATA_CALLBACK:
				mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) audioBaseCallBack);
				break;
			
			case RECORDE_DATA_CALLBACK:
				mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) audioBaseCallBack);
				break;
			
			// Capture and record callbacks both go to the recorder through the same method name.
			case CAPTURE_DATA_CALLBACK:
				mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) audioBaseCallBack);
			    break;                            
			
			case ERROR_INFO_CALLBACK:
                // The error callback is installed only on the player; in record-only mode it is
                // dropped and the call still returns 0.
                if(mAudioPlayer != null)
				mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) audioBaseCallBack);
				break;
			
			default:
				return -2147483645;
        }

        return 0;
    }

    //@return 0-success, other-fail
    public int setVolume(int nVolumndB)
    {
        // Volume, AGC, denoise and file writing all go straight to the shared codec, which exists
        // only between open() and close().
        if(!isOpened)
        {
            return -2147483644;
        }

        if(mAudioCodec == null)
            return -2147483644;

        return mAudioCodec.setVolume(nVolumndB);
    }


    //@return 0-success, other-fail
    public int openAGC(int nOpen)
    {
        if(!isOpened)
        {
            return -2147483644;
        }

        if(mAudioCodec == null)
            return -2147483644;

        return mAudioCodec.openAGC(nOpen);
    }

    //@return 0-success, other-fail
    public int setFastDenoiseMode(boolean bFastDenoise)
    {
        if(!isOpened)
        {
            return -2147483644;
        }

        if(mAudioCodec == null)
            return -2147483644;

        return mAudioCodec.setFastDenoiseMode(bFastDenoise);
    }

    //@return 0-success, other-fail
    public int setWriteFile(boolean bOpen)
    {
        if(!isOpened)
        {
            return -2147483644;
        }

        if(mAudioCodec == null)
            return -2147483644;

        return mAudioCodec.setWriteFile(bOpen);
    }

    /**
     * Passes false to each component the mode owns; no argument lets a caller choose true.
     */
    public int setIntercomType()
    {
        if(!isOpened)
        {
            return -2147483644;
        }

        if(mAudioCodec == null)
            return -2147483644;

		// mMode can only be a valid mode once open, so the components used in each case were
		// created by open().
		switch(mMode)
		{
			case CAE_PLAY:
							mAudioPlayer.setPlayIntercomType(false);
							break;
			case CAE_RECORDE:
							mAudioRecoder.setRecordIntercomType(false);
							break;
			case CAE_INTERCOM:
							mAudioPlayer.setPlayIntercomType(false);
							mAudioRecoder.setRecordIntercomType(false);
							break;
			default:
							return -2147483642;
		}

        return 0;
    }

    //@return version num
    public int getVersion()
    {
        int ver = 0;

        int c = 1; int p = 0; int l = 1;
        // Packs three parts into bytes of one int: (1<<16)+(0<<8)+1 gives 65537.
        ver = (c<<16) + (p<<8) + l;
		return ver;
    }
}
