/*
 * Wraps a native audio engine. The constructor takes a port from native code, and every method
 * passes that port with its own arguments to the matching native function. It returns the engine's
 * int result unchanged. A caller opens a decoder or encoder with a codec type, then decodes or
 * encodes byte arrays, and finally calls release to free the port.
 */
package com.hikvision.audio;

class AudioCodec {
	private static final String TAG = "AudioCodec";
	
	public static final int AACLD_ENC_SIZE = 2 * 1024; 
	public static final int AACLD_DEC_SIZE = 2 * 1024;
	public static final int AAC_ENC_SIZE = 640;
	public static final int AAC_DEC_SIZE = 320;
	public static final int G726_ENC_SIZE = 80;
	public static final int G726_DEC_SIZE = 640;
	public static final int G722_ENC_SIZE = 80;
	public static final int G722_DEC_SIZE = 1280;
	public static final int OPUS_ENC_SIZE = 2 * 1024; 
	public static final int OPUS_DEC_SIZE = 2 * 1024;
	public static final int G723_ENC_SIZE = 40;
	public static final int G723_DEC_SIZE = 480;
	public static final int G711_ENC_SIZE = 160;
	public static final int G711_DEC_SIZE = 320;
	public static final int MPEG2_ENC_SIZE = 144;
	public static final int MPEG2_DEC_SIZE = 48 * 96;
	public static final int G729_ENC_SIZE = 10;
	public static final int G729_DEC_SIZE = 160;

	/**
	 * Stays -1 until the constructor stores the port returned by native code.
	 */
	private int mPort = -1;
	
    public AudioCodec()
    {
    	// Taken at construction, so each instance holds its own native port until release.
    	mPort = GetPort();
    }
    
	public int release()
	{
		// Gives back the engine's result code as is.
		return FreePort(mPort);
	}
	
	public int openAudioDecoder(int codecType)
	{
		return OpenAudioDecoder(mPort, codecType);
	}
	
	/**
	 * nLen is passed along with both arrays; no length or null check happens on the Java side.
	 */
	public int decodeAudioData(byte[] auData, int nLen, byte[] auResault)
	{	
		return DecodeAudioData(mPort, auData, nLen, auResault);
	}

	public int openAudioEncoder(int codecType)
	{
		return OpenAudioEncoder(mPort, codecType);
	}
	
	public int encodeAudioData(byte[] auData, int nLen, byte[] auResault)
	{
		return EncodeAudioData(mPort, auData, nLen, auResault);
	}

	public int setAudioParam(AudioCodecParam audioParam)
	{
		return SetAudioParam(mPort, audioParam);
	}
	
	public int setVolume(int volume)
	{
		return SetVolume(mPort, volume);
	}

	public int openAGC(int output)
	{
		return OpenAGC(mPort, output);
	}

	public int setFastDenoiseMode(boolean isEnable)
	{
		return FastDenoiseMode(mPort, isEnable);
	}

	/**
	 * 记录数据到文件中
	 * @param isWriteFile：false:不记录；true：记录
	 */
	public int setWriteFile(boolean isWriteFile){
		return SetWriteFile(mPort, isWriteFile);
	}
	
	static{
		// Runs once when the class is first loaded. If the library cannot be found,
		// UnsatisfiedLinkError is thrown before any instance exists.
		System.loadLibrary("AudioEngine");
	}
	
	/**
	 * Native entry points; every one except GetPort takes the port as its first argument.
	 */
	private native int GetPort();
	private native int FreePort(int nPort);
	private native int OpenAudioDecoder(int nPort, int codecType);
	private native int DecodeAudioData(int nPort, byte[] strData, int len, byte[] data);
	private native int CloseAudioDecoder(int nPort);
	private native int OpenAudioEncoder(int nPort, int codecType);
	private native int EncodeAudioData(int nPort, byte[] inData, int inLen, byte[] strData);
	private native int CloseAudioEncoder(int nPort);
	private native int SetAudioParam(int nPort, AudioCodecParam audioParam);
	private native int SetVolume(int nPort, int volume);
	private native int OpenAGC(int nPort, int output);
	private native int FastDenoiseMode(int nPort, boolean isEnable);
	private native int SetWriteFile(int nPort, boolean isWriteFile);
}
