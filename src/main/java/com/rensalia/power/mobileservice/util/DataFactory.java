/*
 * Reduces the stored samples of a ping or FTP test to max, min and average figures. Ping delays
 * are summed as ints and the average is rounded. FTP samples are split by type, and the same
 * single pass over the list gives one triple for download and one for upload.
 */
package com.rensalia.power.mobileservice.util;

import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.data.PingData;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;

import java.util.List;

/**
 * Sums up the samples of one test. Never null: without samples every figure is 0.
 */
public class DataFactory {

	public static PingData getPingData(List<PingTestData> list) {
		int max = 0, min = 0, sum = 0, n = 0;
		if (list != null) {
			for (PingTestData data : list) {
				int delay = data.getDelay();
				// The first sample seeds both max and min. Without that, the starting 0 would
				// remain the min for any list of positive delays.
				max = n == 0 ? delay : Math.max(max, delay);
				min = n == 0 ? delay : Math.min(min, delay);
				sum += delay;
				n++;
			}
		}
		// Float division, then rounding: delays 10 and 11 give 21 / 2 = 10.5, which rounds to 11.
		return new PingData(max, min, n == 0 ? 0 : Math.round((float) sum / n));
	}

	public static FtpData getFtpData(List<FtpTestData> list) {
		return new FtpData(maxMinAvg(list, FtpTestData.TYPE_DOWN), maxMinAvg(list, FtpTestData.TYPE_UP));
	}

	/** {max, min, avg} of the speeds of one type. */
	private static double[] maxMinAvg(List<FtpTestData> list, int type) {
		double[] r = new double[3];
		double sum = 0;
		int n = 0;
		if (list != null) {
			for (FtpTestData data : list) {
				if (data.getType() != type) {
					continue;
				}
				double speed = data.getAppSpeed();
				r[0] = n == 0 ? speed : Math.max(r[0], speed);
				r[1] = n == 0 ? speed : Math.min(r[1], speed);
				sum += speed;
				n++;
			}
		}
		r[2] = n == 0 ? 0 : sum / n;
		return r;
	}
}
