/*
 * Exposes the platform's current-user handle and maps a process uid to the id of the user owning
 * it.
 */
package com.evrebex.adapter.android.os;

import android.os.UserHandle;

public class UserHandleAdapter {
	


	public final static UserHandle CURRENT = UserHandle.CURRENT;//android.os.UserHandle.CURRENT = int:-2（当前用户id）

	public static final int getUserId(int uid){
		return UserHandle.getUserId(uid);
	}
	

}
