/*
 * Base for MediaCodec encoders that write into a shared MuxerWrapper, with subclasses creating
 * mEncoder in prepare(). Callers feed raw input through encode(), or subclass input paths, and
 * pull output through drain(). drain() registers the track and starts the muxer on the first
 * format change. It restamps every sample with getPTSUs(), a wall-clock time minus paused time
 * that is kept at least 20 ms ahead of the previous sample. startRecording(), stopRecording() and
 * release() flip the shared flags that end both loops, and pause state lives in
 * mTotalPauseTimePassed and mPauseTimeQueue.
 */
package com.arcsoft.sdk.recoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.arcsoft.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public abstract class BaseEncoder {
	private LogUtil mLog = new LogUtil(TAG);
	private static final String TAG = "Arc_BaseEncoder";
	/**
	 * Timeout in microseconds for each dequeueOutputBuffer call in drain().
	 */
	protected long WAIT_TIME = 500;
	protected FrameQueue mFrameQueue;
	protected RecorderListener mRecorderListener;
	/**
	 * Timestamp of the last sample written, the base that getPTSUs() spaces the next one from.
	 */
	private long mPrevOutputPTSUs = 0;
	/**
	 * Timestamp at which a sync frame was last requested, so that one is requested at most once
	 * per DEFAULT_I_FRAME_INTERVAL.
	 */
	private long mLastKeyFrameTimestamp = 0;
	/**
	 * 当前编码器实例
	 */
	protected MediaCodec mEncoder;
	/**
	 * 复用器的对象
	 */
	protected MuxerWrapper mMuxer;
	/**
	 * 轨道索引
	 */
	protected int mTrackIndex;
	/**
	 * 复用器是否开启的标志
	 */
	protected boolean mIsMuxerStarted;
	/**
	 * 标志是否正在录制
	 */
	protected boolean mIsRecording;
	/**
	 * 全部帧编码完成的标志
	 */
	protected boolean mIsEOS;
	/**
	 * 是否暂停
	 */
	protected volatile boolean mIsRequestPause;
	/**
	 * 暂停累计的时间
	 */
	protected volatile long mTotalPauseTimePassed;
	/**
	 * 暂停时间的存放队列
	 */
	protected Queue<Long> mPauseTimeQueue;
	/**
	 * 插入帧的标志
	 */
	protected int mFrameIndex;
	/**
	 * 是否请求停止编码
	 */
	protected boolean mIsRequestStop;
	protected Object mPauseMonitor;
	protected boolean mIsVideoFirstResume;
	protected long mLastRecordTime;
	protected Lock mLock;
	protected Condition mCondition;

	/**
	 * 默认的关键帧间隔是1秒
	 */
	private static final int DEFAULT_I_FRAME_INTERVAL = 1000 * 1000;
	/**
	 * Minimum spacing between output timestamps, 20 ms in microseconds.
	 */
	private static final long FRAME_DURATION_MIN_LIMITS = 20 * 1000;
	private long mLastEncodeBufferInfoTimestamep = 0;

	private long mEncodeTimelineDelta = 0;
	/**
	 * Timestamp handed to the muxer as its start time when this encoder starts it.
	 */
	private long mEncodeTime = 0;
	
	private static final int RESUME_FIRST_FRAME_DELTA  = 50564; 
	
	private static final int THREAD_HOLD_INTERVAL_AS_PAUSE = 1000 * 1000;

	public BaseEncoder(MuxerWrapper muxer, Object pauseMonitor, RecorderListener listener) {
		mRecorderListener = listener;
		mMuxer = muxer;
		mIsMuxerStarted = false;
		mIsRecording = false;
		// Stays true until startRecording(), so encode() refuses input before then.
		mIsEOS = true;
		mIsRequestPause = false;
		mIsRequestStop = false;
		mFrameIndex = -1;
		mTrackIndex = -1;
		
		mPauseMonitor = pauseMonitor;
		mTotalPauseTimePassed = 0;
		mIsVideoFirstResume = false;
		mLastRecordTime = 0;
		mPauseTimeQueue = new LinkedList<Long>();
		mLog.d("BaseEncoder constructor out");
	}

	public abstract void prepare(boolean needTemporal) ;
	
	public abstract void prepare(boolean mirror , int rotation) ;
	
	public abstract void notifyNewFrameAvailable();
	
	public void drain() {
		if (mEncoder == null) {
			mLog.e("drain()->Encoder is not ready.");
			return;
		}
		mLog.d("drain()->Encoder one frame. threadName in=" + Thread.currentThread().getName());
		if (mMuxer == null) {
			mLog.e("drain()->Muxer is not ready.");
			return;
		}
		final String threadName = Thread.currentThread().getName();
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// Loops only while recording; each timeout counts toward the limit, and an end-of-stream
		// sample clears mIsRecording to end the loop.
		for (int waitCount = 0; mIsRecording; ) {
			final int bufferStatus = mEncoder.dequeueOutputBuffer(bufferInfo, WAIT_TIME);
			// 等待超时
			if (MediaCodec.INFO_TRY_AGAIN_LATER == bufferStatus) {
				// Three timeouts in all per call; waitCount is never reset, so timeouts before and
				// after real output add up.
				if (waitCount < 2) {
					waitCount++;
					mLog.d("drain()->Encoded frame is preparing, wait ... waitCount = " + waitCount);
					continue;
				} else {
					mLog.d("drain()->Encoded frame is preparing, wait time out.");
					break;
				}
			} else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == bufferStatus) {// 编码器的配置参数发生变化
				// The track must be added before the muxer starts, and only once, so a second
				// format change throws below.
				if (!mIsMuxerStarted) {// 复用器还没有启动
					MediaFormat format = mEncoder.getOutputFormat();
					mTrackIndex = mMuxer.addTrack(format);
					mIsMuxerStarted = true;
					// 假如复用器启动标志为false，启动复用器
					if (!mMuxer.isStarted()) {
						mMuxer.startMuxer();
						mLog.d("Muxer started: threadName =" + Thread.currentThread().getName());
						synchronized (mMuxer) {
							// Waits in 100 ms slices until the muxer reports started or a stop is
							// requested; an interrupt clears mIsMuxerStarted and leaves the wait.
							while (!mMuxer.isStarted() && !mIsRequestStop) {
								try {
									mMuxer.wait(100);
								} catch (InterruptedException e) {
									mLog.e("drain()->Wait for muxer started, but be interrupted : "+ e.getMessage());
									mIsMuxerStarted = false;
									break;
								}
							}
							// The start time is taken after the wait, so the first sample's
							// timestamp is measured from a started muxer.
							mEncodeTime = getPTSUs();
							mMuxer.setStartTime(mEncodeTime);
							CodecLog.i(TAG, "Muxer start time ="+mEncodeTime);
						}
					}
				} else {// 复用器已经启动，这里报错，不启动复用器
					mLog.e("drain()->Encoder format change twice.");
					throw new RuntimeException("Format only allow change once, but Encoder meet twice!");
				}
			} else if (bufferStatus < 0) {
				CodecLog.i(TAG,"drain()->Encoder meet bufferStatus =" + bufferStatus);
			} else {// 返回的数目大于0，正常编码
				// Config data gets size 0 below, so it is released without being written, because
				// the muxer already holds the format from addTrack.
				final ByteBuffer buf = mEncoder.getOutputBuffer(bufferStatus);
				// 判断bufferInfo是否为特殊帧，要不要重新写配置帧？
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// 表示data中的数据是配置信息，那么将size设为0，直接释放数据
					bufferInfo.size = 0;
					CodecLog.i(TAG, "drain()->Encoder meet bufferStatus : BUFFER_FLAG_CODEC_CONFIG ");
				}
				if (!mIsMuxerStarted) {// 复用器还未启动就开始添加数据
					CodecLog.e(TAG, "drain()->Encoder muxer has not started ");
				}
				if (bufferInfo.size != 0) {// 如果size不为0，正常写数据
					//已经处理完的数据，现在需要重置缓存区position和limit
					buf.position(bufferInfo.offset);//重置position
					buf.limit(bufferInfo.offset + bufferInfo.size);//重置limit
					CodecLog.d(TAG, "drain()->Encoder one frame. threadName=" + Thread.currentThread().getName() + " timestamp original buffer info =" + bufferInfo.presentationTimeUs);
					// The codec's own timestamp is replaced with the pause-adjusted clock, which
					// keeps the muxed track monotonic across pauses.
					bufferInfo.presentationTimeUs = getPTSUs();
					
					long encode_delta = (bufferInfo.presentationTimeUs - mLastKeyFrameTimestamp);
					// When at least 1 s of timestamps has passed since the last request, the
					// encoder is asked for a sync frame.
					if (encode_delta >= DEFAULT_I_FRAME_INTERVAL) { 
						mLastKeyFrameTimestamp = bufferInfo.presentationTimeUs;
						Bundle param = new Bundle();
						param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);   
						mEncoder.setParameters(param);  
					}
						
					mMuxer.writeSampleData(mTrackIndex, buf, bufferInfo);
					// 记录当前帧的时间戳,用于与下一帧时间比较, 为新的时间戳基准
					mPrevOutputPTSUs = bufferInfo.presentationTimeUs;
					mMuxer.setCurrentTime(mPrevOutputPTSUs);
					
					CodecLog.d(TAG, "drain()->Encoder one frame. threadName=" + Thread.currentThread().getName() + " timestamp=" + bufferInfo.presentationTimeUs);
				}
				// Every dequeued buffer is returned to the codec, written or not.
				mEncoder.releaseOutputBuffer(bufferStatus, false);
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					if (!mIsEOS) {
						mLog.e("drain()->Encoder meet unexpected end of stream.");
					} else {
						mLog.d("drain()->Encoder meet end of stream.");
					}
					mIsRecording = false;
					break;
				}
			}
		}
		mLog.d("drain()->Encoder one frame. threadName out=" + Thread.currentThread().getName());
	}

	/**
	 * Queues one input buffer, or an end-of-stream marker when buffer is null, and returns after
	 * that single queue or after repeated timeouts.
	 */
	public void encode(final ByteBuffer buffer, long ptsUs) {
		if (mEncoder == null) {
			mLog.e("encode()->Encoder is not ready.");
			return;
		}
		mLog.d("encode()->Encoder one frame. threadName in=" + Thread.currentThread().getName());
		// Gives up after the fourth 500 µs timeout, dropping this frame.
		for (int waitCount = 0; ; ) {
			// 录音已经停止 或者 编码过程已经停止
			if (!mIsRecording) {
				break;
			}
			if (mIsEOS) {
				break;
			}
			final int inputIndex = mEncoder.dequeueInputBuffer(500);
			if (MediaCodec.INFO_TRY_AGAIN_LATER == inputIndex) {
				if (waitCount < 3) {
					waitCount++;
					mLog.d("encode()->Encoder is busy, wait ... waitCount = " + waitCount);
					continue;
				} else {
					mLog.d("encode()->Encoder is busy, wait time out.");
					break;
				}
			} else if (inputIndex >= 0) {
				final ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputIndex);
				// 将数据放到InputBuffer中，编码
				if (buffer == null) {
					// 录音终止，对对应的InputBuffer标志结束，这样可以停止编码
					mIsEOS = true;
					mEncoder.queueInputBuffer(inputIndex, 0, 0, ptsUs,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					mLog.d("encode()->Encoder meets end of stream.");
				} else {
					// The codec buffer must be larger than buffer.remaining(), or put() throws;
					// flip() sets the queued size to exactly the copied bytes.
					inputBuffer.clear();
					inputBuffer.put(buffer);
					inputBuffer.flip();
					mEncoder.queueInputBuffer(inputIndex, 0, inputBuffer.remaining(), ptsUs, 0);
					mLog.d("encode()->Encoder is fed a new frame.");
				}
				break;
			}
		}
	}
	public void lock() {
		if (mLock != null) {
			mLock.lock();
		}
	}
	/**
	 * Returns microseconds: nanoTime minus either the next queued pause value or, when the queue
	 * is empty, the total pause time, then divided by 1000.
	 */
	protected long getPTSUs() {
		long nanoTime = System.nanoTime();
		long result = nanoTime;
		long delta = mTotalPauseTimePassed;
		if (mPauseTimeQueue.size() != 0) {
			// Each call consumes one queued value, so queued entries apply to successive samples
			// in order.
			delta = mPauseTimeQueue.poll();
		}
		result -= delta;
		result = result / 1000L;
		
		CodecLog.d(TAG,"getPTSUs TotalPauseTime=" + mTotalPauseTimePassed/1000);
		CodecLog.d(TAG,"getPTSUs preTime=" + mPrevOutputPTSUs + " ,currentTime=" + (nanoTime/1000) + " , result=" + result);
		
		// Example with prev at 1,000,000: result 990,000 gives diff 10,000 and becomes 1,010,000,
		// while result 900,000 becomes 1,020,000.
		if (result < mPrevOutputPTSUs) {
			//如果时间戳不单调增加,或者两帧之间时间小于20ms,强制修改时间戳
			long diff = mPrevOutputPTSUs - result;
			if (diff < FRAME_DURATION_MIN_LIMITS) {
				result = mPrevOutputPTSUs + FRAME_DURATION_MIN_LIMITS - diff;
			} else {
				result = mPrevOutputPTSUs + FRAME_DURATION_MIN_LIMITS;
			}
		} else if (0 != mPrevOutputPTSUs) {
			long diff = result - mPrevOutputPTSUs;
			// Example: prev 1,000,000 and result 1,005,000 give diff 5,000, so result becomes
			// 1,020,000.
			if (diff < FRAME_DURATION_MIN_LIMITS) {
				result = result + FRAME_DURATION_MIN_LIMITS - diff;
			} 	
		}
		
		return result;
	}

	public void pauseRecording() {
		mIsRequestPause = true;
		mLog.d("Log_mIsRequestPause_Vaule_pauseRecording ->mIsRequestPause="+mIsRequestPause);
	}

	/**
	 * The listener codes for failed stop() or release() are chosen by ec; the codec and muxer are
	 * cleared either way.
	 */
	public void release(boolean ec) {
        // Sent as the payload of every failure notice.
        Integer flag = 0;
		if (mEncoder != null) {
			try {
				mEncoder.stop();
			} catch (Exception e) {
				e.printStackTrace();
                if (ec == false){
                    if(mRecorderListener != null){
                        mRecorderListener.onNotifyMessage(516,flag);
                    }
                }else {
                    if(mRecorderListener != null){
                        mRecorderListener.onNotifyMessage(772,flag);
                    }
                }
			}
			try {
				mEncoder.release();
			} catch (Exception e) {
				e.printStackTrace();
                if (ec == false){
                    if(mRecorderListener != null){
                        mRecorderListener.onNotifyMessage(517,flag);
                    }
                }else {
                    if(mRecorderListener != null){
                        mRecorderListener.onNotifyMessage(773,flag);
                    }
                }
			}
			mEncoder = null;
		}
		if (mMuxer != null) {
			mMuxer.stopMuxer();
			mMuxer = null;
		}
		// Resets the flags to their constructed values and drops the monitor, lock and condition,
		// so lock(), unLock() and sinalCondition() become no-ops.
		mIsRecording = false;
		mIsRequestPause = false;
		mIsRequestStop = false;
		mIsEOS = true;
		mPauseMonitor = null;
		mLock = null;
		mCondition = null;
	}

	public void resumeRecording() {
		mIsRequestPause = false;
		mLog.d("Log_mIsRequestPause_Vaule_resumeRecording ->mIsRequestPause="+mIsRequestPause);
	}

	public void setFrameQueue(FrameQueue frameQueue) {
		mFrameQueue = frameQueue;
	}

	public void sinalCondition() {
		if (mCondition != null) {
			mCondition.signalAll();
		}
	}

	public void startRecording() {
		// A second call while recording is ignored and does not reset the stop or end-of-stream
		// flags.
		if (mIsRecording) {
			CodecLog.i(TAG,"startRecording()-> encoder is started, you can not start it again");
			return;
		}
		mIsRecording = true;
		mIsRequestStop = false;
		mIsEOS = false;
		mLog.d("startRecording()-> encoder is started.");
	}

	public void stopRecording() {
		if ( mIsRequestStop ) {
			CodecLog.i(TAG,"stopRecording()-> stop encoder request command is received,you can not send stop command again.");
			return;
		}
		// Only raises the flag; the muxer wait in drain() checks it.
		mIsRequestStop = true;
	}

	public void unLock() {
		if (mLock != null) {
			mLock.unlock();
		}
	}

	public FrameQueue getFrameQueue() {
		return null;
	}

	public Surface getInputSurface() {
		return null;
	}
	
	public String getEncoderType(){
		if(mEncoder != null){
			// Codec names containing "google", in any case, are reported as software.
			if(mEncoder.getName().toLowerCase().contains("google")){
				return "Software Encoder";
			}else{
				return "Hardware Encoder";
			}
		}else{
			return "No Encoder";
		}
	}

	/**
	 * Returns the smallest power of two not below targetValue. For 5 the loop shifts 5 to 2, 1, 0
	 * while coe doubles to 8; for 4 it stops at 4, and 0 or negatives give 1.
	 */
	int roundUpPowOf2(int targetValue) {
		int coe = 1;
		int i = targetValue;
		while (true) {
			i = i >> 1;
			if (i == 0 && coe >= targetValue) {
				return coe;
			}
			coe <<= 1;
		}
	}
}
