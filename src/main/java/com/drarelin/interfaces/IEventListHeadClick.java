/*
 * Callback interface that passes a user ID when a list head is clicked.
 */
package com.drarelin.interfaces;

public interface IEventListHeadClick {
	void GoToUserInfo(int UserID);
}
