/*
 * Supplies Operate with an OperateGame whose payFinish has an empty body.
 */
package com.zenrodex.tddream;

import wxd.util.OperateGame;

public class MyPay implements OperateGame{

	public void payFinish(String user) {
	}

}
