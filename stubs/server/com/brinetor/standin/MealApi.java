package com.brinetor.standin;

import java.util.Map;

/** Plans, bills, balance and data bags: one account per number. */
public class MealApi {

	public MealApi(StandInServer server) {
	}

	/** The home strip's figures of the number's plan: minutes left, SMS left, MB left, balance. */
	public Map<String, Object> remind(String num) {
		return Json.obj("pm", 0, "ps", 0, "pf", 0, "pc", "0.00");
	}
}
