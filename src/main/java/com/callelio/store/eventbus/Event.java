package com.callelio.store.eventbus;

/**
 * EventBus事件
 */
public class Event {

	/** 关闭收入页面 */
	public static class CloseIncomeEvent {
	}
}
