/*
 * Declares an activity with no members beyond those of BaseActivity.
 */
package com.brinetor.mobile.wom;

public class ChangePasswdActivity extends BaseActivity{
}
