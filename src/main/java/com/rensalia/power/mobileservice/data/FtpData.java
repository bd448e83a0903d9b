package com.rensalia.power.mobileservice.data;

/**
 * The transfers of one test: highest, lowest and mean speed of each direction in Kbps.
 */
public class FtpData {
	double maxAppDownSpeed;
	double minAppDownSpeed;
	double avgAppDownSpeed;
	double maxAppUpSpeed;
	double minAppUpSpeed;
	double avgAppUpSpeed;

	public FtpData(double[] down, double[] up) {
		maxAppDownSpeed = down[0];
		minAppDownSpeed = down[1];
		avgAppDownSpeed = down[2];
		maxAppUpSpeed = up[0];
		minAppUpSpeed = up[1];
		avgAppUpSpeed = up[2];
	}

	public double getMaxAppDownSpeed() {
		return maxAppDownSpeed;
	}

	public double getMinAppDownSpeed() {
		return minAppDownSpeed;
	}

	public double getAvgAppDownSpeed() {
		return avgAppDownSpeed;
	}

	public double getMaxAppUpSpeed() {
		return maxAppUpSpeed;
	}

	public double getMinAppUpSpeed() {
		return minAppUpSpeed;
	}

	public double getAvgAppUpSpeed() {
		return avgAppUpSpeed;
	}
}
