package com.quicksdk.apiadapter.shuyouyouxi;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role info of the last pay call.
 */
public class CheckGameRoleInfo {

	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		gameRoleInfo = info;
	}
}
