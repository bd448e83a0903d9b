package com.rensalia.power.mobileservice.data;

/**
 * The pings of one test: longest, shortest and mean round trip in ms.
 */
public class PingData {
	int maxDelay;
	int minDelay;
	int avgDelay;

	public PingData(int maxDelay, int minDelay, int avgDelay) {
		this.maxDelay = maxDelay;
		this.minDelay = minDelay;
		this.avgDelay = avgDelay;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public int getMinDelay() {
		return minDelay;
	}

	public int getAvgDelay() {
		return avgDelay;
	}
}
