/*
 * Runs image effects one at a time on a single worker thread, with at most one more waiting in a
 * one-slot queue. When a submit finds the worker busy and the slot full, the rejection handler
 * empties the queue and puts the new effect in its place, so only the latest request stays
 * pending. Callers submit through executeEffect, which ignores null effects; the getters expose
 * the executor and its queue.
 */
package com.selnenex.blurfree;

import android.content.Context;

import com.selnenex.utils.SelnenexAndroidUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EffectManager {

	private static final int MAXIMUM_POOL_SIZE = 1;
	private static final int CORE_POOL_SIZE = 1;
	private static final int KEEP_ALIVE_TIME = 5;

	private static final String TAG = EffectManager.class.getSimpleName();

	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	BlockingQueue<Runnable> mBlockingQueue = new ArrayBlockingQueue<Runnable>(1);
	ThreadPoolExecutor mEffectPoolExecutor;

	// On rejection, drop all pending effects and queue the rejected one, the newest, to run next
	private RejectedExecutionHandler mRejectedExecutionHandler = new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

			SelnenexAndroidUtils.LOGD(TAG,
					r + "is Rejected : Current TaskCount Clear Que" + executor.getQueue().size());

			// Worked case: A is running and B is waiting when C is submitted. C lands here, B is
			// removed and C goes into the freed slot, so C runs after A and B never runs.
			BlockingQueue<Runnable> que = executor.getQueue();
			if (que != null) {
				que.clear();
				que.offer(r);
			}
		}
	};

	public EffectManager(Context context) {

		mEffectPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
				KEEP_ALIVE_TIME_UNIT, mBlockingQueue, mRejectedExecutionHandler);
	}

	public void executeEffect(Runnable r) {
		if (mEffectPoolExecutor != null && r != null) {
			try {
				mEffectPoolExecutor.execute(r);
			} catch (RejectedExecutionException e) {
				SelnenexAndroidUtils.LOGD(TAG, "Exception : " + e.getMessage());
			}
		}
	}

	public ThreadPoolExecutor getmEffectPoolExecutor() {
		return mEffectPoolExecutor;
	}

	public BlockingQueue<Runnable> getmBlockingQueue() {
		return mBlockingQueue;
	}

}
