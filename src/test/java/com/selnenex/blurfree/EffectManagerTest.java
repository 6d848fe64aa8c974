/*
 * Checks that EffectManager runs its effects one at a time on its executor and that, of several
 * effects queued while one runs, only the newest runs afterwards.
 */
package com.selnenex.blurfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EffectManagerTest {

	@Test
	public void runsOneAtATimeAndNewestOfBurstNext() throws Exception {
		EffectManager manager = new EffectManager(null);
		List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		AtomicInteger running = new AtomicInteger();
		AtomicInteger mostRunning = new AtomicInteger();
		CountDownLatch release = new CountDownLatch(1);

		for (final String name : new String[] { "first", "second", "third" }) {
			// A null effect before each real one is accepted without error and adds nothing to
			// ran.
			manager.executeEffect(null);
			manager.executeEffect(new Runnable() {
				@Override
				public void run() {
					mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
					try {
						if (name.equals("first")) {
							// The first effect blocks until release, so second and third are both
							// queued while it runs.
							release.await(5, TimeUnit.SECONDS);
						}
						ran.add(name);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					running.decrementAndGet();
				}
			});
		}
		release.countDown();

		ThreadPoolExecutor executor = manager.getmEffectPoolExecutor();
		// shutdown still lets queued work finish; awaitTermination waits for it.
		executor.shutdown();
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		// second never ran: third took its place in the queue.
		assertEquals(Arrays.asList("first", "third"), ran);
		assertEquals(1, mostRunning.get());
	}
}
