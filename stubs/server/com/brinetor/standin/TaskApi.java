package com.brinetor.standin;

/** Tasks, their steps and rewards. */
public class TaskApi {

	public TaskApi(StandInServer server) {
	}
}
